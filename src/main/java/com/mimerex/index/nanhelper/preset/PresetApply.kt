/*
 * Applies a saved device preset onto the live fixture config, and checks beforehand whether a
 * preset fits it. init or resetRoot builds a uuid-keyed index of every control in every mode, and
 * this index must exist before checkEnable or apply, since both look controls up there. apply sets
 * brightness, delay and the target mode, then walks the saved control tree with compare, writing
 * accepted values into the indexed live controls and sending command lists through FullCmdUtil.
 * Values are converted or range-checked for each control kind, so saved settings outside the
 * fixture's range are skipped rather than copied.
 */
package com.mimerex.index.nanhelper.preset

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.getItem
import com.mimerex.index.bean.DevicePreset
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FlmMode
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.PresetHelper
import kotlin.math.roundToInt

/**
 * The index holds references to the live controls inside root, so edits made through it change
 * root itself.
 */
class PresetApply(var root: ConfigRoot) {

    //缓存当前配置的Map
    //用来比对是否支持当前设置
    private val ctlMap = mutableMapOf<String, Control>()

    /**
     * Must run before checkEnable or apply; calling it again overwrites entries by uuid but never
     * removes any.
     */
    fun init() {
        createIndex()
    }


    /**
     * 初始化索引表，把主菜单下面的灯光模式下所有设置都加入进去
     */
    private fun createIndex() {
        // Controls of all modes share one map keyed by uuid; if two controls share a uuid, the one
        // visited last wins.
        root.flmModeList.forEach { mode ->
            mode.firstControls.forEach { control ->
                //添加到map中
                exCtl(control)
            }
        }
    }

    /**
     * Rebuilds the index from the given root and points the root property at it.
     */
    fun resetRoot(root: ConfigRoot) {
        this.root = root
        // Clearing first drops the previous root's controls, so later lookups cannot reach objects
        // that no longer belong to root.
        ctlMap.clear()
        root.flmModeList.forEach { mode ->
            mode.firstControls.forEach { control ->
                //添加到map中
                exCtl(control)
            }
        }
    }


    fun checkEnable(preset: DevicePreset): Boolean {
        val gson = Gson()
        // preset.config holds one saved FlmMode as JSON. The preset fits only if the fixture has a
        // mode with the same name and the same fixture type; the mode's own IPreset then compares
        // the saved controls against the index.
        val modePreset =
            gson.fromJson<FlmMode>(preset.config, object : TypeToken<FlmMode>() {}.type)
        //先检查灯光模式
        val mode = root.flmModeList.firstOrNull {
            it.modeName == modePreset.modeName
        } ?: return false
        //检查电器是否匹配
        if (PresetHelper.getFixtureType(root) != preset.fixtureType) {
            return false
        }
        // The implementation is chosen by the live mode's name, which equals the saved one here;
        // the factory must return a preset for it.
        val preset = PresetFactory.create(mode.modeName)
        //进一步检查 参数是否匹配
        return preset!!.checkEnable(root, modePreset, ctlMap)
    }

    fun apply(preset: DevicePreset) {
         // Brightness is rescaled when the preset and the fixture differ in luminance level. Going
         // to LT_100 divides by 10 and rounds, so 555 becomes 56; going to LT_1000 multiplies by
         // 10. Any other pair of levels leaves dimItem unchanged.
         if (root.luminanceLevel == preset.luminanceLevel) {
             //目标文件和当前文件是一样的亮度
             root.dimItem = preset.dimItem
        } else if (root.luminanceLevel == "LT_100") {
            //目标文件是1000 现在要转为100
            root.dimItem = (preset.dimItem / 10f).roundToInt()
        } else if (root.luminanceLevel == "LT_1000") {
            //目标文件是100,现在要转为1000
            root.dimItem = preset.dimItem * 10
        }

        root.dimDelay = preset.dimDelay
        val gson = Gson()
        val mode = gson.fromJson<FlmMode>(preset.config, object : TypeToken<FlmMode>() {}.type)
        // The saved mode's command list, when present, is sent before any control is applied.
        if (mode.cmdList.isNotEmpty()) {
            FullCmdUtil.useCmdList(mode.cmdList)
        }

        val size = root.flmModeList.size
        // Every live mode with the saved name receives the saved link way and command list, and
        // childIndex ends on the last such index; with no match, childIndex keeps its old value.
        for (i in 0 until size) {
            val flm = root.flmModeList[i]
            if (flm.modeName == mode.modeName) {
                flm.linkWay = mode.linkWay
                flm.cmdList = mode.cmdList
                root.childIndex = i
            }
        }

        mode.firstControls.forEach {
            // For a creative menu, the live option whose name equals the saved choice is selected,
            // and the saved command list is stored on it and sent. Matching by name lets the live
            // index differ from the saved one.
            if (it.controlName == "SLM_MENU") {
                //创作模式特殊处理
                //因为需要根据实际的模式进行套用
                if (ctlMap.containsKey(it.uuid)) {
                    val slm = ctlMap[it.uuid]!!
                    val size1 = slm.controls.size
                    for (i in 0 until size1) {
                        if (slm.controls[i].controlName == it.controls[it.selectIndex].controlName) {
                            slm.selectIndex = i
                            slm.controls[i].cmdList = it.controls[it.selectIndex].cmdList
                            FullCmdUtil.useCmdList(it.controls[it.selectIndex].cmdList)
                        }
                    }
                }
                // Only the chosen option's subtree is compared, not the menu's other options.
                compare(it.controls[it.selectIndex])
            } else if (it.controlName == "SLM_CCT") {
                // The saved control is pruned first, so the name match below and compare only see
                // the option that is kept.
                isIgnoreSlmCct(it)
                //创作模式特殊处理
                //因为需要根据实际的模式进行套用
                if (ctlMap.containsKey(it.uuid)) {
                    val slm = ctlMap[it.uuid]!!
                    val size1 = slm.controls.size

                    for (i in 0 until size1) {
                        if (slm.controls[i].controlName == it.controls[it.selectIndex].controlName) {
                            slm.selectIndex = i
                            slm.controls[i].cmdList = it.controls[it.selectIndex].cmdList
                            FullCmdUtil.useCmdList(it.controls[it.selectIndex].cmdList)
                        }
                    }
                }
                compare(it.controls[it.selectIndex])
            } else {
                compare(it)
            }
        }


        // The selected mode's list is refilled, in the saved order, with this fixture's controls as
        // updated above; a saved control this fixture lacks is left out.
        FullCmdUtil.configRoot.selectedFlm.firstControls.clear()
        FullCmdUtil.configRoot.selectedFlm.firstControls.addAll(mode.firstControls.mapNotNull { ctlMap[it.uuid] })
    }


    /**
     * 遍历构造Map
     */
    private fun exCtl(control: Control) {
        // Registers the control and then all its descendants depth-first; a later control with the
        // same uuid replaces an earlier one.
        ctlMap[control.uuid] = control
        control.controls.forEach {
            exCtl(it)
        }
    }

    /**
     * 比较配置并更新map中的现有设置
     */
    private fun compare(control: Control) {
        //先比较自身，后比较子项
        if (ctlMap.containsKey(control.uuid)) {
            //如果包含这个设置，就进行一次比较
            if (control.controlName == "OPT_AMOUNT") {
                // A count outside the fixture's range stops this control and its whole subtree,
                // since the return also skips the child pass at the end.
                if (!compareAmount(control)) {
                    return
                }
            } else if (control.controlName == "OPT_STREET_LIGHT_NUM") {
                if(!compareStreetLightNum(control)){
                    return
                }
            }
            //如果数量设置 支持的话，再构造完成后，就能获取到整体
            val existControl = ctlMap[control.uuid]!!
            // Each live control kind has its own rule. The branch is picked by the live name,
            // while the count checks above use the saved name.
            if (existControl.controlName == "OPT_CCT") {
                //如果当前设置项 是 色温设置
                //先比对范围，如果范围不符合，那就不套用了
                val realMaxItem = existControl.elements.getItem("max", 7500)
                val realMinItem = existControl.elements.getItem("min", 2700)
                var item = control.elements.getItem("item", 0)
                // Out-of-range temperatures are ignored: with the defaults 2700..7500 passed to
                // getItem, a saved 8000 leaves the live value untouched.
                if (realMinItem <= item && item <= realMaxItem) {
                    existControl.elements["item"] =
                        control.elements.getItem("item", 0).toString()
                }

            } else if (existControl.controlName == "OPT_CCT_RANGE") {
                val realMaxItem = existControl.elements.getItem("max", 7500)
                val realMinItem = existControl.elements.getItem("min", 2700)
                val minItem = control.elements.getItem("minItem", 0)
                // Each bound is checked and applied on its own, so one can be taken while the
                // other is refused.
                if (realMinItem <= minItem && minItem <= realMaxItem) {
                    existControl.elements["minItem"] =
                        control.elements.getItem("minItem", 0).toString()
                }
                val maxItem = control.elements.getItem("maxItem", 0)
                if (realMinItem <= maxItem && maxItem <= realMaxItem) {
                    existControl.elements["maxItem"] =
                        control.elements.getItem("maxItem", 0).toString()
                }

            } else if (existControl.controlName == "OPT_COLOR") {
                // The saved colour control must have a selected option. If that option's own
                // selected child is a C_CCT whose child count differs from the live one, this
                // control and its children are skipped.
                val sel = control.controls[control.selectIndex]
                if (sel.controls.size > 0) {
                    val sel2 = sel.controls[sel.selectIndex]
                    if (sel2.controlName == "C_CCT" && ctlMap.containsKey(sel2.uuid)) {
                        val exControl = ctlMap[sel2.uuid]!!
                        //在配置文件中，C色温设置包含多个子选项，如果在当前设备中这个数量不一致，则越过
                        if (exControl.controls.size != sel2.controls.size) {
                            return
                        }
                    }
                }
                //color color设置是选择能力，有些灯具有所有颜色选择，有的只有部分组合，需要逐个比较进行选择
                val size1 = existControl.controls.size
                // Options are matched by name because fixtures offer different sets; with no
                // match, the live selection stays as it was.
                for (i in 0 until size1) {
                    if (existControl.controls[i].controlName == sel.controlName) {
                        existControl.selectIndex = i
                    }
                }
            } else if (existControl.controlName == "OPT_DIM" || existControl.controlName == "OPT_BASE_DIM" || existControl.controlName == "OPT_BG_DIM") {
                //亮度进行特殊处理
                val realMax = existControl.elements.getItem("max", 100)
                // Brightness maxes of 100 and 1000 are bridged: saved 455 of 1000 becomes 46 on a
                // 100 scale, and saved 46 of 100 becomes 460 on a 1000 scale. Any other mismatched
                // max leaves item unchanged.
                if (realMax == control.elements.getItem("max", 100)) {
                    //如果亮度是对应的大小，就直接赋值
                    existControl.elements["item"] =
                        control.elements.getItem("item", 0).toString()
                } else {
                    if (realMax == 100) {
                        //如果是0-1000的时候

                        existControl.elements["item"] =
                            (control.elements.getItem("item", 0) / 10f).roundToInt().toString()
                    } else if (realMax == 1000) {
                        //如果是0-100的时候
                        existControl.elements["item"] =
                            (control.elements.getItem("item", 0) * 10).toString()
                    }
                }
            } else if (existControl.controlName == "OPT_DIM_RANGE") {
                //如果是亮度范围
                val realMax = existControl.elements.getItem("max", 100)
                // Same scaling as single brightness, applied to both ends of the range.
                if (realMax == control.elements.getItem("max", 100)) {
                    //如果亮度是对应的大小，就直接赋值

                    existControl.elements["maxItem"] =
                        control.elements.getItem("maxItem", 0).toString()
                    existControl.elements["minItem"] =
                        control.elements.getItem("minItem", 0).toString()
                } else {
                    if (realMax == 100) {
                        //如果是0-1000的时候

                        existControl.elements["maxItem"] =
                            (control.elements.getItem("maxItem", 0) / 10f).roundToInt().toString()
                        existControl.elements["minItem"] =
                            (control.elements.getItem("minItem", 0) / 10f).roundToInt().toString()

                    } else if (realMax == 1000) {
                        //如果是0-100的时候
                        existControl.elements["maxItem"] =
                            (control.elements.getItem("maxItem", 0) * 10).toString()
                        existControl.elements["minItem"] =
                            (control.elements.getItem("minItem", 0) * 10).toString()
                    }
                }
            } else {
                // For any other kind, the saved selection and every saved element key are copied
                // over the live ones; keys that only the live control has are kept.
                existControl.selectIndex = control.selectIndex
                control.elements.forEach { (key, value) ->
                    existControl.elements[key] = value
                }
            }
            if (existControl.controlName == "OPT_DIM") {
                LogUtil.d("ctr=$existControl")
            }

        }

        // Children are compared even when the parent is not in the index, so a live descendant is
        // still updated; saved children absent from the fixture are skipped by the lookup.
        control.controls.forEach {
            //再确保子项都进行了一次比较，如果有些子项没有就直接跳过，确保现在的设备有的子项都进行比较
            compare(it)
        }
    }

    //比较灯数
    private fun compareAmount(control: Control): Boolean {
        // The saved count is accepted only inside the fixture's min..max (1 and 4 passed as
        // defaults to getItem); for example, item 3 on a 1..4 fixture is taken.
        if (ctlMap.containsKey(control.uuid)) {
            val existControl = ctlMap[control.uuid]!!
            //如果当前设置项 是 灯数设置
            val realMaxItem = existControl.elements.getItem("max", 4)
            val realMinItem = existControl.elements.getItem("min", 1)
            var item = control.elements.getItem("item", 0)
            //替换灯数
            if (realMinItem <= item && item <= realMaxItem) {
                existControl.elements["item"] =
                    control.elements.getItem("item", 0).toString()
                // Live children are padded to four with results of clone(i) on the first child,
                // which must exist. Each clone is added to the index, so uuid lookups such as
                // compare's child pass can reach it.
                if (existControl.controls.size < 4) {
                    val num = 4 - existControl.controls.size
                    for (i in 0 until num) {
                        val clone = existControl.controls[0].clone(i)
                        existControl.controls.add(clone)
                        exCtl(clone)
                    }
                }
                return true

            }
        }
        return false
    }

    //比较路灯数量
    private fun compareStreetLightNum(control: Control): Boolean {
        // Same rule as compareAmount, applied to the street-light count.
        if (ctlMap.containsKey(control.uuid)) {
            val existControl = ctlMap[control.uuid]!!
            //如果当前设置项 是 路灯数量设置
            val realMaxItem = existControl.elements.getItem("max", 4)
            val realMinItem = existControl.elements.getItem("min", 1)
            var item = control.elements.getItem("item", 0)
            //替换灯数
            if (realMinItem <= item && item <= realMaxItem) {
                existControl.elements["item"] =
                    control.elements.getItem("item", 0).toString()
                if (existControl.controls.size < 4) {
                    val num = 4 - existControl.controls.size
                    for (i in 0 until num) {
                        val clone = existControl.controls[0].clone(i)
                        existControl.controls.add(clone)
                        exCtl(clone)
                    }
                }
                return true

            }
        }
        return false
    }

    private fun isIgnoreSlmCct(slmcct: Control) {
        // Scores a two-option source/output layout: one point for exactly two options, and one for
        // each SOURCE_MODE and each OUTPUT_MODE child of the selected option. Two options with a
        // SOURCE_MODE child score 2; two plain options score 1 and are left alone.
        var sameTimes = 0

        if (slmcct.controls.size == 2) {
            sameTimes++
        }
        slmcct.controls[slmcct.selectIndex].controls.forEach {
            if (it.controlName == "SOURCE_MODE") {
                sameTimes++
            }
            if (it.controlName == "OUTPUT_MODE") {
                sameTimes++
            }
        }
        //如果至少有2个以上相等
        if (sameTimes > 1) {
            //只保留当前选中的一项
            if (slmcct.controls.size == 2) {
                // Only the selected option is kept, and it becomes index 0, so the selection still
                // points at it.
                if (slmcct.selectIndex == 0) {
                    slmcct.controls.removeAt(1)
                    slmcct.selectIndex = 0
                } else {
                    slmcct.controls.removeAt(0)
                    slmcct.selectIndex = 0
                }
            }
            //去掉SOURCE_MODE OUTPUT_MODE项目
            val itrt = slmcct.controls[0].controls.iterator()
            while (itrt.hasNext()) {
                val next = itrt.next()
                if (next.controlName == "SOURCE_MODE" || next.controlName == "OUTPUT_MODE") {
                    itrt.remove()
                }
            }
        }
    }

}
