/*
 * Copies a flat set of numeric settings from an HfConfig into the control tree of the mode that
 * ConfigRoot currently selects. apply() finds the chosen effect under that mode, then calls a
 * per-effect method that walks the effect's option controls and matches each one by controlName.
 * Shared helpers then write into each control's elements map: single values and min/max pairs are
 * stored only inside the control's own bounds, and radio choices are stored by picking a child by
 * name. While this runs, globalDim collects the dim level, and apply() copies it to config.dimItem
 * once dispatch has finished.
 */
package com.mimerex.datatranslation.config

import com.mimerex.base.utils.getItem
import com.mimerex.datatranslation.bean.HfConfig
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FlmMode

/**
 * Changes config in place, both its control elements and selectIndex values; params is only read.
 */
class EffectApply(val config: ConfigRoot, val params: HfConfig) {
    /**
     * Written only by applyDim and the OPT_DIM_RANGE branches. It is never reset inside apply(),
     * so a second apply() on an effect with no dim control writes the earlier level (or 0 on a
     * fresh instance) to dimItem again.
     */
    private var globalDim = 0

    // Dispatches on the selected effect of the current mode, then stores the resulting dim level.
    fun apply() {
        // The effect is the child at selectIndex of the first control of flmModeList[childIndex].
        // A bad index or a node that is not a Control throws here. An unrecognised name changes no
        // controls, but dimItem is still assigned below.
        when ((((config.flmModeList[config.childIndex] as FlmMode).firstControls[0] as Control).controls[(config.flmModeList[config.childIndex].firstControls[0] as Control).selectIndex] as Control).controlName) {
            "SLM_INT_LOOP" -> { applyIntLoop() }
            "SLM_TV" -> { applyTv() }
            "SLM_CANDLE_FIRE" -> { applyCandleFire() }
            "SLM_PAPARAZZI" -> { applyPaparazzi() }
            "SLM_EXPLOSION" -> { applyExplosion() }
            "SLM_CCT_LOOP" -> { applyCctLoop() }
            "SLM_BAD_BULB" -> { applyBadBulb() }
            "SLM_POLICE_CAR" -> { applyPoliceCar() }
            "SLM_FIREWORK" -> { applyFirework() }
            "SLM_WELDING" -> { applyWelding() }
            "SLM_HUE_LOOP" -> { applyHueLoop() }
            "SLM_DISCO" -> { applyDisco() }
            "SLM_FLASH" -> { applyFlash() }
            "SLM_PULSE" -> { applyPulse() }
            "SLM_STORM" -> { applyStorm() }
            else -> {}
        }
        // Runs after dispatch, so dimItem holds the last dim level set during the walk, even if
        // that level fell outside the control's bounds and was not stored.
        config.dimItem = globalDim
    }

    /**
     * Hue loop: the hue range takes optHue1 as its lower end and optHue2 as its upper end, and
     * each end is bounds-checked on its own.
     */
    private fun applyHueLoop() {
        // Each effect method repeats the same lookup as apply() to reach the selected effect. It
        // then visits only that effect's direct option children, in list order.
        for (childControl in ((config.flmModeList[config.childIndex]
            .firstControls[0] as Control).controls[(config.flmModeList[config.childIndex]
            .firstControls[0] as Control).selectIndex] as Control).controls) {
            when(childControl.controlName) {
                "OPT_HUE_RANGE" -> { applyRange(childControl, params.optHue1, params.optHue2) }
                "OPT_DIM" -> { applyDim(childControl) }
                "OPT_SAT" -> { applyValue(childControl, params.optSat) }
                "OPT_ADD_ON" -> { applyAddOn(childControl) }
                "OPT_CYCLE" -> { applyCycle(childControl) }
                "OPT_SPEED_TIME" -> { applyValue(childControl, params.optSpeedTime) }
                else -> {}
            }
        }
    }

    /**
     * Like the hue loop, but the range comes from optCtt1/optCtt2 and there is an extra OPT_GM
     * value.
     */
    private fun applyCctLoop() {
        for (childControl in ((config.flmModeList[config.childIndex]
            .firstControls[0] as Control).controls[(config.flmModeList[config.childIndex]
            .firstControls[0] as Control).selectIndex] as Control).controls) {
            when(childControl.controlName) {
                "OPT_CCT_RANGE" -> { applyRange(childControl, params.optCtt1, params.optCtt2) }
                "OPT_GM" -> { applyValue(childControl, params.optGm) }
                "OPT_DIM" -> { applyDim(childControl) }
                "OPT_ADD_ON" -> {
                    applyAddOn(childControl)
                }
                "OPT_CYCLE" -> { applyCycle(childControl) }
                "OPT_SPEED_TIME" -> { applyValue(childControl, params.optSpeedTime) }
                else -> { }
            }
        }
    }

    /**
     * Intensity loop uses a dim range instead of a single dim value, so it is one of the places
     * that sets globalDim directly.
     */
    private fun applyIntLoop() {
        for (childControl in ((config.flmModeList[config.childIndex]
            .firstControls[0] as Control).controls[(config.flmModeList[config.childIndex]
            .firstControls[0] as Control).selectIndex] as Control).controls) {
            when(childControl.controlName) {
                "OPT_ADD_ON" -> { applyAddOn(childControl) }
                "OPT_DIM_RANGE" -> {
                    // Set before the range is checked, so dimItem takes optDim even when
                    // applyRange rejects it. Example: bounds 0..100 with optDim 150 leaves maxItem
                    // unchanged, but dimItem becomes 150.
                    globalDim = params.optDim
                    // optDimL is the lower end and optDim is the upper end, so the dim level
                    // reported to dimItem is the top of the range.
                    applyRange(childControl, params.optDimL, params.optDim)
                }
                "OPT_COLOR" -> { applyColor(childControl) }
                "OPT_CYCLE" -> { applyCycle(childControl) }
                "OPT_SPEED_TIME" -> { applyValue(childControl, params.optSpeedTime) }
                else -> { }
            }
        }
    }

    /**
     * Flash combines a color choice with on/off pause and the ratio and intervals values.
     */
    private fun applyFlash() {
        for (childControl in ((config.flmModeList[config.childIndex]
            .firstControls[0] as Control).controls[(config.flmModeList[config.childIndex]
            .firstControls[0] as Control).selectIndex] as Control).controls) {
            when(childControl.controlName) {
                "OPT_DIM" -> { applyDim(childControl) }
                "OPT_COLOR" -> { applyColor(childControl) }
                "OPT_PAUSE" -> { applyPause(childControl) }
                "OPT_RATIO" -> { applyValue(childControl, params.optRatio) }
                "OPT_INTERVALS" -> { applyValue(childControl, params.optIntervals) }
                else -> { }
            }
        }
    }

    /**
     * Pulse has the fewest options: color, pulse count and dim.
     */
    private fun applyPulse() {
        for (childControl in ((config.flmModeList[config.childIndex]
            .firstControls[0] as Control).controls[(config.flmModeList[config.childIndex]
            .firstControls[0] as Control).selectIndex] as Control).controls) {
            when(childControl.controlName) {
                "OPT_COLOR" -> { applyColor(childControl) }
                "OPT_PULSES" -> { applyValue(childControl, params.optPulses) }
                "OPT_DIM" -> { applyDim(childControl) }
                else -> { }
            }
        }
    }

    /**
     * Storm's OPT_TRIGGER goes two levels deeper through applyTrigger to set flash counts,
     * interval ranges, pause and speed.
     */
    private fun applyStorm() {
        for (childControl in ((config.flmModeList[config.childIndex]
            .firstControls[0] as Control).controls[(config.flmModeList[config.childIndex]
            .firstControls[0] as Control).selectIndex] as Control).controls) {
            when(childControl.controlName) {
                "OPT_TRIGGER" -> { applyTrigger(childControl) }
                "OPT_DIM" -> { applyDim(childControl) }
                "OPT_CCT" -> { applyValue(childControl, params.optCtt) }
                else -> { }
            }
        }
    }

    /**
     * Police car maps optPcMode to a radio choice through applyPcMode.
     */
    private fun applyPoliceCar() {
        for (childControl in ((config.flmModeList[config.childIndex]
            .firstControls[0] as Control).controls[(config.flmModeList[config.childIndex]
            .firstControls[0] as Control).selectIndex] as Control).controls) {
            when(childControl.controlName) {
                "OPT_DIM" -> { applyDim(childControl) }
                "OPT_COLOR" -> { applyColor(childControl) }
                "OPT_SPEED_BASE" -> { applyValue(childControl, params.optSpeedBase) }
                "OPT_PC_MODE" -> { applyPcMode(childControl) }
                else -> { }
            }
        }
    }

    /**
     * TV has no OPT_DIM; its dim level comes only from the OPT_DIM_RANGE branch.
     */
    private fun applyTv() {
        for (childControl in ((config.flmModeList[config.childIndex]
            .firstControls[0] as Control).controls[(config.flmModeList[config.childIndex]
            .firstControls[0] as Control).selectIndex] as Control).controls) {
            when(childControl.controlName) {
                "OPT_SPEED_BASE" -> { applyValue(childControl, params.optSpeedBase) }
                "OPT_COLOR" -> { applyColor(childControl) }
                "OPT_DIM_RANGE" -> {
                    // Same ordering as in applyIntLoop: globalDim is assigned whether or not the
                    // range accepts optDim.
                    globalDim = params.optDim
                    applyRange(childControl, params.optDimL, params.optDim) }
                else -> { }
            }
        }
    }

    /**
     * Paparazzi sets its color temperature and G/M directly as values, not through applyColor.
     */
    private fun applyPaparazzi() {
        for (childControl in ((config.flmModeList[config.childIndex]
            .firstControls[0] as Control).controls[(config.flmModeList[config.childIndex]
            .firstControls[0] as Control).selectIndex] as Control).controls) {
            when(childControl.controlName) {
                "OPT_GM" -> { applyValue(childControl, params.optGm) }
                "OPT_CCT" -> { applyValue(childControl, params.optCtt) }
                "OPT_DIM" -> { applyDim(childControl) }
                "OPT_SPEED_BASE" -> { applyValue(childControl, params.optSpeedBase) }
                else -> { }
            }
        }
    }

    /**
     * Candle fire is the only effect that handles OPT_FLICKER.
     */
    private fun applyCandleFire() {
        for (childControl in ((config.flmModeList[config.childIndex]
            .firstControls[0] as Control).controls[(config.flmModeList[config.childIndex]
            .firstControls[0] as Control).selectIndex] as Control).controls) {
            when(childControl.controlName) {
                "OPT_DIM_RANGE" -> {
                    globalDim = params.optDim
                    applyRange(childControl, params.optDimL, params.optDim) }
                "OPT_COLOR" -> { applyColor(childControl) }
                "OPT_SPEED_BASE" -> { applyValue(childControl, params.optSpeedBase) }
                "OPT_FLICKER" -> { applyFlicker(childControl) }
                else -> { }
            }
        }
    }

    /**
     * Disco takes only dim, color and base speed.
     */
    private fun applyDisco() {
        for (childControl in ((config.flmModeList[config.childIndex]
            .firstControls[0] as Control).controls[(config.flmModeList[config.childIndex]
            .firstControls[0] as Control).selectIndex] as Control).controls) {
            when(childControl.controlName) {
                "OPT_DIM" -> { applyDim(childControl) }
                "OPT_COLOR" -> { applyColor(childControl) }
                "OPT_SPEED_BASE" -> { applyValue(childControl, params.optSpeedBase) }
                else -> { }
            }
        }
    }

    /**
     * Bad bulb adds an intensity value to the usual dim, color and speed.
     */
    private fun applyBadBulb() {
        for (childControl in ((config.flmModeList[config.childIndex]
            .firstControls[0] as Control).controls[(config.flmModeList[config.childIndex]
            .firstControls[0] as Control).selectIndex] as Control).controls) {
            when(childControl.controlName) {
                "OPT_DIM" -> { applyDim(childControl) }
                "OPT_COLOR" -> { applyColor(childControl) }
                "OPT_SPEED_BASE" -> { applyValue(childControl, params.optSpeedBase) }
                "OPT_INTENSITY" -> { applyValue(childControl, params.optIntensity) }
                else -> { }
            }
        }
    }

    /**
     * Firework and explosion share OPT_DECAY; firework uses a base speed where explosion uses a
     * trigger.
     */
    private fun applyFirework() {
        for (childControl in ((config.flmModeList[config.childIndex]
            .firstControls[0] as Control).controls[(config.flmModeList[config.childIndex]
            .firstControls[0] as Control).selectIndex] as Control).controls) {
            when(childControl.controlName) {
                "OPT_DIM" -> { applyDim(childControl) }
                "OPT_COLOR" -> { applyColor(childControl) }
                "OPT_DECAY" -> { applyValue(childControl, params.optDecay) }
                "OPT_SPEED_BASE" -> { applyValue(childControl, params.optSpeedBase) }
                else -> { }
            }
        }
    }

    private fun applyExplosion() {
        for (childControl in ((config.flmModeList[config.childIndex]
            .firstControls[0] as Control).controls[(config.flmModeList[config.childIndex]
            .firstControls[0] as Control).selectIndex] as Control).controls) {
            when(childControl.controlName) {
                "OPT_DIM" -> { applyDim(childControl) }
                "OPT_COLOR" -> { applyColor(childControl) }
                "OPT_DECAY" -> { applyValue(childControl, params.optDecay) }
                "OPT_TRIGGER" -> { applyTrigger(childControl) }
                else -> { }
            }
        }
    }

    /**
     * Welding pairs a dim range with a pause switch; its dim level follows the same ordering as
     * the other range effects.
     */
    private fun applyWelding() {
        for (childControl in ((config.flmModeList[config.childIndex]
            .firstControls[0] as Control).controls[(config.flmModeList[config.childIndex]
            .firstControls[0] as Control).selectIndex] as Control).controls) {
            when(childControl.controlName) {
                "OPT_DIM_RANGE" -> {
                    globalDim = params.optDim
                    applyRange(childControl, params.optDimL, params.optDim) }
                "OPT_COLOR" -> { applyColor(childControl) }
                "OPT_PAUSE" -> { applyPause(childControl) }
                "OPT_SPEED_BASE" -> { applyValue(childControl, params.optSpeedBase) }
                else -> { }
            }
        }
    }

    private fun applyDim(control: Control) {
        applyValue(control, params.optDim)
        // Assigned even if applyValue rejected optDim as out of bounds, so dimItem can differ from
        // the stored item.
        globalDim = params.optDim
    }

    private fun applyFlicker(control: Control) {
        // Only optFlicker == 1 selects "OFF"; 0, 2 or any other value selects "ON".
        applyRadio(control, if (params.optFlicker == 1) "OFF" else "ON")
    }

    private fun applyPcMode(control: Control) {
        // Values 1 to 4 map to the named modes; anything else, including 0, falls back to
        // "SINGLE".
        val item = when(params.optPcMode) {
            1 -> "SINGLE"
            2 -> "DOUBLE"
            3 -> "TRIPLE"
            4 -> "QUAD"
            else -> "SINGLE"
        }
        applyRadio(control, item)
    }

    private fun applyTrigger(control: Control) {
        // Only optTrigger == 1 selects "AUTO"; every other value selects "MANUAL".
        applyRadio(control, if (params.optTrigger == 1) "AUTO" else "MANUAL")
        // Visits the grandchildren of every child, not just the selected one, so options under
        // both trigger choices receive values.
        for (childControl in control.controls) {
            for (subControl in childControl.controls) {
                when(subControl.controlName) {
                    "OPT_FLASH_TIMES" -> {
                        // Flash count bounds come from the L/H pair; as in applyRange, a reversed
                        // pair is not rejected.
                        applyRange(subControl, params.optFlashTimesL, params.optFlashTimesH)
                    }
                    "OPT_INTERVAL_RANGE" -> {
                        applyRange(subControl, params.optIntervalRangL, params.optIntervalRangH)
                    }
                    "OPT_PAUSE" -> { applyPause(subControl) }
                    "OPT_SPEED_BASE" -> { applyValue(subControl, params.optSpeedBase) }
                    else -> { }
                }
            }
        }
    }

    private fun applyPause(control: Control) {
        // Same inverted mapping as flicker: 1 means "OFF", and everything else means "ON".
        applyRadio(control, if (params.optPause == 1) "OFF" else "ON")
    }

    private fun applyColor(control: Control) {
        // Stays empty when optColor is outside 1..8. The guard below then skips both the radio
        // change and every sub-option write.
        var item = ""
        when(params.optColor) {
            1 -> { item = "C_CCT" }
            2 -> { item = "C_HSI" }
            3 -> { item = "C_B" }
            4 -> { item = "C_RB" }
            5 -> { item = "C_BW" }
            6 -> { item = "C_RBW" }
            7 -> { item = "C_DEFAULT" }
            8 -> { item = "C_MANUAL" }
            else -> {}
        }
        if (item != "") {
            applyRadio(control, item)
            // Like applyTrigger, this fills sub-options under every color choice, not only the one
            // just selected.
            for (childControl in control.controls) {
                for (subControl in childControl.controls) {
                    when(subControl.controlName) {
                        "OPT_CCT_SHIFT" -> { applyValue(subControl, params.optCctShift) }
                        "OPT_GM" -> { applyValue(subControl, params.optGm) }
                        "OPT_HUE_SHIFT" -> { applyValue(subControl, params.optHueShift) }
                        "OPT_CCT" -> { applyValue(subControl, params.optCtt) }
                        "OPT_HUE" -> { applyValue(subControl, params.optHue) }
                        "OPT_SAT" -> { applyValue(subControl, params.optSat) }
                        "OPT_MANUAL" -> {
                            applyValue(subControl, params.optAmountManual)
                            // These element writes skip the bounds check that applyValue applies,
                            // so any value is stored as text.
                            subControl.elements["sat"] = params.optSat.toString()
                            subControl.elements["OPT_HUE1"] = params.optHue1.toString()
                            subControl.elements["OPT_HUE2"] = params.optHue2.toString()
                            subControl.elements["OPT_HUE3"] = params.optHue3.toString()
                            subControl.elements["OPT_HUE4"] = params.optHue4.toString()
                            subControl.elements["OPT_HUE5"] = params.optHue5.toString()
                            subControl.elements["OPT_HUE6"] = params.optHue6.toString()
                        }
                        "OPT_DEFAULT" -> {
                            applyValue(subControl, params.optAmountDefault)
                            subControl.elements["sat"] = params.optSat.toString()
                        }
                        else -> { }
                    }
                }
            }
        }
    }

    private fun applyCycle(control: Control) {
        // 1 and 2 map to the named directions; any other value, including 0, selects "REVERSE".
        val item = when(params.optCycle) {
            1 -> "ONE_WAY"
            2 -> "TWO_WAY"
            else -> "REVERSE"
        }
        applyRadio(control, item)
    }

    private fun applyAddOn(control: Control) {
        // 1 and unrecognised values both select "ADD_OFF".
        val item = when(params.optAddOn) {
            1 -> "ADD_OFF"
            2 -> "ADD_FLASH"
            3 -> "ADD_RANDOM"
            4 -> "ADD_PULSE"
            else -> "ADD_OFF"
        }
        applyRadio(control, item)
        // Must run after applyRadio so that selectIndex points to the new choice. If no child
        // matched, the previous choice's options are filled instead. Unlike applyColor and
        // applyTrigger, only the selected add-on's options are written.
        for (subControl in control.controls[control.selectIndex].controls) {
            when(subControl.controlName) {
                "OPT_SPEED_ADD" -> { applyValue(subControl, params.optSpeedAdd) }
                "OPT_PULSES" -> { applyValue(subControl, params.optPulses) }
                "OPT_RATIO" -> { applyValue(subControl, params.optRatio) }
                "OPT_INTERVALS" -> { applyValue(subControl, params.optIntervals) }
                else -> { }
            }
        }
    }

    // Depth-first search for a descendant control by name.
    private fun findControl(control: Control, controlName: String): Control? {
        for (childControl in control.controls) {
            if (childControl.controlName == controlName) {
                return childControl
            }
            val c = findControl(childControl, controlName)
            if (c != null) return c
        }
        return null
    }

    // Stores the value only when it lies within the control's min/max bounds.
    private fun applyValue(control: Control, value: Int) {
        // If both bounds resolve to 0, only a value of 0 can be stored. Example: with min 0 and
        // max 100, a value of 101 is skipped and the old item stays.
        val max = getItem(control.elements, "max", 0)
        val min = getItem(control.elements, "min", 0)
        if (min <= value && value <= max) {
            control.elements["item"] = value.toString()
        }
    }
    private fun applyRange(control: Control, min: Int, max: Int) {
        val mx = getItem(control.elements, "max", 0)
        val mn = getItem(control.elements, "min", 0)
        // Each end is checked on its own, and min > max is not refused. Example: with bounds
        // 0..100, a request for (20, 150) stores minItem 20 and leaves maxItem as it was.
        if (mn <= min && min <= mx) {
            control.elements["minItem"] = min.toString()
        }
        if (mn <= max && max <= mx) {
            control.elements["maxItem"] = max.toString()
        }
    }
    // Selects the first child whose name matches; leaves the selection unchanged otherwise.
    private fun applyRadio(control: Control, item: String) {
        // Matching is by exact controlName, so a spelling mismatch silently keeps the old choice.
        for (i in control.controls.indices) {
            if (control.controls[i].controlName == item) {
                control.selectIndex = i
                break
            }
        }
    }
}
