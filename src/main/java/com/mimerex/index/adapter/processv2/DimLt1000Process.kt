/*
 * Binds a dimming slider in a light-control list row to a target device, keeping the shared dim
 * state in FullCmdUtil and the row's Control elements in step with the slider. mount stores the
 * device and holder, then initView sets up the slider's scale, range and starting value, and
 * initListener wires the drag, release, toggle and fade callbacks. initView has to run first
 * because the callbacks read seek. Drags send throttled commands, while release, toggle and fade
 * changes also record undo/redo steps with the device's manager. A negative dim means the light is
 * toggled off but keeps its level.
 */
package com.mimerex.index.adapter.processv2

import android.content.res.Resources
import android.graphics.Color
import android.text.InputType
import android.util.TypedValue
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.getDimValue
import com.mimerex.base.utils.getItem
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
import com.mimerex.nancomponent.view.SingleSeek
import com.mimerex.nanlinksdk.msg.NanMessage
import org.greenrobot.eventbus.EventBus
import kotlin.math.abs

class DimLt1000Process : IControlProcess {
    companion object {
        /**
         * Unit suffix handed to the slider in initData.
         */
        private const val pUnit = "%"
    }

    private var adp: LightControlAdapter? = null
    private lateinit var seek: SingleSeekView
    private lateinit var mDevice: TargetDevice
    private lateinit var mHelper: BaseViewHolder
    /**
     * Takes the row's "delay" element only when toggle is 1 and the device source is 0. When it is
     * 1, toggle changes go through sendCmd, whose frame carries the fade delay.
     */
    private var showDelay = 0
    /**
     * Becomes false when the Control has toggle 1. It chooses between the effect max-dim path and
     * writing the dim directly.
     */
    private var isInEffect = true
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        mDevice = device
        mHelper = helper
        // The item must be a Control, or this cast throws ClassCastException.
        val de = item as Control
        initView(helper, de)
        initListener(device, helper, de)
    }

    private fun initView(
        helper: BaseViewHolder,
        item: Control
    ) {
        seek = helper.getView(R.id.seekBar)
        seek.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
        // Slider values are integers in tenths of a percent, so 523 is shown as "52.3".
        seek.convertValue = { it ->
            String.format("%.1f", it / 10f)
        }
        // Typed text is converted back to tenths, and a comma is accepted as the decimal mark:
        // "12,5" becomes 12.5 times 10, which is 125.
        seek.convertInput = { it ->
            (it.replace(',', '.').toFloat() * 10f).toInt()
        }
        val toggle = getItem(item.elements, "toggle", 0)
        if (toggle == 1) {
            isInEffect = false
            // The fade display and the 532/533 event apply only when the device source is 0. The
            // event's second value is -1 when the row has no delay.
            if (mDevice.source == 0) {
                val d = getItem(item.elements, "delay", 0)
                showDelay = d
                seek.showFade(FullCmdUtil.dim > 0, FullCmdUtil.dimDelay, FullCmdUtil.dim, d)
                EventBus.getDefault().post(
                    NormalEventBean(
                        if (FullCmdUtil.dim > 0) 532 else 533, if (showDelay == 0) -1 else FullCmdUtil.dimDelay
                    )
                )
            }
        }

        var dim = getDimValue(item.elements, "item")
        if (!isInEffect) {
            // abs is needed because a toggled-off dim is stored negative. The slider still shows
            // the kept level, for example -400 shows as 400.
            dim = abs(FullCmdUtil.dim)
            // The element is written back so later reads of "item" match what the slider shows.
            item.elements["item"] = dim.toString()
            LogUtil.d("dim=$dim")
        }
        // The track colors and cursor/progress sizes are converted from dp with the system display
        // metrics, not the row's own context.
        val mSeek = SingleSeek()
        mSeek.initColorList(mutableListOf(Color.parseColor("#161616"), Color.parseColor("#C4CCDB")), arrayListOf())
        mSeek.initCursorSize(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics),
        )
        mSeek.initProgressSize(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics)
        )
        seek.setTitle(com.mimerex.common.R.string.ctl_dim)
        // When elements are missing, the defaults are max 1000, min 0 and step 1, which gives 0.0
        // to 100.0 in tenths.
        seek.initData(
            getItem(item.elements, "max", 1000),
            getItem(item.elements, "min", 0),
            dim,
            getItem(item.elements, "step", 1),
            pUnit,
            mSeek
        )
    }

    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        // The first timestamp is the binding time. A drag that starts within commandGapTime of
        // mount therefore sends nothing until the gap passes.
        var lastCmdTime = System.currentTimeMillis()
        val dSeek = helper.getView<SingleSeekView>(R.id.seekBar)
        SeekDelegate.initListener(
            helper, device, dSeek, item, block = { num ->
                if (isInEffect) {
                    // In effect mode the shared dim takes the effectDim worked out by
                    // setEffectMaxDim, not the raw num.
                    FullCmdUtil.setEffectMaxDim(item.uuid, num, item)
                    item.elements["item"] = num.toString()
                    FullCmdUtil.dim = FullCmdUtil.effectDim
                } else {
                    FullCmdUtil.dim = num
                    item.elements["item"] = num.toString()
                }
                FullCmdUtil.setCmdValue(item.controlName, toLt1000Dim(num))
                if (System.currentTimeMillis() - lastCmdTime > device.commandGapTime) {
                    lastCmdTime = System.currentTimeMillis()
                    MessageHelper.sendNormalCmd(device, item.cmd, toLt1000Dim(num))
                }
                true
            }, onEnd = { it ->
                val fastOpt = FastOptionStep()
                fastOpt.doOnApply = { newItem, oldItem ->
                    val eles = newItem.elements
                    val value = getItem(eles, "item", 0)
                    val toggle = getItem(eles, "toggle", 0)
                    if (toggle == 0) {
                        // On undo/redo, the effect path is chosen from the applied item's own
                        // "toggle" element, not from isInEffect.
                        FullCmdUtil.setEffectMaxDim(oldItem.uuid, value, newItem)
                        oldItem.elements["item"] = value.toString()
                        FullCmdUtil.dim = FullCmdUtil.effectDim
                    } else {
                        FullCmdUtil.dim = value
                        oldItem.elements["item"] = value.toString()
                    }
                    FullCmdUtil.setCmdValue(oldItem.controlName, toLt1000Dim(toCommandDim(value)))
                    MessageHelper.sendNormalCmd(device, oldItem.cmd, toLt1000Dim(toCommandDim(value)))
                    seek.setProcessUnCall(abs(value))
                }

                if (isInEffect) {
                    // This is the same state split as the drag block. It brings item up to date
                    // before it is handed to the undo manager below.
                    FullCmdUtil.setEffectMaxDim(item.uuid, it, item)
                    item.elements["item"] = it.toString()
                    FullCmdUtil.dim = FullCmdUtil.effectDim
                } else {
                    FullCmdUtil.dim = it
                    item.elements["item"] = it.toString()
                }
                device.redoAndUndoManger?.onFastCommand(item, fastOpt)
                device.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
            })
        seek.onToggleChange = {
            if (it) {
                // Toggling on restores the positive level and sends it as the command value.
                FullCmdUtil.dim = abs(seek.process)
                FullCmdUtil.setCmdValue(item.controlName, toLt1000Dim(abs(seek.process)))
                item.elements["item"] = seek.process.toString()
            } else {
                // Toggling off keeps the level as a negative number while the command value
                // becomes 0. For example, 400 is stored as -400.
                FullCmdUtil.dim = -abs(seek.process)
                FullCmdUtil.setCmdValue(item.controlName, toLt1000Dim(0))
                item.elements["item"] = (-seek.process).toString()
            }
            if (showDelay == 1) {
                // When showDelay is 1, the frame is built by sendCmd, which includes the fade
                // delay.
                sendCmd(it)
            } else {
                MessageHelper.sendNormalCmd(device, item.cmd, toLt1000Dim(if (it) seek.process else 0))
            }
            val fastOpt = FastOptionStep()
            fastOpt.doOnApply = { newItem, oldItem ->
                val eles = newItem.elements
                val value = getItem(eles, "item", 0)
                oldItem.elements["item"] = value.toString()
                FullCmdUtil.dim = value
                if (showDelay == 1) {
                    // Only a positive stored value counts as on, so undoing to a negative (off)
                    // value sends off.
                    sendCmd(value > 0)
                } else {
                    MessageHelper.sendNormalCmd(device, item.cmd, toLt1000Dim(if (value > 0) value else 0))
                }
            }
            mDevice.redoAndUndoManger?.onFastCommand(item, fastOpt)
            mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
        }
        // A fade-delay change is recorded as a root step. Undo/redo restores dimDelay from the
        // applied config.
        seek.fadeChange = {
            FullCmdUtil.dimDelay = it
            val root = RootOptionStep()
            root.doOnApply = { newConfig, oldConfig ->
                FullCmdUtil.dimDelay = newConfig.dimDelay
            }
            mDevice.redoAndUndoManger?.onRootCommand(FullCmdUtil.configRoot, root)
            mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
        }
        // Toggle and fade clicks from the device are forwarded to the slider. The toggle click
        // then reaches onToggleChange above.
        mDevice.onToggleClick = {
            seek.onToggleClick()
        }
        mDevice.onFadeClick = {
            seek.showFadeInput()
        }
    }

    /**
     * Builds and sends one frame that carries both the dim level and FullCmdUtil.dimDelay. When
     * toggle is false, the level is 0.
     */
    private fun sendCmd(toggle: Boolean) {
        val value = if (toggle) seek.process else 0
        // Nothing is sent when the device has no address.
        if (mDevice.address == "") return
        // dim level shifted into the high bits, 0x8000 flag, fade delay in the low bits
        val data2 = (toLt1000Dim(value).toInt()) shl 5 or 0x8000 or FullCmdUtil.dimDelay
        NanMessage().mac(mDevice.address).deviceType(mDevice.deviceType).option(119).lightType(mDevice.lightType)
            .value2Byte(data2).apply {
                withModeCode(true)
                flmCode(mDevice.flmCode)
                slmCode(mDevice.slmCode)
                // A single device is sent on its channel. A group gets 0x8000 set on the channel
                // and is sent to its mesh address.
                if (!mDevice.isGroup) {
                    channel(mDevice.ch)
                    send()
                } else {
                    channel(0x8000 or mDevice.ch.toInt())
                    sendGroup(mDevice.meshAddress)
                }
            }
    }
}
