/*
 * Pushes the values in an HfConfig into a ConfigRoot control tree, changing that tree in place.
 * apply() first picks the mode whose name matches params.flm and stores its index in childIndex.
 * It then picks the sub-control matching params.slm and writes mode-specific values into the
 * selected controls, handing pixel, group and plain effect modes to their own helper classes.
 * Finally it runs FullCmdInflater on the same tree. configJson and cmdList read the tree as it
 * stands, so they show applied values only after apply() has finished.
 */
package com.mimerex.datatranslation.config

import com.google.gson.Gson
import com.mimerex.base.utils.getItem
import com.mimerex.datatranslation.bean.Flm
import com.mimerex.datatranslation.bean.HfConfig
import com.mimerex.datatranslation.bean.Slm
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FlmMode
import com.mimerex.index.nanhelper.fullcmd.FullCmdInflater

class ConfigApply(
    val config: ConfigRoot,
    val params: HfConfig
) {
    /**
     * Read only when the selected mode is FLM_GROUP_EFFECT, where it is passed to
     * GroupEffectApply, so callers must set it before apply().
     */
    var deviceCount = 0

    /**
     * Stays 0 unless apply() selects a pixel effect mode, which copies PixelEffectApply's value,
     * or a group effect mode, which sets 2.
     */
    var linkWay = 0

    suspend fun apply() {
        // This order is required: applyFlm sets childIndex, and applySlm and applyParams both read
        // it to find the active mode.
        applyFlm()
        applySlm()
        applyParams()
        FullCmdInflater(config).inflate()
    }

    val configJson: String get() = Gson().toJson(config)

    /**
     * The active mode is FLM_CCT, or its first control is SLM_MENU: join the commands of the
     * menu's selected child. Otherwise join the mode's own commands. For example, cmd values "a"
     * and "b" give "a,b".
     */
    val cmdList: String get() {
        val flmMode = config.flmModeList[config.childIndex] as FlmMode
        return when {
            flmMode.modeName == "FLM_CCT" -> {
                val modeControl = flmMode.firstControls[0] as Control
                (modeControl.controls[modeControl.selectIndex] as Control).cmdList.joinToString(",") { it.cmd }
            }
            (flmMode.firstControls[0] as Control).controlName == "SLM_MENU" -> {
                val modeControl = flmMode.firstControls[0] as Control
                (modeControl.controls[modeControl.selectIndex] as Control).cmdList.joinToString(",") { it.cmd }
            }
            else -> flmMode.cmdList.joinToString(",") { it.cmd }
        }
    }

    private fun applyFlm() {
        val flmName = Flm.getFlmName(params.flm)
        for (i in config.flmModeList.indices) {
            val flmMode = config.flmModeList[i] as FlmMode
            // There is no break, so if several modes share the name, the last one wins. If none
            // match, childIndex keeps its previous value.
            if (flmMode.modeName == flmName) config.childIndex = i
        }
    }

    private fun applySlm() {
        val slmName = Slm.getSlmName(params.slm)
        // Expects the mode's first control to be a menu whose children are the selectable options.
        val modeControl = (config.flmModeList[config.childIndex] as FlmMode).firstControls[0] as Control
        for (i in modeControl.controls.indices) {
            val control = modeControl.controls[i] as Control
            // As in applyFlm, the last matching name wins, and no match leaves selectIndex
            // unchanged.
            if (control.controlName == slmName) modeControl.selectIndex = i
        }
    }

    private fun applyParams() {
        // Mode names not listed here pass through with no parameters applied.
        when ((config.flmModeList[config.childIndex] as FlmMode).modeName) {
            "FLM_RGBW" -> applyRgbw()
            "FLM_CCT" -> applyFLmCct()
            "FLM_EFFECT" -> applyEffect()
            "FLM_HSI" -> applyHsi()
            "FLM_XY" -> applyXy()
            "FLM_DAYLIGHT" -> applyDayLight()
            "FLM_PIXEL_EFFECT" -> {
                val apply = PixelEffectApply(config, params)
                apply.apply()
                linkWay = apply.linkWay
            }
            "FLM_GROUP_EFFECT" -> {
                GroupEffectApply(config, params, deviceCount).apply()
                linkWay = 2
            }
        }
    }

    private fun applyDayLight() {
        // Each top-level control's descendants are searched for OPT_DIM, but the top-level control
        // itself is not compared.
        for (firstControl in (config.flmModeList[config.childIndex] as FlmMode).firstControls) {
            val control = firstControl as Control
            val element = findControl(control, "OPT_DIM")
            if (element != null) {
                applyValue(element, params.optDim)
                config.dimItem = params.optDim
            }
        }
    }

    private fun applyFLmCct() {
        val flmMode = config.flmModeList[config.childIndex] as FlmMode
        val modeControl = flmMode.firstControls[0] as Control
        val select = modeControl.controls[modeControl.selectIndex] as Control
        val dimControl = findControl(select, "OPT_DIM")
        if (dimControl != null) {
            applyValue(dimControl, params.optDim)
            config.dimItem = params.optDim
        }
        // The dim delay is copied without any range check or control lookup.
        config.dimDelay = params.dimDelay
        val cctControl = findControl(select, "OPT_CCT")
        if (cctControl != null) {
            // The colour temperature comes from params.optCtt.
            applyValue(cctControl, params.optCtt)
        }
        val gmControl = findControl(select, "OPT_GM")
        if (gmControl != null) {
            applyValue(gmControl, params.optGm)
        }
    }

    private fun applyHsi() {
        for (firstControl in (config.flmModeList[config.childIndex] as FlmMode).firstControls) {
            val control = firstControl as Control
            when (control.controlName) {
                "OPT_DIM" -> {
                    applyValue(control, params.optDim)
                    config.dimItem = params.optDim
                }
                "OPT_HSI" -> {
                    // Unlike applyValue, these raw values are written as strings with no min/max
                    // check.
                    control.elements["hue"] = params.optHue.toString()
                    control.elements["sat"] = params.optSat.toString()
                }
            }
        }
    }

    private fun applyRgbw() {
        for (firstControl in (config.flmModeList[config.childIndex] as FlmMode).firstControls) {
            val control = firstControl as Control
            when (control.controlName) {
                "OPT_DIM" -> {
                    applyValue(control, params.optDim)
                    config.dimItem = params.optDim
                }
                "OPT_RGBW" -> {
                    // All four channels are written at once, with no range check.
                    control.elements["r"] = params.optR.toString()
                    control.elements["g"] = params.optG.toString()
                    control.elements["b"] = params.optB.toString()
                    control.elements["w"] = params.optW.toString()
                }
            }
        }
    }

    private fun applyXy() {
        for (firstControl in (config.flmModeList[config.childIndex] as FlmMode).firstControls) {
            val control = firstControl as Control
            when (control.controlName) {
                "OPT_DIM" -> {
                    applyValue(control, params.optDim)
                    config.dimItem = params.optDim
                }
                "OPT_XY" -> {
                    // The x and y coordinates are stored as plain strings, with no bounds applied.
                    control.elements["x"] = params.optX.toString()
                    control.elements["y"] = params.optY.toString()
                }
            }
        }
    }

    private fun applyEffect() {
        EffectApply(config, params).apply()
    }

    // Depth-first search for a nested control by name
    private fun findControl(control: Control, name: String): Control? {
        // This is a pre-order walk. Each child is compared, then searched in full, before its next
        // sibling, so the first match in that order is returned.
        for (control1 in control.controls) {
            val element = control1 as Control
            if (element.controlName == name) return element
            val find = findControl(element, name)
            if (find != null) return find
        }
        return null
    }

    // Stores the value only when it lies within the control's min..max range
    private fun applyValue(control: Control, v: Int) {
        // The bounds are inclusive. With min 0 and max 100, a value of 100 is stored, while 101
        // leaves the previous "item" in place.
        val max = control.elements.getItem("max", 0)
        val min = control.elements.getItem("min", 0)
        if (v in min..max) {
            control.elements["item"] = "$v"
        }
    }
}
