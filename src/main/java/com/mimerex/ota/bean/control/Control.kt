/*
 * Models a tree of controls, each holding string elements, child controls and a command list. Both
 * clone methods rebuild the tree recursively: one makes a group-specific copy with new ids and
 * uuids, the other an exact copy. Both set isSendCommand to 0 on every copied node.
 */
package com.mimerex.ota.bean.control

import kotlin.random.Random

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
    var isSendCommand: Int = 0 // 1 发送命令 0 不发送命令 要用这个字段来判断是否发送命令
) {
    /**
     * Adds 1000 plus Random.nextInt(1000) to the id, so id 5 becomes a value from 1005 to 2004. It
     * appends the group number to the uuid, so "abc" in group 2 becomes "abc-2", and resets
     * selectIndex to 0.
     */
    fun clone(groupNumber: Int): Control {
        val newControl = Control(
            id = this.id.plus(1000 + Random.nextInt(1000)),
            controlName = this.controlName,
            controlType = this.controlType,
            cmd = this.cmd,
            uuid = "${this.uuid}-${groupNumber}",
            elements = LinkedHashMap(),
            selectIndex = 0,
            controls = mutableListOf(),
            cmdList = this.cmdList,
            remark = this.remark,
            isSendCommand = 0
            )
        // Children get the same groupNumber, so every uuid in the subtree carries one suffix.
        this.controls.forEach {
            newControl.controls.add(it.clone(groupNumber))
        }
        // Fills a new LinkedHashMap in the source's iteration order.
        this.elements.forEach { (option, value) ->
            newControl.elements[option] = value
        }
        return newControl
    }

    /**
     * Keeps id, uuid and selectIndex unchanged.
     */
    fun clone(): Control {
        val newControl = Control(
            id = this.id,
            controlName = this.controlName,
            controlType = this.controlType,
            cmd = this.cmd,
            uuid = this.uuid,
            elements = LinkedHashMap(),
            selectIndex = this.selectIndex,
            controls = mutableListOf(),
            cmdList = this.cmdList,
            remark = this.remark,
            isSendCommand = 0
        )
        this.controls.forEach {
            newControl.controls.add(it.clone())
        }
        this.elements.forEach { (option, value) ->
            newControl.elements[option] = value
        }
        return newControl
    }
}
