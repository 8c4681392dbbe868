/*
 * Drives one dimming slider row in a device control list. mount stores the device and view holder,
 * initView sets up the seek view from the Control's elements and the shared FullCmdUtil state, and
 * initListener wires the slide, toggle and fade-delay callbacks. Each callback updates FullCmdUtil
 * and the item's "item" element, sends a command and registers an undo step with the device's
 * redoAndUndoManger. In fade mode the sign of FullCmdUtil.dim carries on/off, and sendCmd packs
 * the level and fade delay together for group, Netrix or plain devices. mount must run first,
 * because it sets the lateinit fields.
 */
package com.mimerex.index.adapter.process

import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.getDimValue
import com.mimerex.base.utils.getItem
import com.mimerex.common.netrix.KeyLight
import com.mimerex.common.netrix.NetrixLightSdk
import com.mimerex.common.widget.control.SingleSeekView
import com.mimerex.index.R
import com.mimerex.index.adapter.process.util.SeekDelegate
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.NormalOptionStep
import com.mimerex.index.bean.control.RootOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.index.utils.toCommandDim
import com.mimerex.index.utils.toLt1000Dim
import com.mimerex.nancomponent.view.SingleSeek
import com.mimerex.nanlinksdk.msg.NanMessage
import com.mimerex.nanlinksdk.utils.to2Byte

class DimProcess : IControlProcess {

    /**
     * Holds the "delay" element, read only in fade mode when device source is 0; a value of 1
     * makes toggling go through sendCmd with the fade delay instead of the plain command.
     */
    private var showDelay = 0
    private var isInEffect = true //即时生效
    /**
     * Assigned in initView; the listeners and sendCmd read its process as the current level.
     */
    private lateinit var seek: SingleSeekView
    private lateinit var mHelper: BaseViewHolder
    /**
     * Set by mount and read later by initView, the toggle and fade listeners, and sendCmd.
     */
    private lateinit var mDevice: TargetDevice

    /**
     * The cast throws if item is not a Control. initView must run before initListener, because the
     * listeners are attached to the seek view that initView assigns.
     */
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        mDevice = device
        mHelper = helper

        val mItem = item as Control

        initView(helper, mItem)
        initListener(device, helper, mItem)
    }

    private fun initView(helper: BaseViewHolder, item: Control) {
        seek = helper.getView(R.id.seekBar)
        // A toggle element of 1 turns on fade mode, where the shown level comes from
        // FullCmdUtil.dim and not from the item.
        if (item.elements.getItem("toggle", 0) == 1) { //淡入淡出
            isInEffect = false //非即时生效
            if (mDevice.source == 0) {
                showDelay = item.elements.getItem("delay", 0)

                seek.showFade(FullCmdUtil.dim > 0, FullCmdUtil.dimDelay, FullCmdUtil.dim, showDelay)
            }
        }

        var dim = item.elements.getDimValue("item")

        if (!isInEffect) {
            // In fade mode a negative FullCmdUtil.dim means off with the level kept, so abs
            // restores the level; for example -60 shows 60 and writes "60" back into the item.
            dim = Math.abs(FullCmdUtil.dim)
            item.elements["item"] = dim.toString()
            LogUtil.d("dim=$dim")
        }
        // The SingleSeek styled here is passed as the last argument of initData, so its colours
        // and sizes apply to the seek view.
        SingleSeek().run {
            initColorList(
                mutableListOf(
                    Color.parseColor("#161616"),
                    Color.parseColor("#C4CCDB")
                ),
                mutableListOf()
            )
            // All four cursor sizes are 23dp, converted to pixels with the system display metrics.
            initCursorSize(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    23f,
                    Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    23f,
                    Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    23f,
                    Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    23f,
                    Resources.getSystem().displayMetrics
                )
            )
            initProgressSize(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    14f,
                    Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    3f,
                    Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    3f,
                    Resources.getSystem().displayMetrics
                )
            )
            seek.setTitle(com.mimerex.common.R.string.ctl_dim)
            // The range comes from the max, min and step elements, defaulting to 100, 0 and 1, and
            // pUnit labels the value.
            seek.initData(
                item.elements.getItem("max", 100),
                item.elements.getItem("min", 0),
                dim,
                item.elements.getItem("step", 1), pUnit, this
            )
        }
    }

    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        // Captured by the block closure, so each mount has its own throttle clock.
        var lastSendTime = System.currentTimeMillis()
        SeekDelegate.initListener(
            helper, device, helper.getView(R.id.seekBar),
            item,
            block = {
                if (isInEffect) {
                    // When the control applies at once, the effect max dim is recomputed from the
                    // new value and FullCmdUtil.dim takes the effective result, not the raw slider
                    // value.
                    FullCmdUtil.setEffectMaxDim(item.uuid, it, item)
                    item.elements["item"] = it.toString()
                    FullCmdUtil.dim = FullCmdUtil.effectDim
                } else {
                    FullCmdUtil.dim = it
                    item.elements["item"] = it.toString()
                }

                FullCmdUtil.setCmdValue(item.controlName, it)

                val time = System.currentTimeMillis() - lastSendTime
                if (time > device.commandGapTime) {
                    // Live commands are throttled; with commandGapTime 100 and only 60 ms since
                    // the last send, this change is not sent, and onEnd then sends the released
                    // value anyway.
                    lastSendTime = System.currentTimeMillis()
                    MessageHelper.sendNormalCmd(device, item.cmd, it)
                }
                true
            },
            onEnd = { it ->
                /**
                 * 调整dim l
                 */
                FullCmdUtil.updateDimLValue(it, false) { _ ->
                    val targetDimL = if (FullCmdUtil.dimL > it) {
                        (it - 10).coerceAtLeast(0)
                    } else {
                        // Keeps dimL at or below the new level: with dimL 55 and release at 40 the
                        // target is 30, at release 5 it is 0, and a dimL of 30 stays 30.
                        FullCmdUtil.dimL
                    }

                    FullCmdUtil.setCmdValue("OPT_DIM_L", targetDimL)
                    device.lightDimL = targetDimL.toString()
                }
                /**
                 * 自定义指令精确撤销开始
                 */
                val optionStep = NormalOptionStep().apply {
                    // Undo or redo replays the level stored in the control's "item" element,
                    // converted with toCommandDim, as a forced command.
                    doOnApply = { control ->
                        val dim = control.elements.getItem("item", 0)
                        FullCmdUtil.setCmdValue(control.controlName, dim.toCommandDim())
                        MessageHelper.sendNormalCmd(
                            device,
                            control.cmd,
                            dim.toCommandDim(),
                            0,
                            0,
                            true
                        )
                    }
                }
                if (isInEffect) {
                    // Repeats the slide update so the stored state matches the released value
                    // before the undo step is registered and the final command goes out.
                    FullCmdUtil.setEffectMaxDim(item.uuid, it, item)
                    item.elements["item"] = it.toString()
                    FullCmdUtil.dim = FullCmdUtil.effectDim
                } else {
                    FullCmdUtil.dim = it
                    item.elements["item"] = it.toString()
                }

                device.redoAndUndoManger?.onFastCommand(item, optionStep)
                device.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)

                MessageHelper.sendNormalCmd(device, item.cmd, it, 0, 0, true)
            }
        )
        // On and off keep the level and store the state in its sign, so toggling back on restores
        // the previous brightness.
        seek.setOnToggleChange { it ->

            if (it) {
                FullCmdUtil.dim = Math.abs(seek.process)
                FullCmdUtil.setCmdValue(item.controlName, Math.abs(seek.process))
                item.elements["item"] = seek.process.toString()
            } else {
                // With process 60, turning off stores dim -60 and item "-60" but sets the command
                // value to 0.
                FullCmdUtil.dim = -Math.abs(seek.process)
                FullCmdUtil.setCmdValue(item.controlName, 0)
                item.elements["item"] = (-seek.process).toString()
            }

            // When showDelay is 1, the fade path sends the level with the fade delay; otherwise a
            // plain command sends the level or 0.
            if (showDelay == 1) {
                sendCmd(it)
            } else
                MessageHelper.sendNormalCmd(
                    device,
                    item.cmd,
                    if (it) seek.process else 0,
                    0,
                    0,
                    true
                )

            //自定义指令精确撤销
            val optionStep = FastOptionStep().apply {
                // Restores the recorded level into the live item and FullCmdUtil.dim, then resends
                // it, using the sign of the level to choose on or off.
                doOnApply = { control, oldControl ->
                    val dim = control.elements.getItem("item", 0)
                    oldControl.elements["item"] = dim.toString()
                    FullCmdUtil.dim = dim

                    if (showDelay == 1) {
                        sendCmd(dim > 0)
                    } else {
                        MessageHelper.sendNormalCmd(
                            device,
                            item.cmd,
                            if (dim > 0) {
                                dim
                            } else {
                                0
                            }
                        )
                    }
                }
            }

            mDevice.redoAndUndoManger?.onFastCommand(item, optionStep)
            mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
        }

        // A fade-delay change updates the shared config and records a root-level undo step that
        // also moves the seek view's delay back.
        seek.setFadeChange {
            FullCmdUtil.dimDelay = it
            val step = RootOptionStep().apply {
                doOnApply = { newConfig, oldConfig ->
                    FullCmdUtil.dimDelay = newConfig.dimDelay
                    seek.setFadeDelay(newConfig.dimDelay)
                }
            }
            mDevice.redoAndUndoManger?.onRootCommand(FullCmdUtil.configRoot, step)
            mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
        }

    }

    /**
     * Sends the level, or 0 when off, with FullCmdUtil.dimDelay as a fade transition; nothing is
     * sent when the device address is empty.
     */
    private fun sendCmd(toggle: Boolean) {
        val args = if (toggle) {
            seek.process
        } else {
            0
        }
        if (mDevice.address != "") {
            // The payload is two 2-byte values: the level first, then dimDelay.
            val list = mutableListOf<Byte>()
            list.addAll(args.to2Byte())
            list.addAll(FullCmdUtil.dimDelay.to2Byte())

            val nanMessage = NanMessage()
                .mac(mDevice.address)
                .deviceType(mDevice.deviceType)
                .option(2)
                .lightType(mDevice.lightType)
                .valueArray(list)

            if (mDevice.isGroup) {
                if (mDevice.netrixCount > 0) {
                    NetrixLightSdk.sendLightControl(
                        mDevice.ch.toInt(),
                        listOf(KeyLight.KL_DELAY_DIM_TIME.apply {
                            setKeyContent(mutableListOf<Byte>().also {
                                // The level is shifted left five bits and dimDelay is ORed into
                                // the low bits, so level 50 with delay 3 gives 1603; LT_1000
                                // lights first convert the level with toLt1000Dim and also set bit
                                // 0x8000.
                                it.addAll(((if (mDevice.luminance == "LT_1000") (args.toLt1000Dim() shl 5) or 0x8000 else args shl 5) or FullCmdUtil.dimDelay).to2Byte())
                            })
                        }),
                        0,
                        true
                    )
                    //组内全是netrix灯时不再发送普通指令
                    if (mDevice.netrixCount == mDevice.deviceCount) return
                }

                // Groups that are not all Netrix lights also get the normal message, sent to the
                // mesh address with bit 0x8000 set on the channel.
                nanMessage.channel(0x8000 or mDevice.ch.toInt())
                nanMessage.sendGroup(mDevice.meshAddress)
            } else {
                // A single Netrix device goes through NetrixLightSdk by address; any other device
                // gets the NanMessage on its own channel.
                if (mDevice.deviceType == "netrix") {
                    NetrixLightSdk.sendLightControl(
                        mDevice.address,
                        listOf(KeyLight.KL_DELAY_DIM_TIME.apply {
                            setKeyContent(mutableListOf<Byte>().also {
                                it.addAll(((if (mDevice.luminance == "LT_1000") (args.toLt1000Dim() shl 5) or 0x8000 else args shl 5) or FullCmdUtil.dimDelay).to2Byte())
                            })
                        }),
                        true
                    )
                } else {
                    nanMessage.channel(mDevice.ch)
                    nanMessage.send()
                }
            }
        }
    }


    companion object {
        /**
         * Unit label shown with the slider value.
         */
        private const val pUnit = "%"
    }

}
