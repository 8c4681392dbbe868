/*
 * Maps a numeric control type code to a new IControlProcess, returning null for any code it does
 * not list. Most codes depend only on the number; several also read targetDevice.luminance to pick
 * an LT_1000 variant, and code 81 looks at the child controls of item. Callers must handle the
 * null result for unknown codes.
 */
package com.mimerex.index.adapter.process

import com.mimerex.index.adapter.process.custom.ButtonProcess
import com.mimerex.index.adapter.process.custom.InputProcess
import com.mimerex.index.adapter.process.custom.LedTypeProcess
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice

/**
 * Holds no state; every branch calls a constructor, so no process instance is shared between
 * calls.
 */
object ProcessFactory {

    /**
     * Only code 81 reads item and only the luminance branches read targetDevice. Unmatched codes,
     * such as 74, 94, 98, 113 to 122, 137 to 200 and anything above 205, reach else and yield
     * null.
     */
    fun create(type: Int, targetDevice: TargetDevice, item: Control): IControlProcess? {
        return when (type) {
            61 -> {
                // Exact, case-sensitive match: "LT_1000" selects DimLt1000Process, and any other
                // value, null included, falls back to DimProcess. The same test picks variants for
                // 79, 105, 106, 108, 109 and 112.
                if (targetDevice.luminance == "LT_1000")
                    DimLt1000Process()
                else
                    DimProcess() // dim
            }

            62 -> CctProcess() // cct
            63 -> GmProcess() // gm
            64 -> SlmCctProcess() // slm
            65 -> HsiProcess() // hsi
            66 -> XyProcess() // xy
            67 -> RgbwProcess() // rgbw
            68 -> HueRangeProcess() // hue range
            69 -> SlmMenuProcess() // slm menu
            70 -> SatProcess() // sat
            71 -> SpeedTimeProcess() // speed time
            72 -> CycleProcess() // cycle
            73 -> AddOnProcess() // add on
            75 -> IntervalsProcess() // intervals
            76 -> RatioProcess() // ratio
            77 -> SpeedAddProcess() // speed
            78 -> PulsesProcess() // pulses
            79 ->
                if (targetDevice.luminance == "LT_1000")
                    DimRangeLt1000Process()
                else
                    DimRangeProcess() // dim range
            80 -> PauseProcess() // pause

            // run is inline, so the return statements inside it leave create itself rather than
            // just the lambda.
            81 ->
                run {
                    if (item.controls.isNotEmpty()) {
                        val iterator = item.controls.iterator()
                        while (iterator.hasNext()) { //寻找是否有传B, 有的话进入这里
                            // The first child named "C_B" ends the scan. Children [C_A, C_B] give
                            // PoliceCarColorProcess, while an empty list, or one with no C_B,
                            // falls through to ColorProcess.
                            if (iterator.next().controlName == "C_B") {
                                return PoliceCarColorProcess()
                            }
                        }
                    }
                    return ColorProcess()
                } // colors

            82 -> HueProcess()
            83 -> TriggerProcess() // trigger mode
            84 -> IntervalRangeProcess() // interval range
            85 -> FlashTimesProcess() // flash
            86 -> SpeedBaseProcess() // speed base
            87 -> PcModeProcess() // pc
            88 -> CctShiftProcess() // cct shift
            89 -> HueShiftProcess() // hue shift
            90 -> FlickerProcess() // flicker
            91 -> ColorDefaultProcess() // color default
            92 -> ColorManualProcess() // color manual
            93 -> IntensityProcess() // intensity
            95 -> DecayProcess() // decay
            96 -> PixelEffectProcess() // pixel effect
            97 -> DirectionProcess() // direction
            99 ->
                DelayTimeProcess()  // delay time

            100 -> RandomProcess() // random

            101 ->
                SymmetryProcess()    // symmetry

            102 ->
                AmountProcess()     // amount

            103 ->
                MovingSpeedProcess()      // moving speed
            104 ->
                ColorDesColorProcess() // color_des_color

            105 -> {
                if (targetDevice.luminance == "LT_1000") {
                    BgColorSelectLt1000Process()     // bg_color_select
                } else {
                    BgColorSelectProcess()
                }
            }
            106 -> { // back_color_dim
                if (targetDevice.luminance == "LT_1000") {
                    BgDimLt1000Process()
                } else {
                    BgDimProcess()
                }
            }
            107 -> {
                // back_color
                BgColorProcess()
            }
            108 -> { // front_color_select
                if (targetDevice.luminance == "LT_1000") {
                    FrontColorSelectLt1000Process()
                } else {
                    FrontColorSelectProcess()
                }
            }
            109 -> { // base dim
                if (targetDevice.luminance == "LT_1000") {
                    BaseDimLt1000Process()
                } else {
                    BaseDimProcess()
                }
            }
            110 -> PixelLengthProcess() // pixel_length
            111 -> TransitionProcess() // transition
            112 -> { // ambient
                if (targetDevice.luminance == "LT_1000") {
                    AmbientLt1000Process()
                } else {
                    AmbientProcess()
                }
            }

            123 -> StreetLightNumProcess() // No. of street light
            124 -> CctRangeProcess() // cct_range
            // Both color_des codes share one class and differ only in the constructor argument: 0
            // for 125 and 1 for 126.
            125 -> ColorDesProcess(0) // color_des_up
            126 -> ColorDesProcess(1) // color_des_down
            127 -> MoveSpeedProcess() // move_speed

            128 -> OutputModeProcess() // output_mode
            129 -> CrossFadeProcess() // cross_fade
            130 -> GroupEffectProcess() // group_effect
            131 -> IntShiftProcess() // intensity_shift
            132 -> ShiftingSpeedProcess() // shifting_speed
            133 -> SourceModeProcess() // source_mode
            134 -> GelProcess()
            135 -> BaseCctProcess()
            136 -> HsiwProcess()
            // Codes 201 to 205 come from the custom package. 202 and 204 are fully qualified
            // because this package has its own CctRangeProcess and GmProcess, used by 124 and 63.
            201 -> LedTypeProcess()
            202 -> com.mimerex.index.adapter.process.custom.CctRangeProcess()
            203 -> InputProcess()
            204 -> com.mimerex.index.adapter.process.custom.GmProcess()

            205 -> ButtonProcess()
            else -> null
        }
    }
}
