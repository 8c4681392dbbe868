/*
 * Merges a scene configuration (newConfig) into the live one (configRoot) in place. apply first
 * indexes every configRoot control by uuid in ctlMap, then copies the dim level, delay and the
 * selected mode's commands. It then walks the scene's selected mode and updates only local
 * controls whose uuid is indexed. Values are range-checked or rescaled between 100-step and
 * 1000-step dimming, and merged command lists are passed to FullCmdUtil.useCmdList.
 */
package com.mimerex.index.nanhelper.preset

import com.mimerex.base.utils.getItem
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.control.Control
import com.mimerex.index.nanhelper.FullCmdUtil
import kotlin.math.roundToInt

class ScenePresetApply(val configRoot: ConfigRoot, val newConfig: ConfigRoot) {
    /**
     * Keys are uuids from configRoot's tree; if a uuid repeats, the control indexed last is kept.
     */
    private val ctlMap = mutableMapOf<String, Control>()
    fun apply() {
        // Must run before startApply, because every lookup there goes through ctlMap.
        createIndex()
        startApply()
    }

    private fun createIndex() {
        for (mode in configRoot.flmModeList) {
            for (control in mode.firstControls) {
                exCtl(control)
            }
        }
    }

    /**
     * Registers a control and then all its descendants, recursively in pre-order.
     */
    private fun exCtl(control: Control) {
        ctlMap[control.uuid] = control
        for (control2 in control.controls) {
            exCtl(control2)
        }
    }

    private fun startApply() {
        // Equal levels copy the value as is; otherwise it is scaled by ten. An incoming 755
        // becomes 76 when the local level is LT_100 (75.5 rounds up), and 75 becomes 750 when it
        // is LT_1000. Any other local level keeps its old dimItem.
        if (configRoot.luminanceLevel == newConfig.luminanceLevel) {
            configRoot.dimItem = newConfig.dimItem
        } else {
            if (configRoot.luminanceLevel == "LT_100") {
                configRoot.dimItem = (newConfig.dimItem.toFloat() / 10).roundToInt()
            } else if (configRoot.luminanceLevel == "LT_1000") {
                configRoot.dimItem = newConfig.dimItem * 10
            }
        }
        configRoot.dimDelay = newConfig.dimDelay
        // Called once, after the dim fields are set and before any command list is applied.
        FullCmdUtil.mount(configRoot)
        val flm = newConfig.selectedFlm
        // Every mode with the same modeName takes the scene's linkWay and cmdList. childIndex ends
        // at the last match and stays unchanged when nothing matches.
        for (i in configRoot.flmModeList.indices) {
            if (configRoot.flmModeList[i].modeName == flm.modeName) {
                configRoot.flmModeList[i].linkWay = flm.linkWay
                configRoot.flmModeList[i].cmdList = flm.cmdList
                configRoot.childIndex = i
            }
        }
        if (!newConfig.selectedFlm.cmdList.isEmpty()) {
            FullCmdUtil.useCmdList(newConfig.selectedFlm.cmdList)
        }
        for (control in newConfig.selectedFlm.firstControls) {
            // Both SLM branches assume selectIndex is a valid index into control.controls.
            if (control.controlName == "SLM_MENU") {
                //合并稀疏阵列
                if (ctlMap.containsKey(control.uuid)) {
                    val ctl = ctlMap[control.uuid]!!
                    // Local and scene children may sit at different indices, so the selected child
                    // is matched by controlName. With duplicate names the last match keeps
                    // selectIndex, but every match gets the cmdList and a useCmdList call.
                    for (index in ctl.controls.indices) {
                        if (ctl.controls[index].controlName == control.controls[control.selectIndex].controlName) {
                            ctl.selectIndex = index
                            ctl.controls[index].cmdList = control.controls[control.selectIndex].cmdList
                            FullCmdUtil.useCmdList(control.controls[control.selectIndex].cmdList)
                        }
                    }
                }
                //合并二级结构
                if (ctlMap.containsKey(control.controls[control.selectIndex].uuid)) {
                    val ctlS = ctlMap[control.controls[control.selectIndex].uuid]!!
                    ctlS.cmdList = control.controls[control.selectIndex].cmdList
                    FullCmdUtil.useCmdList(control.controls[control.selectIndex].cmdList)
                }
                //继续处理后续结构
                compare(control.controls[control.selectIndex])
            } else if (control.controlName == "SLM_CCT") {
                //合并稀疏阵列
                if (ctlMap.containsKey(control.uuid)) {
                    val ctl = ctlMap[control.uuid]!!
                    for (index in ctl.controls.indices) {
                        if (ctl.controls[index].controlName == control.controls[control.selectIndex].controlName) {
                            ctl.selectIndex = index
                            ctl.controls[index].cmdList = control.controls[control.selectIndex].cmdList
                            FullCmdUtil.useCmdList(control.controls[control.selectIndex].cmdList)
                        }
                    }
                }
                //继续处理后续结构
                compare(control.controls[control.selectIndex])
            } else {
                // Any other top-level control is compared starting from itself.
                compare(control)
            }
        }
    }

    /**
     * Walks the scene subtree recursively. Children are visited even when the parent's uuid is not
     * indexed, but an early return skips the whole subtree.
     */
    private fun compare(control: Control) {
        if (ctlMap.containsKey(control.uuid)) {
            if (control.controlName == "OPT_AMOUNT") {
                // A count outside the local min..max stops here, so this control and its children
                // stay untouched.
                if (!compareAmount(control)) return
            } else if (control.controlName == "OPT_STREET_LIGHT_NUM") {
                if (!compareStreetLightNum(control)) return
            }
            val controlItem = ctlMap[control.uuid]!!
            if (controlItem.controlName == "OPT_CCT") {
                // Out-of-range scene values are dropped: with local bounds 2700..6500, an incoming
                // 7000 leaves item as it was. Bounds of 2700..7500 apply when none are stored.
                val max = getItem(controlItem.elements, "max", 7500)
                val min = getItem(controlItem.elements, "min", 2700)
                val item = getItem(control.elements,"item", 0)
                if (min <= item && item <= max) {
                    controlItem.elements["item"] = getItem(control.elements,"item", 0).toString()
                }
            } else if(controlItem.controlName == "OPT_CCT_RANGE") {
                val max = getItem(controlItem.elements, "max", 7500)
                val min = getItem(controlItem.elements, "min", 2700)

                val minItem = getItem(control.elements,"minItem", 0)
                // Both ends must be in range, or neither is copied.
                if (min <= minItem && minItem <= max) {
                    val maxItem = getItem(control.elements,"maxItem", 0)
                    if (min <= maxItem && maxItem <= max) {
                        controlItem.elements["minItem"] = getItem(control.elements,"minItem", 0).toString()
                        controlItem.elements["maxItem"] = getItem(control.elements,"maxItem", 0).toString()
                    }
                }
            } else if(controlItem.controlName == "OPT_COLOR") {
                // Requires the scene control to have children and a valid selectIndex.
                val childValue = control.controls[control.selectIndex]
                if (childValue.controls.size > 0) {
                    val cctValue = childValue.controls[childValue.selectIndex]
                    if (cctValue.controlName == "C_CCT") {
                        if (ctlMap.containsKey(cctValue.uuid)) {
                            val itemCct = ctlMap[cctValue.uuid]!!
                            // If the selected C_CCT grandchild's child count differs from its
                            // local counterpart's, the whole colour control and its subtree are
                            // skipped.
                            if (itemCct.controls.size != cctValue.controls.size) {
                                return
                            }
                        }
                    }
                }
                // The selection is matched by controlName; the last match wins, and no match
                // leaves selectIndex unchanged.
                for (i in controlItem.controls.indices) {
                    if (controlItem.controls[i].controlName == childValue.controlName) {
                        controlItem.selectIndex = i
                    }
                }
            } else {
                // When the two max values differ, the item is rescaled: with local max 100 and
                // scene max 1000, 755 becomes 76, and local max 1000 turns 75 into 750. Any other
                // mismatch leaves item unchanged.
                if(controlItem.controlName == "OPT_DIM" || controlItem.controlName == "OPT_BASE_DIM"
                    || controlItem.controlName == "OPT_BG_DIM") {
                    val max = getItem(controlItem.elements, "max", 100)
                    val maxS = getItem(control.elements,"max", 100)
                    if (max == maxS) {
                        controlItem.elements["item"] = getItem(control.elements,"item", 0).toString()
                    } else {
                        if (max == 100) {
                            controlItem.elements["item"] = (getItem(control.elements,"item", 0).toFloat() / 10).roundToInt().toString()
                        } else if (max == 1000) {
                            controlItem.elements["item"] = (getItem(control.elements,"item", 0) * 10).toString()
                        }
                    }
                } else if(controlItem.controlName == "OPT_DIM_RANGE") {
                    // Uses the same scaling as a single dim control, applied to both range ends.
                    val max = getItem(controlItem.elements, "max", 100)
                    val maxS = getItem(control.elements,"max", 100)
                    if (max == maxS) {
                        controlItem.elements["maxItem"] = getItem(control.elements,"maxItem", 0).toString()
                        controlItem.elements["minItem"] = getItem(control.elements,"minItem", 0).toString()
                    } else {
                        if (max == 100) {
                            controlItem.elements["maxItem"] = (getItem(control.elements,"maxItem", 0).toFloat() / 10).roundToInt().toString()
                            controlItem.elements["minItem"] = (getItem(control.elements,"minItem", 0).toFloat() / 10).roundToInt().toString()
                        } else if (max == 1000) {
                            controlItem.elements["maxItem"] = (getItem(control.elements,"maxItem", 0) * 10).toString()
                            controlItem.elements["minItem"] = (getItem(control.elements,"minItem", 0) * 10).toString()
                        }
                    }
                } else {
                    // Any other indexed control takes the scene's selectIndex and the scene's
                    // elements map itself, not a copy, so both trees share that map afterwards.
                    controlItem.selectIndex = control.selectIndex
                    controlItem.elements = control.elements
                }
            }
        }
        for (control2 in control.controls) {
            compare(control2)
        }
    }

    /**
     * Accepts the scene count only within the local min..max (1..4 by default); false makes
     * compare skip this control.
     */
    private fun compareAmount(control: Control): Boolean {
        if (ctlMap.containsKey(control.uuid)) {
            val localControl = ctlMap[control.uuid]!!

            val max = getItem(localControl.elements, "max", 4)
            val min = getItem(localControl.elements, "min", 1)
            val item = getItem(control.elements,"item", 0)
            if (min <= item && item <= max) {
                localControl.elements["item"] = getItem(control.elements,"item", 0).toString()
                // Pads the local child list to four by cloning the first child, so one child gains
                // clones from clone(0), clone(1) and clone(2). At least one existing child is
                // needed.
                if (localControl.controls.size < 4) {
                    for (i in 0 until 4 - localControl.controls.size) {
                        val controlN = localControl.controls[0].clone(i)
                        localControl.controls.add(controlN)
                        // Indexing each clone makes it reachable through ctlMap for the rest of
                        // this apply.
                        exCtl(controlN)
                    }
                }
                return true
            }
        }
        return false
    }

    /**
     * Applies the same range check and padding to four as compareAmount, for the street light
     * count control.
     */
    private fun compareStreetLightNum(control: Control): Boolean {
        if (ctlMap.containsKey(control.uuid)) {
            val localControl = ctlMap[control.uuid]!!

            val max = getItem(localControl.elements, "max", 4)
            val min = getItem(localControl.elements, "min", 1)
            val item = getItem(control.elements,"item", 0)
            if (min <= item && item <= max) {
                localControl.elements["item"] = getItem(control.elements,"item", 0).toString()
                if (localControl.controls.size < 4) {
                    for (i in 0 until 4 - localControl.controls.size) {
                        val controlN = localControl.controls[0].clone(i)
                        localControl.controls.add(controlN)
                        exCtl(controlN)
                    }
                }
                return true
            }
        }
        return false
    }
}
