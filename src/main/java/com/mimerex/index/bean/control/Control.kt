/*
 * Holds one control's settings as a tree: child controls in controls, string values in elements,
 * and optional callbacks that fire when a value, the selected child or the range changes. Each
 * set* method writes the new state first and then invokes its callback if one is set. clone and
 * clone_2 copy the tree, and the copies start with no callbacks because the constructor never
 * receives them.
 */
package com.mimerex.index.bean.control

import com.chad.library.adapter.base.entity.MultiItemEntity
import kotlin.random.Random

/**
 * As a data class, equals, hashCode and copy cover only the constructor parameters. copy() shares
 * the same elements map and controls list, while clone and clone_2 build new ones.
 */
data class Control(
        var id: Int,
        var controlName: String,
        var controlType: String,
        var cmd: String,
        var uuid: String,
        var elements: MutableMap<String, String>,
        var controls: MutableList<Control> = mutableListOf(),
        var selectIndex: Int = 0,
        var cmdList: List<FullCmd> = mutableListOf(),
        var remark: String = "",
        var isSendCommand: Int = 0,
        var mode: Int = 0,
) : MultiItemEntity {
    /**
     * The callbacks are marked transient, so serialization skips them and they must be set again
     * after restoring.
     */
    // Set as properties and through the set functions below; the JVM names keep the two apart.
    @Transient
    @set:JvmName("onElementChangeValue")
    var onElementChange: ((Control, String, String, Boolean) -> Boolean)? = null
    @Transient
    @set:JvmName("onChildIndexChangeValue")
    var onChildIndexChange: ((Control, Int) -> Unit)? = null

    // Read and written as sendCommand too.
    @set:JvmName("sendCommandSet")
    var sendCommand: Int
        get() = isSendCommand
        set(value) {
            isSendCommand = value
        }

    fun setOnElementChange(block: ((Control, String, String, Boolean) -> Boolean)?) {
        onElementChange = block
    }

    fun setOnChildIndexChange(block: ((Control, Int) -> Unit)?) {
        onChildIndexChange = block
    }
    @Transient
    var onRangeChange: ((Control) -> Unit)? = null
    @Transient
    var callUIChange: ((String, Int) -> Unit)? = null

    /**
     * Worked out from controlName on each call, so renaming a control changes its view type, and
     * an unknown name gives ITEM_EMPTY.
     */
    override fun getItemType(): Int = ControlItemType.getControlItemType(controlName)

    fun setChildIndexChange(idx: Int) {
        selectIndex = idx
        onChildIndexChange?.invoke(this, idx)
    }

    fun setElementChange(key: String, value: String, isEnd: Boolean): Boolean {
        elements[key] = value
        // Returns the listener's answer, or false when no listener is set; the value is stored
        // either way.
        return onElementChange?.invoke(this, key, value, isEnd) ?: false
    }

    fun setRangeChange(vMin: String, vMax: String) {
        elements["minItem"] = vMin
        elements["maxItem"] = vMax
        // Both bounds are written before the single callback, so the listener sees them as a pair.
        onRangeChange?.invoke(this)
    }

    /**
     * Deep copy with a new id (id plus 1000 to 1999) and a uuid of the form "$uuid-$idx".
     */
    fun clone(idx: Int): Control {
        // The new id falls in id+1000 to id+1999, so id 5 gives 1005 to 2004; selectIndex restarts
        // at 0, and cmdList is the same list, not a copy.
        return Control(
            id + 1000 + Random.nextInt(1000),
            controlName,
            controlType,
            cmd,
            "$uuid-$idx",
            mutableMapOf(),
            mutableListOf(),
            0,
            cmdList,
            remark,
            isSendCommand,
            mode,
        ).also { clone ->
            controls.forEach {
                // Children get the same idx, so a child with uuid "b" cloned with idx 2 becomes
                // "b-2".
                clone.controls.add(it.clone(idx))
            }
            elements.forEach { (key, value) ->
                clone.elements[key] = value
            }
        }
    }

    fun clone_2(): Control {
        // Keeps id, uuid and selectIndex, giving an equal copy whose map and child list can change
        // without touching the source.
        return Control(
            id,
            controlName,
            controlType,
            cmd,
            uuid,
            mutableMapOf(),
            mutableListOf(),
            selectIndex,
            cmdList,
            remark,
            isSendCommand,
            mode,
        ).also { clone ->
            controls.forEach {
                clone.controls.add(it.clone_2())
            }
            elements.forEach { (key, value) ->
                clone.elements[key] = value
            }
        }
    }
}
