/*
 * Builds device commands as NanMessage chains, each fixing an option code and, where needed, a
 * command type, op type, queue level and byte payload. Most functions send at once, either to a
 * single channel with send() or to a mesh address with sendGroup(). optPosition, optPositionSet
 * and switchMode return the message unsent and fullCmd returns the result of fullCmd(), so the
 * caller decides when these go out. The only shared state is a per-mac timestamp map, which drops
 * repeated sendOnlineStatus calls for the same mac within TIME_INTERVAL.
 */
package com.mimerex.common.nancmd

import com.mimerex.base.utils.LogUtil
import com.mimerex.common.common.DataCenter
import com.mimerex.nanlinksdk.msg.NanMessage
import com.mimerex.nanlinksdk.utils.to1Byte
import com.mimerex.nanlinksdk.utils.to2Byte
import com.mimerex.nanlinksdk.utils.to4Byte

object NanCmd {

    /**
     * Milliseconds, compared against differences of System.currentTimeMillis().
     */
    private const val TIME_INTERVAL = 2000

    /**
     * Holds the last accepted sendOnlineStatus time for each mac; an entry is overwritten on every
     * accepted send and is not removed here.
     */
    private val onlineStatusMsgTimeStampMap = linkedMapOf<String, Long>()

    //设置色温
    fun setCh(mac: String, deviceType: String, type: Int, ch: String, addr: Int) {
        // ch is parsed as a decimal string, so anything else throws NumberFormatException before a
        // message is built.
        NanMessage().mac(mac)
            .deviceType(deviceType)
            .lightType(type)
            .option(52)
            .value2Byte(Integer.parseInt(ch))
            .channel(addr)
            .send()
    }

    /**
     * time.toInt() keeps only the low 32 bits of the Long.
     */
    fun usrJoinApp(mac: String, deviceType: String, type: Int, time: Long) {
        NanMessage().mac(mac)
            .deviceType(deviceType).lightType(type)
            .option(100)
            .valueInt(time.toInt())
            .send()
    }

    fun usrQuitApp(mac: String, deviceType: String, type: Int) {
        NanMessage().mac(mac)
            .deviceType(deviceType).lightType(type)
            .option(101)
            .value2Byte(0)
            .channel(0)
            .send()
    }

    //用于发2.4g十六进制
    fun optOld24gDes(mac: String, deviceType: String, value: List<Byte>, addr: Int) {
        // The list is copied into a new mutable list before it is handed to the message.
        NanMessage().mac(mac)
            .deviceType(deviceType)
            .option(94)
            .valueArray(value.toMutableList())
            .channel(addr)
            .send()
    }

    fun optSet24gGroup(
        mac: String, deviceType: String, groupCode: Int, count: Int,
        data: List<Byte>, sceneCode: Int, addr: Int
    ) {
        // The payload is groupCode (1 byte), count (2 bytes), data, then sceneCode (1 byte), so 3
        // data bytes make a 7-byte payload.
        val list = arrayListOf<Byte>()
        list.add(groupCode.to1Byte())
        list.addAll(count.to2Byte())
        list.addAll(data)
        list.add(sceneCode.to1Byte())
        // Setting 0x8000 on the channel marks it as a group, so groupCode 5 gives channel 0x8005;
        // the light type is fixed to 1.
        NanMessage().mac(mac)
            .deviceType(deviceType)
            .option(97)
            .valueArray(list)
            .lightType(1)
            .channel(0x8000 or groupCode)
            .send()
    }

    //设置或获取百叶窗开度值
    fun optPosition(
        mac: String,
        deviceType: String,
        type: Int,
        value: List<Byte>,
        addr: Int
    ): NanMessage {
        // The message is returned unsent, so the caller must call send() on it.
        val messageNan = NanMessage().mac(mac)
            .deviceType(deviceType)
            .option(64)
            .lightType(type)
            .valueArray(value.toMutableList())
            .channel(addr)
        return messageNan
    }

    fun optPositionSet(
        mac: String,
        deviceType: String,
        type: Int,
        value: List<Byte>,
        addr: Int
    ): NanMessage {
        // Unlike optPosition it uses option 113 and sets needReturn(1); it is also returned
        // unsent.
        val messageNan = NanMessage().mac(mac)
            .deviceType(deviceType)
            .option(113)
            .lightType(type)
            .needReturn(1)
            .valueArray(value.toMutableList())
            .channel(addr)
        return messageNan
    }

    fun optSeriesParallelMode(address: String, groupCode: Int, meshAddr: Int, sta: Int) {
        // Group form of option 112: the channel carries 0x8000 plus groupCode and the message goes
        // out by sendGroup to meshAddr.
        NanMessage().mac(address)
            .option(112)
            .valueByte(sta)
            .channel( 0x8000 or groupCode)
            .sendGroup(meshAddr)
    }

    fun optSeriesParallelModeTB(address: String, addr: Int, sta: Int) {
        // Single-device form of option 112, using addr as given and send() in place of sendGroup.
        NanMessage().mac(address)
            .option(112)
            .valueByte(sta)
            .channel(addr)
            .send()
    }

    //+++++++++++++++[黑灯]风扇灯命令+++++++++++++++

    fun fanControl(mac: String, deviceType: String, type: Int, cmd: Int, addr: String) {
        // The fan command number is placed in option under cmdType 7, with an empty two-byte
        // value.
        NanMessage().mac(mac)
            .deviceType(deviceType)
            .lightType(type)
            .cmdType(7)
            .option(cmd)
            .value2Byte(0)
            .channel(addr)
            .send()
    }

    //+++++++++++++++[黑灯]调整菲尼尔透镜角度+++++++++++++++

    fun lensAngleControl(mac: String, deviceType: String, type: Int, lensAngle: Int, accessoryNumber: Int) {
        // The 4-byte payload is 0x00, the angle in two bytes, then 0x00; opType 1 writes, where
        // sendGetFresnelLensAngle uses opType 0 to read.
        val list = mutableListOf<Byte>()
        list.add(0x00)
        list.addAll(lensAngle.to2Byte())
        list.add(0x00)
        NanMessage().mac(mac)
            .deviceType(deviceType)
            .lightType(type)
            .cmdType(16)
            .option(accessoryNumber)
            .opType(1)
            .queueLevel(103)
            .valueArray(list)
            .send()
    }

    fun lensAngleControlGroup(mac: String, deviceType: String, type: Int, lensAngle: Int, meshAddress: Int, accessoryNumber: Int) {
        val list = mutableListOf<Byte>()
        list.add(0x00)
        list.addAll(lensAngle.to2Byte())
        list.add(0x00)
        // Same payload and codes as lensAngleControl, sent to a mesh address by sendGroup.
        NanMessage().mac(mac)
            .deviceType(deviceType)
            .lightType(type)
            .cmdType(16)
            .option(accessoryNumber)
            .opType(1)
            .queueLevel(103)
            .valueArray(list)
            .sendGroup(meshAddress)
    }

    //+++++++++++++++[黑灯]获取最大功率+++++++++++++++

    fun sendMaxPowerMsg(mac: String, deviceType: String, type: Int, addr: String, accessoryNumber: Int) {
        NanMessage().mac(mac)
            .deviceType(deviceType)
            .lightType(type)
            .cmdType(15)
            .option(3)
            .opType(0)
            .value2Byte(0)
            .channel(addr)
            .queueLevel(103)
            .send()
    }

    //+++++++++++++++[黑灯]获取角度+++++++++++++++

    fun sendGetFresnelLensAngle(mac: String, deviceType: String, type: Int, addr: String, accessoryNumber: Int) {
        // An accessoryNumber of 0 or less sends nothing.
        if (accessoryNumber > 0) {
            NanMessage().mac(mac)
                .deviceType(deviceType)
                .lightType(type)
                .cmdType(16)
                .option(accessoryNumber)
                .opType(0)
                .value2Byte(0)
                .channel(addr)
                .queueLevel(103)
                .send()
        }
    }

    fun reStartEffect(meshAddr: Int, sceneCode: Int) {
        val list = mutableListOf<Byte>()
        // The payload is the current timestamp after toInt() (4 bytes) followed by sceneCode (1
        // byte); the mac is the text "scene" plus the code, and channel 0xFFFF is used.
        list.addAll(DataCenter.nowTimeStamp.toInt().to4Byte())
        list.add(sceneCode.to1Byte())
        NanMessage().mac("scene$sceneCode")
            .option(99)
            .valueArray(list)
            .channel(0xFFFF)
            .sendGroup(meshAddr)
    }

    //进入退出切换模式
    fun switchMode(
        mac: String,
        deviceType: String,
        type: Int,
        flm: Int,
        slm: Int,
        addr: Int
    ): NanMessage {
        // slm.toByte() keeps only its low 8 bits, so the payload is always two bytes.
        val lsit = byteArrayOf(0x0A, slm.toByte())
        val messageNan = NanMessage().mac(mac)
            .deviceType(deviceType)
            .cmdType(9)
            .option(flm)
            .lightType(type)
            .valueArray(lsit.toMutableList())
            .channel(addr)
        return messageNan
        //flm   1是进入,2退出
        //0x0A是小蜂
    }

    fun fullCmd(mac: String, deviceType: String, type: Int, addr: Int, cmdList: List<String>): NanMessage {
        val list = mutableListOf<Byte>()
        cmdList.forEach {
            // Each string is read as hex pairs and the results are concatenated, so ["0A1F", "FF"]
            // gives 3 bytes.
            list.addAll(CmdUtil.convertValue(it))
        }
        LogUtil.d("datasizt:" + list.size)
        return NanMessage().mac(mac).deviceType(deviceType).lightType(type).valueArray(list).channel(addr).fullCmd()
    }

    /**
     * 控制灯立即更新状态
     * @param mac: 灯设备
     * @param lightType: 灯类型
     * @param updateStatusTag:
    0x01为呼吸灯、
    0x02为单色渐变
    0x03为四合一
    0x04为双灯板呼吸灯
    0x05为情景灯
    0x06为微晶灯
    0x07为DIY
     */
    fun sendOnlineStatus(
        mac: String, deviceType: String, lightType:Int, updateStatusTag: Int,
        beforeSendBlock: () -> Unit = {}, afterSendBlock: () -> Unit
    ){
        //判断是否是2秒内重复发送
        val lastTimeStamp = onlineStatusMsgTimeStampMap[mac]
        // The window is measured from the last accepted send, because a dropped call does not
        // refresh the timestamp: a send at 0 ms goes out, one at 1500 ms is dropped, and one at
        // 2000 ms goes out. A dropped call also runs neither block.
        if (lastTimeStamp != null && System.currentTimeMillis() - lastTimeStamp < TIME_INTERVAL){
            return
        } else {
            // The time is recorded before the message is built, so an accepted call counts toward
            // the window even if sending later fails.
            onlineStatusMsgTimeStampMap[mac] = System.currentTimeMillis()
        }

        val list = arrayListOf<Byte>()
        //发送0
        list.add(0x00)
        //修改状态编码，取低3位
        val data8Bit = CmdUtil.getData8Bit(updateStatusTag)
        // The low 3 bits are shifted left by 2 into bits 2 to 4: tag 5 gives "00010100" (0x14),
        // tag 7 gives 0x1C, and tag 9 keeps only "001" to give 0x04. The 4-byte payload is 0x00,
        // this status byte, 0x00, 0x00.
        val status =
            "000" + data8Bit.substring(data8Bit.length - 3) + "00"
        val byteBinary = status.toInt(2).to1Byte()
        list.add(byteBinary)
        //空位，发送0
        list.add(0x00)
        //空位，发送0
        list.add(0x00)

        NanMessage()
            .mac(mac)
            .deviceType(deviceType)
            .lightType(lightType)
            .cmdType(12)
            .option(0)
            .opType(0)
            .queueLevel(103)
            .valueArray(list)
            .befordSend(beforeSendBlock)
            .afterSend(afterSendBlock)
            .send()
    }

    fun sendGetUpdateStatusMsg(mac: String, deviceType: String, lightType:Int, addr: String,
                                block: () -> Unit) {
        // Reads update status with cmdType 15 and option 2, the same command type as the max-power
        // read with option 3; block runs through afterSend.
        NanMessage().mac(mac)
            .deviceType(deviceType)
            .lightType(lightType)
            .cmdType(15)
            .option(2)
            .opType(0)
            .value2Byte(0)
            .channel(addr)
            .queueLevel(103)
            .afterSend(block)
            .send()
    }
}
