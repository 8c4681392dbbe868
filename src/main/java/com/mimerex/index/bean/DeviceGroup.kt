/*
 * A LitePal-stored data class that models a group of lights and exposes it to a control console
 * through IConsole. Brightness carries on/off state in its sign: a negative lightDim means off,
 * and its magnitude keeps the last level. Commands go out through sendNormalCommand along up to
 * three paths: a group broadcast, the Netrix SDK when the group holds a netrix device, and the
 * current transmitter when it holds a type 1 device. Fields marked Column(ignore = true) live only
 * in memory.
 */
package com.mimerex.index.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getTryToInt
import com.mimerex.common.netrix.NetrixLightSdk
import com.mimerex.index.interfaces.IConsole
import com.mimerex.index.nanhelper.TransmitterManger
import com.mimerex.index.utils.setDimRangeL
import com.mimerex.index.utils.toLt1000Dim
import com.mimerex.nanlinksdk.msg.NanMessage
import com.mimerex.nanlinksdk.utils.to2Byte
import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport
import kotlin.math.abs

data class DeviceGroup(
    var id: Int,
    var name: String,
    var groupAddr: Int,
    var groupCode: Int,
    var sceneId: Int,
    var devices: ArrayList<Device> = arrayListOf(),
    @Column(ignore = true) var isExpand: Boolean = false,
    var delSta: Int = 0,// 删除状态
    var lastCmdList: String = "",// 当前控制项
    var lightDim: Int = 50,// 明亮度
    var lightDimL: String? = null,// 左通道明亮度
    var linkType: Int = 0, // 场景联动类型
    var lightDimDelay: String? = null,// 明亮延时
    @Column(ignore = true) var isCheckLeft: Boolean = false, // 是否控制双通道
    var luminance: String = "LT_100", // LT_100、LT_1000
    @Column(ignore = true) var tempLightDim: Int? = null, // 临时亮度
    var accessoryList: String = "",
    var isYoke: Boolean = false
) : LitePalSupport(),
    MultiItemEntity, IConsole {
    override fun getConsoleName(): String {
        return this.name
    }

    override fun getConsoleDim(): Int {
        return this.lightDim
    }

    /**
     * An off group reports 0, so lightDim -40 gives 0 while the stored -40 keeps the level for
     * turnOnLight.
     */
    fun getDim(): Int {
        return if (lightDim <= 0) 0 else lightDim
    }

    fun turnOnLight() {
        // abs restores the remembered level, so -40 becomes 40 for the group and each device; a
        // level of 0 stays 0.
        lightDim = abs(lightDim)
        for (device in devices) {
            device.lightDim = abs(lightDim)
        }
    }

    fun turnOffLight() {
        // The level is kept but made negative, so 40 becomes -40 and turning back on restores 40.
        lightDim = -abs(lightDim)
        for (device in devices) {
            device.lightDim = -abs(lightDim)
        }
    }

    override fun setConsoleDim(dim: Int) {
        this.lightDim = dim
    }

    override fun hasFresnelLens(): Boolean {
        return this.devices.any { it.hasFresnelLens() }
    }

    /**
     * 获取群组设备的聚光角度
     */
    override fun getCurrentLensAngle(): Int {
        // Takes the median of the positive angles, using the lower middle for even counts: [15,
        // 25, 30, 50] gives index 1, which is 25.
        val angles = this.devices.filter { it.lensAngle > 0 }
            .sortedBy { it.lensAngle }
        val angleSize = angles.size
        return when {
            angleSize == 0 -> 0
            angleSize == 1 -> angles[0].lensAngle
            angleSize == 2 -> angles[0].lensAngle
            angleSize % 2 == 1 -> angles[angleSize / 2].lensAngle
            else -> angles[angleSize / 2 - 1].lensAngle
        }
    }

    override fun getFresnelLensAccessoryNum(): Int {
        val lensDevices = this.devices.filter { it.deviceType == "feasy" && it.hasFresnelLens() }
        // Collecting into a set means devices that agree yield their shared number, while any
        // disagreement returns 3.
        val nums = lensDevices.map { it.getFresnelLensAccessoryNum() }.toSet()
        return when {
            nums.isEmpty() -> 0
            nums.size == 1 -> nums.first()
            else -> 3
        }
    }

    override fun getCurrentMode(): List<String> {
        // Without the empty check, split would return a list holding one empty string.
        return if (lastCmdList.isNotEmpty()) lastCmdList.split(",") else listOf()
    }

    override fun checkIsLeft(): Boolean {
        return this.isCheckLeft
    }

    override fun sendNormalCommand(
        cmd: Int,
        value: List<Byte>,
        hasChannel: Boolean,
        delayTime: Int,
        reSend: Boolean
    ) {
        // The light type is 0 if any member has type 0, and 1 otherwise, including for an empty
        // group.
        val type: Int = if (devices.any { it.type == 0 }) {
            0
        } else {
            1
        }
        val message = NanMessage()
            .mac(this.id.toString())
            .deviceType("feasy")
            .cmdType(1)
            .option(cmd)
            .lightType(type)
        message.valueArray(value.toMutableList())
        if (hasChannel) {
            // The group code goes out with bit 15 set, so code 5 is sent as 0x8005.
            message.channel(this.groupCode or 0x8000)
        }
        message.sendGroup(this.groupAddr)
        if (this.devices.any { it.deviceType == "netrix" }) {
            // Command 2 is sent to Netrix as option "77" (119 in hex), with the level shifted into
            // the upper bits and the delay OR-ed into the lower five. With LT_100, level 50 and
            // delay 3, the value is 1600 | 3 = 0x643. LT_1000 maps the level first and also sets
            // bit 15.
            if (cmd == 2) {
                val value = if (this.luminance == "LT_1000") {
                    val dimRange = this.getDim().toLt1000Dim() shl 5
                    dimRange or 0x8000
                } else {
                    this.getDim() shl 5
                }
                NetrixLightSdk.sendLightControl(
                    this.groupCode,
                    119.toString(16),
                    to2Byte(value or this.getConsoleDimDelay()),
                    reSend = reSend
                )
            } else {
                NetrixLightSdk.sendLightControl(
                    this.groupCode,
                    cmd.toString(16),
                    value as MutableList<Byte>,
                    delayTime,
                    reSend,
                    1
                )
            }
        }

        // 群组内有type为1的设备时, 通过当前发射器发送
        if (this.devices.isNotEmpty()) {
            // Only the first type 1 device matters, and the loop breaks even when there is no
            // current transmitter, so this path sends at most once.
            for (device in this.devices) {
                if (device.type == 1) {
                    TransmitterManger.current?.let {
                        val message = NanMessage()
                            .mac(it.mac)
                            .deviceType("feasy")
                            .cmdType(1)
                            .option(cmd)
                            .lightType(1)
                            .valueArray(value.toMutableList())
                        if (hasChannel) {
                            message.channel(this.groupCode or 0x8000)
                        }
                        message.send()
                    }

                    break
                }
            }
        }
    }

    override fun getConsoleDimL(): Int {
        // A null or empty value gives 0; any other value goes through getTryToInt.
        return if (!this.lightDimL.isNullOrEmpty()) this.lightDimL!!.getTryToInt() else 0
    }

    override fun setConsoleDimL(dim: Int) {
        // Setting the left channel marks the group as dual-channel. The raw value is stored, but
        // the range is converted for LT_1000.
        this.isCheckLeft = true
        this.lightDimL = dim.toString()
        if (this.getLuminanceLevel() == "LT_100") {
            this.setDimRangeL(dim)
        } else {
            this.setDimRangeL(dim.toLt1000Dim())
        }
    }

    override fun setCmdList(cmdList: List<String>) {
        this.lastCmdList = cmdList.joinToString(",")
    }

    override fun getConsoleDimDelay(): Int {
        return if (!this.lightDimDelay.isNullOrEmpty()) this.lightDimDelay!!.getTryToInt() else 0
    }

    override fun setConsoleDimDelay(delay: Int) {
        this.lightDimDelay = delay.toString()
    }

    override fun getLuminanceLevel(): String {
        // An empty luminance is treated as LT_100.
        return this.luminance.ifEmpty { "LT_100" }
    }

    override fun getIdentify(): String {
        // The "g" prefix keeps group ids apart from device ids, so id 7 becomes "g7".
        return "g${this.id}"
    }

    override fun getMinLensAngle(): Int {
        // Only devices with accessories count. The result is at least 15, or 0 when no device has
        // accessories.
        return this.devices.filter { it.accessoryList.isNotEmpty() }
            .minOfOrNull { it.minAngle }?.coerceAtLeast(15) ?: 0
    }

    override fun getMaxLensAngle(): Int {
        // The result is at most 50, or 0 when no device has accessories.
        return this.devices.filter { it.accessoryList.isNotEmpty() }
            .maxOfOrNull { it.maxAngle }?.coerceAtMost(50) ?: 0
    }

    /**
     * Each device adds its list plus a comma, so a device with no accessories still adds a lone
     * ",".
     */
    override fun getLensAccessoryList(): String {
        // Built from the device lists on each call; the stored field is left as it is.
        return this.devices.joinToString("") { it.accessoryList + "," }
    }

    override fun isUYoke(): Boolean {
        // The group counts as a yoke if it or any member is flagged.
        return this.isYoke || this.devices.any { it.isYoke }
    }

    override fun getItemType(): Int {
        // A fixed view type that the multi-item adapter uses to pick the group layout.
        return 21
    }

    override fun getConsoleCh(): String {
        if (this.devices.isEmpty()) {
            return ""
        }
        if (this.devices.size > 1) {
            // This sorts the stored device list in place by numeric channel, which also changes
            // iteration order everywhere else.
            this.devices.sortBy { it.channel.toInt() }
        }
        val size = this.devices.size
        return when {
            size <= 2 -> {
                this.devices.joinToString(", ") { "%03d".format(it.channel.toInt()) }
            }

            else -> {
                val startCh = this.devices[0].channel.toInt()
                val endCh = this.devices[size - 1].channel.toInt()
                // Only the end points are checked: channels 3, 4, 5 give 3 + 3 - 1 = 5, so the
                // result is "003-005". A gap lists the first two followed by "...".
                if (size + startCh - 1 == endCh) {
                    "${"%03d".format(startCh)}-${"%03d".format(endCh)}"
                } else {
                    this.devices.joinToString(", ", limit = 2) { "%03d".format(it.channel.toInt()) }
                }
            }
        }
    }

    override fun isGroup(): Boolean {
        // This is always true for a group, and callers can use it to tell groups from single
        // devices.
        return true
    }
}
