/*
 * Normalizes a configuration JSON. It parses the JSON as a ConfigRoot, repairs every control tree
 * under both the mode and group-mode lists, appends the group modes to the mode list and
 * serializes the result. check drives the pass and exCtl recurses through nested controls.
 * hasGroupMode only reflects the last check that ran to its end.
 */
package com.mimerex.index.nanhelper.share

import com.google.gson.Gson
import com.mimerex.base.utils.LogUtil
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.control.Control

class DeviceConfigCheck {

    private val gson = Gson()
    var hasGroupMode = false

    fun check(config: String): String {
        // Any parse or repair exception is logged and becomes an empty string, and hasGroupMode
        // then keeps its earlier value.
        return try {
            LogUtil.d("检查配置文件")
            val tmp: ConfigRoot = gson.fromJson<ConfigRoot>(config, DeviceConfigCheckRootToken().type)
            for (item in tmp.flmModeList) {
                for (ctl in item.firstControls) {
                    exCtl(ctl)
                }
            }
            for (item in tmp.groupModeList) {
                for (ctl in item.firstControls) {
                    exCtl(ctl)
                }
            }
            // Group modes are appended after the repair loops and after the ordinary modes, so
            // group mode i lands at the old list size plus i.
            for (item in tmp.groupModeList) {
                tmp.flmModeList.add(item)
            }
            hasGroupMode = tmp.groupModeList.isNotEmpty()
            gson.toJson(tmp)
        }catch (e: Exception){
            LogUtil.d("配置文件检查错误：$e")
            ""
        }
    }

    private fun exCtl(control: Control) {
        // Null lists become empty here so that the recursive loop at the end can iterate them.
        if (control.controls == null) {
            control.controls = mutableListOf()
            LogUtil.d("control修正")
        }
        if (control.cmdList == null) {
            control.cmdList = mutableListOf()
            LogUtil.d("cmdList修正")
        }
        // Only names longer than the bare name are cut back: "OPT_COLOR_DES_1" (15 characters,
        // over 13) becomes "OPT_COLOR_DES".
        if (control.controlName.contains("OPT_COLOR_DES") && control.controlName.length > 13) {
            control.controlName = "OPT_COLOR_DES"
            LogUtil.d("OPT_COLOR_DES修正")
        }
        if (control.controlName.contains("OPT_COLOR_DIM_DES") && control.controlName.length > 17) {
            control.controlName = "OPT_COLOR_DIM_DES"
            LogUtil.d("OPT_COLOR_DIM_DES修正")
        }
        if (control.controlName.contains("OPT_STREET_LIGHT_DES") && control.controlName.length > 20) {
            control.controlName = "OPT_STREET_LIGHT_DES"
            LogUtil.d("OPT_STREET_LIGHT_DES修正")
        }
        for (item in control.controls) {
            exCtl(item)
        }
    }
}
