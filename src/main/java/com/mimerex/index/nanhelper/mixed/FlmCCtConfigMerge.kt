/*
 * Builds a merged FLM_CCT mode from two existing modes: it walks the control tree of a fixed
 * template and fills each node from the controls with the same uuid in both modes. setFirst must
 * run first, indexing the first mode into ctlMap; merge then indexes the second into ctlMergeMap,
 * aligns the boost branch and appends one new mode to configRoot.flmModeList. Where both modes
 * have a control, ranges are intersected and values take the smaller side; where only one has it,
 * its elements are copied.
 */
package com.mimerex.index.nanhelper.mixed

import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FlmMode
import com.mimerex.index.bean.control.FullCmd
import kotlin.math.max
import kotlin.math.min

class FlmCCtConfigMerge(val configRoot: ConfigRoot) {
    private val ctlFullMap: MutableMap<String, Control> = mutableMapOf()
    /**
     * Maps uuid to control for every node of the first mode's tree, filled by setFirst.
     */
    private val ctlMap: MutableMap<String, Control> = mutableMapOf()
    /**
     * Maps uuid to control for the merged mode's tree; this class never clears it, so repeated
     * merge calls add to it.
     */
    private val ctlMergeMap: MutableMap<String, Control> = mutableMapOf()
    private val fullFLm: FullFlmCctConfig = FullFlmCctConfig()
    /**
     * Whether the first mode's tree contains the SLM_CCT_BOOST node.
     */
    private var hasSlmCctBoost: Boolean = false;
    /**
     * Element keys that, when both controls have them, are merged by taking the smaller integer
     * value.
     */
    private val otherElementList: MutableList<String> = mutableListOf(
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

    /**
     * Must be called before merge, which reads ctlMap and hasSlmCctBoost.
     */
    fun setFirst(flm: FlmMode) {
        for (control in flm.firstControls) {
            exCtl(control)
        }
        if(ctlMap.containsKey(fullFLm.slmCctBoostUuid)){
            hasSlmCctBoost = true
        }
    }

    fun merge(flm: FlmMode) {
        for (control in flm.firstControls) {
            exMergeCtl(control)
        }
        // When only one mode has the boost branch, the other mode's standard controls are aliased
        // under the boost uuids, so the boost subtree merges against standard settings. The boost
        // node itself is not aliased; its elements come from the side that has it.
        if(ctlMergeMap.containsKey(fullFLm.slmCctBoostUuid)){
            if(!hasSlmCctBoost){
                copyToBoost(ctlMap)
            }
        }else {
            if(hasSlmCctBoost){
                copyToBoost(ctlMergeMap)
            }
        }
        // The new mode keeps the second mode's name, cmd and cmdList, but starts with an empty
        // control list that is filled below from the template.
        val mode = FlmMode(
            flm.modeName, flm.cmd, mutableListOf(), flm.cmdList
        )
        configRoot.flmModeList.add(mode)
        // Walking the template fixes the structure and order of the result; source controls whose
        // uuid is not in the template are dropped.
        for (control in fullFLm.flm.firstControls) {
            insertCtl(control, mode.firstControls)
        }
    }

    /**
     * Puts each standard control's own object under the matching boost uuid in the given map, with
     * no copy made. Hard and soft are mapped only when the source mode node exists, and max and
     * constant only when the output mode node exists.
     */
    private fun copyToBoost(map: MutableMap<String, Control>) {
        if (map.containsKey(fullFLm.standardDim)) {
            val control = map[fullFLm.standardDim]!!
            map[fullFLm.boostDim] = control
        }
        if (map.containsKey(fullFLm.standardCct)) {
            val control = map[fullFLm.standardCct]!!
            map[fullFLm.boostCct] = control
        }
        if (map.containsKey(fullFLm.standardGm)) {
            val control = map[fullFLm.standardGm]!!
            map[fullFLm.boostGm] = control
        }
        if (map.containsKey(fullFLm.sourceModeUuid)) {
            val control = map[fullFLm.sourceModeUuid]!!
            map[fullFLm.boostSource] = control
            if (map.containsKey(fullFLm.standardHard)) {
                val control1 = map[fullFLm.standardHard]!!
                map[fullFLm.boostHard] = control1
            }
            if (map.containsKey(fullFLm.standardSoft)) {
                val control1 = map[fullFLm.standardSoft]!!
                map[fullFLm.boostSoft] = control1
            }
        }
        if (map.containsKey(fullFLm.standardOutput)) {
            val control = map[fullFLm.standardOutput]!!
            map[fullFLm.boostOutput] = control
            if (map.containsKey(fullFLm.standardMax)) {
                val control1 = map[fullFLm.standardMax]!!
                map[fullFLm.boostMax] = control1
            }
            if (map.containsKey(fullFLm.standardConstant)) {
                val control1 = map[fullFLm.standardConstant]!!
                map[fullFLm.boostConstant] = control1
            }
        }
    }

    /**
     * Recursively records every control in the tree by uuid; a repeated uuid keeps the last one
     * visited.
     */
    private fun exCtl(control: Control) {
        ctlMap[control.uuid] = control
        for (childCtl in control.controls) {
            exCtl(childCtl)
        }
    }

    private fun exMergeCtl(control: Control) {
        ctlMergeMap[control.uuid] = control
        for (childCtl in control.controls) {
            exMergeCtl(childCtl)
        }
    }

    private fun insertCtl(control: Control, list: MutableList<Control>) {
        // A template node found in neither map is skipped together with its whole subtree, even if
        // its children are present.
        if (ctlMap.containsKey(control.uuid) || ctlMergeMap.containsKey(control.uuid)) {
            val element1 = ctlMap[control.uuid]?.elements
            val element2 = ctlMergeMap[control.uuid]?.elements
            val elements = mutableMapOf<String, String>()
            // Only one mode has this control, so all its elements are copied as they are.
            if(element1 == null){
                for(key in element2!!.keys){
                    elements[key] = element2[key]!!
                }
            }else if(element2 == null){
                for(key in element1.keys){
                    elements[key] = element1[key]!!
                }
            }else{
                // Both modes have it: max takes the smaller value and min the larger, giving the
                // overlap of the two ranges, e.g. 0..100 and 10..80 give 10..80. Values must parse
                // as Int. Keys that no rule here covers are dropped.
                if(element1.containsKey("max") && element2.containsKey("max")){
                    elements["max"] = min(element1["max"]!!.toInt(),element2["max"]!!.toInt()).toString()
                }
                if(element1.containsKey("min") && element2.containsKey("min")){
                    elements["min"] = max(element1["min"]!!.toInt(),element2["min"]!!.toInt()).toString()
                }
                // step comes from the first mode only.
                if(element1.containsKey("step")){
                    elements["step"] = element1["step"]!!
                }
                // item prefers the smaller of the two values, then the first, then the second,
                // taking whichever lies in the merged range, else min. E.g. range 10..80 with
                // items 5 and 50: the smaller value is 5 and outside, item1 is also 5, so item2 50
                // is used. If min exceeds max, no value fits and min is taken.
                if(element1.containsKey("item") && element2.containsKey("item") && elements.containsKey("max") && elements.containsKey("min")){
                    val item1 = element1["item"]!!.toInt()
                    val item2 = element2["item"]!!.toInt()
                    val minItem = min(item1,item2)
                    if(minItem in elements["min"]!!.toInt()..elements["max"]!!.toInt()){
                        elements["item"] = minItem.toString()
                    }else{
                        if(item1 in elements["min"]!!.toInt()..elements["max"]!!.toInt()){
                            elements["item"] = item1.toString()
                        }else{
                            if(item2 in elements["min"]!!.toInt()..elements["max"]!!.toInt()){
                                elements["item"] = item2.toString()
                            }else{
                                elements["item"] = elements["min"]!!
                            }
                        }
                    }
                }
                otherElementList.forEach { s->
                    if(element1.containsKey(s) && element2.containsKey(s)){
                        elements[s] = min(element1[s]!!.toInt(),element2[s]!!.toInt()).toString()
                    }
                }

            }
            // Commands come from the first mode's control when it has one.
            val cmdList: List<FullCmd> =
                if(ctlMap.containsKey(control.uuid)){
                    ctlMap[control.uuid]!!.cmdList
                }else{
                    ctlMergeMap[control.uuid]!!.cmdList
                }
            // Identity fields come from the template node and elements from the merge above;
            // children start empty.
            val thisControl = Control(
                control.id,
                control.controlName,
                control.controlType,
                control.cmd,
                control.uuid,
                elements,
                mutableListOf(),
                0,
                cmdList,
                control.remark
            )
            list.add(thisControl)
            // Children go into the new control's list, so the result mirrors the template's
            // nesting.
            for (childCtl in control.controls) {
                insertCtl(childCtl, thisControl.controls)
            }
        }
    }
}
