package com.mimerex.index.interfaces

//操作台信息
interface IConsole {
    /**
     * 控制台名称
     */
    fun getConsoleName(): String?

    /**
     * 控制台通道
     */
    fun getConsoleCh(): String

    /**
     * 控制台亮度
     */
    fun getConsoleDim(): Int

    fun setConsoleDim(dim: Int)

    /**
     * 控制台深色
     */
    fun getConsoleDimL(): Int

    fun setConsoleDimL(dim: Int)

    /**
     * 控制台亮度延时
     */
    fun getConsoleDimDelay(): Int

    fun setConsoleDimDelay(delay: Int)

    /**
     * 控制台当前模式
     */
    fun getCurrentMode(): List<String>

    /**
     * 控制台强度等级
     */
    fun getLuminanceLevel(): String

    /**
     * 控制台标识
     */
    fun getIdentify(): String

    /**
     * 最小灯头角度
     */
    fun getMinLensAngle(): Int

    /**
     * 最大灯头角度
     */
    fun getMaxLensAngle(): Int



    /**
     * 控制台是否有菲涅尔灯头
     */
    fun hasFresnelLens(): Boolean

    /**
     * 控制台灯头附件列表
     */
    fun getLensAccessoryList(): String

    /**
     * 控制台是否是组模式
     */
    fun isGroup(): Boolean

    /**
     * 控制台是否U形轭
     */
    fun isUYoke(): Boolean

    /**
     * 控制台当前灯头角度
     */
    fun getCurrentLensAngle(): Int
    /**
     * Fresnel lens accessory count for this console.
     */
    fun getFresnelLensAccessoryNum(): Int

    /**
     * Left-side console check.
     */
    fun checkIsLeft(): Boolean

    /**
     * 下发消息
     */
    fun sendNormalCommand(cmd: Int = 0x81, value: List<Byte>,hasChannel:Boolean=true, delayTime: Int,reSend:Boolean=true)

    /**
     * Replaces the command list this console may send.
     */
    fun setCmdList(cmdList: List<String>)

}

// The members above as properties, the way the console screens read and write them; the lights
// and groups implement the get and set functions.
val IConsole.consoleName: String? get() = getConsoleName()
val IConsole.consoleCh: String get() = getConsoleCh()
var IConsole.consoleDim: Int
    get() = getConsoleDim()
    set(value) = setConsoleDim(value)
var IConsole.consoleDimL: Int
    get() = getConsoleDimL()
    set(value) = setConsoleDimL(value)
var IConsole.consoleDimDelay: Int
    get() = getConsoleDimDelay()
    set(value) = setConsoleDimDelay(value)
val IConsole.currentMode: List<String> get() = getCurrentMode()
val IConsole.luminanceLevel: String get() = getLuminanceLevel()
val IConsole.isGroup: Boolean get() = isGroup()
val IConsole.isUYoke: Boolean get() = isUYoke()
