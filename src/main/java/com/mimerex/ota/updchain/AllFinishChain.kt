/*
 * Sends the all-finish command to the device over BLE and waits for its reply before advancing the
 * update chain. run() subscribes to notifications and starts a watchdog timer; a successful
 * subscription triggers a send, and each send clears the watchdog count. A stalled count or a
 * failed write resends through retry(), which stops the timer and reports an error once FAIL_LIMIT
 * resends are used up. A reply parsed as FIRMWARE_ALL_FINISH sets the manager's query time and
 * advances the chain.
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
import com.mimerex.common.nancmd.msgprocess.CmdProcessFactory
import com.mimerex.common.nancmd.msgprocess.ICmdProcess
import com.mimerex.nanlinksdk.msg.NanMessage
import com.mimerex.ota.bean.Device
import com.mimerex.nanlinksdk.queue.MsgLooper

class AllFinishChain(val device: Device, val bleDevice: BleDevice) : BaseChain() {
    override val identify: String
        get() = ChainIdentify.CHAIN_ALLFINISH

    /**
     * These are the short 16-bit UUIDs fff0, fff2 and fff1 written on the standard Bluetooth base
     * UUID; writes go to fff2 and replies arrive on fff1.
     */
    private val UUID_SERVICES = "0000fff0-0000-1000-8000-00805f9b34fb"
    private val UUID_WRITE = "0000fff2-0000-1000-8000-00805f9b34fb"
    private val UUID_NOTIFY = "0000fff1-0000-1000-8000-00805f9b34fb"

    private var manger: OtaChainManger? = null

    private val FAIL_LIMIT = 3
    /**
     * Only retry() changes this, and nothing resets it, so the limit counts every resend in this
     * step.
     */
    private var failTimes: Int = 0
    private var lastSend = 0

    private var daemonTimer: CountDownTimer? = null

    override fun run(otaChainManger: OtaChainManger) {
        LogUtil.d("AllFinishChain-run")

        manger = otaChainManger
        setNotify()
        startDaemon()
    }

    override fun next() {
        onDestroy()
        manger?.next()
    }

    private fun startDaemon() {
        daemonTimer = CountDownTimer(manger!!.scope).tick(1000).observer {
            // Example: after a send lastSend is 0, the next three ticks raise it to 1, 2 and 3,
            // and the fourth tick finds 3 > 2 and calls retry(), which sends again and clears the
            // count.
            if (lastSend > 2) {
                retry()
            } else {
                lastSend++
            }
        }
        daemonTimer?.startCountDown()
    }

    private fun sendAllFinish() {
        lastSend = 0
        sendMessage(
            NanMessage().mac(device.mac)
                .deviceType(device.deviceType)
                .cmdType(0x0D)
                .option(0x07)
                .opType(0x01)
                .needReturn(1)
                .value2Byte(0)
                .channel(0xffff)
                .getMsgArray()
        )
    }

    private fun retry() {
        // With FAIL_LIMIT 3 the check passes for failTimes 0, 1 and 2, which gives three resends;
        // the fourth call stops the watchdog and calls manger.error().
        if (failTimes >= FAIL_LIMIT) {
            LogUtil.d("重试次数到达上限。结束")
            onDestroy()
            manger?.error()
            return
        }
        LogUtil.d("重试:" + failTimes)
        failTimes++
        sendAllFinish()
    }

    override fun onDestroy() {
        daemonTimer?.stopCountDown()
    }

    private fun setNotify() {
        BleManager.getInstance().notify(bleDevice,
            UUID_SERVICES,
            UUID_NOTIFY,
            object : BleNotifyCallback() {
                override fun onNotifySuccess() {
                    LogUtil.d("onNotifySuccess")
                    // If subscribing fails, nothing is sent here, and the first send comes from
                    // the watchdog's retry().
                    sendAllFinish()
                }

                override fun onNotifyFailure(exception: BleException) {
                    LogUtil.d("onNotifyFailure：$exception")
                }

                override fun onCharacteristicChanged(data: ByteArray) {
                    LogUtil.d("收到设备消息：" + HexUtil.formatHexString(data, true))
                    val process: ICmdProcess? = CmdProcessFactory.create(data)
                    process?.getValue {
                        if (it[0] == "FIRMWARE_ALL_FINISH") {
                            LogUtil.d("查询延时：" + it[1] + "秒")
                            // Example: a delay of "30" sets queryTime to the current epoch
                            // milliseconds plus 30000.
                            manger?.queryTime = (
                                System.currentTimeMillis() + it[1].toInt() * 1000
                            )
                            next()
                        }
                    }
                }
            })
    }

    /**
     * 发送消息
     */
    private fun sendMessage(device: BleDevice, msg: ByteArray) {
        LogUtil.d("发送完成：" + "," + HexUtil.formatHexString(msg, true))

        // The device parameter here is the BLE handle and shadows the Device field of the same
        // name; split set to false asks BleManager not to divide the array into smaller writes.
        BleManager.getInstance()
            .write(device, UUID_SERVICES, UUID_WRITE, msg, false, object : BleWriteCallback() {

                override fun onWriteSuccess(
                    current: Int,
                    total: Int,
                    justWrite: ByteArray
                ) {
                    LogUtil.d("onWriteSuccess")
                }

                override fun onWriteFailure(exception: BleException) {
                    LogUtil.d("onWriteFailure" + exception)
                    LogUtil.d("发送失败,重发")
                    // A failed write resends through retry(), so it counts toward FAIL_LIMIT.
                    retry()
                }
            })
    }

    private fun sendMessage(lst: List<ByteArray>) {
        lst.forEach {
            LogUtil.d("发送消息1：长度" + it.size + "," + HexUtil.formatHexString(it, true))
            // Each array is posted to MsgLooper as a closure that writes it to bleDevice.
            MsgLooper.enqueue { sendMessage(bleDevice, it) }
        }
    }
}
