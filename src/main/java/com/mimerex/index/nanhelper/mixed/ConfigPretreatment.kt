/*
 * Moves the OPT_COLOR control whose only child is C_CCT to the second slot of slm's children, e.g.
 * [A, B, OPT_COLOR] becomes [A, OPT_COLOR, B]; if several match, the last one moves.
 */
package com.mimerex.index.nanhelper.mixed

import com.mimerex.index.bean.control.Control

class ConfigPretreatment(val slm:Control) {
    fun changeOptColorPosition(){
        var optHueControl: Control? = null
        var optIndex = -1
        for (i in slm.controls.indices) {
            if (slm.controls[i].controlName == "OPT_COLOR") {
                if (slm.controls[i].controls.size == 1 && slm.controls[i].controls[0].controlName == "C_CCT") {
                    optHueControl = slm.controls[i]
                    optIndex = i
                }
            }
        }
        // Inserting at index 1 needs at least one other child left after the removal, or add
        // throws.
        if (optIndex > -1) {
            slm.controls.removeAt(optIndex)
            slm.controls.add(1, optHueControl!!)
        }
    }
}
