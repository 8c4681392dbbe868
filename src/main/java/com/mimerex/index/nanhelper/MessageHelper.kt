/*
 * Routes light commands to one of two transports: devices and groups with Netrix members go
 * through NetrixLightSdk, and the rest become NanMessage packets sent to a single mac or a group
 * meshAddress. Each send overload first calls its Netrix helper, whose Boolean says whether that
 * call already covered the target. Only when it returns false is the NanMessage built and sent.
 * The get variants build the same packet without sending it.
 */
package com.mimerex.index.nanhelper

import com.mimerex.common.nancmd.NanCmd
import com.mimerex.common.netrix.NetrixLightSdk
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.nanbluetooth.manger.NanBluetoothManger
import com.mimerex.nanlinksdk.msg.NanMessage
import com.mimerex.nanlinksdk.queue.MsgLooper

object MessageHelper {



    fun sendHeartBeat(mac : String , deviceType : String , after : () -> Unit){
        // The after callback runs inside the queued low-priority job, right after the heartbeat is
        // handed to the Bluetooth manager, not when sendHeartBeat returns.
        MsgLooper.enqueueLow(){
            NanBluetoothManger.getInstance().sendHeartBeat(mac , deviceType)
            after()
        }
    }

    /**
     *  发送普通命令
     */
     fun sendNetrixNormalCmd(device: TargetDevice, cmd: String, values: List<Byte>, delayTime: Int = 0,reSend: Boolean = false): Boolean {
        // A group with Netrix members gets the command on its channel, and the result is true only
        // when every member is Netrix. For example, 3 Netrix members out of 5 returns false, so
        // the group packet is still sent for the other two.
        if (device.isGroup && device.netrixCount > 0) {
            NetrixLightSdk.sendLightControl(device.ch.toInt(), cmd, values, delayTime,reSend)
            if (device.netrixCount == device.deviceCount) {
                return true
            }
            return false
        }
        if (device.deviceType == "netrix") {
            NetrixLightSdk.sendLightControl(device.address, cmd, values, delayTime, reSend)
            return true
        }
        return false
    }


    fun sendNormalCmd(device: TargetDevice, cmd: String, values: List<Byte>, delayTime: Int = 0,reSend: Boolean = false) {

        // Devices with an empty address are skipped on both transports.
        if (device.address == "") {
            return
        }
        val isSend = sendNetrixNormalCmd(device, cmd, values, delayTime, reSend);
        if (isSend) {
            return
        }
        val addressCmd = NanMessage()
                .mac(device.address)
                .deviceType(device.deviceType)
                .cmdType(1)
                .option(cmd)
                .lightType(device.lightType)
                .valueArray(values)

        // Mode codes are attached only when the protocol version is above 0 and has24g equals 0.
        if (device.protocolVersion > 0 && device.has24g == 0) {
            addressCmd.withModeCode(true)
            addressCmd.flmCode(device.flmCode)
            addressCmd.slmCode(device.slmCode)
        }

        // Groups set the 0x8000 bit on the channel, so ch 3 becomes 0x8003, and they send to
        // meshAddress instead of a mac.
        if (device.isGroup) {
            // 设置為組 ch 0xXX8000
            addressCmd.channel(device.ch.toInt() or 0x8000)
            addressCmd.sendGroup(device.meshAddress)
        } else {

            addressCmd.channel(device.ch)
            addressCmd.send()
        }
    }

    /**
     * Builds the same packet as sendNormalCmd, without the Netrix step and without sending it;
     * returns null for an empty address.
     */
    fun getNormalCmd(device: TargetDevice, cmd: String, values: List<Byte>): NanMessage? {
        if (device.address == "") {
            return null
        }
        val addressCmd = NanMessage()
                .mac(device.address)
                .deviceType(device.deviceType)
                .cmdType(1)
                .option(cmd)
                .lightType(device.lightType)
                .valueArray(values)

        if (device.protocolVersion > 0 && device.has24g == 0) {
            addressCmd.withModeCode(true)
            addressCmd.flmCode(device.flmCode)
            addressCmd.slmCode(device.slmCode)
        }

        return if (device.isGroup) {
            // 设置為組 ch 0xXX8000
            addressCmd.channel(device.ch.toInt() or 0x8000)
            addressCmd
        } else {

            addressCmd.channel(device.ch)
            addressCmd
        }
    }

    /**
     *  发送普通命令
     */
     fun sendNetrixNormalCmd(device: TargetDevice, cmd: String, values: Int, delayTime: Int = 0,reSend: Boolean = false): Boolean {

        // Unlike the byte-list overload, the group branch returns false even when all members are
        // Netrix, so sendNormalCmd also sends the group packet.
        if (device.isGroup && device.netrixCount > 0) {
            NetrixLightSdk.sendLightControl(device.ch.toInt(), cmd, values, device.flmCode, device.slmCode,delayTime,reSend)
            if (device.netrixCount == device.deviceCount) {
                return false
            }
            return false
        }
        if (device.deviceType == "netrix") {
            NetrixLightSdk.sendLightControl(device.address, cmd, values, device.flmCode, device.slmCode, delayTime, reSend)
            return true
        }
        return false
    }

   /**
    * delayTime and reSend reach only the Netrix path; byteCount shapes only the NanMessage value.
    */
   fun sendNormalCmd(device: TargetDevice, cmd: String, values: Int, byteCount: Int = 2, delayTime: Int = 0,reSend: Boolean = false) {
        if (device.address == "") {
            return
        }
       val isSend = sendNetrixNormalCmd(device, cmd, values, delayTime, reSend);
       if (isSend) {
           return
       }


        val addressCmd = NanMessage()
                .mac(device.address)
                .deviceType(device.deviceType)
                .cmdType(1)
                .option(cmd)
                .lightType(device.lightType)

        if (device.protocolVersion > 0 && device.has24g == 0) {

            addressCmd.withModeCode(true)
            addressCmd.flmCode(device.flmCode)
            addressCmd.slmCode(device.slmCode)

        }

       // byteCount picks the value width: 1 gives one byte, 2 gives two bytes, and any other
       // number uses valueInt.
       when (byteCount) {
           1 -> addressCmd.valueByte(values)
           2 -> addressCmd.value2Byte(values)
           else -> addressCmd.valueInt(values)
       }





        if (device.isGroup) {
            // 设置為組 ch 0xXX8000
            addressCmd.channel(device.ch.toInt() or 0x8000)
            addressCmd.sendGroup(device.meshAddress)
        } else {

            addressCmd.channel(device.ch)
            addressCmd.send()
        }
    }

    /**
     * Int-value counterpart of getNormalCmd: same packet and byteCount encoding, returned unsent,
     * and null for an empty address.
     */
    fun getNormalCmd(device: TargetDevice, cmd: String, values: Int, byteCount: Int = 2): NanMessage? {
        if (device.address == "") {
            return null
        }

        val addressCmd = NanMessage()
                .mac(device.address)
                .deviceType(device.deviceType)
                .cmdType(1)
                .option(cmd)
                .lightType(device.lightType)



        if (device.protocolVersion > 0 && device.has24g == 0) {
            addressCmd.withModeCode(true)
            addressCmd.flmCode(device.flmCode)
            addressCmd.slmCode(device.slmCode)
        }


        when (byteCount) {
            1 -> addressCmd.valueByte(values)
            2 -> addressCmd.value2Byte(values)
            else -> addressCmd.valueInt(values)
        }


        return if (device.isGroup) {
            // 设置為組 ch 0xXX8000
            addressCmd.channel(device.ch.toInt() or 0x8000)
            addressCmd
        } else {

            addressCmd.channel(device.ch)
            addressCmd
        }
    }

    /**
     *  发送全命令
     */
    fun sendFullCmd(device: TargetDevice, cmdList: List<String>, delayTime: Int = 0) {
        if (device.address == "") {
            return
        }
        // delayTime is forwarded only to the Netrix path; the NanCmd message is built without it.
        val isSend = sendNetrixFullCmd(device, cmdList, delayTime)
        if (isSend) {
            return
        }
        // The group flag is set before building, so group ch 5 passes 0x8005 to NanCmd.fullCmd.
        val ch = if (device.isGroup) device.ch.toInt() or 0x8000 else device.ch.toInt()

        val message = NanCmd.fullCmd(device.address, device.deviceType, device.lightType, ch, cmdList)

        if (device.isGroup) {

            message.sendGroup(device.meshAddress)
        } else {
            message.send()
        }


    }


    private fun sendNetrixFullCmd(device: TargetDevice, cmdList: List<String>, delayTime: Int = 0): Boolean {
        if (device.isGroup && device.netrixCount > 0) {
            // Same rule as the byte-list normal command: true only when every group member is
            // Netrix. A single netrix device is sent without delayTime.
            NetrixLightSdk.sendLightFullCmd(device.ch.toInt(), cmdList, delayTime)
            if (device.netrixCount == device.deviceCount) {
                return true
            }
            return false
        }
        if (device.deviceType == "netrix") {
            NetrixLightSdk.sendLightFullCmd(device.address, cmdList)
            return true
        }
        return false
    }

}
