/*
 * Re-sends stored state to the current transmitter after a switch. startSwitch loads the devices
 * and groups for id in a background coroutine, subscribes the transmitter at sceneMeshAddr,
 * registers and replays each type-1 device, then configures and replays each group holding a
 * type-1 device, and finally posts event 521. Being a singleton, the object shares the loaded
 * lists, allX and the switching flag across calls.
 */
package com.mimerex.index.nanhelper

import com.mimerex.base.bean.NormalEventBean
import com.mimerex.base.utils.LogUtil
import com.mimerex.common.nancmd.CmdUtil
import com.mimerex.common.nancmd.NanCmd
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.DeviceGroup
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.repository.DeviceRepository
import com.mimerex.nanbluetooth.manger.NanBluetoothManger
import com.mimerex.nanlinksdk.msg.NanMessage
import com.mimerex.nanlinksdk.utils.to1Byte
import com.mimerex.nanlinksdk.utils.to2Byte

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

object TransmitterSwitcher {
    private val repository = DeviceRepository()
    /**
     * id, code and sceneMeshAddr are read inside the coroutine, so they must be set before
     * startSwitch runs; code goes into every device registration and group setup.
     */
    var id = 0
    var code = 0
    var sceneMeshAddr = 0
    private var isSwitching = false
    private val lstDevice = mutableListOf<Device>()
    private val lstGroup = mutableListOf<DeviceGroup>()

    fun startSwitch() {
        // A call made while a switch is still in progress is dropped; the flag is cleared only
        // after the event is posted.
        if (isSwitching) {
            return
        }
        isSwitching = true
        LogUtil.d("切换控制盒-重新发送数据")
        GlobalScope.launch {
            delay(2000)
            lstDevice.clear()
            lstGroup.clear()
            lstDevice.addAll(repository.getDevice(id))
            lstGroup.addAll(repository.getDeviceGroup(id))

            transmitterSubscribe()
            processSingle()
            processGroup()

            EventBus.getDefault().post(NormalEventBean(521, ""))

            isSwitching = false
        }
    }

    private suspend fun transmitterSubscribe() {
        TransmitterManger.current?.let {
            NanBluetoothManger.getInstance().subscribe(it.mac, sceneMeshAddr)
            delay(1000)
        }
    }

    private suspend fun processSingle() {
        // Only type-1 devices are registered and replayed; each iteration waits 400 ms even when
        // no transmitter is current.
        for (device in lstDevice.filter { it.type == 1 }) {
            TransmitterManger.current?.let { tran ->
                addDeviceInTransmitter(tran, device)
                // The last command is replayed with element 1 replaced by the current dim as four
                // hex digits, e.g. dim 255 gives "00ff"; lists of two or fewer elements are not
                // sent.
                val cmdList = device.lastCmdList.split(",").toMutableList()
                if (cmdList.size > 2) {
                    cmdList[1] = String.format("%04x", device.getDim())
                    MessageHelper.sendFullCmd(
                        TargetDevice(
                            address = tran.mac,
                            deviceType = tran.deviceType,
                            ch = device.channel,
                            lightType = 1
                        ),
                        cmdList
                    )
                }
            }
            delay(400)
        }
    }

    private suspend fun processGroup() {
        for (group in lstGroup.filter { g -> g.devices.any { it.type == 1 } }) {
            // allX must be computed before setOpt24gGroup, since getPosition reads it when
            // building each device's position.
            setAllXY(group)
            setOpt24gGroup(group)
            delay(2000)

            sendGroupFullCmd(group)
            delay(1000)
        }
    }

    /**
     * Registers the child under the transmitter with option 0x5e: the child's hex deviceId minus
     * 0xfffff0 becomes one byte, e.g. "FFFFF3" gives 3, followed by code.
     */
    fun addDeviceInTransmitter(transmitter: Device, childDevice: Device) {
        NanMessage()
            .mac(transmitter.mac)
            .deviceType(transmitter.deviceType)
            .option(0x5e)
            .valueArray(
                mutableListOf(
                    to1Byte(childDevice.deviceId.toInt(16) - 0xfffff0),
                    to1Byte(code)
                )
            )
            .channel(childDevice.channel.toInt())
            .send()
    }

    private suspend fun setOpt24gGroup(group: DeviceGroup) {
        val channels = mutableListOf<Byte>()
        // Devices are sorted by channel before indexing, and getPosition sums pixel widths over
        // the same channel order, so startX follows channel order.
        group.devices.sortedBy { it.channel.toInt(16) }.forEachIndexed { index, device ->
            if (device.type == 1) {
                channels.addAll(to2Byte(device.channel.toInt()))
                channels.add(to1Byte(device.deviceId.toInt(16) - 0xfffff0))
                // Each type-1 entry is channel, then id byte, then six zero entries when linkType
                // is 0, otherwise the device's position.
                if (group.linkType == 0) {
                    channels.addAll(arrayListOf(0, 0, 0, 0, 0, 0))
                } else {
                    channels.addAll(getPosition(group, index))
                }
            }
        }
        TransmitterManger.current?.let { tran ->
            val count = group.devices.count { it.type == 1 }
            NanCmd.optSet24gGroup(
                tran.mac,
                tran.deviceType,
                group.groupCode,
                count,
                channels,
                code,
                0x8000 or tran.channel.toInt()
            )
            delay(getWait24gTime(channels.size))
        }
    }

    private fun getWait24gTime(size: Int): Long {
        val _size = size + 4
        // For a 20-entry payload, _size is 24: 24 / 90 is 0 and (24 + 6) / 8 is 3, so the wait is
        // 1200 ms; each further 90 entries adds 200 ms plus more 400 ms steps.
        return ((_size / 90 * 200) + ((_size + 6 * (_size / 90 + 1)) / 8 * 400)).toLong()
    }

    /**
     * 按群组设置开关属性
     *
     * @param item 群组
     */
    private fun sendGroupFullCmd(item: DeviceGroup): Boolean {
        // Returns true whenever a stored command exists, even if it has too few elements to be
        // sent.
        if (item.lastCmdList != "") {
            val cmdList = item.lastCmdList.split(",").toMutableList()
            if (cmdList.size > 2) {
                cmdList[1] = String.format("%04x", item.getDim())
                MessageHelper.sendFullCmd(
                    TargetDevice(
                        address = item.id.toString(),
                        deviceType = "feasy",
                        ch = item.groupCode.toString(),
                        meshAddress = item.groupAddr,
                        isGroup = true,
                        lightType = 1
                    ),
                    cmdList
                )
            }
            return true
        }
        return false
    }

    private var allX = 0

    private fun setAllXY(it: DeviceGroup) {
        // allX is the sum of all device widths minus one, e.g. widths 10 and 20 give 29; it stays
        // 0 for an empty or zero-width group.
        allX = 0
        for (d in it.devices) {
            allX += d.pixelsLengthX
        }
        if (allX > 0) {
            allX -= 1
        }
    }

    private fun getPosition(gp: DeviceGroup, pos: Int): MutableList<Byte> {
        val allXHex = CmdUtil.getHexStr(allX, 3)
        val allYHex = CmdUtil.getHexStr(0, 3)
        var startX = 0
        // pos counts every device in the sorted list, including non-type-1 ones, so their widths
        // also shift startX.
        for (i in 0 until pos) {
            startX += gp.devices.sortedBy { it.channel.toInt(16) }[i].pixelsLengthX
        }
        val startXHex = CmdUtil.getHexStr(startX, 3)
        val startYHex = CmdUtil.getHexStr(0, 3)
        // Values are joined as total Y, total X, start Y, start X, with both Y values fixed at 0.
        val position = allYHex + allXHex + startYHex + startXHex
        LogUtil.d("position=$position")
        return CmdUtil.convertValue(position)
    }
}
