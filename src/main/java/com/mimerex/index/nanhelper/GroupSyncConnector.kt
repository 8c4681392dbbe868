/*
 * Configures a device group for linked output and reports progress through a loading dialog until
 * one completion callback fires. The caller chains the builder methods, then calls start(), which
 * picks a layout computation, works out the lowest control protocol version across the devices and
 * the current transmitter, shows the dialog and sizes a ProgressCounter. A coroutine then either
 * sends the series/parallel mode commands at once or, for version 0, builds the 2.4G group table
 * and sends positions one device per 600 ms tick. The normal path, the tick clock and the progress
 * timeout all end in callComplete(), which only acts on its first call.
 */
package com.mimerex.index.nanhelper

import android.content.Context

import com.mimerex.base.utils.CountDownTimer
import com.mimerex.base.utils.LogUtil
import com.mimerex.common.nancmd.NanCmd
import com.mimerex.common.nancmd.NetrixCmd
import com.mimerex.common.util.ProgressCounter
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.DeviceGroup
import com.mimerex.index.nanhelper.adapter.ILoadingDialog
import com.mimerex.index.nanhelper.adapter.ProgressAdapter
import com.mimerex.index.operator.interfaces.ILinkCompute
import com.mimerex.index.operator.linkcompute.GroupEffectCompute
import com.mimerex.index.operator.linkcompute.PixelCompute
import com.mimerex.nanbluetooth.manger.NanBluetoothManger
import com.mimerex.nanlinksdk.queue.MsgLooper
import com.mimerex.nanlinksdk.utils.to1Byte
import com.mimerex.nanlinksdk.utils.to2Byte

import com.mimerex.common.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The builder methods return this for chaining; linkCompute, needSubscribe and adapter are read
 * inside start(), so they have to be set before it.
 */
class GroupSyncConnector(
    val context: Context?,
    val scope: CoroutineScope,
    val group: DeviceGroup,
    val code: Int
) {

    private var needSubscribe = false


    /**
     * 是否已经设置连接算法
     */
    private var computePreset = false

    /**
     * Marks the computation as preset so start() keeps it instead of choosing one from the last
     * command.
     */
    fun linkCompute(iLinkCompute: ILinkCompute): GroupSyncConnector {
        linkCompute = iLinkCompute
        computePreset = true
        return this
    }

    fun needSubscribe(b: Boolean): GroupSyncConnector {
        needSubscribe = b
        return this
    }

    /**
     * 连接算法
     */
    private lateinit var linkCompute:ILinkCompute


//==================   主流程   =====================================================

    fun start() {
        // An empty group shows no dialog and never calls the completion block.
        if (group.devices.isEmpty()) {
            return
        }

        group.devices.sortedBy { it.channel.toInt() }

        if (!computePreset){
            // When no computation was preset, a last command whose third comma field reads 9 as
            // hex selects GroupEffectCompute; any other command selects PixelCompute.
            linkCompute = if (getIsInGroupEffect(group.lastCmdList)){
                GroupEffectCompute()
            } else {
                PixelCompute()
            }
        }

        //判断所有设备中的控制协议版本，对所有设备生效。
        val controlVer1 = if (group.devices.size > 0){
            // Sorts a copy by protocolVersion and takes the first entry, which gives the lowest
            // version in the group.
            val arrayList = group.devices.toMutableList()
            if (arrayList.size > 1){
                arrayList.sortBy { it.protocolVersion }
            }
            arrayList[0].protocolVersion
        } else {
            0
        }

        // When the group holds any type 1 device, the current transmitter's version can lower the
        // result further; for example devices at 2 and a transmitter at 0 give 0.
        val controlVer2 = if (group.devices.any { it.type == 1 }){
            val transmitter = TransmitterManger.getCurrent()
            if (transmitter != null && transmitter.protocolVersion<controlVer1 ){
                transmitter.protocolVersion
            } else {
                controlVer1
            }
        } else {
            controlVer1
        }

        //重排xy点
        setAllXY()

        showConfigDialog()


        initProgressCounter()

        scope.launch {

            if (needSubscribe) {
                if (group.devices.any { it.type == 1 }) {
                    // Subscribing to the group address is wrapped between lock(100) and lock(-1);
                    // the 1000 ms wait here matches the 1000 ms that initProgressCounter adds when
                    // subscribing.
                    MsgLooper.lock(100)
                    TransmitterManger.getCurrent()?.let {
                        NanBluetoothManger.getInstance().subscribe(it.mac, group.groupAddr)
                        delay(1000)
                    }
                    MsgLooper.lock(-1)
                }
            }

            // Version 0 devices get the stepwise setup below, and any other version gets only the
            // mode commands.
            when(controlVer2){

                0 -> {

                    //重排xy点
                    setAllXY()

                    //设置2.4G组
                    setOptGroup()

                    //同步通道顺序，开始配置各通道坐标,feasy才配置坐标。
                    if (group.linkType != 0) {
                        // Sorts the shared list in place, so idx in onTick walks the devices in
                        // this channel order.
                        group.devices.sortBy { it.channel.toInt() }
                        if (group.devices.any { it.deviceType == "netrix" }) {
                            NetrixCmd.optSeriesParallelMode(
                                group.groupCode,
                                group.linkType
                            )
                        }
                        // Completion comes later from onTick, after every device has had a tick.
                        startClock()
                        return@launch
                    }

                    //模式切换
                    sendParallelCmd()

                    // This 200 ms wait is the same 200 that initProgressCounter budgets when
                    // linkType is 0.
                    delay(200)
                    if (group.devices.any { it.deviceType == "netrix" }) {
                        NetrixCmd.optSeriesParallelMode(
                            group.groupCode,
                            group.linkType
                        )
                    }
                    callComplete()

                }
                else -> {
                    //模式切换
                    if (group.devices.any { it.deviceType == "feasy" }) {
                        NanCmd.optSeriesParallelMode(
                            group.id.toString(),
                            group.groupCode,
                            group.groupAddr,
                            group.linkType
                        )
                    }

                    if (group.devices.any { it.deviceType == "netrix" }) {
                        NetrixCmd.optSeriesParallelMode(
                            group.groupCode,
                            group.linkType
                        )
                    }
                    callComplete()
                }

            }



        }
    }


    private fun initProgressCounter() {
        // The time budget has to follow the same branches as start(); otherwise the timeout would
        // fire early or the bar would stall before completion.
        val time = if (needSubscribe) {
            if (group.devices.any { it.type == 1 }) {
                1000L
            } else 0L
        } else 0L

        //判断所有设备中的控制协议版本，对所有设备生效。
        val controlVer1 = if (group.devices.size > 0){
            val arrayList = group.devices.toMutableList()
            if (arrayList.size > 1){
                arrayList.sortBy { it.protocolVersion }
            }
            arrayList[0].protocolVersion
        } else {
            0
        }

        val controlVer2 = if (group.devices.any { it.type == 1 }){
            val transmitter = TransmitterManger.getCurrent()
            if (transmitter != null && transmitter.protocolVersion<controlVer1 ){
                transmitter.protocolVersion
            } else {
                controlVer1
            }
        } else {
            controlVer1
        }

        if (controlVer2 == 0 ) {
            val num24g = group.devices.count { it.type == 1 }

            // The 2.4G estimate uses the same wait as setOptGroup, based on the group data length.
            val timeProgress = time + if (num24g > 0) {
                getWait24gTime(
                    group.devices.sortedBy { it.channel.toInt(16) }.withIndex()
                        .filter { it.value.type == 1 }
                        .sumOf {
                            to2Byte(it.value.channel.toInt()).size + 1 +
                                    if (group.linkType == 0) 6 else getPosition(it.index).size
                        }
                )
            } else 0L

            // For version 0 with a nonzero linkType, the tick phase gets 600 ms per device; three
            // devices and no 2.4G or subscribe give 1800 ms. When that time runs out first, the
            // timeout calls callComplete.
            progressCounter = ProgressCounter()
                .consume(
                    timeProgress + if (group.linkType == 0) 200
                    else (group.devices.size * 600).toLong()
                )
                .progressChange {
                    updProgress(it.toInt())
                }
                .timeOut {
                    callComplete()
                }
                .apply { start() }
        } else {
            // With a nonzero version only the subscribe wait is budgeted, so with needSubscribe
            // off the budget is 0 ms.
            progressCounter = ProgressCounter()
                .consume(
                    time
                )
                .progressChange {
                    updProgress(it.toInt())
                }
                .timeOut {
                    callComplete()
                }
                .apply { start() }
        }
    }

    /**
     * Estimates how long to wait after sending a 2.4G group message of this many bytes, counting
     * one extra chunk for every full 90 bytes. For example 86 bytes gives msgLen 90 and one chunk,
     * so (90 + 2*6) / 8 = 12 in integer division, times 400 gives 4800, plus 200 for 5000 ms. Ten
     * bytes give (14 + 6) / 8 * 400 = 800 ms.
     */
    private fun getWait24gTime(sendMsgLen: Int): Long {
        if (sendMsgLen == 0) return 0L
        val msgLen = sendMsgLen + 4
        val numOfPackAll = msgLen / 90

        return ((msgLen + (1 + numOfPackAll) * 6) / 8 * 400).toLong() + numOfPackAll * 200
    }

    /**------------------设置坐标,串并联模式-----------------------------**/


    private fun getIsInGroupEffect(cmd:String):Boolean{
        // A field that is not valid hex makes toInt(16) throw, and a command with fewer than three
        // fields counts as no group effect.
        val lastCmdAy = cmd.split(",")
        if (lastCmdAy.size > 2){
            if(lastCmdAy[2].toInt(16) == 9){
                return true
            }
        }
        return false
    }

    /**
     * Total X span cached by setAllXY; getPosition needs it, so setAllXY has to run first.
     */
    private var allX = 0

    private fun setAllXY() {
        allX = linkCompute.getAllX(group)
    }

    private fun getPosition(pos: Int): List<Byte> {
        return linkCompute.getPosition(allX,pos,group)
    }

    /**---------------------------------------------**/
    private var idx = 0

    /**
     * 间隔600ms发送坐标
     */
    private fun startClock() {
        LogUtil.d("startClock")

        countDownTimer.tick(600).observer {
            onTick()
        }.startCountDown()
    }

    private fun onTick() {
        // Only type 0 feasy devices get a position, but idx still advances for the others. With n
        // devices the clock runs n + 1 ticks, and the last tick completes.
        if (idx<group.devices.size) {
            val device = group.devices[idx]
            when {
                device.type == 0 && device.deviceType == "feasy" -> {
                    LogUtil.d("channel:${device.channel},position=${getPosition(idx)}")
                    NanCmd.optPosition(
                        device.mac,
                        device.deviceType,
                        device.type,
                        getPosition(idx),
                        device.channel.toInt()
                    ).send()
                }
                else -> Unit
            }
            idx++
        } else {
            callComplete()
        }
    }

    private suspend fun setOptGroup(){
        LogUtil.d("setOptGroup")
        val posAr = arrayListOf<Byte>()
        // Sorts the shared device list in place by hex channel; index counts every device, not
        // only the type 1 ones, so each position matches that device's place in the whole group.
        group.devices.apply { sortBy { it.channel.toInt(16) } }.forEachIndexed { index, device ->
            if (device.type == 1){
                posAr.addAll(to2Byte(device.channel.toInt()))
                // The device id is read as hex and offset by a fixed constant before it is
                // narrowed to one byte.
                posAr.add(to1Byte(device.deviceId.toInt(16) - 0xFFFFF0))
                if (group.linkType == 0){
                    posAr.addAll(arrayListOf(0x00,0x00,0x00,0x00,0x00,0x00))
                } else {
                    posAr.addAll(getPosition(index))
                }
            }
        }

        // With no current transmitter nothing is sent and there is no wait.
        TransmitterManger.getCurrent()?.let {
            NanCmd.optSet24gGroup(it.mac ,it.deviceType, group.groupCode,group.devices.count{ device -> device.type == 1},posAr,code,it.channel.toInt())
            delay(getWait24gTime(posAr.size))
        }

        LogUtil.d("setOptGroup-end")
    }

    private fun sendParallelCmd() {
        // The group-wide position command is marked type 1 when any device is type 1, and carries
        // six zero bytes in place of a position.
        val type = if (group.devices.any { it.type == 1 }) 1 else 0
        NanCmd.optPosition(
            group.id.toString(), "feasy",type, arrayListOf(0x00,0x00,0x00,0x00,0x00,0x00), group.groupCode
        ).sendGroup(group.groupAddr)
    }

    /**
     * Runs in the connector's scope and drives the 600 ms position ticks.
     */
    private val countDownTimer = CountDownTimer(scope)

    private var onComplete: (() -> Unit) ? = null

    fun complete(block:()->Unit):GroupSyncConnector{
        this.onComplete = block
        return this
    }

    private var progressCounter: ProgressCounter? = null

    /**
     * A ProgressAdapter is used unless adapter() supplies another dialog.
     */
    private var loadDialog: ILoadingDialog = ProgressAdapter()

    fun adapter(adp: ILoadingDialog): GroupSyncConnector {
        loadDialog = adp
        return this
    }


    private fun showConfigDialog() {
        // With a null context no dialog is shown, though progress updates and dismiss still go to
        // the adapter.
        context?.let {
            loadDialog.showDialog(it,it.resources.getString(R.string.dialog_group_config))
        }
    }

    private fun updProgress(progress: Int) {
        loadDialog.updProgress(progress)
    }

    private var completed = false

    /**
     * This can be reached from the progress timeout and from the normal path; only the first call
     * takes effect.
     */
    private fun callComplete() {
        // The guard keeps a late timeout or tick from running the callback a second time.
        if (completed) return
        completed = true
        // Stopping both timers first keeps them from pushing more progress after the bar is set to
        // 100.
        countDownTimer.stopCountDown()
        progressCounter?.stop()
        updProgress(100)
        onComplete?.also { it() }
        loadDialog.dismiss()
    }
}
