/*
 * Builds a device command fluently, turns it into one or more byte frames through NanCmd, and then
 * either queues the frames on MsgLooper for MimeRexSdk.foundation to send to one MAC or to a mesh
 * group, or returns them to the caller. The setters fill in header fields, channel bytes and
 * payload values. send, sendGroup and getMsgArray then choose between a single fast frame and the
 * full or long builders. When a command produces more than one frame, the per-address roll counter
 * in RollCode is advanced by the frame count plus one. The queue level picks one of three
 * MsgLooper queues, and optional callbacks run before the first frame and after the last.
 */
package com.mimerex.nanlinksdk.msg

import com.mimerex.nanlinksdk.MimeRexSdk
import com.mimerex.nanlinksdk.nancmd.NanCmd
import com.mimerex.nanlinksdk.queue.MsgLooper
import com.mimerex.nanlinksdk.rollcode.IRollCode
import com.mimerex.nanlinksdk.rollcode.RollCodeV1
import com.mimerex.nanlinksdk.utils.to1Byte
import com.mimerex.nanlinksdk.utils.to2Byte
import com.mimerex.nanlinksdk.utils.to4Byte
import com.mimerex.nanlinksdk.utils.LogUtil

/*
*   @Description:This class configure the data fields
*/
class NanMessage {

    internal var mac: String = ""
        private set

    internal var lightType: Int = 0
        private set

    /**
     * Only "feasy" gets the extra response delay that send and sendGroup add for full commands.
     */
    internal var deviceType: String = "feasy"
        private set

    //ff 包操作类型，为1表示控制，为0表示读取，2发布订阅
    //Packet Operation Type, 1 for control, 0 for read, 2 for published subscriptions
    var op = 1
        private set

    //待发送的命令类型
    internal var typeCode = 1
        private set

    //待發送的命令子命令选项
    internal var optionCode = 0
        private set

    //自定義長命令frame里数据的字节
    internal val values: MutableList<Byte> = mutableListOf()

    //发送多少字节的长命令
    var frameSize = 90

    /**
     * send and getMsgArray overwrite this with 1 whenever op is 0, whatever the caller set.
     */
    var needReturn = 0

    /**
     * When true, send and sendGroup throw away any channel bytes and put in exactly two: one byte
     * of flmCode, then one of slmCode.
     */
    var withModeCode = false

    var flmCode = 0

    var slmCode = 0

    //队列级别：101 高，102 中，其他为低
    private var queueLevel = 101


    /**
     * Set only by fullCmd(). It turns off the fast single-frame path and makes NanCmd.fullCmd
     * build the frames instead of longFastCmd.
     */
    private var isFullCmd: Boolean = false

    /**
     * Runs inside the queued task just before the first frame is handed to the foundation; after
     * runs just after the last frame.
     */
    private var beford: (() -> Unit)? = null

    private var after: (() -> Unit)? = null

    fun mac(m: String): NanMessage {
        mac = m
        return this
    }

    fun lightType(type: Int): NanMessage {
        lightType = type
        return this
    }

    fun deviceType(type: String): NanMessage {
        deviceType = type
        return this
    }

    fun opType(type: Int): NanMessage {
        op = type
        return this
    }

    fun needReturn(b: Int): NanMessage {
        needReturn = b
        return this
    }

    fun cmdType(type: Int): NanMessage {
        typeCode = type
        return this
    }

    //自定義命令選項
    fun option(option: Int): NanMessage {
        optionCode = option
        return this
    }

    fun option(option: String): NanMessage {
        // Parses the text as hexadecimal, so "1A" gives 26; text that is not hex throws
        // NumberFormatException.
        optionCode = option.toInt(16)
        return this
    }

    //通道选择（通道号从1到510，1用00 00表示，2用00 01表示，以此类推）
    internal val channel: MutableList<Byte> = mutableListOf()

    //通道选择（通道号从1到510，1用00 00表示，2用00 01表示，以此类推）
    fun channel(ch: String): NanMessage {
        // Appends rather than replaces, so calling a channel setter twice leaves four channel
        // bytes.
        channel.addAll(ch.toInt().to2Byte())
        return this
    }

    //通道选择（通道号从1到510，1用00 00表示，2用00 01表示，以此类推）
    fun channel(ch: Int): NanMessage {
        channel.addAll(ch.to2Byte())
        return this
    }

    //short命令frame里数据的字节（vuint16）
    fun value2Byte(v: Int): NanMessage {
        values.addAll(v.to2Byte())
        return this
    }

    //增加一个byte的value
    fun valueByte(v: Int): NanMessage {
        // Each call adds two bytes, the value and then a zero pad, so it counts as 2 in the size
        // checks.
        values.add(v.to1Byte())
        values.add(0.toByte())
        return this
    }


    //增加一个4Byte的value
    fun valueInt(v: Int): NanMessage {
        values.addAll(v.to4Byte())
        return this
    }


    fun valueArray(v: List<Byte>): NanMessage {
        values.addAll(v)
        return this
    }

    //自定義消息添加的队列位置
    fun queueLevel(level: Int): NanMessage {
        queueLevel = level
        return this
    }

    fun fullCmd(): NanMessage {
        isFullCmd = true
        return this
    }

    //用在一般长命令
    fun frameSize(size: Int): NanMessage {
        frameSize = size
        return this
    }

    fun withModeCode(b: Boolean): NanMessage {
        withModeCode = b
        return this
    }

    fun flmCode(c: Int): NanMessage {
        flmCode = c
        return this
    }

    fun slmCode(c: Int): NanMessage {
        slmCode = c
        return this
    }

    fun befordSend(block: () -> Unit): NanMessage {
        beford = block
        return this
    }

    fun afterSend(block: () -> Unit): NanMessage {
        after = block
        return this
    }

    /**
     * Passed to RollCode.updRollCode, so it decides how the shared counter for this mac is
     * advanced.
     */
    var rollCode: IRollCode = RollCodeV1()

    fun rollCode(roll: IRollCode): NanMessage {
        rollCode = roll
        return this
    }

    fun send() {
        LogUtil.d("start Send " + this)
        // An empty mac makes send do nothing: nothing is queued and no callback runs.
        if (mac == "") {
            LogUtil.d("mac empty")
            return
        }
        //1控制 0读取
        if (op == 0) {
            needReturn = 1
        }
        if (withModeCode) {
            // Clears any bytes added through channel(), so mode codes always win when both are
            // set.
            channel.clear()
            channel.add(flmCode.to1Byte())
            channel.add(slmCode.to1Byte())
        }
        // Exactly four bytes of channel plus values fit one fast frame, for example two channel
        // bytes plus one value2Byte. That task is queued with no delay, and the frame is built
        // when it runs.
        if (values.size + channel.size == 4 && !isFullCmd) {
            enqueue {
                LogUtil.d("start Send1 cmd:$typeCode,option:$optionCode")
                beford?.invoke()
                val msg = NanCmd.fastCommand(this)
                MimeRexSdk.foundation!!.sendMessage(
                    mac,
                    msg,
                    deviceType
                )
                after?.invoke()
            }
        } else {
            var countTime = 0

            //多包通道发送延时需要考虑
            if (deviceType == "feasy") {
                // Extra wait for full commands to feasy devices with more than 13 value bytes:
                // (size + 7) / 8 packets times 400, so 20 bytes gives 27 / 8 = 3, then 1200.
                if (isFullCmd && values.size > 13) {
                    //按返回的包个数计算延时
                    val retPacketCount = (values.size + 7) / 8 * 400
                    countTime += retPacketCount
                }
            }

            // More than 88 value bytes: the frames are built now, and each is queued as its own
            // task, delayed according to that frame's size.
            if (needSubPackage(values.size)) {
                val msgs = if (isFullCmd) {
                    NanCmd.fullCmd(this)
                } else {
                    NanCmd.longFastCmd(this)
                }
                for (msg in msgs) {
                    enqueue(countMsgConsumeTime(msg.size)) {
                        // Comparing each frame by identity with the first and last keeps each
                        // callback to one call, even across several frames.
                        if (msg === msgs.first()) beford?.invoke()
                        MimeRexSdk.foundation!!.sendMessage(
                            mac,
                            msg,
                            deviceType
                        )
                        if (msg === msgs.last()) after?.invoke()
                    }
                }

                val countBack = msgs.size

                // Runs at enqueue time, before any frame is sent, and advances by frame count plus
                // one, so three frames advance the counter four times.
                if (countBack > 1) {
                    RollCode.updRollCode(
                        mac, countBack + 1,
                        this.rollCode
                    )
                }
            } else {
                // 88 value bytes or fewer: one task, delayed by countTime, builds the frames when
                // it runs and sends them back to back, so the roll code is read and advanced at
                // that moment.
                enqueue(countTime) {
                    LogUtil.d("start Send1 cmd:$typeCode,option:$optionCode")
                    beford?.invoke()
                    val msgs = if (isFullCmd) {
                        NanCmd.fullCmd(this)
                    } else {
                        NanCmd.longFastCmd(this)
                    }
                    for (idx in msgs.indices) {
                        MimeRexSdk.foundation!!.sendMessage(
                            mac,
                            msgs[idx],
                            deviceType
                        )
                    }
                    if (msgs.size > 1) RollCode.updRollCode(
                        mac,
                        msgs.size + 1,
                        this.rollCode
                    )
                    after?.invoke()
                }
            }
        }
    }

    /**
     * Same flow as send, but frames go to the mesh address through sendGroupMessage. Here op 0
     * does not force needReturn, and the feasy delay applies to any full command whatever its
     * size. Roll counters are still keyed by mac, so mac must be set.
     */
    fun sendGroup(meshAddress: Int) {
        if (mac == "") {
            LogUtil.d("mac empty")
            return
        }
        if (withModeCode) {
            channel.clear()
            channel.add(flmCode.to1Byte())
            channel.add(slmCode.to1Byte())
        }
        if (values.size + channel.size == 4 && !isFullCmd) {
            enqueue {
                beford?.invoke()
                val msg = NanCmd.fastCommand(this)
                MimeRexSdk.foundation!!.sendGroupMessage(
                    meshAddress,
                    msg,
                    deviceType
                )
                after?.invoke()
            }
        } else {
            var countTime = 0
            if (deviceType == "feasy" && isFullCmd) {
                //按返回的包个数计算延时
                val retPacketCount = (values.size + 7) / 8 * 400
                countTime += retPacketCount
            }
            if (needSubPackage(values.size)) {
                val msgs = if (isFullCmd) NanCmd.fullCmd(this)
                else NanCmd.longFastCmd(this)
                for (msg in msgs) {
                    enqueue(countMsgConsumeTime(msg.size)) {
                        if (msg === msgs.first()) beford?.invoke()
                        MimeRexSdk.foundation!!.sendGroupMessage(
                            meshAddress,
                            msg,
                            deviceType
                        )
                        if (msg === msgs.last()) after?.invoke()
                    }
                }
                val countBack = msgs.size

                if (countBack > 1) {
                    RollCode.updRollCode(
                        mac,
                        countBack + 1, this.rollCode
                    )
                }
            } else {
                enqueue(countTime) {
                    LogUtil.d("start Send1 cmd:$typeCode,option:$optionCode")
                    beford?.invoke()
                    val msgs = if (isFullCmd) NanCmd.fullCmd(this)
                    else NanCmd.longFastCmd(this)
                    for (idx in msgs.indices) {
                        MimeRexSdk.foundation!!.sendGroupMessage(
                            meshAddress,
                            msgs[idx],
                            deviceType
                        )
                    }
                    if (msgs.size > 1) RollCode.updRollCode(
                        mac,
                        msgs.size + 1, this.rollCode
                    )
                    after?.invoke()
                }
            }
        }
    }


    /** The frames of getMsgArray(), for callers that read them as a property. */
    val msgArray: List<ByteArray>
        /**
         * Each read rebuilds the frames and, for multi-frame results, advances the roll counter
         * again. The JvmName keeps this getter from clashing with getMsgArray on the JVM.
         */
        @JvmName("msgArrayFrames") get() = getMsgArray()

    /**
     * Builds the same frames send would, but with no queueing, delay or callbacks; returns an
     * empty list when mac is empty. It still advances the roll counter for multi-frame results, so
     * calling it and then send advances the counter twice.
     */
    fun getMsgArray(): List<ByteArray> {
        if (mac == "") {
            LogUtil.d("mac empty")
            return emptyList()
        }
        //1控制 0读取
        if (op == 0) {
            needReturn = 1
        }

        if (values.size + channel.size == 4 && !isFullCmd) {
            return listOf(NanCmd.fastCommand(this))
        } else {
            //多包通道发送延时需要考虑
            if (deviceType == "feasy") {
                if (isFullCmd && values.size > 13) {
                    //返回的包个数
                    val retPacketCount = (values.size + 7) / 8
                }
            }

            if (needSubPackage(values.size)) {
                val msgs = if (isFullCmd) {
                    NanCmd.fullCmd(this)
                } else {
                    NanCmd.longFastCmd(this)
                }

                val countBack = msgs.size

                if (countBack > 1) {
                    RollCode.updRollCode(
                        mac, countBack + 1,
                        this.rollCode
                    )
                }
                return msgs
            } else {
                val msgs = if (isFullCmd) {
                    NanCmd.fullCmd(this)
                } else {
                    NanCmd.longFastCmd(this)
                }
                if (msgs.size > 1) RollCode.updRollCode(
                    mac,
                    msgs.size + 1,
                    this.rollCode
                )
                return msgs
            }
        }
    }

    /**
     * 根据字节计算消耗的时间
     */
    private fun countMsgConsumeTime(count: Int): Int {
        // Whole 8-byte packets times 400: a 20-byte frame gives 2 × 400 = 800, and anything under
        // 8 bytes gives 0.
        val packNum = count / 8
        return packNum * 400
    }


    private fun enqueue(runnable: Runnable) {
        // 101 and 102 pick the high and middle queues; every other value, 0 included, falls
        // through to the low queue.
        if (queueLevel == 101) {
            MsgLooper.enqueue(runnable)
        } else if (queueLevel == 102) {
            MsgLooper.enqueueMid(runnable)
        } else {
            MsgLooper.enqueueLow(runnable)
        }
    }

    private fun enqueue(delayTime: Int, runnable: Runnable) {
        if (queueLevel == 101) {
            MsgLooper.enqueue(delayTime, runnable)
        } else if (queueLevel == 102) {
            MsgLooper.enqueueMid(delayTime, runnable)
        } else {
            MsgLooper.enqueueLow(delayTime, runnable)
        }
    }

    /**
     * 是否需要分包发送
     */
    private fun needSubPackage(count: Int): Boolean {
        // Only value bytes are counted against this threshold; channel bytes are left out.
        return count > 88
    }

}
