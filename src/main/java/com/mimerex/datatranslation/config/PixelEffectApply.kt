/*
 * Copies a flat set of lighting parameters from an HfConfig into the control tree of a ConfigRoot,
 * for the pixel effect currently selected there. apply() finds the selected mode of the current
 * child, sets its link way from the serial flag and dispatches on the mode's control name to a
 * per-effect method. Each of those walks the mode's option controls by name and hands each one to
 * shared helpers. The helpers write range-checked numbers into a control's elements map, or select
 * a radio child by name and then fill that child. While they run, a dimming level is kept in
 * globalDim and stored in config.dimItem when dispatch ends.
 */
package com.mimerex.datatranslation.config

import com.mimerex.base.utils.getItem
import com.mimerex.datatranslation.bean.HfConfig
import com.mimerex.datatranslation.bean.LightParamsDes
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FlmMode

/**
 * Fills the controls of config in place from params; the constructor does no work, and nothing
 * changes until apply() is called.
 */
class PixelEffectApply(val config: ConfigRoot, val params: HfConfig) {
    /**
     * Copy of the link way that apply() last set on the mode, so callers can read it after the
     * call.
     */
    var linkWay = 0
    /**
     * Dimming level collected during one apply() run. applyDim and the dim-range branch overwrite
     * it, while applyGlobalDim only raises it. It is never reset, so a second apply() call starts
     * from the previous run's value.
     */
    private var globalDim: Int = 0
    /**
     * Needs config.childIndex to index flmModeList and firstControls to have at least one group
     * whose selectIndex is valid; otherwise the lookups throw.
     */
    fun apply() {
        val flmMode = config.flmModeList[config.childIndex]
        val mode = flmMode.firstControls[0].controls[flmMode.firstControls[0].selectIndex]
        // A serial of 0 gives link way 1 and any other serial gives 0. The value is stored on the
        // mode itself as well as in the field.
        if (params.serial == 0) {
            flmMode.linkWay = 1
        } else {
            flmMode.linkWay = 0
        }
        linkWay = flmMode.linkWay
        // A control name with no branch here changes nothing in the tree, yet dimItem is still
        // written below with whatever globalDim holds.
        when (mode.controlName) {
            "SLM_PIXEL_RAINBOW" -> {
                applyPixelRainbow()
            }
            "SLM_PIXEL_FADE" -> {
                applyPixelFade()
            }
            "SLM_PIXEL_FIRE" -> {
                applyPixelFire()
            }
            "SLM_PIXEL_DRIVING" -> {
                applyPixelDriving()
            }
            "SLM_PIXEL_HUE_LOOP" -> {
                applyPixelHueLoop()
            }
            "SLM_PIXEL_SCROLL" -> {
                applyPixelScroll()
            }
            "SLM_PIXEL_INT_LOOP" -> {
                applyPixelIntLoop()
            }
            "SLM_PIXEL_MULTICOLOR" -> {
                applyPixelMultiColor()
            }
            "SLM_PIXEL_PROCESS" -> {
                applyPixelProcess()
            }
            "SLM_PIXEL_CCT_LOOP" -> {
                applyPixelCctLoop()
            }
        }
        // This runs after dispatch so that dimItem gets the final level, including any raises made
        // while nested controls were filled.
        config.dimItem = globalDim
    }

    /**
     * Each per-effect method looks up the same selected mode again and applies only the option
     * names it lists; other children are left as they are.
     */
    private fun applyPixelHueLoop() {
        val flmMode = config.flmModeList[config.childIndex]
        val selFlmOption =
            flmMode.firstControls[0].controls[flmMode.firstControls[0].selectIndex]
        selFlmOption.controls.forEach {
            when (it.controlName) {
                "OPT_HUE_RANGE" -> applyRange(it, params.optHue1, params.optHue2)
                "OPT_DIM" -> applyDim(it)
                "OPT_SAT" -> applyValue(it, params.optSat)
                "OPT_ADD_ON" -> applyAddOn(it)
                "OPT_PIXEL_EFFECT" -> applyPixelEffect(it)
                "OPT_CYCLE" -> applyCycle(it)
                "OPT_SPEED_TIME" -> applyValue(it, params.optSpeedTime)
            }
        }
    }

    /**
     * Colour-temperature loop: like the hue loop, but with a CCT range and a green-magenta value
     * in place of saturation.
     */
    private fun applyPixelCctLoop() {
        val flmMode = config.flmModeList[config.childIndex]
        val selFlmOption =
            flmMode.firstControls[0].controls[flmMode.firstControls[0].selectIndex]
        selFlmOption.controls.forEach {
            when (it.controlName) {
                "OPT_CCT_RANGE" -> applyRange(it, params.optCtt1, params.optCtt2)
                "OPT_GM" -> applyValue(it, params.optGm)
                "OPT_DIM" -> applyDim(it)
                "OPT_ADD_ON" -> applyAddOn(it)
                "OPT_PIXEL_EFFECT" -> applyPixelEffect(it)
                "OPT_CYCLE" -> applyCycle(it)
                "OPT_SPEED_TIME" -> applyValue(it, params.optSpeedTime)
            }
        }
    }

    /**
     * Intensity loop: the level here comes from the dim range, not from a single dim option.
     */
    private fun applyPixelIntLoop() {
        val flmMode = config.flmModeList[config.childIndex]
        val selFlmOption =
            flmMode.firstControls[0].controls[flmMode.firstControls[0].selectIndex]
        selFlmOption.controls.forEach {
            when (it.controlName) {
                "OPT_ADD_ON" -> applyAddOn(it)
                "OPT_PIXEL_EFFECT" -> applyPixelEffect(it)
                "OPT_DIM_RANGE" -> {
                    // The upper bound of the range becomes the global level outright, before the
                    // range itself is written.
                    globalDim = params.optDim
                    applyRange(it, params.optDimL, params.optDim)
                }
                "OPT_COLOR" -> applyColor(it)
                "OPT_CYCLE" -> applyCycle(it)
                "OPT_SPEED_TIME" -> applyValue(it, params.optSpeedTime)
            }
        }
    }

    /**
     * Multi-colour effect; OPT_AMOUNT also fills the per-colour children via applyAmount.
     */
    private fun applyPixelMultiColor() {
        val flmMode = config.flmModeList[config.childIndex]
        val selFlmOption =
            flmMode.firstControls[0].controls[flmMode.firstControls[0].selectIndex]
        selFlmOption.controls.forEach {
            when (it.controlName) {
                "OPT_DIM" -> applyDim(it)
                "OPT_ADD_ON" -> applyAddOn(it)
                "OPT_AMOUNT" -> applyAmount(it)
                "OPT_MOVING_SPEED" -> applyValue(it, params.optMovingSpeed)
                "OPT_DIRECTION" -> applyDirection(it)
            }
        }
    }

    /**
     * Fade is the multi-colour set of options plus a speed base and a crossfade value.
     */
    private fun applyPixelFade() {
        val flmMode = config.flmModeList[config.childIndex]
        val selFlmOption =
            flmMode.firstControls[0].controls[flmMode.firstControls[0].selectIndex]
        selFlmOption.controls.forEach {
            when (it.controlName) {
                "OPT_DIM" -> applyDim(it)
                "OPT_ADD_ON" -> applyAddOn(it)
                "OPT_AMOUNT" -> applyAmount(it)
                "OPT_MOVING_SPEED" -> applyValue(it, params.optMovingSpeed)
                "OPT_DIRECTION" -> applyDirection(it)
                "OPT_SPEED_BASE" -> applyValue(it, params.optSpeedBase)
                "OPT_CROSSFADE" -> applyValue(it, params.optCrossFade)
            }
        }
    }

    /**
     * Process effect: background and front layers have their own nested handlers, and both can
     * raise the global dim.
     */
    private fun applyPixelProcess() {
        val flmMode = config.flmModeList[config.childIndex]
        val selFlmOption =
            flmMode.firstControls[0].controls[flmMode.firstControls[0].selectIndex]
        selFlmOption.controls.forEach {
            when (it.controlName) {
                "OPT_BG" -> applyBg(it)
                "OPT_SYMMETRY" -> applySymmetry(it)
                "OPT_ADD_ON" -> applyAddOn(it)
                "OPT_DIRECTION" -> applyDirection(it)
                "OPT_FRONT" -> applyFront(it)
                "OPT_SPEED_BASE" -> applyValue(it, params.optSpeedBase)
            }
        }
    }

    /**
     * Scroll has no dim option, so it leaves globalDim as it was before the call.
     */
    private fun applyPixelScroll() {
        val flmMode = config.flmModeList[config.childIndex]
        val selFlmOption =
            flmMode.firstControls[0].controls[flmMode.firstControls[0].selectIndex]
        selFlmOption.controls.forEach {
            when (it.controlName) {
                "OPT_SYMMETRY" -> applySymmetry(it)
                "OPT_ADD_ON" -> applyAddOn(it)
                "OPT_AMOUNT" -> applyAmount(it)
                "OPT_DIRECTION" -> applyDirection(it)
                "OPT_SPEED_BASE" -> applyValue(it, params.optSpeedBase)

            }
        }
    }

    //火效果
    private fun applyPixelFire() {
        val flmMode = config.flmModeList[config.childIndex]
        val selFlmOption =
            flmMode.firstControls[0].controls[flmMode.firstControls[0].selectIndex]
        selFlmOption.controls.forEach {
            when (it.controlName) {
                "OPT_DIM" -> applyDim(it)
                "OPT_ADD_ON" -> applyAddOn(it)
                "OPT_SPEED_BASE" -> applyValue(it, params.optSpeedBase)
                "OPT_COLOR_DES1" -> {
                    // Both colour options are applied only when the list has at least two entries;
                    // with a single entry neither is filled. Each one writes into the first child
                    // of its control.
                    if (params.optColorDesList.size > 1)
                        applyColorDesOptColor(
                            it.controls[0],
                            params.optColorDesList[0]
                        )
                }
                "OPT_COLOR_DES2" -> {
                    if (params.optColorDesList.size > 1)
                        applyColorDesOptColor(
                            it.controls[0],
                            params.optColorDesList[1]
                        )
                }
            }
        }
    }

    //彩虹
    private fun applyPixelRainbow() {
        // Rainbow writes dim, add-on, direction and speed base only.
        val flmMode = config.flmModeList[config.childIndex]
        val selFlmOption =
            flmMode.firstControls[0].controls[flmMode.firstControls[0].selectIndex]
        selFlmOption.controls.forEach {
            when (it.controlName) {
                "OPT_DIM" -> applyDim(it)
                "OPT_ADD_ON" -> applyAddOn(it)
                "OPT_DIRECTION" -> applyDirection(it)
                "OPT_SPEED_BASE" -> applyValue(it, params.optSpeedBase)
            }
        }
    }

    /**
     * Driving writes no dim option of its own; the level comes from the per-light and ambient base
     * dims through applyGlobalDim.
     */
    private fun applyPixelDriving() {
        val flmMode = config.flmModeList[config.childIndex]
        val selFlmOption =
            flmMode.firstControls[0].controls[flmMode.firstControls[0].selectIndex]
        selFlmOption.controls.forEach {
            when (it.controlName) {
                "OPT_STREET_LIGHT_NUM" -> {
                    applyStreetLightNum(it)
                }
                "OPT_DIRECTION" -> applyDirection(it)
                "OPT_AMBIENT_LIGHT" -> applyAmbientLight(it)
            }
        }
    }

    /**
     * Pads the control to four children by appending clones of the first child. For example, one
     * child gives three clones made with clone(0), clone(1) and clone(2). This needs at least one
     * child, and more than four are left as they are.
     */
    private fun applyStreetLightNum(control: Control) {
        var addSize = 4 - control.controls.size
        if (addSize > 0) {
            for (i in 0 until addSize) {
                val childControl = control.controls[0].clone(i)
                control.controls.add(childControl)
            }
        }
        // The count is written before the per-light fill, which uses the same count.
        applyValue(control, params.optStreetLightNum)
        applyStreetLightDes(control, params.optStreetLightNum)
    }

    /**
     * Fills only the first value children, and only when value does not exceed the child count;
     * otherwise nothing is written. A child with no matching list entry is skipped, so a count of
     * 3 with two entries fills children 0 and 1.
     */
    private fun applyStreetLightDes(control: Control, value: Int) {
        if (value <= control.controls.size) {
            for (i in 0 until value) {
                val childControl = control.controls[i]
                if (params.optStreetLightDesList.size <= i) {
                    continue
                }
                childControl.controls.forEach {
                    when (it.controlName) {
                        "OPT_INTERVAL_RANGE" -> {
                            applyRange(
                                it,
                                params.optStreetLightDesList[i].optIntervalRangL,
                                params.optStreetLightDesList[i].optIntervalRangH
                            )
                        }
                        "OPT_DIM" -> {
                            // The light's dim is offered to the global level first, so the
                            // brightest light wins.
                            applyGlobalDim(params.optStreetLightDesList[i].optDim)
                            applyValue(it, params.optStreetLightDesList[i].optDim)
                        }
                        "OPT_MOVE_SPEED" -> {
                            applyValue(it, params.optStreetLightDesList[i].optMoveSpeed)
                        }
                        "OPT_PIXEL_LENGTH" -> {
                            applyValue(it, params.optStreetLightDesList[i].optPixelLength)
                        }
                        "OPT_COLOR" -> {
                            // Per-light colour uses the same radio-then-fill path as the dimmable
                            // colour entries.
                            applyColorDimDesOptColor(it, params.optStreetLightDesList[i])
                        }
                    }
                }
            }
        }
    }

    /**
     * Ambient light options; the base dim raises the global level and is written as the option's
     * value.
     */
    private fun applyAmbientLight(control: Control) {
        control.controls.forEach {
            when (it.controlName) {
                "OPT_SHIFTING_SPEED" -> applyValue(it, params.optShiftingSpeed)
                "OPT_BASE_DIM" -> {
                    applyGlobalDim(params.optDim)
                    applyValue(it, params.optDim)
                }
                "OPT_COLOR" -> applyColor(it)
                "OPT_INT_SHIFT" -> applyValue(it, params.optIntShift)
            }
        }
    }

    /**
     * Front layer of the process effect, with the same base-dim handling as ambient light.
     */
    private fun applyFront(control: Control) {
        control.controls.forEach {
            when (it.controlName) {

                "OPT_TRANSITION" -> applyTransition(it)
                "OPT_BASE_DIM" -> {
                    applyGlobalDim(params.optDim)
                    applyValue(it, params.optDim)
                }
                "OPT_PIXEL_LENGTH" -> applyValue(it, params.optPixelLength)
                "OPT_COLOR" -> applyColor(it)
            }
        }
    }

    /**
     * Transition is chosen from params.symmetry, using the same mapping as applySymmetry: 1 gives
     * OFF and anything else ON.
     */
    private fun applyTransition(control: Control) {

        if (params.symmetry == 1) {
            applyRadio(control, "OFF")
        } else {
            applyRadio(control, "ON")
        }
    }

    /**
     * Background options; the background dim takes part in the global maximum.
     */
    private fun applyBg(control: Control) {
        control.controls.forEach {
            if (it.controlName == "OPT_BG_DIM") {
                applyGlobalDim(params.optBgDim)
                applyValue(it, params.optBgDim)
            } else if (it.controlName == "OPT_BG_COLOR") {
                applyBgColor(it)
            }
        }
    }

    /**
     * Only codes 1, 2 and 9 choose a background colour mode. Any other code leaves the radio and
     * its children untouched.
     */
    private fun applyBgColor(control: Control) {

        var showName = ""
        when (params.optBgColor) {
            1 -> showName = "C_CCT"
            2 -> showName = "C_HSI"
            9 -> showName = "C_BLACK"
        }
        if (showName != "") {
            applyRadio(control, showName)
            // Reads the child at selectIndex after applyRadio, so when no child had the wanted
            // name, the previously selected child is filled instead.
            val childControl = control.controls[control.selectIndex]
            childControl.controls.forEach {
                when (it.controlName) {
                    "OPT_BG_CCT" -> applyValue(it, params.optBgCct)
                    "OPT_BG_HUE" -> applyValue(it, params.optBgHue)
                    "OPT_BG_SAT" -> applyValue(it, params.optBgSat)
                    "OPT_BG_GM" -> applyValue(it, params.optBgGm)
                }
            }
        }
    }

    /**
     * Pads the amount control to four children from its first child, as applyStreetLightNum does,
     * then writes the amount itself.
     */
    private fun applyAmount(control: Control) {
        var addSize = 4 - control.controls.size
        if (addSize > 0) {
            for (i in 0 until addSize) {
                val childControl = control.controls[0].clone(i)
                control.controls.add(childControl)
            }
        }
        applyValue(control, params.optAmount)
        // The kind of the first child decides how the children are filled. A first child with
        // neither name gets no colour fill.
        if (control.controls[0].controlName == "OPT_COLOR_DES")
            applyColorDes(control)
        else if (control.controls[0].controlName == "OPT_COLOR_DIM_DES")
            applyColorDimDes(control, params.optAmount)
    }

    /**
     * Same rules as applyStreetLightDes: nothing is written when value exceeds the child count,
     * and entries missing from the list are skipped. With value 3, four children and two list
     * entries, only children 0 and 1 are filled.
     */
    private fun applyColorDimDes(control: Control, value: Int) {

        if (value <= control.controls.size) {
            for (i in 0 until value) {
                val childControl = control.controls[i]
                if (params.optColorDimDesList.size <= i) {
                    continue
                }
                childControl.controls.forEach {
                    if (it.controlName == "OPT_DIM") {
                        // Each entry's dim takes part in the global maximum before being written.
                        applyGlobalDim(params.optColorDimDesList[i].optDim)
                        applyValue(it, params.optColorDimDesList[i].optDim)
                    } else if (it.controlName == "OPT_COLOR") {
                        applyColorDimDesOptColor(it, params.optColorDimDesList[i])
                    }
                }
            }
        }
    }

    /**
     * Unlike the dimmable variant, this ignores the amount and fills every child that has a list
     * entry. Each child's first sub-control holds the colour radio.
     */
    private fun applyColorDes(control: Control) {
        for (i in 0 until control.controls.size) {
            val childControl = control.controls[i]
            if (params.optColorDesList.size <= i) {
                continue
            }
            applyColorDesOptColor(childControl.controls[0], params.optColorDesList[i])
        }
    }

    /**
     * Maps the entry's colour code (1, 2 or 9) to a colour radio child and fills that child's
     * values from the same entry. Other codes change nothing.
     */
    private fun applyColorDimDesOptColor(control: Control, par: LightParamsDes) {
        var showName = ""
        when (par.optColor) {
            1 -> showName = "C_CCT"
            2 -> showName = "C_HSI"
            9 -> showName = "C_BLACK"
        }
        if (showName != "") {
            applyRadio(control, showName)
            val childControl = control.controls[control.selectIndex]
            childControl.controls.forEach {
                when (it.controlName) {
                    "OPT_GM" -> applyValue(it, par.optGm)
                    "OPT_CCT" -> applyValue(it, par.optCtt)
                    "OPT_HUE" -> applyValue(it, par.optHue)
                    "OPT_SAT" -> applyValue(it, par.optSat)
                }
            }
        }
    }

    /**
     * Same mapping and fill as applyColorDimDesOptColor. The two are kept separate and called for
     * different parent kinds.
     */
    private fun applyColorDesOptColor(control: Control, par: LightParamsDes) {
        var showName = ""
        when (par.optColor) {
            1 -> showName = "C_CCT"
            2 -> showName = "C_HSI"
            9 -> showName = "C_BLACK"
        }
        if (showName != "") {
            applyRadio(control, showName)
            val childControl = control.controls[control.selectIndex]

            childControl.controls.forEach {
                when (it.controlName) {
                    "OPT_GM" -> applyValue(it, par.optGm)
                    "OPT_CCT" -> applyValue(it, par.optCtt)
                    "OPT_HUE" -> applyValue(it, par.optHue)
                    "OPT_SAT" -> applyValue(it, par.optSat)
                }
            }
        }
    }

    /**
     * Maps codes 1 to 8 to named colour modes; any other code leaves the colour control unchanged.
     */
    private fun applyColor(control: Control) {
        var showName = ""
        when (params.optColor) {
            1 -> showName = "C_CCT"
            2 -> showName = "C_HSI"
            3 -> showName = "C_B"
            4 -> showName = "C_RB"
            5 -> showName = "C_BW"
            6 -> showName = "C_RBW"
            7 -> showName = "C_DEFAULT"
            8 -> showName = "C_MANUAL"
        }
        if (showName != "") {
            applyRadio(control, showName)
            val childControl = control.controls[control.selectIndex]
            childControl.controls.forEach {
                when (it.controlName) {
                    "OPT_CCT_SHIFT" -> applyValue(it, params.optCctShift)
                    "OPT_GM" -> applyValue(it, params.optGm)
                    "OPT_HUE_SHIFT" -> applyValue(it, params.optHueShift)
                    "OPT_CCT" -> applyValue(it, params.optCtt)
                    "OPT_HUE" -> applyValue(it, params.optHue)
                    "OPT_SAT" -> applyValue(it, params.optSat)
                    "OPT_MANUAL" -> {
                        applyValue(it, params.optAmountManual)
                        // Saturation and the six hues are stored as raw strings without the
                        // min/max check that applyValue makes.
                        it.elements["sat"] = params.optSat.toString()
                        it.elements["hue1"] = params.optHue1.toString()
                        it.elements["hue2"] = params.optHue2.toString()
                        it.elements["hue3"] = params.optHue3.toString()
                        it.elements["hue4"] = params.optHue4.toString()
                        it.elements["hue5"] = params.optHue5.toString()
                        it.elements["hue6"] = params.optHue6.toString()
                    }
                    "OPT_DEFAULT" -> {
                        applyValue(it, params.optAmountDefault)
                        // The default palette keeps only saturation besides its amount, again
                        // without a range check.
                        it.elements["sat"] = params.optSat.toString()
                    }
                }
            }
        }
    }

    /**
     * Codes 2, 3 and 4 pick an add-on; every other code, including 1, selects ADD_OFF.
     */
    private fun applyAddOn(control: Control) {
        var showName = "ADD_OFF"
        when (params.optAddOn) {
            2 -> showName = "ADD_FLASH"
            3 -> showName = "ADD_RANDOM"
            4 -> showName = "ADD_PULSE"
        }

        applyRadio(control, showName)
        // Fills whichever child is selected after the radio step; only the options that child has
        // are written.
        val childControl = control.controls[control.selectIndex]
        childControl.controls.forEach {
            when (it.controlName) {
                "OPT_SPEED_ADD" -> {
                    applyValue(it, params.optSpeedAdd)
                }
                "OPT_PULSES" -> {
                    applyValue(it, params.optPulses)
                }
                "OPT_RATIO" -> {
                    applyValue(it, params.optRatio)
                }
                "OPT_INTERVALS" -> {
                    applyValue(it, params.optIntervals)
                }
            }
        }
    }

    /**
     * Codes 2 and 3 pick RANDOM and ALTERNATE; 1 and every other code fall back to DELAY.
     */
    private fun applyPixelEffect(control: Control) {
        var showName = "DELAY"
        when (params.optPixelEffect) {
            1 -> showName = "DELAY"
            2 -> showName = "RANDOM"
            3 -> showName = "ALTERNATE"
        }
        applyRadio(control, showName)
        val childControl = control.controls[control.selectIndex]
        childControl.controls.forEach {
            // The chosen pixel-effect child can carry its own symmetry and direction, which use
            // the same global flags as the top-level options.
            when (it.controlName) {
                "OPT_SYMMETRY" -> applySymmetry(it)
                "OPT_DELAY_TIME" -> applyValue(it, params.optDelayTime)
                "OPT_DIRECTION" -> applyDirection(it)
                "OPT_RANDOM" -> applyValue(it, params.optRandom)
            }
        }
    }

    /**
     * A symmetry of 1 selects OFF and any other value ON.
     */
    private fun applySymmetry(control: Control) {
        if (params.symmetry == 1) {
            applyRadio(control, "OFF")
        } else {
            applyRadio(control, "ON")
        }
    }

    /**
     * A direction of 1 selects FORWARD and any other value BACKWARD.
     */
    private fun applyDirection(control: Control) {
        if (params.optDirection == 1) {
            applyRadio(control, "FORWARD")
        } else {
            applyRadio(control, "BACKWARD")
        }
    }

    /**
     * 1 gives ONE_WAY, 2 gives TWO_WAY and every other value REVERSE.
     */
    private fun applyCycle(control: Control) {
        if (params.optCycle == 1) {
            applyRadio(control, "ONE_WAY")
        } else if (params.optCycle == 2) {
            applyRadio(control, "TWO_WAY")
        } else {
            applyRadio(control, "REVERSE")
        }
    }

    /**
     * Overwrites the global level rather than taking a maximum, so a later applyGlobalDim can only
     * raise it from here.
     */
    private fun applyDim(control: Control) {
        applyValue(control, params.optDim)
        globalDim = params.optDim
    }

    /**
     * Writes the value as the control's "item" only when it lies within the control's min and max,
     * both read with 0 passed as the default. With min 0 and max 100, a value of 150 leaves the
     * old item in place.
     */
    private fun applyValue(control: Control, value: Int) {
        val max = getItem(control.elements, "max", 0)
        val min = getItem(control.elements, "min", 0)
        if (min <= value && value <= max) {
            control.elements["item"] = value.toString()
        }
    }

    /**
     * Each bound is checked on its own, so one can be written while the other is rejected. The
     * order of the two bounds is not checked.
     */
    private fun applyRange(control: Control, valueMin: Int, valueMax: Int) {
        val max = getItem(control.elements, "max", 0)
        val min = getItem(control.elements, "min", 0)
        if (min <= valueMin && valueMin <= max) {
            control.elements["minItem"] = valueMin.toString()
        }
        if (min <= valueMax && valueMax <= max) {
            control.elements["maxItem"] = valueMax.toString()
        }
    }

    /**
     * Selects the first child whose name matches. When none matches, selectIndex keeps its old
     * value, and callers that index controls with it then use that older child.
     */
    private fun applyRadio(control: Control, showName: String) {
        for (i in 0 until control.controls.size) {
            if (control.controls[i].controlName == showName) {
                control.selectIndex = i
                break
            }
        }
    }


    /**
     * Keeps the highest level offered since the last overwrite. For example, 40 then 70 then 50
     * leaves 70.
     */
    private fun applyGlobalDim(dim: Int) {
        if (dim > globalDim) {
            globalDim = dim
        }
    }
}
