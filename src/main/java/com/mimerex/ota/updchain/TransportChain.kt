/*
 * Sends one firmware image to a device over BLE as one step of an OtaChainManger chain, using
 * command 0x0d. Once notifications are enabled, it sends a start message, then repeats packet
 * start, a stream of frames and packet finish for each packet from FilePartsManger, and ends with
 * a current-firmware finish message before calling the manager's next(). Each outgoing control
 * message is stored in lastMsg and sendingType, and a device reply is acted on only when its type
 * matches sendingType. A repeating daemon timer and the write-failure callback both lead into
 * retry(), which keeps a counter per stage and calls manger.error() once a counter reaches
 * FAIL_LIMIT.
 */
package com.mimerex.ota.updchain

import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.clj.fastble.utils.HexUtil
import com.mimerex.base.utils.CountDownTimer
import com.mimerex.base.utils.LogUtil
import com.mimerex.common.nancmd.CmdUtil
import com.mimerex.common.nancmd.msgprocess.CmdProcessFactory
import com.mimerex.nanlinksdk.msg.NanMessage
import com.mimerex.nanlinksdk.utils.to1Byte
import com.mimerex.nanlinksdk.utils.to2Byte
import com.mimerex.nanlinksdk.utils.to4Byte
import com.mimerex.ota.bean.Device
import com.mimerex.ota.bean.OtaBean
import com.mimerex.nanlinksdk.queue.MsgLooper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

//region 蓝牙升级固件协议
/**
 * 蓝牙升级固件协议（cmd: 0x0d）
 * option: 2 开始升级，3 包开始，4 帧数据，5 包结束，6 当前固件结束
 *
 * 固件分成若干数据包传输，每个数据包再分帧发送。
 */
//endregion
class TransportChain(val device: Device, val bleDevice: BleDevice, val otaBean: OtaBean) : BaseChain() {

    /**
     * These are 16-bit UUIDs in the Bluetooth base UUID form. Messages are written to fff2, and
     * device replies arrive as notifications on fff1.
     */
    private val UUID_SERVICES = "0000fff0-0000-1000-8000-00805f9b34fb"
    private val UUID_WRITE = "0000fff2-0000-1000-8000-00805f9b34fb"
    private val UUID_NOTIFY = "0000fff1-0000-1000-8000-00805f9b34fb"
    /**
     * A counter may go from 0 to 1 to 2 to 3 with a resend at each step, but once it equals 3,
     * checkRetryTimes ends the chain. This gives each stage three resends.
     */
    private val FAIL_LIMIT = 3
    /**
     * Limits whole-file restarts after a failed FIRMWARE_CURRENT_FINISH reply. A fileRetryTimes of
     * 0 or 1 restarts the transfer and 2 ends in error, so there are two restarts.
     */
    private val RETRY_LIMIT = 2

    private var manger: OtaChainManger? = null
    private var filePartsManger: FilePartsManger? = null
    /**
     * Counts FIRMWARE_START resends. Both the FIRMWARE_START reply and the FIRMWARE_PACKET_START
     * reply clear it.
     */
    private var failTimes = 0

    private var frameRetryTimes = 0//帧重发次数
    private var unknownRetryTimes = 0//未知重发次数
    private var packetRetryTimes = 0//包重发次数
    private var fileRetryTimes = 0//升级失败次数

    private var daemonTimer: CountDownTimer? = null//通信守护定时器
    private var isCheckSumError = false//是否校验错误
    private var isTimeOut = false//是否超时
    private var lastSend = 0//几秒钟没有收发消息了（超时后启动重发逻辑）
    private var isCurrentFinish = false//设备是否升级完毕

    //region 重试次数：
    //FIRMWARE_START 重发：lastMsg
    //FIRMWARE_PACKET_START 重发：packetStart()
    //FIRMWARE_PACKET_FINISH 重发：超时重发lastMsg，否则packetStart()
    //FIRMWARE_PACKET_SEND 重发：lastMsg
    //endregion
    private var lastMsg: NanMessage? = null
    /**
     * Holds the option of the last message sent (2, 3, 4, 5 or 6). It chooses the retry branch,
     * gates frame chaining on write success, and filters device replies.
     */
    private var sendingType = 0//保存上次数据发送类型

    /**
     * run must come first, because later steps dereference manger and filePartsManger with !!.
     * Data only starts flowing once setNotify reports success.
     */
    override fun run(otaChainManger: OtaChainManger) {
        LogUtil.d("TransportChain-run")
        manger = otaChainManger
        filePartsManger = FilePartsManger(otaBean.fileBytes, 200, otaBean.firmwareInfo.singlePacketCapacity)
        filePartsManger!!.fileAnalyse()

        startDaemon()
        setNotify()
    }

    private fun startDaemon() {
        daemonTimer = CountDownTimer(manger!!.scope).tick(1000).observer {
            // Each send and each parsed reply resets lastSend to 0, so with tick(1000) the timeout
            // fires on the fourth quiet tick: 0→1→2→3, then 3 > 2 calls retry.
            if (lastSend > 2) {//预设时间内一次发送都没有，重试
                isTimeOut = true
                isCheckSumError = true
                LogUtil.d("超时")
                lastSend = 0
                retry()
            } else lastSend += 1
        }
        daemonTimer?.startCountDown()
    }

    /**
     * The daemon is stopped before handing over, so a late timeout cannot retry this step after
     * the manager has moved on.
     */
    override fun next() {
        LogUtil.d("TransportChain-next")
        onDestroy()
        manger?.next()
    }

    override val identify: String get() {
        return "transport"
    }

    override fun onDestroy() {
        daemonTimer?.stopCountDown()
    }

    /**
     * Picks the recovery by sendingType, and each stage checks its own counter before incrementing
     * it. When checkRetryTimes reports the limit, it has already stopped the timer and called
     * manger.error(), so nothing is resent.
     */
    private fun retry() {
        LogUtil.d("retry:$sendingType")

        // Frames stream without a per-frame reply, so a timeout here resends the whole last frame
        // message; frameRetryTimes is shared with packet-start retries and is cleared by the
        // packet-start reply.
        if (sendingType == 4/**FIRMWARE_PACKET_SEND*/) {
            LogUtil.d("retry:FIRMWARE_PACKET_SEND")
            if (!checkRetryTimes(frameRetryTimes)) {
                frameRetryTimes++
                lastMsg?.let { sendMessage(it.getMsgArray()) }
            }
        } else if (sendingType == 5/**FIRMWARE_PACKET_FINISH*/) {//如果是包错误，需要重新发送
            LogUtil.d("retry:FIRMWARE_PACKET_FINISH")
            if (!checkRetryTimes(packetRetryTimes)) {
                packetRetryTimes++
                if (isTimeOut) {//传输超时，重发上次指令
                    lastMsg?.let { sendMessage(it.getMsgArray()) }
                } else {//校验错误，重新开始当前包
                    LogUtil.d("retry:packetStart")
                    packetStart()
                }
            }
        } else if (sendingType == 3/**FIRMWARE_PACKET_START*/) {//如果是包开始指令传送超时，重新发送
            LogUtil.d("retry:FIRMWARE_PACKET_START")
            if (!checkRetryTimes(frameRetryTimes)) {
                frameRetryTimes++
                packetStart()//需要重启传送包开始过程
            }
        } else if (sendingType == 2/**FIRMWARE_START*/) {//如果是开始指令传送超时，重新发送上次指令
            LogUtil.d("retry:FIRMWARE_START")
            if (!checkRetryTimes(failTimes)) {
                failTimes++
                lastMsg?.let { sendMessage(it.getMsgArray()) }
            }
        } else if (isTimeOut) {//未知类型，超时只计数
            if (!checkRetryTimes(unknownRetryTimes)) {
                unknownRetryTimes++
            }
        }

        // Cleared after every retry so that a later checksum-error reply to packet finish is not
        // handled as a timeout.
        isTimeOut = false
    }

    /**
     * Returns true when t has reached FAIL_LIMIT, and in that case it also stops the timer and
     * reports an error. Callers treat false as permission to increment and resend.
     */
    private fun checkRetryTimes(t: Int): Boolean {
        LogUtil.d("尝试重新发送：次数$t")
        return if (t >= FAIL_LIMIT) {
            LogUtil.d("重试次数到达上限。结束")
            onDestroy()
            manger?.error()
            true
        } else false
    }

    private fun startTransport() {
        handshake()
    }

    private fun restartTransport() {
        handshake()
    }

    /**
     * Builds the option-2 payload in order: firmware index, device id bytes, firmware type,
     * numberScm, name bytes, a 4-byte file size, digest algorithm 1, and the crc32mpeg2 bytes. Hex
     * strings are turned into bytes by CmdUtil.hexStringToBytes.
     */
    private fun handshake() {
        lastSend = 0
        val l = mutableListOf<Byte>()//固件编号*1
        l.add(otaBean.firmwareInfo.firmwareIndex.to1Byte())
        l.addAll(CmdUtil.hexStringToBytes(device.deviceId).toMutableList())
        l.add(otaBean.firmwareInfo.firmwareType.to1Byte())
        l.add(otaBean.firmwareInfo.numberScm.to1Byte())
        l.addAll(CmdUtil.hexStringToBytes(otaBean.name).toMutableList())
        l.addAll(otaBean.fileBytes.size.to4Byte().toMutableList())//固件大小*4
        l.add(1.toByte())//固件摘要算法：1
        l.addAll(CmdUtil.hexStringToBytes(otaBean.file.crc32mpeg2).toMutableList())

        // Control messages set needReturn(1), and the step after each one waits for the matching
        // notify reply. Frames leave it unset.
        val msg = NanMessage()
            .mac(device.mac)
            .deviceType(device.deviceType)
            .cmdType(0x0d)
            .option(0x2)
            .opType(1)
            .needReturn(1)
            .valueArray(l)
            .channel(0xffff)
        lastMsg = msg
        sendingType = 2
        sendMessage(msg.getMsgArray())
    }

    /**
     * The FIRMWARE_PACKET_START reply starts frame streaming through sendNext. This is called for
     * the first packet, for each next packet after a successful finish, and to restart a packet
     * after a checksum error.
     */
    private fun packetStart() {
        lastSend = 0
        val msg = NanMessage()
            .mac(device.mac)
            .deviceType(device.deviceType)
            .cmdType(0x0d)
            .option(0x3)
            .opType(1)
            .needReturn(1)
            .value2Byte(0)
            .channel(0xffff)
        lastMsg = msg
        sendingType = 3
        sendMessage(msg.getMsgArray())
    }

    /**
     * Sent only after FilePartsManger reports that all packets are finished. The device's reply
     * decides between success and a whole-file restart.
     */
    private fun sendCurrentFinish() {
        LogUtil.d("FIRMWARE_CURRENT_FINISH")
        lastSend = 0
        val msg = NanMessage()
            .mac(device.mac)
            .deviceType(device.deviceType)
            .cmdType(0x0d)
            .option(0x6)
            .opType(1)
            .needReturn(1)
            .value2Byte(0)
            .frameSize(500)
            .channel(0xffff)
        lastMsg = msg
        sendingType = 6
        sendMessage(msg.getMsgArray())
        isCurrentFinish = true
    }

    /**
     * Emits the next unit of the current packet: a frame while data remains, or the packet-finish
     * message when getFrameData signals finish. It is called by the packet-start reply and, after
     * each frame, by the write-success callback.
     */
    internal fun sendNext() {
        val fpm = filePartsManger
        // With no FilePartsManger there is nothing to send, so the chain moves on to its next
        // step.
        if (fpm == null) {
            onDestroy()
            next()
            return
        }
        fpm.getFrameData { ls, finish ->
            lastSend = 0
            if (finish) {
                LogUtil.d("FIRMWARE_PACKET_FINISH")
                // Packet finish carries the packet's check value from getCurrentCertify as two
                // bytes. The device answers 1 to continue, 2 to wait or 3 for a checksum error.
                val msg = NanMessage()
                    .mac(device.mac)
                    .deviceType(device.deviceType)
                    .cmdType(0x0d)
                    .option(0x5)
                    .opType(1)
                    .needReturn(1)
                    .valueArray(filePartsManger!!.getCurrentCertify().to2Byte())
                    .channel(0xffff)
                lastMsg = msg
                sendingType = 5
                sendMessage(msg.getMsgArray())
            } else {
                LogUtil.d("准备发送：第${filePartsManger!!.currentPacketIndex}，第${filePartsManger!!.currentIndex}帧")
                // The frame payload is a 2-byte index within the packet, one length byte, then the
                // frame bytes.
                val l = mutableListOf<Byte>()
                l.addAll(filePartsManger!!.currentIndex.to2Byte())//包内编号
                l.add(ls.size.to1Byte())
                l.addAll(ls)

                val msg = NanMessage()
                    .mac(device.mac)
                    .deviceType(device.deviceType)
                    .cmdType(0x0d)
                    .option(0x4)
                    .opType(1)
                    .valueArray(l)
                    .frameSize(500)
                    .channel(0xffff)
                lastMsg = msg
                sendingType = 4
                sendMessage(msg.getMsgArray())
                // Progress is reported for each frame sent, not for each packet the device
                // acknowledges.
                callProcess(false)
            }
        }
    }

    private fun callProcess(isfinish: Boolean) {
        // The value is capped at 99 even on the final call, for example 99.6 becomes 99, so
        // completion is signalled through isfinish rather than by reaching 100.
        var p = filePartsManger!!.getProgress()
        if (p >= 99) p = 99f
        manger?.callProcess(p, isfinish)
    }

    private fun setNotify() {
        BleManager.getInstance().notify(bleDevice, UUID_SERVICES, UUID_NOTIFY, object : BleNotifyCallback() {
            override fun onNotifySuccess() {
                LogUtil.d("onNotifySuccess")
                startTransport()
            }

            override fun onNotifyFailure(exception: BleException) {
                LogUtil.d("onNotifyFailure：$exception")
            }

            // Every parsed reply resets lastSend. Its first string names the stage and the second
            // carries the device's result code.
            override fun onCharacteristicChanged(data: ByteArray) {
                LogUtil.d("收到设备消息：${HexUtil.formatHexString(data, true)}")
                val pm = CmdProcessFactory.create(data)
                pm?.getValue {
                    lastSend = 0
                    if (it[0] == "FIRMWARE_START") {
                        // A reply is acted on only if it matches sendingType, so a late or
                        // duplicate reply from an earlier stage is just logged.
                        if (sendingType == 2) {//FIRMWARE_START回复
                            failTimes = 0
                            if (it[1] == "1") {
                                LogUtil.d("设备回复：可以升级")
                                packetStart()
                            } else {
                                LogUtil.d("设备回复：无需升级")
                                // Any result other than "1" skips this firmware and moves to the
                                // next chain step.
                                next()
                            }
                        } else LogUtil.d("设备回复指令不对应")
                    } else if (it[0] == "FIRMWARE_PACKET_START") {
                        if (sendingType == 3) {//FIRMWARE_PACKET_START回复
                            failTimes = 0
                            frameRetryTimes = 0
                            LogUtil.d("设备回复：FIRMWARE_PACKET_START")
                            sendNext()
                        } else LogUtil.d("设备回复指令不对应")
                    } else if (it[0] == "FIRMWARE_PACKET_FINISH") {
                        if (sendingType == 5) {//FIRMWARE_PACKET_FINISH回复
                            LogUtil.d("设备回复：FIRMWARE_PACKET_FINISH")
                            if (it[1] == "1") {
                                packetRetryTimes = 0
                                LogUtil.d("设备回复：继续发送")
                                // checkIsAllFinish is tested before currentPacketSuccess, so the
                                // last acknowledged packet goes straight to the current-finish
                                // message.
                                if (filePartsManger!!.checkIsAllFinish()) {
                                    sendCurrentFinish()
                                } else {
                                    //更新进度
                                    filePartsManger!!.currentPacketSuccess()
                                    packetStart()
                                }
                            } else if (it[1] == "2") {
                                // Nothing is sent while waiting. If no later reply arrives, the
                                // daemon timeout resends packet finish from lastMsg.
                                packetRetryTimes = 0
                                LogUtil.d("设备回复：需要等待")
                            } else if (it[1] == "3") {//校验错误，重新发送
                                LogUtil.d("设备回复：校验错误")
                                // resetCurrentPacket rewinds the packet, and retry, with isTimeOut
                                // false, restarts it from packet start under packetRetryTimes.
                                isCheckSumError = true
                                filePartsManger!!.resetCurrentPacket()
                                retry()
                            }
                        } else LogUtil.d("设备回复指令不对应")
                    } else if (it[0] == "FIRMWARE_CURRENT_FINISH") {
                        if (sendingType == 6) {//FIRMWARE_CURRENT_FINISH回复
                            if (it[1] == "1") {
                                LogUtil.d("FIRMWARE_CURRENT_FINISH：设备回复：成功")
                                callProcess(true)
                                next()
                            } else {
                                LogUtil.d("设备回复：失败：${it[2]}")
                                // resetAllPacket rewinds the whole file before the handshake is
                                // sent again. fileRetryTimes is incremented after the restart.
                                if (fileRetryTimes < RETRY_LIMIT) {
                                    filePartsManger!!.resetAllPacket()
                                    restartTransport()
                                    fileRetryTimes ++
                                } else {
                                    onDestroy()
                                    manger?.error()
                                }
                            }
                        } else LogUtil.d("设备回复指令不对应")
                    }
                }
            }
        })
    }

    /**
     * Writes one byte array to the write characteristic, with fastble's split flag set to false.
     */
    private fun sendMessage(device: BleDevice, msg: ByteArray) {
        BleManager.getInstance().write(
            device,
            UUID_SERVICES,
            UUID_WRITE,
            msg,
            false,
            object : BleWriteCallback() {
                override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) {
                    LogUtil.d("onWriteSuccess:${filePartsManger?.currentIndex},$sendingType")
                    // While frames stream, each successful write schedules sendNext 5 ms later on
                    // GlobalScope, so frames are paced by write completions. Other messages wait
                    // for a notify reply instead.
                    if (sendingType == 4)//FIRMWARE_PACKET_SEND
                        GlobalScope.launch {
                            delay(5)
                            sendNext()
                        }
                }

                // A failed write is handled like a timeout of the current stage, so stages that
                // resend lastMsg on timeout resend it here too.
                override fun onWriteFailure(exception: BleException) {
                    LogUtil.d("onWriteFailure$exception")
                    LogUtil.d("发送失败,重发")
                    isTimeOut = true
                    retry()
                }
            })
    }

    private fun sendMessage(lst: List<ByteArray>) {
        // getMsgArray returns a list of byte arrays, and each one is queued on MsgLooper in list
        // order rather than written directly.
        lst.forEach {
            LogUtil.d("发送消息1：长度${it.size},${HexUtil.formatHexString(it, true)}")
            MsgLooper.enqueue {
                sendMessage(bleDevice, it)
            }
        }
    }
}
