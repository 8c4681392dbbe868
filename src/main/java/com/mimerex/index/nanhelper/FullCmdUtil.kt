/*
 * Builds a device command set from a mounted ConfigRoot. It keeps a working list of FullCmd
 * entries, a map of command lists keyed by second-level index, and a list of per-effect dim
 * values. mount must run first, because root is lateinit and only updateDimLValue checks it.
 * useCmdList or useSceondCmd loads entries and writes the root's OPT_DIM and OPT_DIM_L values into
 * them; setCmdValue edits entries by name, and getCmdList returns their strings in order. The
 * effect dim functions keep dimList sorted from highest dim down and publish its first value as
 * effectDim.
 */
package com.mimerex.index.nanhelper

import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.getItem
import com.mimerex.common.nancmd.CmdUtil
import com.mimerex.index.bean.EffectDim
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FullCmd
import com.mimerex.index.utils.toLt1000Dim

object FullCmdUtil {
    /**
     * Set only by mount; any read before that throws UninitializedPropertyAccessException.
     */
    private lateinit var root: ConfigRoot
    private val fCmdList: MutableList<FullCmd> = mutableListOf()
    /**
     * Keyed by the idx passed to useSceondCmd; useCmdList empties it.
     */
    private val sCmdMap: MutableMap<Int, List<FullCmd>> = mutableMapOf()
    /**
     * Selects which map entry setCmdValue, getCmdValue and getCurrentSecondCmdMeta use.
     */
    private var currentSecondIndex = 0
    var currentDeviceId = ""
    var dimList = mutableListOf<EffectDim>()
    /**
     * Holds the highest dim in dimList after setEffectMaxDim or initEffectMaxDim; updateDimItem
     * and removeDimItem leave it unchanged.
     */
    @get:JvmName("effectDimValue")
    @set:JvmName("effectDimValue")
    var effectDim = 0

    fun getEffectDim(): Int = effectDim

    // Callers read and write these as properties and through the get/set functions below; the
    // JVM names keep the two forms apart.
    @get:JvmName("configRootValue")
    val configRoot: ConfigRoot get() = root

    @get:JvmName("cmdListValue")
    val cmdList: List<String> get() = getCmdList()

    @get:JvmName("currentSecondCmdMetaValue")
    val currentSecondCmdMeta: List<FullCmd> get() = getCurrentSecondCmdMeta()

    @get:JvmName("dimValue")
    @set:JvmName("dimValue")
    var dim: Int
        get() = getDim()
        set(v) = setDim(v)

    @get:JvmName("dimLValue")
    @set:JvmName("dimLValue")
    var dimL: Int
        get() = getDimL()
        set(v) = setDimL(v)

    @get:JvmName("dimDelayValue")
    @set:JvmName("dimDelayValue")
    var dimDelay: Int
        get() = getDimDelay()
        set(v) = setDimDelay(v)

    fun mount(r: ConfigRoot) {
        root = r
    }

    fun getConfigRoot(): ConfigRoot {
        return root
    }

    fun getSelectedFlmName(): String {
        val flmMode = root.flmModeList
        // childIndex must be a valid index into flmModeList or this throws.
        return flmMode[root.childIndex].modeName
    }

    fun useCmdList(cmd: List<FullCmd>) {
        fCmdList.clear()
        fCmdList.addAll(cmd)
        // With the map empty, setCmdValue updates only fCmdList and getCmdValue returns null until
        // useSceondCmd runs.
        sCmdMap.clear()
        // Entries must be loaded first, since setCmdValue only rewrites entries it can find by
        // name.
        initDimCmd()
        initDimLCmd()
    }

    fun useSceondCmd(idx: Int, item: Control) {
        currentSecondIndex = idx
        // The map keeps the control's list, while fCmdList gets copies of its entries, so
        // setCmdValue has to write the new value into both.
        sCmdMap[idx] = item.cmdList
        fCmdList.clear()
        fCmdList.addAll(copyCmdList(sCmdMap[idx]!!))
        initDimCmd()
        initDimLCmd()
    }

    private fun initDimCmd() {
        // Values of 0 or below become 0; for example, dimItem -5 writes 0, converted with
        // toLt1000Dim when luminance is "LT_1000".
        if (root.luminance == "LT_1000") {
            setCmdValue("OPT_DIM", (if (root.dimItem > 0) root.dimItem else 0).toLt1000Dim())
        } else {
            setCmdValue("OPT_DIM", if (root.dimItem > 0) root.dimItem else 0)
        }
    }

    private fun initDimLCmd() {
        if (root.luminance == "LT_1000") {
            // An unset dimLItem (0 or below) defaults to 40 before any LT_1000 conversion.
            setCmdValue("OPT_DIM_L", (if (root.dimLItem > 0) root.dimLItem else 40).toLt1000Dim())
        } else {
            setCmdValue("OPT_DIM_L", if (root.dimLItem > 0) root.dimLItem else 40)
        }
    }

    private fun copyCmdList(list: List<FullCmd>): List<FullCmd> {
        val cmds = mutableListOf<FullCmd>()
        list.forEach { cmd ->
            cmds.add(cmd.copy())
        }
        return cmds
    }

    fun setCmdValue(name: String, value: Int) {
        fCmdList.find { it.cmdName == name }?.let {
            // Encodes the number with CmdUtil.getCmdHexStr, sized by this entry's byteCount; a
            // name with no match changes nothing.
            it.cmd = CmdUtil.getCmdHexStr(value, it.byteCount)
        }
        sCmdMap[currentSecondIndex]?.let { sl ->
            sl.find { it.cmdName == name }?.let {
                it.cmd = CmdUtil.getCmdHexStr(value, it.byteCount)
            }
        }
    }

    fun setCmdValue(name: String, value: String) {
        fCmdList.find { it.cmdName == name }?.let {
            it.cmd = value
        }
        sCmdMap[currentSecondIndex]?.let { sl ->
            sl.find { it.cmdName == name }?.let {
                it.cmd = value
            }
        }
    }

    fun getCmdValue(name: String): Int? {
        // Parses the stored text as base 16, so text that is not hex throws NumberFormatException;
        // a missing map entry or name gives null.
        return sCmdMap[currentSecondIndex]?.find { it.cmdName == name }?.cmd?.toInt(16)
    }

    fun getCmdList(): List<String> {
        // Returns a new list of cmd strings, in fCmdList order.
        return mutableListOf<String>().apply {
            fCmdList.forEach {
                add(it.cmd)
            }
        }
    }

    fun getSceondCmd(idx: Int): List<String> {
        return mutableListOf<String>().apply {
            // Requires that useSceondCmd stored this idx since the last useCmdList; otherwise the
            // !! throws.
            sCmdMap[idx]!!.forEach {
                add(it.cmd)
            }
        }
    }

    fun getCurrentSecondCmdMeta(): List<FullCmd> {
        // Throws for the same reason if the current index has no map entry.
        return sCmdMap[currentSecondIndex]!!
    }

    fun setDim(v: Int) {
        // Only the root changes; the OPT_DIM command keeps its old value until useCmdList or
        // useSceondCmd runs again.
        root.dimItem = v
        LogUtil.d("setDim:==$v")
    }

    fun getDim(): Int {
        return root.dimItem
    }

    fun setDimL(v: Int) {
        root.dimLItem = v
        LogUtil.d("setDimL:==$v")
    }

    fun getDimL(): Int {
        return root.dimLItem
    }

    fun setDimDelay(delay: Int) {
        root.dimDelay = delay
    }

    fun getDimDelay(): Int {
        return root.dimDelay
    }

    fun setEffectMaxDim(name: String, v: Int, ctl: Control) {
        // let returns Unit when a match exists, so add runs only when no entry has this uuid.
        dimList.find { it.uuid == name }?.let {
            it.dim = v
        } ?: dimList.add(EffectDim(name, v, ctl))
        // Any positive dim sets the "ratio" element to "0" on every listed control, not just ctl.
        if (v > 0) {
            dimList.forEach {
                it.ctrl.elements["ratio"] = "0"
            }
        }
        if (dimList.size > 1) {
            dimList.sortByDescending { it.dim }
        }
        // The list is never empty here because of the insert above. Example: dims 70 and 30 plus a
        // new 50 sort to 70, 50, 30, giving effectDim 70.
        effectDim = dimList[0].dim
        LogUtil.d("setEffectMaxDim:${ctl.controlName}-$effectDim")
    }

    fun initEffectMaxDim(name: String, v: Int, ctl: Control) {
        dimList.find { it.uuid == name }?.let {
            it.dim = v
        } ?: dimList.add(EffectDim(name, v, ctl))
        if (dimList.size > 1) {
            dimList.sortByDescending { it.dim }
        }
        effectDim = dimList[0].dim
        LogUtil.d("initEffectMaxDim:${ctl.controlName}-$effectDim")
    }

    fun updateDimItem(name: String, v: Int) {
        // Does not re-sort, so dimList[0] may no longer hold the highest dim.
        dimList.find { it.uuid == name }?.let {
            it.dim = v
        }
    }

    fun addDimItem(ctl: Control) {
        // A new entry takes its dim from the control's "item" element through getItem.
        dimList.find { it.uuid == ctl.uuid } ?: dimList.add(
            EffectDim(ctl.uuid, ctl.elements.getItem("item", 0), ctl)
        )
    }

    fun removeDimItem(name: String) {
        dimList.find { it.uuid == name }?.let {
            // effectDim keeps its old value even if the removed entry supplied it.
            dimList.remove(it)
        }
        LogUtil.d("removeDimItem:$name,${dimList.size}")
    }

    fun updateDimLValue(dimValue: Int, isLt1000Dim: Boolean, lightDimLCallBack: ((String) -> Unit)? = null) {
        // Returns early if mount has not run.
        if (!::root.isInitialized) {
            return
        }
        // The step below the dim value is 100 for LT_1000 and 10 otherwise.
        val dimError = if (isLt1000Dim) 100 else 10
        root.flmModeList.forEach {
            if (it.modeName == "FLM_EFFECT") {
                it.firstControls.forEach { firstControl ->
                    firstControl.controls.forEach { ctrl ->
                        if (ctrl.controlName == "SLM_INT_LOOP" ||
                            ctrl.controlName == "SLM_WELDING" ||
                            ctrl.controlName == "SLM_CANDLE_FIRE" ||
                            ctrl.controlName == "SLM_TV"
                        ) {
                            ctrl.controls.forEach { dml ->
                                if (dml.controlName == "OPT_DIM_RANGE") {
                                    var minValue = dml.elements["minItem"]?.toInt() ?: 0
                                    var maxValue = dml.elements["maxItem"]?.toInt() ?: 100
                                    // Only a dim value below minItem changes it. Example with step
                                    // 10: min 50 and dim 30 give 20; dim 8 gives 0. With step 100,
                                    // dim 30 clamps to 0. A value at or above max with min not
                                    // above it is left as is.
                                    if (minValue > dimValue || dimValue >= maxValue) {
                                        if (dimValue > 10 && dimValue < minValue) {
                                            minValue = (dimValue - dimError).coerceAtLeast(0)
                                        } else if (dimValue <= 10 && dimValue < minValue) {
                                            minValue = 0
                                        }
                                    }
                                    // The value is written back and sent to the callback for every
                                    // matching range, even when unchanged.
                                    dml.elements["minItem"] = minValue.toString()
                                    lightDimLCallBack?.invoke(minValue.toString())
                                }
                            }
                        }
                    }
                }
            } else if (it.modeName == "FLM_PIXEL_EFFECT") {
                // Applies the same minimum rule to SLM_PIXEL_INT_LOOP ranges.
                it.firstControls.forEach { firstControl ->
                    firstControl.controls.forEach { ctrl ->
                        if (ctrl.controlName == "SLM_PIXEL_INT_LOOP") {
                            ctrl.controls.forEach { dml ->
                                if (dml.controlName == "OPT_DIM_RANGE") {
                                    var minValue = dml.elements["minItem"]?.toInt() ?: 0
                                    var maxValue = dml.elements["maxItem"]?.toInt() ?: 100
                                    if (minValue > dimValue || dimValue >= maxValue) {
                                        if (dimValue > 10 && dimValue < minValue) {
                                            minValue = (dimValue - dimError).coerceAtLeast(0)
                                        } else if (dimValue <= 10 && dimValue < minValue) {
                                            minValue = 0
                                        }
                                    }
                                    dml.elements["minItem"] = minValue.toString()
                                    lightDimLCallBack?.invoke(minValue.toString())
                                }
                            }
                        }
                    }
                }
            } else if (it.modeName == "FLM_GROUP_EFFECT") {
                // Applies the same minimum rule to SLM_GROUP_INT_LOOP ranges.
                it.firstControls.forEach { firstControl ->
                    firstControl.controls.forEach { ctrl ->
                        if (ctrl.controlName == "SLM_GROUP_INT_LOOP") {
                            ctrl.controls.forEach { dml ->
                                if (dml.controlName == "OPT_DIM_RANGE") {
                                    var minValue = dml.elements["minItem"]?.toInt() ?: 0
                                    var maxValue = dml.elements["maxItem"]?.toInt() ?: 100
                                    if (minValue > dimValue || dimValue >= maxValue) {
                                        if (dimValue > 10 && dimValue < minValue) {
                                            minValue = (dimValue - dimError).coerceAtLeast(0)
                                        } else if (dimValue <= 10 && dimValue < minValue) {
                                            minValue = 0
                                        }
                                    }
                                    dml.elements["minItem"] = minValue.toString()
                                    lightDimLCallBack?.invoke(minValue.toString())
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
