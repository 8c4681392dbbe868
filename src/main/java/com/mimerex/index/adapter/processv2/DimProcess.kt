/*
 * Drives one dimming slider row in a light-control list, keeping the slider, the item's element
 * map and the shared FullCmdUtil dim state in step. mount must run first, because it fills the
 * lateinit fields that initView, the listeners and sendCmd all read. initView sizes and fills the
 * slider from the element map, or from FullCmdUtil.dim when the row has a toggle. initListener
 * wires drag, toggle and fade callbacks, and each one updates that shared state, sends a command
 * and registers an undo step. sendCmd builds the fade-aware message that the toggle uses when the
 * delay option is set.
 */
package com.mimerex.index.adapter.processv2

import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.getDimValue
import com.mimerex.base.utils.getItem
import com.mimerex.common.netrix.KeyLight
import com.mimerex.common.netrix.NetrixLightSdk
import com.mimerex.common.widget.controlv2.SingleSeekView
import com.mimerex.index.R
import com.mimerex.index.adapter.LightControlAdapter
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.adapter.processv2.util.SeekDelegate
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.RootOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.index.utils.toCommandDim
import com.mimerex.index.utils.toLt1000Dim
import com.mimerex.nancomponent.interfaces.ISeek
import com.mimerex.nancomponent.view.SingleSeek
import com.mimerex.nanlinksdk.msg.NanMessage
import com.mimerex.nanlinksdk.utils.to2Byte
import org.greenrobot.eventbus.EventBus
import kotlin.math.abs

/**
 * One instance serves one bound row, and its state lives in the fields below until the row is
 * mounted again.
 */
class DimProcess : IControlProcess {
    private lateinit var mHelper: BaseViewHolder
    private lateinit var mDevice: TargetDevice
    private lateinit var seek: SingleSeekView
    /**
     * Stays 0 unless the row has a toggle and the device source is 0; a value of 1 makes toggle
     * changes go through sendCmd with the fade time.
     */
    private var showDelay: Int = 0//是否显示渐变
    private var adp: LightControlAdapter? = null
    /**
     * Becomes false only when the element "toggle" is 1, and it picks whether slider moves set the
     * effect max dim or the raw dim.
     */
    private var isInEffect = true//false=带开关的调光


    /**
     * mDevice has to be set before initView, since initView reads mDevice.source.
     */
    override fun mount(
        device: TargetDevice,
        helper: BaseViewHolder,
        item:  MultiItemEntity
    ) {
        mDevice = device
        mHelper = helper
        val cItem = item as Control
        initView(helper, cItem)
        initListener(device, helper, cItem)
    }


    private fun initView(
        helper: BaseViewHolder,
        item: Control
    ) {
        seek = helper.getView<SingleSeekView>(R.id.seekBar)
        // A toggle row keeps the on/off state in the sign of FullCmdUtil.dim, so a positive dim
        // means on.
        if (getItem(item.elements, "toggle", 0) == 1) {
            isInEffect = false
            if (mDevice.source == 0) {
                showDelay = getItem(item.elements, "delay", 0)
                seek.showFade(
                    FullCmdUtil.dim > 0,
                    FullCmdUtil.dimDelay,
                    FullCmdUtil.dim,
                    showDelay
                )
                // Posts 532 when dim is positive and 533 otherwise; the second value is -1 when
                // the delay option is off, else the current dimDelay.
                EventBus.getDefault().post(
                    NormalEventBean(
                        if (FullCmdUtil.dim > 0) 532 else 533,
                        if (showDelay == 0) -1 else FullCmdUtil.dimDelay
                    )
                )
            }
        }
        var fullDim = getDimValue(item.elements, "item")
        // A toggle row starts from the size of the shared dim, so a dim of -40 (off) shows 40, and
        // the element is overwritten to match.
        if (!isInEffect) {
            fullDim = Math.abs(FullCmdUtil.dim)
            item.elements["item"] = fullDim.toString()
            LogUtil.d("dim=$fullDim")
        }
        seek.setTitle(com.mimerex.common.R.string.ctl_dim)
        val cSeekTemp = SingleSeek()
        cSeekTemp.initColorList(
            mutableListOf(
                Color.parseColor("#161616"),
                Color.parseColor("#C4CCDB"),
            ),
            mutableListOf(
            )
        )
        // All four cursor sizes are 20dp, and like the progress sizes below they are converted
        // with the system display metrics.
        cSeekTemp.initCursorSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20.toFloat(),
                Resources.getSystem().displayMetrics
            ),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20.toFloat(),
                Resources.getSystem().displayMetrics
            ),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20.toFloat(),
                Resources.getSystem().displayMetrics
            ), TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20.toFloat(),
                Resources.getSystem().displayMetrics
            )
        )
        cSeekTemp.initProgressSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                14.toFloat(),
                Resources.getSystem().displayMetrics
            ),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                3.toFloat(),
                Resources.getSystem().displayMetrics
            ),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                3.toFloat(),
                Resources.getSystem().displayMetrics
            )
        )
        // If the elements leave them out, the range is 0..100 with a step of 1, and the unit is
        // "%".
        seek.initData(
            getItem(item.elements, "max", 100),
            getItem(item.elements, "min", 0),
            fullDim,
            getItem(item.elements, "step", 1),
            pUnit,
            cSeekTemp as ISeek
        )
    }


    private fun initListener(
        device: TargetDevice,
        helper: BaseViewHolder,
        item: Control
    ) {
        // Sends are throttled by this time, which is local to one listener binding.
        var lastCmdTime = System.currentTimeMillis()

        SeekDelegate.initListener(
            helper,
            device,
            helper.getView<View>(R.id.seekBar) as SingleSeekView,
            item,
            block = {
                if (isInEffect) {
                    // In effect mode the shared dim takes FullCmdUtil.effectDim as set by
                    // setEffectMaxDim, not the raw slider value.
                    FullCmdUtil.setEffectMaxDim(item.uuid, it, item)
                    item.elements["item"] = it.toString()
                    FullCmdUtil.dim = FullCmdUtil.effectDim
                } else {
                    FullCmdUtil.dim = it
                    item.elements["item"] = it.toString()
                }
                FullCmdUtil.setCmdValue(item.controlName, it)
                if (System.currentTimeMillis() - lastCmdTime > device.commandGapTime) {
                    lastCmdTime = System.currentTimeMillis()
                    MessageHelper.sendNormalCmd(device, item.cmd, it)
                }
                true
            }, onEnd = { value ->
                FullCmdUtil.updateDimLValue(value, false) {
                    val dimL = if (FullCmdUtil.dimL > value) {
                        (value - 10).coerceAtLeast(0)
                    } else {
                        FullCmdUtil.dimL
                    }
                    FullCmdUtil.setCmdValue("OPT_DIM_L", dimL)
                    device.lightDimL = dimL.toString()
                }
                val step = FastOptionStep()
                step.setDoOnApply { newItem, oldItem ->
                    val process = getItem(newItem.elements, "item", 0)
                    if (getItem(newItem.elements, "toggle", 0) == 0) {
                        FullCmdUtil.setEffectMaxDim(oldItem.uuid, process, newItem)
                        oldItem.elements["item"] = process.toString()
                        FullCmdUtil.dim = FullCmdUtil.effectDim
                    } else {
                        FullCmdUtil.dim = process
                        oldItem.elements["item"] = process.toString()
                    }
                    FullCmdUtil.setCmdValue(oldItem.controlName, process.toCommandDim())
                    MessageHelper.sendNormalCmd(
                        device,
                        oldItem.cmd,
                        process.toCommandDim()
                    )
                    seek.setProcessUnCall(abs(process))
                }
                if (isInEffect) {
                    FullCmdUtil.setEffectMaxDim(item.uuid, value, item)
                    item.elements["item"] = value.toString()
                    FullCmdUtil.dim = FullCmdUtil.effectDim
                } else {
                    FullCmdUtil.dim = value
                    item.elements["item"] = value.toString()
                }
                device.redoAndUndoManger?.onFastCommand(item, step)
                device.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
            })
        // When turned off, the shared dim keeps the brightness as a negative number while the
        // command value is 0, so turning it back on restores the same level.
        seek.setOnToggleChange {
            if (it) {
                FullCmdUtil.dim = abs(seek.process)
                FullCmdUtil.setCmdValue(item.controlName, abs(seek.process))
                item.elements["item"] = seek.process.toString()
            } else {
                FullCmdUtil.dim = -abs(seek.process)
                FullCmdUtil.setCmdValue(item.controlName, 0)
                item.elements["item"] = (-seek.process).toString()
            }
            // When the delay option is on, the state goes out through sendCmd with the fade time;
            // otherwise only the plain on value or 0 is sent.
            if (showDelay == 1) {
                sendCmd(it)
            } else {
                MessageHelper.sendNormalCmd(
                    device,
                    item.cmd,
                    if (it) seek.process else 0
                )

            }
            val step = FastOptionStep()
            // Reapplying treats a stored value above 0 as on and anything else as off.
            step.setDoOnApply { newItem, oldItem ->
                val process = getItem(newItem.elements, "item", 0)
                oldItem.elements["item"] = process.toString()
                FullCmdUtil.dim = process
                if (showDelay == 1) {
                    sendCmd(process > 0)
                } else {
                    MessageHelper.sendNormalCmd(
                        device, item.cmd,
                        if (process > 0) process else 0
                    )
                }
            }
            mDevice.redoAndUndoManger?.onFastCommand(item, step)
            mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
        }


        // A fade change belongs to the config root, so its undo step restores dimDelay from the
        // restored root.
        seek.setFadeChange {
            FullCmdUtil.dimDelay = it
            val step = RootOptionStep()
            step.setDoOnApply { newRoot, _ ->
                FullCmdUtil.dimDelay = newRoot.dimDelay
            }
            mDevice.redoAndUndoManger?.onRootCommand(FullCmdUtil.configRoot, step)
            mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
        }
        // These device hooks let outside buttons drive this row's slider, and a later mount
        // replaces them.
        mDevice.onToggleClick = {
            seek.onToggleClick()
        }
        mDevice.onFadeClick = {
            seek.showFadeInput()
        }
    }

    /**
     * Sends the slider value, or 0 when switched off, together with the current dimDelay, and does
     * nothing when the address is empty.
     */
    private fun sendCmd(isSelect: Boolean) {
        val process = if (isSelect) seek.process else 0
        if (mDevice.address != "") {
            // The payload is the 2-byte process followed by the 2-byte dimDelay.
            val big = arrayListOf<Byte>()
            big.addAll(process.to2Byte())
            big.addAll(FullCmdUtil.dimDelay.to2Byte())
            NanMessage().mac(mDevice.address).deviceType(mDevice.deviceType).option(2)
                .lightType(mDevice.lightType).valueArray(big).apply {
                    if (mDevice.isGroup) {
                        // Netrix members of a group get a channel message through NetrixLightSdk
                        // first.
                        if (mDevice.netrixCount > 0) {
                            val ch = mDevice.ch.toInt()
                            val temp = KeyLight.KL_DELAY_DIM_TIME
                            val big2 = arrayListOf<Byte>()
                            // The value is shifted left by 5 and dimDelay is ORed into the low
                            // bits, so process 50 with dimDelay 3 gives 1603. LT_1000 uses
                            // toLt1000Dim and also sets the 0x8000 bit.
                            val dim = if (mDevice.luminance == "LT_1000") {
                                0 or 0x8000 or process.toLt1000Dim().shl(5)
                            } else {
                                0 or 0 or process.shl(5)
                            }
                            big2.addAll((dim or (FullCmdUtil.dimDelay)).to2Byte())

                            temp.setKeyContent(big2)
                            NetrixLightSdk.sendLightControl(ch, listOf(temp), 0, true)
                            // The apply lambda is inline, so this return leaves sendCmd, and a
                            // group made only of netrix devices never gets the group message.
                            if (mDevice.netrixCount == mDevice.deviceCount) {
                                return
                            }
                        }
                        // The group message marks the channel with the 0x8000 bit and is sent to
                        // the mesh address.
                        this.channel(mDevice.ch.toInt() or 0x8000)
                        this.sendGroup(mDevice.meshAddress)
                    } else {
                        // A single netrix device gets the same packed value, addressed by its MAC.
                        if (mDevice.deviceType == "netrix") {
                            val mac = mDevice.address
                            val temp = KeyLight.KL_DELAY_DIM_TIME
                            val big2 = arrayListOf<Byte>()
                            val dim = if (mDevice.luminance == "LT_1000") {
                                0 or 0x8000 or process.toLt1000Dim().shl(5)
                            } else {
                                0 or 0 or process.shl(5)
                            }
                            big2.addAll((dim or (FullCmdUtil.dimDelay)).to2Byte())
                            temp.setKeyContent(big2)
                            NetrixLightSdk.sendLightControl(mac, listOf(temp), true)
                        } else {
                            // Any other single device gets the plain message on its own channel.
                            this.channel(mDevice.ch)
                            this.send()
                        }
                    }
                }
        }
    }


    companion object {
        private const val pUnit = "%"
    }


}
