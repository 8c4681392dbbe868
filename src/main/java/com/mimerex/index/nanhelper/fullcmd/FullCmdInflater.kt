/*
 * Runs the matching inflater for every mode in the flm mode list and then the group mode list.
 * Modes without an inflater are skipped.
 */
package com.mimerex.index.nanhelper.fullcmd

import com.mimerex.index.bean.control.ConfigRoot

class FullCmdInflater(val config: ConfigRoot) {

    fun inflate(){
        config?.flmModeList?.forEach { flm ->
            FullCmdInflaterFactory.create(flm)?.inflater()
        }

        config?.groupModeList?.forEach { groupFlm ->
            FullCmdInflaterFactory.create(groupFlm)?.inflater()
        }
    }
}
