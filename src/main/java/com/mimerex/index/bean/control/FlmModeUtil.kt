/*
 * Maps each of eleven mode-name keys to three Android resource ids: a full label, a short label
 * and an icon. Any name outside those keys gives null from all three getters.
 */
package com.mimerex.index.bean.control

import com.mimerex.index.R

object FlmModeUtil {

    /**
     * Full display-name strings, keyed by the same modeName values that FlmMode compares against.
     */
    private val modeMap = mapOf(
            "FLM_DAYLIGHT" to R.string.flm_daylight,
            "FLM_CCT" to R.string.flm_cct,
            "FLM_HSI" to R.string.flm_hsi,
            "FLM_HSIW" to R.string.flm_hsiw,
            "FLM_XY" to R.string.flm_xy,
            "FLM_RGBW" to R.string.flm_rgbw,
            "FLM_EFFECT" to R.string.flm_effect,
            "FLM_GEL" to R.string.flm_gel,
            "FLM_PIXEL_EFFECT" to R.string.flm_pixel_effect,
            "FLM_GROUP_EFFECT" to R.string.flm_group_effect,
            "FLM_PRESET" to R.string.flm_preset
    )

    /**
     * Short labels. FLM_HSIW and FLM_PRESET reuse the same strings as in modeMap, so those two
     * show the same text in either form.
     */
    private val modeSimpleMap = mapOf(
            "FLM_DAYLIGHT" to R.string.flm_daylight_simple,
            "FLM_CCT" to R.string.flm_cct_simple,
            "FLM_HSI" to R.string.flm_hsi_simple,
            "FLM_HSIW" to R.string.flm_hsiw,
            "FLM_XY" to R.string.flm_xy_simple,
            "FLM_RGBW" to R.string.flm_rgbw_simple,
            "FLM_EFFECT" to R.string.flm_effect_simple,
            "FLM_GEL" to R.string.flm_gel_simple,
            "FLM_PIXEL_EFFECT" to R.string.flm_pixel_effect_simple,
            "FLM_GROUP_EFFECT" to R.string.flm_group_effect_simple,
            "FLM_PRESET" to R.string.flm_preset
    )

    /**
     * Icon drawables. All three maps have the same eleven keys, so a name found in one is also
     * found in the other two.
     */
    private val modeIconMap = mapOf(
            "FLM_DAYLIGHT" to R.drawable.im_flm_daylight,
            "FLM_CCT" to R.drawable.im_flm_cct,
            "FLM_HSI" to R.drawable.im_flm_hsi,
            "FLM_HSIW" to R.drawable.im_flm_hsiw,
            "FLM_XY" to R.drawable.im_flm_xy,
            "FLM_RGBW" to R.drawable.im_flm_rgbw,
            "FLM_EFFECT" to R.drawable.im_flm_fx,
            "FLM_GEL" to R.drawable.im_flm_gel,
            "FLM_PIXEL_EFFECT" to R.drawable.im_flm_px_fx,
            "FLM_GROUP_EFFECT" to R.drawable.im_flm_fx_g,
            "FLM_PRESET" to R.drawable.im_flm_preset
    )

    /**
     * Lookup is exact and case-sensitive: "FLM_CCT" gives R.string.flm_cct, while "flm_cct" gives
     * null.
     */
    fun getModeName(name: String): Int? = modeMap[name]

    fun getModeSimpleName(name: String): Int? = modeSimpleMap[name]

    fun getModeIcon(name: String): Int? = modeIconMap[name]

}
