/*
 * Device is a light record stored by LitePal that also serves as a list item and as an IConsole
 * implementation. Constructor properties marked @Column(ignore = true) hold runtime state that is
 * not mapped to a column. Brightness lives in lightDim, and its sign marks on or off: turnOffLight
 * and turnOnLight flip the sign, and getDim clamps negative values to zero. Addresses come from
 * channel, or from newAddr when one is set. sendNormalCommand chooses a route by type and
 * deviceType: NetrixLightSdk, a NanMessage to this device's mac, or a NanMessage through the
 * current transmitter.
 */
package com.mimerex.index.bean

import android.text.TextUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.tryToInt
import com.mimerex.common.lensconfig.LensNumberMappingFactory
import com.mimerex.common.nancmd.CmdUtil
import com.mimerex.common.netrix.NetrixHostManger
import com.mimerex.common.netrix.NetrixLightSdk
import com.mimerex.index.R
import com.mimerex.index.interfaces.IConsole
import com.mimerex.index.nanhelper.TransmitterManger
import com.mimerex.index.utils.setDimRangeL
import com.mimerex.index.utils.toLt1000Dim
import com.mimerex.nanlinksdk.msg.NanMessage
import com.mimerex.nanlinksdk.utils.to2Byte
import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport
import kotlin.math.abs

/**
 * As a data class, equals, hashCode and copy cover every constructor property, including ignored
 * runtime fields such as isSelected and onlineStatus. So two copies of the same light with
 * different UI state compare unequal.
 */
data class Device(
    var id: Int,
    var deviceId: String,
    var channel: String,
    var mac: String,
    var name: String,
    var uuid: String,
    var sceneId: Int,
    var deviceType: String,
    @Column(ignore = true) var isSelected: Boolean = false,
    var type: Int = 0, //0为蓝牙，1为2.4G，2为DMX

    var isAddrExist: Boolean = false,
    var newAddr: String = "",

    @Column(ignore = true)
    var power: Int = 0,

    @Column(ignore = true)
    var powerType: String = "",

    @Column(ignore = true)
    var fanStatus: String = "", //风扇的状态

    @Column(ignore = true)
    var hasNewStatus: String = "", //是否有新版状态

    @Column(ignore = true)
    var updateStatusTag: String = "0", //强制更新状态标记

    var lensAngle: Int = 0, //镜头角度
    var minAngle: Int = 0, //最小角度
    var maxAngle: Int = 0, //最大角度
    var accessoryList: String = "", //配件列表
    var maxPower: Int = 0, //最大功率

    var lightDim: Int = 50, //亮度
    var lightDimL: String? = null, //亮度
    @Column(ignore = true)
    var onlineStatus: Int = STATUS_UNKNOW, //在线离线状态

    var supportStatusCmd: Int = SUPPORT_UNKNOW, //是否支持获取状态 0 不明确 1支持 2不支持
    var lastCmdList: String = "", //最后一条命令列表
    var hasGroupMode: Boolean = false, //是否有成组模式
    var devicegroup_id: Int? = null, // 所属组ID
    var isTransmitter: Int = 0, //是否是转发器

    var pixelsLengthX: Int = 1,
    var pixelsLengthY: Int = 1,

    var fan: String = "",
    var fanGear: Int = 0,
    var userId: Long = 0L,
    var configVersion: Int = 0,
    var isQuitMesh: Int = 0,
    var originalName: String = "", // 原来的名字
    var protocolVersion: Int = 0,
    var isPositionSet: Int = 0, //是否设置了位置

    var lightDimDelay: String? = null, //亮度延迟
    @Column(ignore = true)
    var isCheckLeft: Boolean = false,

    var luminance: String = "LT_100", //亮度类型：LT_1000, LT_100
    var isYoke: Boolean = false,

    @Column(ignore = true)
    var extraData: String = "", //额外数据

) : LitePalSupport(), MultiItemEntity, IConsole {
    // Every Device reports view type 20 to multi-item adapters, whatever its type.
    override fun getItemType(): Int {
        return 20
    }

    override fun isGroup(): Boolean {
        return false
    }

    companion object {
        const val SUPPORT_UNKNOW = 0 //不明确是否支持
        const val SUPPORT_YES = 1 //支持
        const val SUPPORT_NO = 2 //不支持

        const val POWER_DC = "00"
        const val POWER_BATTERY = "01"

        const val STATUS_UNKNOW = 0 //状态不明确
        const val STATUS_ONLINE = 1 //在线
        const val STATUS_OFFLINE = 2 //离线
    }

    // The key is "d" plus id for type 1 and "d" plus mac for every other type. For example, id 5
    // with type 1 gives "d5", and mac "AA:BB" with type 0 gives "dAA:BB".
    override fun getIdentify(): String {
        if (1 == type) {
            return "d$id"
        }
        return "d$mac"
    }

    /**
     * 获取地址的两位列表（高字节、低字节）
     */
    fun getAddressList(): List<Int> {
        // The channel is parsed as a decimal integer, and the first two and next two characters of
        // CmdUtil.getHexStr's result are read as hex bytes. Any exception is swallowed, so the
        // list holds whatever was added before the failure and may be empty.
        val addrs = mutableListOf<Int>()
        try {
            val toSring2 = CmdUtil.getHexStr(channel.toInt(), 4)
            addrs.add(toSring2.substring(0, 2).toInt(16))
            addrs.add(toSring2.substring(2, 4).toInt(16))
        } catch (e: Exception) {
        }
        return addrs as List<Int>
    }

    // When channel converts to 0, the result is "TBD" if newAddr is empty and otherwise newAddr
    // zero-padded. A non-zero channel is replaced by newAddr only when isAddrExist is set. For
    // example, channel "5" with newAddr "12" gives "012" if isAddrExist is true and "005" if it is
    // false. newAddr must be a decimal integer wherever toInt is applied to it.
    val channelText: String get() {
        return if (channel.tryToInt == 0) {
            if ("" == newAddr) {
                "TBD"
            } else {
                "%03d".format(newAddr.toInt())
            }
        } else {
            if (isAddrExist == true && newAddr != "") {
                "%03d".format(newAddr.toInt())
            } else {
                "%03d".format(channel.toInt())
            }
        }
    }

    // The channel matches if it equals either the channel or newAddr after both go through
    // tryToInt, so different strings that convert to the same number count as equal.
    fun compareChannel(ch: String): Boolean {
        val c = ch.tryToInt
        if (channel.tryToInt == c) {
            return true
        }
        if (newAddr.tryToInt == c) {
            return true
        }
        return false
    }

    fun getTypeStr(): Int {
        return if (type == 2) {
            R.string.DMX
        } else {
            if (type == 1) {
                R.string.type_24g
            } else {
                R.string.bluetooth
            }
        }
    }

    // Types 1 and 2 share the 2.4G icon, and any other value gets the bluetooth icon.
    fun getTypeIcon(): Int {
        return if (type == 2) {
            R.drawable.ic_type_24g
        } else {
            if (type == 1) {
                R.drawable.ic_type_24g
            } else {
                R.drawable.ic_type_bluetooth
            }
        }
    }

    // A blank luminance is reported as LT_100.
    override fun getLuminanceLevel(): String {
        return if (luminance.isNullOrEmpty()) "LT_100" else luminance
    }
    // Only feasy and netrix devices can join a group, and only when hasGroupMode is set.
    fun canJoinGroup(): Boolean {
        return if (deviceType == "feasy" || deviceType == "netrix") {
            hasGroupMode
        } else {
            false
        }
    }

    /**
     *比较两个mac，去掉分隔符后只取传入mac的前12位，忽略大小写比较
     */
    fun compareSimpleMac(m: String): Boolean {
        // For example, "AA-BB-CC-DD-EE-FF-01" becomes "aabbccddeeff". The stored mac has only its
        // colons removed before the case-insensitive comparison.
        var mac = m.replace("-", "").replace(":", "").lowercase()
        if (mac.length > 12) {
            mac = mac.substring(0, 12)
        }
        if (mac.equals(this.mac.replace(":", ""), true)) {
            return true
        }
        return false
    }

    fun getFanList(): List<String> {
        if (fan == null) {
            return mutableListOf<String>()
        }
        // An empty fan string splits into a list holding one empty string, not an empty list.
        return fan.split(",").toMutableList()
    }

    fun hasGroup(): Boolean {
        // Both null and 0 mean the device has no group.
        return devicegroup_id != null && devicegroup_id != 0
    }

    fun getDim(): Int {
        // For example, lightDim 40 after turnOffLight is -40, so this returns 0, and turnOnLight
        // restores 40. A value of 0 stays 0 both ways.
        return if (lightDim > 0) lightDim else 0
    }

    fun turnOnLight() {
        lightDim = abs(lightDim)
    }

    fun turnOffLight() {
        lightDim = -abs(lightDim)
    }

    override fun getConsoleName(): String {
        return name
    }

    override fun getConsoleCh(): String {
        // Unlike channelText, this ignores newAddr and needs channel to be a decimal integer.
        return "%03d".format(channel.toInt())
    }

    override fun getConsoleDim(): Int {
        return lightDim
    }

    override fun setConsoleDim(dim: Int) {
        lightDim = dim
    }

    override fun hasFresnelLens(): Boolean {
        return if (TextUtils.isEmpty(accessoryList)) {
            false
        } else {
            // accessoryList is a comma-separated list of integers, and every entry must parse,
            // because toInt is applied to each one.
            accessoryList.split(",").map { it.toInt() }.any {
                LensNumberMappingFactory.isFresnelLensAccessory(it)
            }
        }
    }

    fun isShowPowerDevice(): Boolean { //需要展示功率的设备
        // Power is shown only for these three deviceId values.
        if (deviceId == "000033" || deviceId == "001001" || deviceId == "001002") {
            return true
        }
        return false
    }

    override fun getCurrentLensAngle(): Int {
        return lensAngle
    }

    override fun getMinLensAngle(): Int {
        return minAngle
    }

    override fun getMaxLensAngle(): Int {
        return maxAngle
    }

    override fun getFresnelLensAccessoryNum(): Int {
        return if (TextUtils.isEmpty(accessoryList)) {
            0
        } else {
            // Returns the first Fresnel accessory number in list order, or 0 when there is none or
            // the list is empty.
            accessoryList.split(",").map {
                it.toInt()
            }.firstOrNull {
                LensNumberMappingFactory.isFresnelLensAccessory(it)
            } ?: 0
        }
    }

    fun clearAccessoryList() {
        accessoryList = ""
    }

    override fun getLensAccessoryList(): String {
        return accessoryList
    }

    fun getSortCode(): Int {
        // Sort code is 3 for the netrix host, 2 for other netrix devices and 1 for everything
        // else.
        if (deviceType == "netrix") {
            if (mac == NetrixHostManger.hostMac) {
                return 3
            }
            return 2
        }
        return 1
    }

    fun addAccessoryNum(accessoryNum: Int) {
        // For example, an empty list plus 7 gives "7", and then adding 9 gives "7,9".
        accessoryList = if (TextUtils.isEmpty(accessoryList)) {
            accessoryNum.toString()
        } else {
            "$accessoryList,$accessoryNum"
        }
    }

    override fun getCurrentMode(): List<String> {
        // This pairs with setCmdList, which joins the commands with commas. A command that
        // contains a comma would come back split.
        return if (lastCmdList.isNotEmpty()) {
            lastCmdList.split(",")
        } else emptyList()
    }

    override fun getConsoleDimL(): Int {
        // A null, empty or unconvertible lightDimL reads as 0.
        return if (!lightDimL.isNullOrEmpty()) lightDimL?.tryToInt ?: 0 else 0
    }
    override fun setConsoleDimL(dim: Int) {
        // This flag is what checkIsLeft reports afterwards.
        isCheckLeft = true
        lightDimL = dim.toString()
        // The raw dim is stored, but setDimRangeL receives it unchanged only for LT_100. Otherwise
        // it receives the value after toLt1000Dim.
        if (getLuminanceLevel() == "LT_100") {
            setDimRangeL(dim)
        } else {
            setDimRangeL(toLt1000Dim(dim))
        }
    }

    override fun setCmdList(cmdList: List<String>){
        lastCmdList = cmdList.joinToString(",")
    }

    override fun checkIsLeft(): Boolean {
        return isCheckLeft
    }

    override fun getConsoleDimDelay(): Int {
        return if (!lightDimDelay.isNullOrEmpty()) lightDimDelay?.tryToInt ?: 0 else 0
    }

    override fun setConsoleDimDelay(delay: Int) {
        lightDimDelay = delay.toString()
    }

    override fun isUYoke(): Boolean {
        return isYoke
    }

    override fun sendNormalCommand(
        cmd: Int,
        value: List<Byte>,
        hasChannel: Boolean,
        delayTime: Int,
        reSend: Boolean,
    ) {
        // Type 0 devices are addressed directly. Other types go through the transmitter.
        if (type == 0) {
            if (deviceType == "netrix") {
                when (cmd) {
                    // Brightness command 2 is rebuilt from the device's own state, and the value
                    // argument is ignored.
                    2 -> {
                        // 高位为亮度，低5位为亮度延迟，LT_1000 时置 0x8000 标志
                        var sendOption = (getDim() shl 5) or getConsoleDimDelay()
                        if (luminance == "LT_1000") {
                            // Bit 15 is set, and the dim is converted with toLt1000Dim before
                            // shifting.
                            sendOption = (toLt1000Dim(getDim()) shl 5) or 0x8000 or getConsoleDimDelay()
                        }
                        // Brightness goes out under command 119, hex "77", rather than 2.
                        val hex = 119.toString(16)
                        NetrixLightSdk.sendLightControl(mac = mac, cmd = hex, values = sendOption.to2Byte(), reSend = reSend)
                    }
                    else -> {
                        // The cmd is converted to lowercase hex without padding, so 10 becomes
                        // "a".
                        val optionHex = cmd.toString(16)
                        NetrixLightSdk.sendLightControl(mac = mac, cmd = optionHex, values = value as MutableList<Byte>, delayTime = delayTime, reSend = reSend)
                    }
                }
            } else {
                // cmdType 1 and this device's own mac, deviceType and type address the message.
                val message = NanMessage().mac(mac).deviceType(deviceType).cmdType(1).option(cmd).lightType(type)
                // A copy of the values is passed, so later changes to the caller's list do not
                // reach the message.
                message.valueArray(value.toMutableList())
                message.channel(channel)
                message.send()
            }
        } else {
            // 非蓝牙设备通过当前转发器发送
            TransmitterManger.getCurrent()?.let { current ->
                val message = NanMessage().mac(current.mac).deviceType(current.deviceType).cmdType(1).option(cmd).lightType(type)
                // The transmitter's mac and deviceType address the message, but the channel is
                // this device's. With no current transmitter, the let block is skipped and nothing
                // is sent.
                message.valueArray(value.toMutableList())
                message.channel(channel)
                message.send()
            }
        }
    }
}
