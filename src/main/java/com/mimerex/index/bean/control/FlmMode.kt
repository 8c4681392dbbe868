/*
 * Describes one light mode by its name and command, with its first-page controls and its full
 * command list. Fixed checks on modeName decide interception, step saving and effect status.
 */
package com.mimerex.index.bean.control

data class FlmMode(
        var modeName: String,//模式名
        var cmd: String,//模式标识
        var firstControls: MutableList<Control> = arrayListOf(),//首页面控制项
        var cmdList: MutableList<FullCmd> = arrayListOf(),//全指令
        var linkWay: Int = 1,//连接方式
        var isSendCommand: Int = 0,
) {

    /**
     * True for any modeName outside these four, so an unknown name counts as interceptable.
     */
    fun canIntercept(): Boolean {
        return modeName != "FLM_HSI" && modeName != "FLM_XY" && modeName != "FLM_RGBW" && modeName != "FLM_HSIW"
    }

    fun canSaveOptionStep(): Boolean {
        return modeName == "FLM_DAYLIGHT" || modeName == "FLM_CCT" || modeName == "FLM_HSI" || modeName == "FLM_XY" || modeName == "FLM_RGBW" || modeName == "FLM_HSIW"
    }

    fun isEffect() = modeName == "FLM_EFFECT" || modeName == "FLM_PIXEL_EFFECT" || modeName == "FLM_GROUP_EFFECT"

    // Callers read it as a property too; the JVM name keeps clear of isEffect().
    @get:JvmName("isEffectValue")
    val isEffect: Boolean get() = isEffect()

    /**
     * Builds new lists, copying each control with clone_2 and rebuilding each FullCmd, so adding
     * to or removing from the copy's lists leaves this mode's lists unchanged.
     */
    fun clone(): FlmMode {
        val flmMode = FlmMode(modeName, cmd, arrayListOf(), arrayListOf(), linkWay, isSendCommand)
        firstControls.forEach {
            flmMode.firstControls.add(it.clone_2())
        }
        cmdList.forEach {
            flmMode.cmdList.add(FullCmd(it.cmdName, it.cmd, it.remark, it.byteCount))
        }
        return flmMode
    }
}
