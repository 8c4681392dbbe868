/*
 * Overlays a saved preset's control values onto a full device configuration and returns the merged
 * configuration as JSON, or an empty string if anything throws. Each entry point clears the shared
 * ctlMap and finds the mode whose modeName equals the preset's. It then indexes that mode's
 * controls by uuid through exCtl, and applyCtl walks the preset's controls, copying elements onto
 * matching full-config controls. For an SLM_MENU control, selectIndex is pointed at the child
 * named like the preset's first nested control. The variants differ in how the preset is wrapped
 * and in whether the result goes through DeviceConfigCheck.
 */
package com.mimerex.index.nanhelper.share

import com.google.gson.Gson
import com.mimerex.base.utils.LogUtil
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FlmMode
import com.mimerex.index.bean.share.ios.PresetModel

object ScenePresetAssemble {
    private val gson = Gson()
    /**
     * Holds the full-config Control objects themselves by uuid, so setting elements through this
     * map edits fullConfigRoot before it is serialized. Every entry point clears it first, so
     * calls must not overlap.
     */
    private val ctlMap = mutableMapOf<String, Control>()

    //  android 设备场景预设组装
    fun assembleAndroid(fullConfig: String, presetConfig: String): String {
        ctlMap.clear()
        return try {
            val fullConfigRoot: ConfigRoot = gson.fromJson<ConfigRoot>(fullConfig, ScenePresetAssembleAssembleAndroidRootToken().type)
            val presetFlmMode: FlmMode = gson.fromJson<FlmMode>(presetConfig, ScenePresetAssembleAssembleAndroidFlmModeToken().type)
            // Every mode with the preset's modeName is merged, not only the first, and childIndex
            // ends at the last match.
            for (i in fullConfigRoot.flmModeList.indices) {
                if (fullConfigRoot.flmModeList[i].modeName == presetFlmMode.modeName) {
                    fullConfigRoot.childIndex = i
                    for (control in fullConfigRoot.flmModeList[i].firstControls) {
                        if (control.controlName == "SLM_MENU") {
                            for (i in control.controls.indices){
                                // Matches on the preset's first control's first child. If the
                                // preset has no such child this throws and the result is empty; if
                                // no child matches, selectIndex keeps its parsed value.
                                if (control.controls[i].controlName == presetFlmMode.firstControls[0].controls[0].controlName) {
                                    control.selectIndex = i
                                }
                            }
                            // Only the menu's children are indexed, not the SLM_MENU control
                            // itself, so its own uuid never enters ctlMap.
                            for (item in control.controls) {
                                exCtl(item)
                            }
                        } else {
                            exCtl(control)
                        }
                    }
                    // Applying must follow indexing, since applyCtl only writes to uuids already
                    // in ctlMap. Unmatched preset controls are skipped, but their children are
                    // still visited.
                    for (control in presetFlmMode.firstControls) {
                        applyCtl(control)
                    }
                }
            }
            gson.toJson(fullConfigRoot)
        } catch (e: Exception) {
            LogUtil.d("assemble:$e")
            ""
        }
    }
    //  场景预设组装
    fun assemble(fullConfig: String, presetConfig: String): String {
        ctlMap.clear()
        return try {
            val fullConfigRoot: ConfigRoot = gson.fromJson<ConfigRoot>(fullConfig, ScenePresetAssembleAssembleRootToken().type)
            val presetModel: PresetModel = gson.fromJson<PresetModel>(presetConfig, ScenePresetAssembleAssemblePresetModelToken().type)
            val presetFlmMode: FlmMode = gson.fromJson<FlmMode>(presetModel.dataStr, ScenePresetAssembleAssembleFlmModeToken().type)
            for (i in fullConfigRoot.flmModeList.indices) {
                if (fullConfigRoot.flmModeList[i].modeName == presetFlmMode.modeName) {
                    fullConfigRoot.childIndex = i
                    for (control in fullConfigRoot.flmModeList[i].firstControls) {
                        if (control.controlName == "SLM_MENU") {
                            for (i in control.controls.indices){
                                if (control.controls[i].controlName == presetFlmMode.firstControls[0].controls[0].controlName) {
                                    control.selectIndex = i
                                }
                            }
                            for (item in control.controls) {
                                exCtl(item)
                            }
                        } else {
                            exCtl(control)
                        }
                    }
                    for (control in presetFlmMode.firstControls) {
                        applyCtl(control)
                    }
                }
            }
            // The merged tree goes through DeviceConfigCheck, which repairs controls and appends
            // group modes to flmModeList. A failure in that check also yields an empty string.
            val configCheck = DeviceConfigCheck()
            configCheck.check(gson.toJson(fullConfigRoot))
        } catch (e: Exception) {
            LogUtil.d("assemble:$e")
            ""
        }
    }
    //  组场景预设组装
    fun assembleGroup(fullConfig: String, presetConfig: String): String {
        ctlMap.clear()
        return try {
            val fullConfigRoot: ConfigRoot = gson.fromJson<ConfigRoot>(fullConfig, ScenePresetAssembleAssembleGroupRootToken().type)
            val presetModel: PresetModel = gson.fromJson<PresetModel>(presetConfig, ScenePresetAssembleAssembleGroupPresetModelToken().type)
            val presetFlmMode: FlmMode = gson.fromJson<FlmMode>(presetModel.dataStr, ScenePresetAssembleAssembleGroupFlmModeToken().type)
            for (i in fullConfigRoot.flmModeList.indices) {
                if (fullConfigRoot.flmModeList[i].modeName == presetFlmMode.modeName) {
                    fullConfigRoot.childIndex = i
                    for (control in fullConfigRoot.flmModeList[i].firstControls) {
                        if (control.controlName == "SLM_MENU") {
                            for (i in control.controls.indices){
                                if (control.controls[i].controlName == presetFlmMode.firstControls[0].controls[0].controlName) {
                                    control.selectIndex = i
                                }
                            }
                            for (item in control.controls) {
                                exCtl(item)
                            }
                        } else {
                            exCtl(control)
                        }
                    }
                    for (control in presetFlmMode.firstControls) {
                        applyCtl(control)
                    }
                }
            }
            // The group search runs only if childIndex is 0 here, which is also its value after a
            // match at mode index 0.
            if (fullConfigRoot.childIndex == 0){
                for (i in fullConfigRoot.groupModeList.indices) {
                    if (fullConfigRoot.groupModeList[i].modeName == presetFlmMode.modeName) {
                        // Offset by flmModeList.size because DeviceConfigCheck appends group modes
                        // after the ordinary ones: with 3 modes, group mode 1 is selected as index
                        // 4.
                        fullConfigRoot.childIndex = fullConfigRoot.flmModeList.size + i
                        for (control in fullConfigRoot.groupModeList[i].firstControls) {
                            if (control.controlName == "SLM_MENU") {
                                for (i in control.controls.indices){
                                    LogUtil.d("ctrl=${presetFlmMode.firstControls[0].controls[0].controlName}")
                                    LogUtil.d("ctrl=${control.controls[i].controlName}")
                                    if (control.controls[i].controlName == presetFlmMode.firstControls[0].controls[0].controlName) {
                                        LogUtil.d("匹配，i=$i")
                                        control.selectIndex = i
                                    }
                                }
                                if (control.controls != null) {
                                    for (item in control.controls) {
                                        exCtl(item)
                                    }
                                }
                            } else {
                                exCtl(control)
                            }
                        }
                        for (control in presetFlmMode.firstControls) {
                            applyCtl(control)
                        }
                    }
                }
            }
            val configCheck = DeviceConfigCheck()
            configCheck.check(gson.toJson(fullConfigRoot))
        } catch (e: Exception) {
            LogUtil.d("assemble:$e")
            ""
        }
    }

    /**
     * Records the control and all its descendants by uuid; a repeated uuid overwrites the earlier
     * entry.
     */
    private fun exCtl(control: Control) {
        ctlMap[control.uuid] = control
        for (item in control.controls) {
            exCtl(item)
        }
    }

    private fun applyCtl(control: Control) {
        if (ctlMap.containsKey(control.uuid)) {
            // Only elements is copied from the preset control; everything else on the full-config
            // control stays as it was.
            ctlMap[control.uuid]?.elements = control.elements
        }
        if (control.controls != null) {
            for (item in control.controls) {
                applyCtl(item)
            }
        }
    }
}
