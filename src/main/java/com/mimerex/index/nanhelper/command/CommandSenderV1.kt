/*
 * Sends lighting commands in the newer protocol. For effect modes and slm changes, it sends the
 * full command list only while the selected control is unsent; after that, it sends a short
 * cmdType 9 message carrying just the option and the control's cmd byte. The sendCommand flag on
 * the Control (0 unsent, 1 sent) holds that state between calls, so getFullCmdConsumeTime reports
 * a wait only while the flag is still 0. Targets are routed by kind: mesh devices get NanMessage,
 * netrix devices get NetrixLightSdk, and a mixed group gets both.
 */
package com.mimerex.index.nanhelper.command

import android.content.Context

import com.mimerex.common.nancmd.NanCmd
import com.mimerex.common.nancmd.NetrixCmd
import com.mimerex.common.netrix.NetrixLightSdk
import com.mimerex.index.bean.DeviceGroup
import com.mimerex.index.bean.LinkStaStatus
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.nanlinksdk.msg.NanMessage

import kotlinx.coroutines.CoroutineScope

/**
 * 新协议，命令发送封装工具类
 */
class CommandSenderV1 : ICommandSender {

    override fun switchFlm(device: TargetDevice, config: ConfigRoot) {
        if (config.flmModeList[config.childIndex].isEffect) {
            val slm =
                config.flmModeList[config.childIndex].firstControls!![0].controls[config.flmModeList[config.childIndex].firstControls!![0].selectIndex]
            if (slm.sendCommand == 0) {
                // The flag is set before sending, so getFullCmdConsumeTime called afterwards
                // returns 0 for this same control.
                slm.sendCommand = 1
                MessageHelper.sendFullCmd(device, FullCmdUtil.getCmdList())
            } else {
                // The value array is [10, slm.cmd parsed as hex]; toByte keeps the low 8 bits, so
                // "1A" gives 26 and "FF" gives -1.
                val nanMessage = NanMessage().mac(device.address)
                    .deviceType(device.deviceType)
                    .cmdType(9)//设置命令类型
                    .option(config.flmModeList[config.childIndex].cmd)
                    .lightType(device.lightType)
                    .valueArray(byteArrayOf(10, Integer.parseInt(slm.cmd, 16).toByte()).toMutableList())
                if (device.isGroup) { //组灯
                    // A mesh group message goes out only when the group holds devices beyond those
                    // counted in netrixCount.
                    if (device.netrixCount < device.deviceCount) {
                        // Bit 0x8000 is set on the channel for group sends; for example, channel 3
                        // becomes 0x8003.
                        nanMessage.channel(device.ch.toInt() or 0x8000)
                        nanMessage.sendGroup(device.meshAddress)
                    }
                    // A mixed group takes both branches, so its netrix members also get
                    // NetrixLightSdk control addressed by channel.
                    if (device.netrixCount > 0) {
                        NetrixLightSdk.sendLightControl(
                            device.ch.toInt(),
                            emptyMap(),
                            Integer.parseInt(config.flmModeList[config.childIndex].cmd, 16),
                            Integer.parseInt(slm.cmd, 16)
                        )
                    }
                } else {
                    // A single device is addressed by its own address: the netrix type goes
                    // through NetrixLightSdk, and any other type goes through NanMessage on its
                    // plain channel.
                    if (device.deviceType == "netrix") { //声呐灯
                        NetrixLightSdk.sendLightControl(
                            device.address,
                            emptyMap(),
                            Integer.parseInt(config.flmModeList[config.childIndex].cmd, 16),
                            Integer.parseInt(slm.cmd, 16)
                        )
                    } else {
                        //单灯
                        nanMessage.channel(device.ch)
                        nanMessage.send()
                    }
                }
            }
        } else {
            // Non-effect modes resend the full command list on every call and never touch
            // sendCommand.
            MessageHelper.sendFullCmd(device, FullCmdUtil.getCmdList())
        }
    }

    override fun syncScenePosition() {

    }

    override fun switchSlm(device: TargetDevice, slm: Control, pos: Int): Long {
        var consumeTime = 0L
        if (slm.sendCommand == 0) {
            slm.sendCommand = 1
            MessageHelper.sendFullCmd(device, FullCmdUtil.getSceondCmd(pos))
            val list = FullCmdUtil.getCmdList()
            if (list.isNotEmpty()) {
                val dataLen: Int =
                    Integer.parseInt(list[0], 16)
                if (dataLen > 13) {
                    // && binds tighter than ||, so this matches a lone netrix device or a group
                    // whose members are all netrix; those get a flat 200.
                    if (device.deviceType == "netrix"
                        && !device.isGroup
                        || device.isGroup && device.netrixCount == device.deviceCount
                    ) { //声呐灯
                        consumeTime = 200L
                    } else {
                        // Other targets pay 400 per started block of 8; for example, length 14
                        // gives (14+7)/8 = 2, so the wait is 800.
                        consumeTime = (dataLen + 7) / 8 * 400L
                    }
                }
            }
        } else {
            // The short path needs at least three entries in the command list, since list[2] is
            // the option, and it returns a wait of 0.
            val list = FullCmdUtil.getCmdList()
            val nanMessage = NanMessage().mac(device.address)
                .deviceType(device.deviceType)
                .cmdType(9)//设置命令类型
                .option(list[2])
                .lightType(device.lightType)
                .valueArray(byteArrayOf(10, Integer.parseInt(slm.cmd, 16).toByte()).toMutableList())
            if (device.isGroup) { //组灯
                //Mesh
                if (device.netrixCount < device.deviceCount) {
                    nanMessage.channel(device.ch.toInt() or 0x8000)
                    nanMessage.sendGroup(device.meshAddress)
                }
                if (device.netrixCount > 0) {
                    NetrixLightSdk.sendLightControl(
                        device.ch.toInt(),
                        emptyMap(),
                        Integer.parseInt(list[2], 16),
                        Integer.parseInt(slm.cmd, 16)
                    )
                }
            } else {
                if (device.deviceType == "netrix") { //声呐灯
                    NetrixLightSdk.sendLightControl(
                        device.address,
                        emptyMap(),
                        Integer.parseInt(list[2], 16),
                        Integer.parseInt(slm.cmd, 16)
                    )
                } else {
                    //单灯
                    nanMessage.channel(device.ch)
                    nanMessage.send()
                }
            }
        }
        return consumeTime
    }

    override fun getFullCmdConsumeTime(
        device: TargetDevice,
        config: ConfigRoot,
        list: List<String>
    ): Long {
        var consumeTime = 0L
        // Reads FullCmdUtil's own list rather than the list argument; only an effect mode whose
        // selected control is still unsent yields a wait.
        if (config.flmModeList[config.childIndex].isEffect) {
            val slm =
                config.flmModeList[config.childIndex].firstControls!![0].controls[config.flmModeList[config.childIndex].firstControls!![0].selectIndex]
            if (slm.sendCommand == 0) {
                if (FullCmdUtil.getCmdList().isNotEmpty()) {
                    val dataLen: Int =
                        Integer.parseInt(FullCmdUtil.getCmdList()[0], 16)
                    if (dataLen > 13) {
                        if (device.deviceType == "netrix"
                            && !device.isGroup
                            || device.isGroup && device.netrixCount == device.deviceCount
                        ) { //声呐灯
                            consumeTime = 200L
                        } else {
                            consumeTime = (dataLen + 7) / 8 * 400L
                        }
                    }
                }
            }
        }
        return consumeTime
    }

    override fun switchLinkWay(
        context: Context,
        code: Int,
        sta: Int,
        scope: CoroutineScope,
        group: DeviceGroup,
        targetDevice: TargetDevice,
        linkSta: LinkStaStatus,
    ) {
        // Netrix members get the link state sta with commandGapTime through NetrixCmd, and an
        // all-netrix target stops there. Otherwise, the mesh side also gets NanCmd series-parallel
        // mode sta.
        if (targetDevice.netrixCount > 0) { //启动的是声呐信道
            NetrixCmd.optSeriesParallelMode(group.groupCode, sta,targetDevice.commandGapTime.toInt())
            if (targetDevice.netrixCount == targetDevice.deviceCount) return
        }
        NanCmd.optSeriesParallelMode(targetDevice.address,group.groupCode,group.groupAddr,sta)
    }
}
