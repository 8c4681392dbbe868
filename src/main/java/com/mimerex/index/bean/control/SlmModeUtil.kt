/*
 * Translates mode identifier strings, which are exact, case-sensitive text keys, into Android
 * resource ids: a string resource for the display name and a drawable resource for the icon. Two
 * read-only maps are built once, when the object is first used, and two lookup functions read from
 * them. Nothing in the object changes after that, so the functions can be called in any order and
 * from any caller. Each lookup falls back to a fixed value instead of failing when the key is not
 * found, so unexpected names still produce a usable result.
 */
package com.mimerex.index.bean.control

import com.mimerex.index.R

/**
 * @描述 slm模式名字转换
 */
object SlmModeUtil {
    /**
     * Display-name table for every known key. It covers effect modes, output modes, options and
     * option values such as directions, colours and counts. A key must match exactly, so "slm_tv"
     * in lower case is not found here. Adding a mode needs both a new entry here and the matching
     * string resource, because the R reference must exist for the code to compile. Keys are
     * spelled exactly as given, for example "ctl_outpu_mode_constant" on the resource side, so
     * match them as they stand.
     */
    private val modeMap = mapOf(
        "SLM_CCT_STANDARD" to R.string.slm_cct_standard,
        "SLM_CCT_BOOST" to R.string.slm_cct_boost,

        "OUTPUT_MAX" to R.string.ctl_output_mode_max,
        "OUTPUT_CONSTANT" to R.string.ctl_outpu_mode_constant,

        "SLM_HUE_LOOP" to R.string.slm_hue_loop,
        "SLM_CCT_LOOP" to R.string.slm_cct_loop,
        "SLM_INT_LOOP" to R.string.slm_int_loop,
        "SLM_FLASH" to R.string.slm_flash,
        "SLM_PULSE" to R.string.slm_pulse,
        "SLM_STORM" to R.string.slm_storm,
        "SLM_POLICE_CAR" to R.string.slm_police_car,
        "SLM_TV" to R.string.slm_tv,
        "SLM_PAPARAZZI" to R.string.slm_paparazzi,
        "SLM_CANDLE_FIRE" to R.string.slm_candle_fire,
        "SLM_DISCO" to R.string.slm_disco,
        "SLM_BAD_BULB" to R.string.slm_bad_bulb,
        "SLM_FIREWORK" to R.string.slm_firework,
        "SLM_EXPLOSION" to R.string.slm_explosion,
        "SLM_WELDING" to R.string.slm_welding,

        "ONE_WAY" to R.string.ctl_one_way,
        "TWO_WAY" to R.string.ctl_two_way,
        "REVERSE" to R.string.ctl_reverse,
        "ADD_OFF" to R.string.ctl_add_off,
        "ADD_FLASH" to R.string.ctl_add_flash,
        "ADD_RANDOM" to R.string.ctl_add_random,
        "ADD_PULSE" to R.string.ctl_add_pulse,

        "ON" to R.string.ctl_on,
        "OFF" to R.string.ctl_off,
        "C_CCT" to R.string.ctl_cct,
        "C_HSI" to R.string.ctl_hsi,
        "AUTO" to R.string.ctl_auto,
        "MANUAL" to R.string.ctl_manual,
        "C_B" to R.string.ctl_c_b,
        "C_RB" to R.string.ctl_c_rb,
        "C_BW" to R.string.ctl_c_bw,
        "C_RBW" to R.string.ctl_c_rbw,

        "SINGLE" to R.string.ctl_single,
        "DOUBLE" to R.string.ctl_double,
        "TRIPLE" to R.string.ctl_triple,
        "QUAD" to R.string.ctl_quad,

        "C_DEFAULT" to R.string.ctl_c_default,
        "C_MANUAL" to R.string.ctl_c_manual,

        "SLM_PIXEL_HUE_LOOP" to R.string.slm_pixel_hue_loop,
        "DELAY" to R.string.ctl_delay,
        "RANDOM" to R.string.ctl_random,
        "ALTERNATE" to R.string.ctl_alternate,

        "OPT_DIRECTION" to R.string.ctl_direction,
        "SLM_PIXEL_CCT_LOOP" to R.string.slm_pixel_cct_loop,
        "FORWARD" to R.string.ctl_forward,
        "BACKWARD" to R.string.ctl_backward,
        "SLM_PIXEL_INT_LOOP" to R.string.slm_pixel_int_loop,

        "SLM_PIXEL_MULTICOLOR" to R.string.slm_pixel_multicolor,
        "OPT_COLOR" to R.string.ctl_color,
        "C_BLACK" to R.string.ctl_c_black,
        "SLM_PIXEL_FADE" to R.string.slm_pixel_fade,
        "SLM_PIXEL_PROCESS" to R.string.slm_pixel_process,
        "SLM_PIXEL_SCROLL" to R.string.slm_pixel_scroll,
        "SLM_PIXEL_FIRE" to R.string.slm_pixel_fire,
        "SLM_PIXEL_RAINBOW" to R.string.slm_pixel_rainbow,
        "SLM_PIXEL_DRIVING" to R.string.slm_pixel_driving,

        "NAN_SINGLE" to R.string.ctl_nan_single_color,
        "NAN_BI" to R.string.ctl_nan_bi_color,
        "NAN_FULL" to R.string.ctl_nan_full_color,
        "NAN_R1" to R.string.ctl_nan_r1,
        "NAN_R2" to R.string.ctl_nan_r2,
        "NAN_R3" to R.string.ctl_nan_r3,
        "NAN_R4" to R.string.ctl_nan_r4,
        "NAN_R5" to R.string.ctl_nan_r5,
        "NAN_ADJUSTABLE" to R.string.ctl_nan_Adjustable,
        "NAN_UNADJUSTABLE" to R.string.ctl_nan_Unadjustable,

        "SLM_GROUP_HUE_LOOP" to R.string.slm_group_hue_loop,
        "SLM_GROUP_CCT_LOOP" to R.string.slm_group_cct_loop,
        "SLM_GROUP_INT_LOOP" to R.string.slm_group_int_loop,
        "SLM_GROUP_FLASH" to R.string.slm_group_flash,
        "SLM_GROUP_PULSE" to R.string.slm_group_pulse,
        "SLM_GROUP_PROCESS" to R.string.slm_group_process,
        "SLM_GROUP_SCROLL" to R.string.slm_group_scroll,
        "SLM_GROUP_DRIVING" to R.string.slm_group_driving,

        "SOUR_MIX_HARD" to R.string.ctl_source_mode_hard,
        "SOUR_MIX_SOFT" to R.string.ctl_source_mode_soft,
        "OPT_CCT_5600" to R.string.ctl_base_cct_5600k,
        "OPT_CCT_3200" to R.string.ctl_base_cct_3200k
    )

    /**
     * Checks the key first, then reads it. The map only holds non-null Int values, so the !!
     * cannot throw once containsKey is true, and the function behaves like getOrElse. For example,
     * "SLM_TV" gives R.string.slm_tv, while a name not listed, such as "slm_tv", gives
     * R.string.unknown. The result is therefore always a string resource id that can be passed
     * straight to getString.
     */
    fun getModeName(name: String) = if (modeMap.containsKey(name)) modeMap[name]!! else R.string.unknown

    /**
     * Icon table covering only the effect keys and the APP_ picker keys. Keys such as "ON" or
     * "OUTPUT_MAX" have a display name in modeMap but no icon here. Group modes reuse the
     * drawables of related modes: SLM_GROUP_HUE_LOOP shares im_slm_hue with SLM_HUE_LOOP, and
     * SLM_GROUP_PROCESS shares im_slm_process with SLM_PIXEL_PROCESS. The APP_ keys come in pairs
     * with _N and _C suffixes, each pair pointing to its own two drawables.
     */
    private val slmModeIconMap = mapOf(
        "SLM_HUE_LOOP" to R.drawable.im_slm_hue,
        "SLM_CCT_LOOP" to R.drawable.im_slm_cct,
        "SLM_INT_LOOP" to R.drawable.im_slm_int,
        "SLM_FLASH" to R.drawable.im_slm_flash,
        "SLM_PULSE" to R.drawable.im_slm_pulse,
        "SLM_STORM" to R.drawable.im_slm_storm,
        "SLM_POLICE_CAR" to R.drawable.im_slm_policecar,
        "SLM_TV" to R.drawable.im_slm_tv,
        "SLM_PAPARAZZI" to R.drawable.im_slm_paparazzi,
        "SLM_CANDLE_FIRE" to R.drawable.im_slm_file,
        "SLM_DISCO" to R.drawable.im_slm_party,
        "SLM_BAD_BULB" to R.drawable.im_slm_bad_bulb,
        "SLM_FIREWORK" to R.drawable.im_slm_firework,
        "SLM_EXPLOSION" to R.drawable.im_slm_explosion,
        "SLM_WELDING" to R.drawable.im_slm_welding,

        "SLM_PIXEL_HUE_LOOP" to R.drawable.im_slm_hue_px,
        "SLM_PIXEL_CCT_LOOP" to R.drawable.im_slm_cct_px,
        "SLM_PIXEL_INT_LOOP" to R.drawable.im_slm_int_px,
        "SLM_PIXEL_MULTICOLOR" to R.drawable.im_slm_multicolor,
        "SLM_PIXEL_FADE" to R.drawable.im_slm_fade,
        "SLM_PIXEL_PROCESS" to R.drawable.im_slm_process,
        "SLM_PIXEL_SCROLL" to R.drawable.im_slm_scrool,
        "SLM_PIXEL_FIRE" to R.drawable.im_slm_file_px,
        "SLM_PIXEL_RAINBOW" to R.drawable.im_slm_rainbow,
        "SLM_PIXEL_DRIVING" to R.drawable.im_slm_driving,

        "SLM_GROUP_HUE_LOOP" to R.drawable.im_slm_hue,
        "SLM_GROUP_CCT_LOOP" to R.drawable.im_slm_cct,
        "SLM_GROUP_INT_LOOP" to R.drawable.im_slm_int,
        "SLM_GROUP_FLASH" to R.drawable.im_slm_flash,
        "SLM_GROUP_PULSE" to R.drawable.im_slm_pulse,
        "SLM_GROUP_PROCESS" to R.drawable.im_slm_process,
        "SLM_GROUP_SCROLL" to R.drawable.im_slm_scrool,
        "SLM_GROUP_DRIVING" to R.drawable.im_slm_driving,

        "APP_HSI_PICKER_N" to R.drawable.ic_hsi_picker_n_v2,
        "APP_HSI_PICKER_C" to R.drawable.ic_hsi_picker_c_v2,

        "APP_HSI_PARAM_N" to R.drawable.ic_hsi_param_n_v2,
        "APP_HSI_PARAM_C" to R.drawable.ic_hsi_param_c_v2,

        "APP_HSI_CAMERA_N" to R.drawable.ic_hsi_photo_n_v2,
        "APP_HSI_CAMERA_C" to R.drawable.ic_hsi_photo_c_v2,

        "APP_RGBW_PICKER_N" to R.drawable.ic_rgbw_picker_n_v2,
        "APP_RGBW_PICKER_C" to R.drawable.ic_rgbw_picker_c_v2
    )

    /**
     * Uses the same check-then-read pattern as getModeName, but returns 0 when the key is missing.
     * Android never assigns 0 as a resource id, so callers can test for it to tell "no icon" apart
     * from a real drawable. For example, "SLM_STORM" gives R.drawable.im_slm_storm, while
     * "OUTPUT_MAX" gives 0.
     */
    fun getSlmModeIcon(name: String) = if (slmModeIconMap.containsKey(name)) slmModeIconMap[name]!! else 0
}
