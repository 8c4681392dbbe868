/*
 * Merges the capability configs of two devices into one config that both devices can honor. mixed
 * builds the base result: shared color papers, a common luminance level, a combined dim value and
 * the top-level controls both share. exFLm then indexes the first config's modes by name and their
 * nested controls by uuid, and keeps each mode or control of the second config only when the first
 * config has a match. insertCtl narrows each matched control's values to ranges valid on both
 * devices, after processDimControl has rescaled dim values when the common level is LT_100.
 * FLM_CCT modes are handed to FlmCCtConfigMerge instead of this matching.
 */
package com.mimerex.index.nanhelper

import com.mimerex.base.utils.LogUtil
import com.mimerex.index.bean.control.ColorPaper
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FlmMode
import com.mimerex.index.nanhelper.fullcmd.FullCmdInflater
import com.mimerex.index.nanhelper.mixed.FlmCCtConfigMerge
import com.mimerex.index.utils.convertDimByLt
import com.mimerex.base.utils.getItem
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * 叠加config
 */
class ConfigMixed {
    /**
     * The result being built. It is assigned in mixed before exFLm, which appends modes to it and
     * passes it to FlmCCtConfigMerge.
     */
    private lateinit var configRoot: ConfigRoot
    private var deviceCount = 0
    /**
     * Set just before the second config's group modes are merged and not reset afterwards;
     * insertCtl reads it for the OPT_PIXEL_LENGTH rule.
     */
    private var isInGroupMode = false

    //溢出模式map
    private val flmMap = mutableMapOf<String, FlmMode>()

    //溢出控制项map
    private val ctlMap = mutableMapOf<String, Control>()
    /**
     * Copied from mixed's argument before exFLm, which reads it to decide whether group modes are
     * merged at all.
     */
    private var hasGroupMode = true
    /**
     * Keys that insertCtl reduces to the smaller of the two devices' values, for every control
     * except OPT_GEL.
     */
    private val otherElementList = mutableListOf<String>(
        "hue",
        "sat",
        "r",
        "g",
        "b",
        "w",
        "x",
        "y",
        "toggle",
        "delay",
        "OPT_HUE1",
        "OPT_HUE2",
        "OPT_HUE3",
        "OPT_HUE4",
        "OPT_HUE5",
        "OPT_HUE6"
    )

    //公共亮度等级
    private var nowLuminance: String = "LT_100"

    //将两个config进行叠加
    fun mixed(c1: ConfigRoot, c2: ConfigRoot, hasGroupMode: Boolean, deviceCount: Int): ConfigRoot {
        // Papers are kept only when both configs list some, and then only c1's papers whose sn
        // also appears in c2.
        val coloredPaperList = mutableListOf<ColorPaper>()
        if (!c1.coloredPaper.isNullOrEmpty() && !c2.coloredPaper.isNullOrEmpty()) {
            c1.coloredPaper.forEach { paper ->
                if (c2.coloredPaper.any { paper1 -> paper1.sn == paper.sn }) {
                    coloredPaperList.add(paper)
                }
            }
        }
        var lt = "LT_100"
        //当两个设备都支持1000强度等级的时候才会使用1000强度等级
        if (c1.luminance != null && c2.luminance != null && c1.luminance == "LT_1000" && c2.luminance == "LT_1000") {
            lt = "LT_1000"
        }
        // The sign test uses the raw dimItem values, but both values are first converted to the
        // common level lt. Example: converted values -20 and -5 give -5; converted values -5 and
        // 30 give -5.
        val dim = if (c1.dimItem < 0 && c2.dimItem < 0
        ) {
            //两个负亮度取最大，得到值一定是更接近零的
            max(
                convertDimByLt(c1.dimItem, c1.luminanceLevel, lt),
                convertDimByLt(c2.dimItem, c2.luminanceLevel, lt)
            )
        } else {
            //一个负亮度一个正亮度，取两者值中最小的亮度，确保亮度在两者能力范围之内
            min(
                convertDimByLt(c1.dimItem, c1.luminanceLevel, lt),
                convertDimByLt(c2.dimItem, c2.luminanceLevel, lt)
            )
        }
        LogUtil.d("mixed:dim=${dim}")
        // This must be set before exFLm, because processDimControl reads it while controls are
        // inserted.
        nowLuminance = lt
        // c1's nebula is kept only if both configs have a non-empty one.
        val nebula = if (c1.nebula.isNotEmpty() && c2.nebula.isNotEmpty()) {
            c1.nebula
        } else {
            ""
        }
        //首选配置
        configRoot = ConfigRoot(
            contentVersion = c1.contentVersion,
            dimItem = dim,
            dimLItem = 40,
            0,
            dimDelay = c1.dimDelay,
            flmModeList = arrayListOf(),
            groupModeList = arrayListOf(),
            control = c1.control.intersect(c2.control).toMutableList(),  //取交集
            coloredPaper = coloredPaperList,
            luminance = lt,
            nebula = nebula
        )
        // Stored before exFLm, which reads hasGroupMode, and before insertCtl reads deviceCount.
        this.hasGroupMode = hasGroupMode
        this.deviceCount = deviceCount
        //遍历所有溢出模式
        exFLm(c1, c2)
        // The inflater runs on the finished merged config before it is returned.
        FullCmdInflater(configRoot).inflate()
        return configRoot
    }

    private fun exFLm(
        c1: ConfigRoot,
        c2: ConfigRoot,
    ) {
        // FLM_CCT modes bypass the name matching below: c1's mode goes to setFirst and c2's mode
        // goes to merge.
        val merge = FlmCCtConfigMerge(configRoot)
        c1.flmModeList.forEach {
            if (it.modeName == "FLM_CCT") {
                merge.setFirst(it)
            } else {
                // Indexes c1's mode by name and every nested control by uuid, so that c2's modes
                // and controls can be matched against them.
                flmMap[it.modeName] = it
                it.firstControls.forEach { ctl ->
                    exCtl(ctl)
                }
            }
        }
        if (hasGroupMode) {
            c1.groupModeList.forEach {
                // Group modes go into the same flmMap as the regular modes.
                flmMap[it.modeName] = it
                it.firstControls.forEach { ctl ->
                    exCtl(ctl)
                }
            }
        }
        c2.flmModeList.forEach {
            if (it.modeName == "FLM_CCT") {
                merge.merge(it)
            } else if (flmMap.containsKey(it.modeName)) {
                // A c2 mode is kept only if c1 has a mode of the same name. The new mode takes
                // c2's cmd and cmdList, and insertCtl fills its controls.
                val flmMode =
                    FlmMode(it.modeName, it.cmd, mutableListOf(), it.cmdList)
                configRoot.flmModeList.add(flmMode)
                it.firstControls.forEach { ctl ->
                    insertCtl(ctl, flmMode.firstControls)
                }
            }
        }
        if (hasGroupMode) {
            // This must come before the group pass, so that insertCtl applies the OPT_PIXEL_LENGTH
            // rule to the group controls.
            isInGroupMode = true
            c2.groupModeList.forEach {
                if (flmMap.containsKey(it.modeName)) {
                    val flmMode =
                        FlmMode(it.modeName, it.cmd, mutableListOf(), it.cmdList)
                    configRoot.groupModeList.add(flmMode)
                    it.firstControls.forEach { ctl ->
                        insertCtl(ctl, flmMode.firstControls)
                    }
                }
            }
        }
    }

    private fun exCtl(it: Control) {
        // A later control with the same uuid replaces the earlier entry.
        ctlMap[it.uuid] = it
        it.controls.forEach { tmpc ->
            exCtl(tmpc)
        }
    }

    /**
     * 处理dim control
     * 当公共强度等级为100时候需要将亮度和deltaVl除以10
     */
    private fun processDimControl(item: Control) {
        // Dims on a 1000 scale are rescaled only when the common level is LT_100, so both sides
        // are compared on a 0 to 100 scale. Example: max 1000 and item 557 become max 100 and item
        // 55, by integer division by 10.
        if (nowLuminance == "LT_100") {
            val nowControl = ctlMap[item.uuid]
            // The uuid was already checked by insertCtl. Both c1's stored control and c2's item
            // are changed in place.
            val nowControlElements = nowControl!!.elements
            if (item.controlName == "OPT_DIM" || item.controlName == "OPT_BASE_DIM" || item.controlName == "OPT_BG_DIM") {
                // Expects max and item to be present; if either is missing, this throws.
                if (nowControlElements["max"]!!.toInt() == 1000) {
                    nowControlElements["max"] = "100"
                    nowControlElements["item"] =
                        (nowControlElements["item"]!!.toInt() / 10f.roundToInt()).toString()
                }
                if (item.elements["max"]!!.toInt() == 1000) {
                    item.elements["max"] = "100"
                    item.elements["item"] =
                        (item.elements["item"]!!.toInt() / 10f.roundToInt()).toString()
                }
            } else if (item.controlName == "OPT_DIM_RANGE") {
                // Applies the same rescaling to a range control, using minItem and maxItem.
                if (nowControlElements["max"]!!.toInt() == 1000) {
                    nowControlElements["max"] = "100"
                    nowControlElements["minItem"] =
                        (nowControlElements["minItem"]!!.toInt() / 10f.roundToInt()).toString()
                    nowControlElements["maxItem"] =
                        (nowControlElements["maxItem"]!!.toInt() / 10f.roundToInt()).toString()
                }
                if (item.elements["max"]!!.toInt() == 1000) {
                    item.elements["max"] = "100"
                    item.elements["minItem"] =
                        (item.elements["minItem"]!!.toInt() / 10f.roundToInt()).toString()
                    item.elements["maxItem"] =
                        (item.elements["maxItem"]!!.toInt() / 10f.roundToInt()).toString()
                }
            }
        }
    }

    //将新节点插入ctl中
    private fun insertCtl(item: Control, targetList: MutableList<Control>) {
        // A control that c1 lacks is dropped together with its whole subtree.
        if (!ctlMap.containsKey(item.uuid)) return
        val nowControlElements = ctlMap[item.uuid]!!.elements
        //创建item副本用以处理问题
        val elementMap = linkedMapOf<String, String>()
        // This must run before the comparisons, because nowControlElements is the same map that
        // processDimControl rescales.
        processDimControl(item)
        // Example: c1 max 100 and c2 max 80 give 80; c1 min 0 and c2 min 10 give 10, so 10..80 is
        // a range both devices accept.
        if (nowControlElements.containsKey("max")
            && item.elements.containsKey("max")
        ) {
            //都有max的时候取最小的max，确保所有设备都满足控制条件
            elementMap["max"] =
                min(nowControlElements["max"]!!.toInt(), item.elements["max"]!!.toInt()).toString()
        }
        if (nowControlElements.containsKey("min")
            && item.elements.containsKey("min")
        ) {
            //都有min的时候取最大的min，确保所有设备都满足控制条件
            elementMap["min"] =
                max(nowControlElements["min"]!!.toInt(), item.elements["min"]!!.toInt()).toString()
        }
        // step is taken from c1 alone; c2's step is ignored.
        if (nowControlElements.containsKey("step")) {
            elementMap["step"] = nowControlElements["step"]!!
        }
        //默认值查看需要两者都有max和min
        if (nowControlElements.containsKey("item")
            && item.elements.containsKey("item")
            && elementMap.containsKey("max")
            && elementMap.containsKey("min")
        ) {
            // Uses the first of min(first, second), first and second that lies in the merged
            // range, and otherwise falls back to the range minimum. Example: with range 20..100,
            // first 10 and second 50, the result is 50.
            val first = nowControlElements["item"]!!.toInt()
            val second = item.elements["item"]!!.toInt()
            //取min，确保所有设备都满足控制条件
            val min = min(first, second)
            if (min in elementMap["min"]!!.toInt()..elementMap["max"]!!.toInt()) {
                elementMap["item"] = min.toString()
            } else if (first in elementMap["min"]!!.toInt()..elementMap["max"]!!.toInt()) {
                elementMap["item"] = first.toString()
            } else if (second in elementMap["min"]!!.toInt()..elementMap["max"]!!.toInt()) {
                elementMap["item"] = second.toString()
            } else {
                elementMap["item"] = elementMap["min"]!!
            }
        }

        if (nowControlElements.containsKey("minItem")
            && item.elements.containsKey("minItem")
        ) {
            //都有minItem的时候取最大的minItem，确保所有设备都满足控制条件
            elementMap["minItem"] = max(
                nowControlElements["minItem"]!!.toInt(),
                item.elements["minItem"]!!.toInt()
            ).toString()
        }
        if (nowControlElements.containsKey("maxItem")
            && item.elements.containsKey("maxItem")
        ) {
            //都有maxItem的时候取最小的maxItem，确保所有设备都满足控制条件
            elementMap["maxItem"] = min(
                nowControlElements["maxItem"]!!.toInt(),
                item.elements["maxItem"]!!.toInt()
            ).toString()
            // If narrowing inverts the range, c1's minItem and maxItem are restored. Example: c1
            // 30..40 and c2 50..60 narrow to 50..40, so 30..40 is kept.
            if (elementMap.getItem("minItem", 0) > elementMap.getItem("maxItem", 0)) {
                elementMap["minItem"] = nowControlElements["minItem"]!!
                elementMap["maxItem"] = nowControlElements["maxItem"]!!
            }
        }
        //GEL特殊逻辑先不做
        if (item.controlName != "OPT_GEL") {
            //color没有亮度限制
            otherElementList.forEach { eleName ->
                if (nowControlElements.containsKey(eleName)
                    && item.elements.containsKey(eleName)
                ) {
                    // Example: hue 360 on one device and 300 on the other give 300.
                    elementMap[eleName] = min(
                        nowControlElements[eleName]!!.toInt(),
                        item.elements[eleName]!!.toInt()
                    ).toString()
                }
            }
        }
        //OPT_PIXEL_LENGTH特殊逻辑
        if (deviceCount <= 2) {
            // With at most two devices in group mode, pixel length is fixed at 1.
            if (isInGroupMode && item.controlName == "OPT_PIXEL_LENGTH") {
                elementMap["max"] = "1"
                elementMap["item"] = "1"
            }
        }
        // The copy carries c2's identity, cmd, cmdList and remark, together with the merged
        // elements and an empty child list.
        val tmpC = Control(
            item.id,
            item.controlName,
            item.controlType,
            item.cmd,
            item.uuid,
            elementMap,
            mutableListOf(),
            0,
            cmdList = item.cmdList,
            remark = item.remark
        )
        // The copy is added before its children, so the merged order follows c2. c2's children are
        // then merged into tmpC.controls recursively.
        targetList.add(tmpC)
        item.controls.forEach {
            insertCtl(it, tmpC.controls)
        }
    }

    //合并cct配置
    private fun cctExCtl(item: Control) {
        ctlMap[item.uuid] = item
        item.controls.forEach {
            cctExCtl(it)
        }
    }

}
