/*
 * Maps an integer lens number to one of the LENTICULAR configurations and tells whether a number
 * is in the known set. Two numbering families map onto the same configurations, for example 0x0001
 * and 0x4008 both give the 15/46 one.
 */
package com.mimerex.common.lensconfig

/**
 * 镜片编号映射工厂
 */
object LensNumberMappingFactory {

    private const val FEAST_15_50 = 0x0004
    private const val FEASY_16_50 = 0x0002
    private const val FEASY_15_46 = 0x0001
    private const val NTX_15_35 = 0x401E
    private const val NTX_15_46 = 0x4008
    private const val NTX_15_50 = 0x401B
    private const val NTX_16_48 = 0x4020
    private const val NTX_16_50 = 0x400E

    /**
     * Unknown numbers fall back to the 15/46 configuration, so create never fails. Call
     * isFresnelLensAccessory to tell a real match from that fallback.
     */
    fun create(lensNumber: Int): ILensConfigProcess {
        return when (lensNumber) {
            FEASY_15_46 -> LENTICULAR_15_46_CONFIG()
            FEASY_16_50 -> LENTICULAR_16_50_CONFIG()
            FEAST_15_50 -> LENTICULAR_15_50_CONFIG()
            NTX_15_46 -> LENTICULAR_15_46_CONFIG()
            NTX_16_50 -> LENTICULAR_16_50_CONFIG()
            NTX_15_50 -> LENTICULAR_15_50_CONFIG()
            NTX_15_35 -> LENTICULAR_15_35_CONFIG()
            NTX_16_48 -> LENTICULAR_16_48_CONFIG()
            else -> LENTICULAR_15_46_CONFIG()

        }
    }

    /**
     * Tests the same eight constants that create matches, so keep both in step when adding a
     * number.
     */
    fun isFresnelLensAccessory(lensNumber: Int): Boolean {
        return lensNumber == FEAST_15_50 ||
            lensNumber == FEASY_16_50 ||
            lensNumber == FEASY_15_46 ||
            lensNumber == NTX_15_35 ||
            lensNumber == NTX_15_46 ||
            lensNumber == NTX_15_50 ||
            lensNumber == NTX_16_48 ||
            lensNumber == NTX_16_50
    }

}
