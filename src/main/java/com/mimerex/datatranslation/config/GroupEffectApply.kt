/*
 * Copies the numeric and choice settings from an HfConfig into the control tree of the currently
 * selected group effect inside a ConfigRoot, by changing values and selected indexes in place.
 * apply() finds the selected effect item by its controlName and hands it to the matching
 * applyGroup* method. That method walks the item's child controls and sends each one to a small
 * setter. Every setter ends in applyValue, applyRange or applyRadio, which write into
 * Control.elements or Control.selectIndex. While this runs, the private globalDim field collects a
 * dim level, and apply() copies it to config.dimItem at the end.
 */
package com.mimerex.datatranslation.config

import com.mimerex.base.utils.getItem
import com.mimerex.datatranslation.bean.HfConfig
import com.mimerex.datatranslation.bean.LightParamsDes
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FlmMode

/**
 * deviceCount is used only by getRealPixelLength, to cap pixel-length options. config and params
 * are read for each call, so one instance can apply the same parameters again after the tree
 * changes.
 */
class GroupEffectApply(val config: ConfigRoot, val params: HfConfig, val deviceCount: Int) {

    /**
     * Dim level gathered during apply(). applyDim and the OPT_DIM_RANGE branch overwrite it, while
     * applyGlobalDim only ever raises it. apply() does not reset it, so a second apply() on the
     * same instance starts from the level left by the first.
     */
    private var globalDim = 0

    /**
     * Entry point, and it must be called before any other method here is meaningful. A controlName
     * that matches none of the eight cases changes no options, but linkWay is still set to 1 and
     * dimItem still receives globalDim, which is 0 on a first call.
     */
    fun apply() {
        // Fails with an exception if childIndex is out of range or the element is not an FlmMode.
        // Each applyGroup* method repeats this lookup and expects the same result, so nothing may
        // change childIndex or selectIndex in between.
        val flmMode = config.flmModeList[config.childIndex] as FlmMode
        val selectedControl = flmMode.firstControls[0]!!
        val selectedItem = selectedControl.controls[selectedControl.selectIndex] as Control
        // linkWay is forced to 1 before the dispatch, whichever effect is selected.
        flmMode.linkWay = 1

        when (selectedItem.controlName) {
            "SLM_GROUP_PROCESS" -> applyGroupProcess()
            "SLM_GROUP_CCT_LOOP" -> applyGroupCctLoop()
            "SLM_GROUP_FLASH" -> applyGroupFlash()
            "SLM_GROUP_PULSE" -> applyGroupPulse()
            "SLM_GROUP_DRIVING" -> applyGroupDriving()
            "SLM_GROUP_HUE_LOOP" -> applyGroupHueLoop()
            "SLM_GROUP_SCROLL" -> applyGroupScroll()
            "SLM_GROUP_INT_LOOP" -> applyGroupIntLoop()
        }

        // Runs after the dispatch, so dimItem gets the value written last by applyDim, the
        // OPT_DIM_RANGE branch or applyGlobalDim.
        config.dimItem = globalDim
    }

    /**
     * Hue range takes optHue1 as its lower bound and optHue2 as its upper bound. OPT_DIM goes
     * through applyDim, which overwrites globalDim.
     */
    private fun applyGroupHueLoop() {
        val flmMode = config.flmModeList[config.childIndex] as FlmMode
        val selectedControl = flmMode.firstControls[0]!!
        val selectedItem = selectedControl.controls[selectedControl.selectIndex] as Control
        for (control in selectedItem.controls) {
            when (control.controlName) {
                "OPT_HUE_RANGE" -> applyRange(control, params.optHue1, params.optHue2)
                "OPT_DIM" -> applyDim(control)
                "OPT_SAT" -> applyValue(control, params.optSat)
                "OPT_ADD_ON" -> applyAddOn(control)
                "OPT_CYCLE" -> applyCycle(control)
                "OPT_SPEED_TIME" -> applyValue(control, params.optSpeedTime)
                "OPT_GROUP_EFFECT" -> applyGroupEffect(control)
            }
        }
    }

    /**
     * Same pattern as the hue loop, with the colour-temperature range taken from optCtt1 and
     * optCtt2 and a GM value added.
     */
    private fun applyGroupCctLoop() {
        val flmMode = config.flmModeList[config.childIndex] as FlmMode
        val selectedControl = flmMode.firstControls[0]!!
        val selectedItem = selectedControl.controls[selectedControl.selectIndex] as Control
        for (control in selectedItem.controls) {
            when (control.controlName) {
                "OPT_CCT_RANGE" -> applyRange(control, params.optCtt1, params.optCtt2)
                "OPT_GM" -> applyValue(control, params.optGm)
                "OPT_DIM" -> applyDim(control)
                "OPT_ADD_ON" -> applyAddOn(control)
                "OPT_CYCLE" -> applyCycle(control)
                "OPT_SPEED_TIME" -> applyValue(control, params.optSpeedTime)
                "OPT_GROUP_EFFECT" -> applyGroupEffect(control)
            }
        }
    }

    /**
     * Here the dim is a range, not a single value, so globalDim is handled inline instead of
     * through applyDim.
     */
    private fun applyGroupIntLoop() {
        val flmMode = config.flmModeList[config.childIndex] as FlmMode
        val selectedControl = flmMode.firstControls[0]!!
        val selectedItem = selectedControl.controls[selectedControl.selectIndex] as Control
        for (control in selectedItem.controls) {
            when (control.controlName) {
                "OPT_ADD_ON" -> applyAddOn(control)
                "OPT_DIM_RANGE" -> {
                    // globalDim becomes optDim even when applyRange rejects optDim because it lies
                    // outside the control's min..max.
                    globalDim = params.optDim
                    applyRange(control, params.optDimL, params.optDim)
                }

                "OPT_COLOR" -> applyColor(control)
                "OPT_CYCLE" -> applyCycle(control)
                "OPT_SPEED_TIME" -> applyValue(control, params.optSpeedTime)
                "OPT_GROUP_EFFECT" -> applyGroupEffect(control)
            }
        }
    }

    /**
     * Flash reuses the shared colour, pause, ratio and interval setters. Its dim again goes
     * through applyDim and overwrites globalDim.
     */
    private fun applyGroupFlash() {
        val flmMode = config.flmModeList[config.childIndex] as FlmMode
        val selectedControl = flmMode.firstControls[0]!!
        val selectedItem = selectedControl.controls[selectedControl.selectIndex] as Control
        for (control in selectedItem.controls) {
            when (control.controlName) {
                "OPT_DIM" -> applyDim(control)
                "OPT_COLOR" -> applyColor(control)
                "OPT_PAUSE" -> applyPause(control)
                "OPT_RATIO" -> applyValue(control, params.optRatio)
                "OPT_INTERVALS" -> applyValue(control, params.optIntervals)
                "OPT_GROUP_EFFECT" -> applyGroupEffect(control)
            }
        }
    }

    /**
     * Pulse sets only dim, pulse count, colour and the group-effect radio.
     */
    private fun applyGroupPulse() {
        val flmMode = config.flmModeList[config.childIndex] as FlmMode
        val selectedControl = flmMode.firstControls[0]!!
        val selectedItem = selectedControl.controls[selectedControl.selectIndex] as Control
        for (control in selectedItem.controls) {
            when (control.controlName) {
                "OPT_DIM" -> applyDim(control)
                "OPT_PULSES" -> applyValue(control, params.optPulses)
                "OPT_COLOR" -> applyColor(control)
                "OPT_GROUP_EFFECT" -> applyGroupEffect(control)
            }
        }
    }

    /**
     * Process has no OPT_DIM of its own. globalDim changes only through the background dim and the
     * front base dim, both of which can only raise it.
     */
    private fun applyGroupProcess() {
        val flmMode = config.flmModeList[config.childIndex] as FlmMode
        val selectedControl = flmMode.firstControls[0]!!
        val selectedItem = selectedControl.controls[selectedControl.selectIndex] as Control
        for (control in selectedItem.controls) {
            when (control.controlName) {
                "OPT_BG" -> applyBg(control)
                "OPT_SYMMETRY" -> applySymmetry(control)
                "OPT_ADD_ON" -> applyAddOn(control)
                "OPT_DIRECTION" -> applyDirection(control)
                "OPT_FRONT" -> applyFront(control)
                "OPT_SPEED_BASE" -> applyValue(control, params.optSpeedBase)
            }
        }
    }

    /**
     * Scroll has no dim option of its own. globalDim can rise only through the OPT_COLOR_DIM_DES
     * entries reached through applyAmount.
     */
    private fun applyGroupScroll() {
        val flmMode = config.flmModeList[config.childIndex] as FlmMode
        val selectedControl = flmMode.firstControls[0]!!
        val selectedItem = selectedControl.controls[selectedControl.selectIndex] as Control
        for (control in selectedItem.controls) {
            when (control.controlName) {
                "OPT_SYMMETRY" -> applySymmetry(control)
                "OPT_ADD_ON" -> applyAddOn(control)
                "OPT_AMOUNT" -> applyAmount(control)
                "OPT_DIRECTION" -> applyDirection(control)
                "OPT_SPEED_BASE" -> applyValue(control, params.optSpeedBase)
            }
        }
    }

    /**
     * Driving sets street-light descriptors, direction and ambient light. Both of its dim paths
     * only raise globalDim.
     */
    private fun applyGroupDriving() {
        val flmMode = config.flmModeList[config.childIndex] as FlmMode
        val selectedControl = flmMode.firstControls[0]!!
        val selectedItem = selectedControl.controls[selectedControl.selectIndex] as Control
        for (control in selectedItem.controls) {
            when (control.controlName) {
                "OPT_STREET_LIGHT_NUM" -> applyStreetLightNum(control)
                "OPT_DIRECTION" -> applyDirection(control)
                "OPT_AMBIENT_LIGHT" -> applyAmbientLight(control)
            }
        }
    }

    /**
     * Makes sure the container holds at least four light entries, then sets the active count and
     * fills in each active entry.
     */
    private fun applyStreetLightNum(control: Control) {
        // Needs at least one existing child, because padding copies controls[0]. Example: with 1
        // child, addLen is 3 and clones 0, 1 and 2 are appended, giving 4 children.
        if (control.controls.size < 4) {
            val addLen = 4 - control.controls.size
            for (i in 0 until addLen) {
                val d = (control.controls[0] as Control).clone(i)
                control.controls.add(d)
            }
        }
        // Sets the container's own "item" value to the light count. This is skipped if the count
        // lies outside the container's min..max.
        applyValue(control, params.optStreetLightNum)
        // Gets the raw optStreetLightNum even when applyValue rejected it, so the entries filled
        // here can differ from the stored count.
        applyStreetLightDes(control, params.optStreetLightNum)
    }

    /**
     * Fills the first `length` entries from optStreetLightDesList, matched by the same index.
     */
    private fun applyStreetLightDes(control: Control, length: Int) {
        // If the requested count is larger than the number of entries, no entry is filled at all.
        // With the padding above, this happens only when the count exceeds every child present.
        if (length > control.controls.size) {
            return
        }
        for (i in 0 until length) {
            val itemControl = control.controls[i]!!
            // Entries with no matching descriptor keep their current values. Example: a count of 4
            // with 2 descriptors fills only entries 0 and 1.
            if (params.optStreetLightDesList.size > i) {
                for (child in itemControl.controls) {
                    when (child.controlName) {
                        "OPT_INTERVAL_RANGE" -> applyRange(
                            child,
                            (params.optStreetLightDesList[i] as LightParamsDes).optIntervalRangL,
                            (params.optStreetLightDesList[i] as LightParamsDes).optIntervalRangH
                        )

                        "OPT_DIM" -> {
                            // Raises globalDim to the largest per-light dim seen so far, whether
                            // or not applyValue accepts the value.
                            applyGlobalDim((params.optStreetLightDesList[i] as LightParamsDes).optDim)
                            applyValue(child, (params.optStreetLightDesList[i] as LightParamsDes).optDim)
                        }

                        "OPT_MOVE_SPEED" -> applyValue(
                            child,
                            (params.optStreetLightDesList[i] as LightParamsDes).optMoveSpeed
                        )

                        "OPT_PIXEL_LENGTH" -> {
                            // Caps the requested pixel length at a limit based on device count.
                            // Example: deviceCount 3 gives a limit of 2, so a request of 5 is
                            // stored as 2, subject to the control's own min..max.
                            val maxV = getRealPixelLength()
                            if ((params.optStreetLightDesList[i] as LightParamsDes).optPixelLength <= maxV) {
                                applyValue(child, (params.optStreetLightDesList[i] as LightParamsDes).optPixelLength)
                            } else {
                                applyValue(child, maxV)
                            }
                        }

                        "OPT_COLOR" -> applyColorDimDesOptColor(
                            child,
                            params.optStreetLightDesList[i] as LightParamsDes
                        )
                    }
                }
            }
        }
    }

    /**
     * Ambient light takes colour from the top-level optColor, not from a per-light descriptor.
     */
    private fun applyAmbientLight(control: Control) {
        for (child in control.controls) {
            when (child.controlName) {
                "OPT_SHIFTING_SPEED" -> applyValue(child, params.optShiftingSpeed)
                "OPT_BASE_DIM" -> {
                    // Raises globalDim to the base dim but never lowers it.
                    applyGlobalDim(params.optDim)
                    applyValue(child, params.optDim)
                }
                "OPT_COLOR"-> applyColor(child)
                "OPT_INT_SHIFT"-> applyValue(child, params.optIntShift)
            }
        }
    }

    /**
     * Pads the container to four entries like applyStreetLightNum, then stores optAmount as its
     * count.
     */
    private fun applyAmount(control: Control) {
        if (control.controls.size < 4) {
            val addLen = 4 - control.controls.size
            for (i in 0 until addLen) {
                val d = (control.controls[0] as Control).clone(i)
                control.controls.add(d)
            }
        }
        // Like the street-light count, this value is written only if it passes the min..max check.
        applyValue(control, params.optAmount)
        // The name of the first child decides whether the entries carry only colour or colour plus
        // dim. Any other name leaves the entries unchanged.
        when ((control.controls[0] as Control).controlName) {
            "OPT_COLOR_DES" -> applyColorDes(control)
            "OPT_COLOR_DIM_DES" -> applyColorDimDes(control)
        }
    }

    /**
     * Goes over every entry, not just the first optAmount of them. Entries beyond the end of
     * optColorDimDesList keep their current values.
     */
    private fun applyColorDimDes(control: Control) {
        val length = control.controls.size
        for (i in 0 until length) {
            val itemControl = control.controls[i]!!
            if (params.optColorDimDesList.size > i) {
                for (child in itemControl.controls) {
                    when (child.controlName) {
                        "OPT_DIM" -> {
                            // Each entry's dim can raise globalDim, so the brightest entry wins.
                            applyGlobalDim((params.optColorDimDesList[i] as LightParamsDes).optDim)
                            applyValue(child, (params.optColorDimDesList[i] as LightParamsDes).optDim)
                        }

                        "OPT_COLOR" -> applyColorDimDesOptColor(
                            child,
                            params.optColorDimDesList[i] as LightParamsDes
                        )
                    }
                }
            }
        }
    }

    /**
     * Maps a descriptor colour code to a colour-mode radio: 1 is CCT, 2 is HSI and 9 is black. Any
     * other code leaves the control and its children untouched.
     */
    private fun applyColorDimDesOptColor(control: Control, par: LightParamsDes) {
        var colorName = ""
        when (par.optColor) {
            1 -> colorName = "C_CCT"
            2 -> colorName = "C_HSI"
            9 -> colorName = "C_BLACK"
        }
        // The empty-string check means no code in the table matched.
        if (colorName != "") {
            applyRadio(control, colorName)
            // This reads whatever selectIndex points to after applyRadio. If no child has the
            // wanted name, the previously selected mode's children get the values.
            val selectedItem = control.controls[control.selectIndex] as Control
            for (child in selectedItem.controls) {
                when (child.controlName) {
                    "OPT_GM" -> applyValue(child, par.optGm)

                    "OPT_CCT" -> applyValue(child, par.optCtt)

                    "OPT_HUE" -> applyValue(child, par.optHue)

                    "OPT_SAT" -> applyValue(child, par.optSat)
                }
            }
        }
    }

    /**
     * Each entry's colour control is expected to be its first child, and entries without a
     * matching descriptor are skipped.
     */
    private fun applyColorDes(control: Control) {
        val length = control.controls.size
        for (i in 0 until length) {
            val itemControl = control.controls[i]!!
            if (params.optColorDesList.size > i) {
                // Unlike applyColorDimDes, this touches no dim, so globalDim stays as it is.
                applyColorDesOptColor(
                    itemControl.controls[0] as Control,
                    params.optColorDesList[i] as LightParamsDes
                )
            }
        }
    }

    /**
     * Same colour-code mapping as applyColorDimDesOptColor, applied to a colour-only entry.
     */
    private fun applyColorDesOptColor(control: Control, par: LightParamsDes) {
        var colorName = ""
        when (par.optColor) {
            1 -> colorName = "C_CCT"

            2 -> colorName = "C_HSI"

            9 -> colorName = "C_BLACK"
        }
        if (colorName != "") {
            applyRadio(control, colorName)
            val selectedItem = control.controls[control.selectIndex] as Control
            for (child in selectedItem.controls) {
                when (child.controlName) {
                    "OPT_GM" -> applyValue(child, par.optGm)

                    "OPT_CCT" -> applyValue(child, par.optCtt)

                    "OPT_HUE" -> applyValue(child, par.optHue)

                    "OPT_SAT" -> applyValue(child, par.optSat)
                }
            }
        }
    }

    /**
     * Front settings combine a transition radio, a base dim, a capped pixel length and the shared
     * colour setter.
     */
    private fun applyFront(control: Control) {
        for (child in control.controls) {
            when (child.controlName) {
                "OPT_TRANSITION" -> applyTransition(child)
                "OPT_BASE_DIM" -> {
                    applyGlobalDim(params.optDim)
                    applyValue(child, params.optDim)
                }

                "OPT_PIXEL_LENGTH" -> {
                    // Same cap as in the street-light entries. Example: deviceCount 1 limits the
                    // pixel length to 1.
                    val maxV = getRealPixelLength()
                    if (params.optPixelLength <= maxV) {
                        applyValue(child, params.optPixelLength)
                    } else {
                        applyValue(child, maxV)
                    }
                }

                "OPT_COLOR" -> applyColor(child)
            }
        }
    }

    /**
     * Reads params.symmetry: 1 selects OFF and any other value selects ON.
     */
    private fun applyTransition(control: Control) {
        applyRadio(control, if (params.symmetry == 1) "OFF" else "ON")
    }

    /**
     * The background dim counts toward globalDim only if it is larger than the current value.
     */
    private fun applyBg(control: Control) {
        for (child in control.controls) {
            when (child.controlName) {
                "OPT_BG_DIM" -> {
                    // applyGlobalDim runs first, so globalDim is raised even when applyValue
                    // rejects optBgDim.
                    applyGlobalDim(params.optBgDim)
                    applyValue(child, params.optBgDim)
                }

                "OPT_BG_COLOR" -> applyBgColor(child)
            }
        }
    }

    /**
     * Background colour supports only codes 1, 2 and 9, and fills the OPT_BG_* children of the
     * chosen mode.
     */
    private fun applyBgColor(control: Control) {
        var colorName = ""
        when (params.optBgColor) {
            1 -> colorName = "C_CCT"
            2 -> colorName = "C_HSI"
            9 -> colorName = "C_BLACK"
        }
        if (colorName != "") {
            applyRadio(control, colorName)
            val selectedItem = control.controls[control.selectIndex] as Control
            for (child in selectedItem.controls) {
                when (child.controlName) {
                    "OPT_BG_CCT" -> applyValue(child, params.optBgCct)

                    "OPT_BG_HUE" -> applyValue(child, params.optBgHue)

                    "OPT_BG_SAT" -> applyValue(child, params.optBgSat)

                    "OPT_BG_GM" -> applyValue(child, params.optBgGm)
                }
            }
        }
    }

    /**
     * A pause value of 1 selects OFF and anything else selects ON.
     */
    private fun applyPause(control: Control) {
        applyRadio(control, if (params.optPause == 1) "OFF" else "ON")
    }

    /**
     * Main colour picker for codes 1 to 8. Code 9 and unknown codes leave the radio and all its
     * children as they are.
     */
    private fun applyColor(control: Control) {
        var colorName = ""
        when (params.optColor) {
            1 -> colorName = "C_CCT"
            2 -> colorName = "C_HSI"
            3 -> colorName = "C_B"
            4 -> colorName = "C_RB"
            5 -> colorName = "C_BW"
            6 -> colorName = "C_RBW"
            7 -> colorName = "C_DEFAULT"
            8 -> colorName = "C_MANUAL"
        }
        // Child names decide which params fields are used, so a mode lacking a given child just
        // skips that field.
        if (colorName != "") {
            applyRadio(control, colorName)
            val selectedItem = control.controls[control.selectIndex] as Control
            for (child in selectedItem.controls) {
                when (child.controlName) {
                    "OPT_CCT_SHIFT" -> applyValue(child, params.optCctShift)

                    "OPT_GM" -> applyValue(child, params.optGm)

                    "OPT_HUE_SHIFT" -> applyValue(child, params.optHueShift)

                    "OPT_CCT" -> applyValue(child, params.optCtt)

                    "OPT_HUE" -> applyValue(child, params.optHue)

                    "OPT_SAT" -> applyValue(child, params.optSat)

                    "OPT_MANUAL" -> {
                        applyValue(child, params.optAmountManual)
                        // The manual mode also stores saturation and six hue values as strings in
                        // elements, with no min..max check.
                        child.elements["sat"] = params.optSat.toString()
                        child.elements["hue1"] = params.optHue1.toString()
                        child.elements["hue2"] = params.optHue2.toString()
                        child.elements["hue3"] = params.optHue3.toString()
                        child.elements["hue4"] = params.optHue4.toString()
                        child.elements["hue5"] = params.optHue5.toString()
                        child.elements["hue6"] = params.optHue6.toString()
                    }

                    "OPT_DEFAULT" -> {
                        // The default mode stores its amount through the checked path but
                        // saturation unchecked.
                        applyValue(child, params.optAmountDefault)
                        child.elements["sat"] = params.optSat.toString()

                    }
                }
            }
        }
    }

    /**
     * Any code other than 2 or 3 falls back to DELAY. Example: 0, 1 or 7 all give DELAY.
     */
    private fun applyGroupEffect(control: Control) {
        // The chosen mode's children can include symmetry, delay time, direction and random. Each
        // is set only if the selected mode contains it.
        var itemName = "DELAY"
        when (params.optGroupEffect) {
            2 -> itemName = "RANDOM"
            3 -> itemName = "ALTERNATE"
        }
        applyRadio(control, itemName)
        val selectedItem = control.controls[control.selectIndex] as Control
        for (child in selectedItem.controls) {
            when (child.controlName) {
                "OPT_SYMMETRY" -> applySymmetry(child)

                "OPT_DELAY_TIME" -> applyValue(child, params.optDelayTime)

                "OPT_DIRECTION" -> applyDirection(child)

                "OPT_RANDOM" -> applyValue(child, params.optRandom)
            }
        }
    }

    private fun applySymmetry(control: Control) {
        applyRadio(control, if (params.symmetry == 1) "OFF" else "ON")
    }

    private fun applyDirection(control: Control) {
        applyRadio(control, if (params.optDirection == 1) "FORWARD" else "BACKWARD")
    }

    /**
     * optCycle 1 gives ONE_WAY, 2 gives TWO_WAY and any other value gives REVERSE. Example: 0 or 3
     * both select REVERSE.
     */
    private fun applyCycle(control: Control) {
        var child = "ONE_WAY"
        if (params.optCycle == 2) {
            child = "TWO_WAY"
        } else if (params.optCycle != 1) {
            child = "REVERSE"
        }
        applyRadio(control, child)
    }

    /**
     * Codes 2 to 4 choose flash, random or pulse, and anything else gives ADD_OFF. The extra
     * options of the chosen mode are then filled from shared params fields.
     */
    private fun applyAddOn(control: Control) {
        var childItem = "ADD_OFF"
        when (params.optAddOn) {
            2 -> childItem = "ADD_FLASH"
            3 -> childItem = "ADD_RANDOM"
            4 -> childItem = "ADD_PULSE"
        }

        applyRadio(control, childItem)
        val selectedItem = control.controls[control.selectIndex] as Control
        for (child in selectedItem.controls) {
            when (child.controlName) {
                "OPT_SPEED_ADD" -> applyValue(child, params.optSpeedAdd)
                "OPT_PULSES" -> applyValue(child, params.optPulses)
                "OPT_RATIO" -> applyValue(child, params.optRatio)
                "OPT_INTERVALS" -> applyValue(child, params.optIntervals)
            }
        }
    }

    /**
     * Sets the dim value and overwrites globalDim, so a later applyGlobalDim can only raise it
     * from here.
     */
    private fun applyDim(control: Control) {
        applyValue(control, params.optDim)
        // Unlike applyGlobalDim, this can lower globalDim below a value recorded earlier in the
        // same pass.
        globalDim = params.optDim
    }

    /**
     * Writes v as the "item" string only when it lies within the control's min..max, both
     * inclusive. Example: with min 0 and max 100, 100 is stored and 150 leaves the old value.
     */
    private fun applyValue(control: Control, v: Int) {
        val maxI = getItem(control.elements, "max", 0)
        val minI = getItem(control.elements, "min", 0)
        // min and max are read through getItem with 0 as the fallback, so a control with neither
        // key accepts only 0.
        if (v in minI..maxI) {
            control.elements["item"] = v.toString()
        }
    }

    /**
     * Checks each bound on its own against min..max, so one bound may update while the other keeps
     * its old value. The two are not checked against each other.
     */
    private fun applyRange(control: Control, minV: Int, maxV: Int) {
        val maxI = getItem(control.elements, "max", 0)
        val minI = getItem(control.elements, "min", 0)
        if (minV in minI..maxI) {
            control.elements["minItem"] = minV.toString()
        }
        if (maxV in minI..maxI) {
            control.elements["maxItem"] = maxV.toString()
        }
    }

    /**
     * Selects the first child whose name matches. If none matches, selectIndex keeps its previous
     * value, and callers still read children from that item.
     */
    private fun applyRadio(control: Control, controlName: String) {
        val len = control.controls.size
        for (i in 0 until len) {
            if ((control.controls[i] as Control).controlName == controlName) {
                control.selectIndex = i
                break
            }
        }
    }

    /**
     * Keeps the largest dim seen so far. Example: after 40 and then 25, globalDim stays 40.
     */
    private fun applyGlobalDim(dim: Int) {
        if (dim > globalDim) {
            globalDim = dim
        }
    }

    /**
     * 获取真实的像素点长度
     * @return Int
     */
    private fun getRealPixelLength(): Int {
        // Maps device count to a pixel-length limit: 2 or fewer gives 1, 3 gives 2, 4 gives 3, and
        // 5 or more gives 4.
        return if (deviceCount <= 2) {
            1
        } else if (deviceCount <= 4) {
            deviceCount - 1
        } else {
            4
        }
    }

}
