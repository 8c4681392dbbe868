/*
 * Describes one mode with its top-level controls and command list. clone copies both so the copy
 * can be edited without touching the original.
 */
package com.mimerex.ota.bean.control

data class FlmMode(
    var modeName: String,
    var cmd: String,
    var firstControls: MutableList<Control>,
    var cmdList: MutableList<FullCmd> = mutableListOf(),
    var linkWay: Int = 1,
    var isSendCommand: Int = 0 // 1 发送命令 0 不发送命令 要用这个字段来判断是否发送命令
) {

    /**
     * Exact, case-sensitive match against the three effect mode names.
     */
    fun isEffect(): Boolean {
        return modeName == "FLM_EFFECT" ||
                modeName == "FLM_PIXEL_EFFECT" ||
                modeName == "FLM_GROUP_EFFECT"
    }

    /**
     * Controls are copied with Control.clone(), which keeps their ids and uuids. isSendCommand is
     * set to 0.
     */
    fun clone(): FlmMode {
        val newFirstControls: MutableList<Control> = mutableListOf()
        val newFlmMode = FlmMode(
            modeName = this.modeName,
            cmd = this.cmd,
            firstControls = newFirstControls,
            cmdList = mutableListOf(),
            linkWay = this.linkWay,
            isSendCommand = 0
        )
        this.firstControls.forEach {
            newFlmMode.firstControls.add(it.clone())
        }
        this.cmdList.forEach {
            // Builds each FullCmd again from these four fields, so the copy holds new command
            // objects.
            newFlmMode.cmdList.add(FullCmd(it.cmdName, it.cmd, it.remark, it.byteCount))
        }
        return newFlmMode
    }
}
