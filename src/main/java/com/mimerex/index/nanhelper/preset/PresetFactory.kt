/*
 * Maps a mode name string to a new preset instance for that mode, so each call builds a fresh
 * object.
 */
package com.mimerex.index.nanhelper.preset

object PresetFactory {
    /**
     * Matching is exact and case-sensitive, and any name not listed here returns null.
     */
    fun create(name: String): IPreset? {
        return when (name) {
            "FLM_XY" -> XyPreset()
            "FLM_DAYLIGHT" -> DayLightPreset()
            "FLM_EFFECT" -> EffectPreset()
            "FLM_HSI" -> HsiPreset()
            "FLM_GEL" -> GelPreset()
            "FLM_CCT" -> CctPreset()
            "FLM_GROUP_EFFECT" -> GroupEffectPreset()
            "FLM_RGBW" -> RgbwPreset()
            "FLM_HSIW" -> HsiwPreset()
            "FLM_PIXEL_EFFECT" -> PixelEffectPreset()
            else -> null
        }
    }
}
