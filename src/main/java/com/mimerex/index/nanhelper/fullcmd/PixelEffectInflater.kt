/*
 * Fills command lists for a pixel-effect mode from its control tree. Each control under the mode's
 * first top-level control resets the shared lsCmd to its own cmdList and zeroes its sendCommand.
 * exCtl then walks its children. Counted controls write their own value and hand four slots to the
 * description helpers. OPT_COLOR_DES1 and OPT_COLOR_DES2 go to slots 0 and 1. Each outer pass
 * replaces what the previous one built in lsCmd.
 */
package com.mimerex.index.nanhelper.fullcmd

import com.mimerex.base.utils.getItem
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FlmMode

class PixelEffectInflater(val flm: FlmMode) : BaseInflater(), IFullCmdInflater {

    private val skipList: List<String> = mutableListOf(
        "OPT_AMOUNT", "OPT_STREET_LIGHT_NUM",
        "OPT_AMBIENT_LIGHT", "OPT_BG", "OPT_FRONT"
    )

    override fun inflater() {
        // Requires firstControls to be non-empty, since index 0 throws otherwise.
        flm.firstControls[0].controls.forEach { amount ->
            lsCmd.clear()
            lsCmd.addAll(amount.cmdList)
            amount.sendCommand = 0
            amount.controls.forEach { it ->
                exCtl(it)
            }
        }
    }

    private fun exCtl(ctl: Control) {
        if (ctl.controlName == "OPT_AMOUNT" || ctl.controlName == "OPT_STREET_LIGHT_NUM") {
            setCmdValue(
                ctl.controlName,
                ctl.elements.getItem("item", 0)
            )
            // Always fills four slots; missing children fall back to the first one
            for (i in 0..3) {
                // With two children, slots 0 and 1 use children 0 and 1, and slots 2 and 3 reuse
                // child 0. A control with no children makes controls[0] throw.
                val index = if (i < ctl.controls.size) i else 0
                // A child whose name matches none of the three helpers leaves that slot untouched.
                if (ctl.controls[index].controlName == "OPT_COLOR_DES") {
                    OptColorDes.optColorDes(lsCmd, ctl.controls[index], i)
                } else if (ctl.controls[index].controlName == "OPT_COLOR_DIM_DES") {
                    OptColorDimDes.optColorDes(lsCmd, ctl.controls[index], i)
                } else if (ctl.controls[index].controlName == "OPT_STREET_LIGHT_DES") {
                    OptStreetLightDes.optColorDes(lsCmd, ctl.controls[index], i)
                }
            }
        } else if (ctl.controlName == "OPT_COLOR_DES1") {
            OptColorDes.optColorDes(lsCmd, ctl, 0)
        } else if (ctl.controlName == "OPT_COLOR_DES2") {
            OptColorDes.optColorDes(lsCmd, ctl, 1)
        } else {
            // If checkSpecial returns true, the generic value write is skipped, but the children
            // are still visited.
            if (!checkSpecial(ctl)) {
                setCmdValue(
                    ctl.controlName,
                    ctl.elements.getItem("item", 0)
                )
            }
            ctl.controls.forEach {
                exCtl(it)
            }
        }
    }

}
