/*
 * Chooses an inflater by mode name. FLM_HSIW and FLM_HSI share the HSI inflater, pixel and group
 * effects share the pixel-effect inflater, and unknown names return null, which FullCmdInflater
 * skips.
 */
package com.mimerex.index.nanhelper.fullcmd

import com.mimerex.index.bean.control.FlmMode

object FullCmdInflaterFactory {

    fun create(flm: FlmMode): IFullCmdInflater? {
        return when (flm.modeName) {
            "FLM_PIXEL_EFFECT" -> PixelEffectInflater(flm)
            "FLM_HSIW" -> HsiInflater(flm)
            "FLM_RGBW" -> RgbwInflater(flm)
            "FLM_GROUP_EFFECT" -> PixelEffectInflater(flm)
            "FLM_CCT" -> CctInflater(flm)
            "FLM_GEL" -> GelInflater(flm)
            "FLM_HSI" -> HsiInflater(flm)
            "FLM_EFFECT" -> EffectInflater(flm)
            "FLM_XY" -> XyInflater(flm)
            else -> null
        }
    }
}
