/*
 * Rescales dimming controls in a parsed config from a 0–100 range to 0–1000, changing the tree in
 * place. config walks the first-level controls of every flm mode and group mode entry. exCtl then
 * recurses into each control's children, so nested dimming controls are converted too.
 */
package com.mimerex.index.nanhelper.config

import com.mimerex.base.utils.getItem
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.control.Control

class ConfigLt1000Dim {

    fun config(root: ConfigRoot) {

        root.flmModeList.forEach { flmItem ->
            flmItem.firstControls.forEach { ctl ->
                exCtl(ctl)
            }
        }

        root.groupModeList.forEach { group ->
            group.firstControls.forEach { ctl ->
                exCtl(ctl)
            }
        }
    }

    private fun exCtl(control: Control) {
        if (control.controlName == "OPT_DIM" || control.controlName == "OPT_BASE_DIM" || control.controlName == "OPT_BG_DIM") {
            // Rescaling only when max is 100 stops a second pass from multiplying again, because
            // after one pass max is "1000". For example, item 40 becomes "400".
            if (control.elements.getItem("max", 0) == 100) {
                control.elements["max"] = "1000"
                control.elements["item"] = (control.elements.getItem("item", 0) * 10).toString()
            }
        } else if (control.controlName == "OPT_DIM_RANGE") {
            if (control.elements.getItem("max", 0) == 100) {
                control.elements["max"] = "1000"
                control.elements["maxItem"] =
                    (control.elements.getItem("maxItem", 0) * 10).toString()
                control.elements["minItem"] =
                    (control.elements.getItem("minItem", 0) * 10).toString()
            }
        }

        control.controls.forEach {
            exCtl(it)
        }
    }
}
