/*
 * Binds the dimming slider of one light-control list item, whose value is kept in tenths of a
 * percent, and turns its changes into dim commands for the target device. mount keeps the device
 * and view holder, then calls initView to set up the slider and initListener to wire drag,
 * release, toggle and fade callbacks. State is shared through the FullCmdUtil fields dim and
 * dimDelay and through item.elements["item"]. In toggle mode a negative dim stores the level while
 * the light is off. initView must run before initListener, because the listeners read seek and
 * isInEffect, which initView sets.
 */
package com.mimerex.index.adapter.process

import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.EditorInfo
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.getDimValue
import com.mimerex.base.utils.getItem
import com.mimerex.common.netrix.KeyLight
import com.mimerex.common.netrix.NetrixLightSdk
import com.mimerex.common.widget.control.SingleSeekView
import com.mimerex.index.R
import com.mimerex.index.adapter.LightControlAdapter
import com.mimerex.index.adapter.process.util.SeekDelegate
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
import com.mimerex.nanlinksdk.utils.to2Byte
import kotlin.math.abs

/**
 * One instance holds the state of a single bound slider. Its lateinit fields are set in mount and
 * initView, so calling sendCmd or any listener before mount throws
 * UninitializedPropertyAccessException.
 */
class DimLt1000Process : IControlProcess {

    private var adp: LightControlAdapter? = null
    private lateinit var mHelper: BaseViewHolder
    private lateinit var mDevice: TargetDevice
    private lateinit var seek: SingleSeekView

    /**
     * Read from the "delay" element only when the item has toggle 1 and the device source is 0. A
     * value of 1 sends toggle changes through sendCmd, which carries the fade delay.
     */
    private var showDelay = 0
    /**
     * Stays true unless the item has toggle 1. Each handler uses it to choose between the
     * effect-max path (setEffectMaxDim, then dim copies effectDim) and writing the level straight
     * into FullCmdUtil.dim.
     */
    private var isInEffect = true

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {

        mDevice = device
        mHelper = helper
        // The cast throws ClassCastException if the item is not a Control.
        val control = item as Control
        initView(helper, control)
        initListener(device, helper, control)
    }

    private fun initView(helper: BaseViewHolder, item: Control) {
        seek = helper.getView(R.id.seekBar)
        seek.apply {
            setInputType(EditorInfo.TYPE_CLASS_NUMBER or EditorInfo.TYPE_NUMBER_FLAG_DECIMAL)

            // Shows the stored tenths as percent, so 125 becomes "12.5". String.format uses the
            // default locale, so the decimal mark may be a comma.
            setConvertValue {
                String.format("%.1f", it / 10f)
            }

            // Parses typed text back into tenths, so "12,5" becomes 125. Commas are accepted
            // because the display may use them. Text that is not a number makes toFloat throw
            // NumberFormatException.
            setConvertInput {
                (it.replace(',', '.').toFloat() * 10f).toInt()
            }

            if (item.elements.getItem("toggle", 0) == 1){
                isInEffect = false
                if (mDevice.source == 0) {
                    showDelay = item.elements.getItem("delay", 0)
                    // The fade control starts enabled only when the global dim is positive, which
                    // means the light is on.
                    seek.showFade(FullCmdUtil.dim > 0, FullCmdUtil.dimDelay, FullCmdUtil.dim, showDelay)
                }
            }
        }
        var dim = item.elements.getDimValue("item")
        // In toggle mode the slider starts from the global dim, not from the item. The sign only
        // marks on or off, so -300 becomes 300, and that value is written back into the item.
        if (!isInEffect){
            dim = abs(FullCmdUtil.dim)
            item.elements["item"] = dim.toString()
            LogUtil.d("dim=$dim")
        }
        val mColors: MutableList<Int> =
            mutableListOf(Color.parseColor("#161616"), Color.parseColor("#C4CCDB"))
        val singleSeek = SingleSeek()
        singleSeek.initColorList(mColors, ArrayList())
        // All four cursor sizes are 23dp, converted to pixels with the system display metrics
        // rather than the view's own context.
        singleSeek.initCursorSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                23f,
                Resources.getSystem().getDisplayMetrics()
            ),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                23f,
                Resources.getSystem().getDisplayMetrics()
            ),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                23f,
                Resources.getSystem().getDisplayMetrics()
            ),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                23f,
                Resources.getSystem().getDisplayMetrics()
            )
        )
        singleSeek.apply {
            initProgressSize(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    14f,
                    Resources.getSystem().getDisplayMetrics()
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    3f,
                    Resources.getSystem().getDisplayMetrics()
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    3f,
                    Resources.getSystem().getDisplayMetrics()
                )
            )
        }
        seek.setTitle(com.mimerex.common.R.string.ctl_dim)
        // The range defaults to 0..1000 tenths (0.0 to 100.0 %) with a step of 1 unless the item's
        // elements say otherwise.
        seek.initData(
            item.elements.getItem("max", 1000),
            item.elements.getItem("min", 0),
            dim,
            item.elements.getItem("step", 1), "%",
            singleSeek
        )
    }

    private fun initListener(
        device: TargetDevice,
        helper: BaseViewHolder,
        item: Control
    ) {
        // This value is captured by the drag closure and shared across its calls to throttle
        // sends. It starts at setup time, so a drag that begins within commandGapTime of setup
        // does not send its first move.
        var lastSendTime = System.currentTimeMillis()

        val view: View = helper.getView(R.id.seekBar)
        // block runs on every drag move, and onEnd runs once on release with the final value.
        SeekDelegate.initListener(helper, device, view as SingleSeekView, item,
            block = {
                val dim = it.toInt()
                if (isInEffect) {
                    FullCmdUtil.setEffectMaxDim(item.uuid, dim, item)
                    item.elements["item"] = dim.toString()
                    FullCmdUtil.dim = FullCmdUtil.effectDim
                } else {
                    FullCmdUtil.dim = dim
                    item.elements["item"] = dim.toString()
                }

                FullCmdUtil.setCmdValue(item.controlName, toLt1000Dim(dim))
                if (System.currentTimeMillis() - lastSendTime > device.commandGapTime) {
                    // Sends only when more than commandGapTime ms have passed since the last send.
                    // With a 100 ms gap and moves every 40 ms, about every third move goes out.
                    // The cmd value is still updated on every move, and onEnd sends the final
                    // value with reSend.
                    lastSendTime = System.currentTimeMillis()
                    MessageHelper.sendNormalCmd(device, item.cmd, toLt1000Dim(dim))
                }
                true
            }, onEnd = {
                FullCmdUtil.updateDimLValue(it, true) { _ ->
                    val l = if (FullCmdUtil.dimL > it) (it - 100).coerceAtLeast(0) else FullCmdUtil.dimL
                    // If the stored lower dim is above the released value, it is dropped to 100
                    // below that value, never below 0. For example, a release at 250 with dimL 400
                    // gives 150, and a release at 50 gives 0.
                    FullCmdUtil.setCmdValue("OPT_DIM_L", l)
                    device.lightDimL = l.toString()
                }

                val fastOptionStep = FastOptionStep()
                fastOptionStep.doOnApply = { newItem, oldItem ->
                    val dim = newItem.elements.getItem("item", 0)
                    if (newItem.elements.getItem("toggle", 0) == 0) {
                        // Undo/redo replay reads the toggle state from newItem (0 means the effect
                        // path) and writes the result into oldItem. Unlike the drag path, it
                        // passes the value through toCommandDim before toLt1000Dim.
                        FullCmdUtil.setEffectMaxDim(oldItem.uuid, dim, newItem)
                        oldItem.elements["item"] = dim.toString()
                        FullCmdUtil.dim = FullCmdUtil.effectDim
                    } else {
                        FullCmdUtil.dim = dim
                        oldItem.elements["item"] = dim.toString()
                    }
                    FullCmdUtil.setCmdValue(oldItem.controlName, toLt1000Dim(dim.toCommandDim()))

                    MessageHelper.sendNormalCmd(
                        device, oldItem.cmd, toLt1000Dim(dim.toCommandDim()),
                        reSend = true
                    )
                    seek.setProcessUnCall(abs(dim))
                }
                if (isInEffect) {
                    // Repeats the drag branch with the released value. The undo step is recorded
                    // and the temp config is reset before the final command is sent.
                    FullCmdUtil.setEffectMaxDim(item.uuid, it, item)
                    item.elements["item"] = it.toString()
                    FullCmdUtil.dim = FullCmdUtil.effectDim
                } else {
                    FullCmdUtil.dim = it
                    item.elements["item"] = it.toString()
                }
                device.redoAndUndoManger?.onFastCommand(item, fastOptionStep)
                device.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)

                MessageHelper.sendNormalCmd(
                    device, item.cmd, toLt1000Dim(it),
                    reSend = true
                )
            })

        seek.setOnToggleChange {
            if (it) {
                // Turning on stores the positive level and sends it.
                FullCmdUtil.dim = abs(seek.process)
                FullCmdUtil.setCmdValue(item.controlName, toLt1000Dim(abs(seek.process)))
                item.elements["item"] = seek.process.toString()
            } else {
                // Turning off keeps the level as a negative number so it can be restored later,
                // and the command value becomes 0. For example, process 300 gives dim -300 and the
                // item holds "-300".
                FullCmdUtil.dim = -abs(seek.process)
                FullCmdUtil.setCmdValue(item.controlName, toLt1000Dim(0))
                item.elements["item"] = (-seek.process).toString()
            }
            if (showDelay == 1) sendCmd(it) else
                MessageHelper.sendNormalCmd(
                    device,
                    item.cmd,
                    toLt1000Dim(if (it) seek.process else 0)
                )
            val fastOptionStep = FastOptionStep()
            // On replay, a positive stored dim means on and anything else means off. The same send
            // route is used as for a live toggle.
            fastOptionStep.doOnApply = { newItem, oldItem ->
                val dim = newItem.elements.getItem("item", 0)
                oldItem.elements["item"] = dim.toString()
                FullCmdUtil.dim = dim
                if (showDelay == 1)
                    sendCmd(dim > 0) else
                    MessageHelper.sendNormalCmd(
                        device,
                        item.cmd,
                        toLt1000Dim(if (dim > 0) dim else 0)
                    )
            }
            mDevice.redoAndUndoManger?.onFastCommand(item, fastOptionStep)
            mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
        }

        // Records the new fade delay globally and registers a root-config undo step that puts back
        // the delay from the applied config.
        seek.setFadeChange {
            FullCmdUtil.dimDelay = it
            val rootOptionStep = RootOptionStep()
            rootOptionStep.doOnApply = { newConfig, oldConfig ->
                FullCmdUtil.dimDelay = newConfig.dimDelay
            }
            mDevice.redoAndUndoManger?.onRootCommand(FullCmdUtil.configRoot, rootOptionStep)
            mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
        }
    }

    /**
     * Sends a delayed-dim value as 2 bytes, using option 0x77 for mesh messages. It does nothing
     * when the device address is empty.
     */
    private fun sendCmd(effect: Boolean) {
        val dim = if (effect) seek.process else 0
        val lightAddress = mDevice.address
        if (lightAddress == "") return
        // bit 15 set, dim level shifted left by 5, fade delay in the low bits
        val dimValue = 0x8000 or (toLt1000Dim(dim) shl 5) or FullCmdUtil.dimDelay
        // Worked value: if toLt1000Dim(dim) returns 10 and dimDelay is 3, the result is 0x8000 |
        // 0x140 | 3 = 0x8143.
        val message = NanMessage().mac(lightAddress).deviceType(mDevice.deviceType)
            .option(0x77).lightType(mDevice.lightType)
            .value2Byte(dimValue)
        message.withModeCode(true)
        message.flmCode(mDevice.flmCode)
        message.slmCode(mDevice.slmCode)
        // A single device of type "netrix" is sent through the Netrix SDK by address. Any other
        // single device gets the mesh message on its own channel.
        if (!mDevice.isGroup) {
            if (mDevice.deviceType == "netrix") {
                NetrixLightSdk.sendLightControl(
                    lightAddress,
                    listOf(KeyLight.KL_DELAY_DIM_TIME.apply {
                        keyContent = dimValue.to2Byte()
                    }), true
                )
            } else {
                message.channel(mDevice.ch)
                message.send()
            }
        } else {
            // In a group, Netrix members are reached through the SDK by channel number. If every
            // member is a Netrix device the method stops there; otherwise the mesh group message
            // is sent as well.
            if (mDevice.netrixCount > 0) {
                NetrixLightSdk.sendLightControl(
                    mDevice.ch.toInt(),
                    listOf(KeyLight.KL_DELAY_DIM_TIME.apply { keyContent = dimValue.to2Byte() })
                )
                if (mDevice.netrixCount == mDevice.deviceCount) return
            }
            // The group channel has bit 15 set, so channel "5" becomes 0x8005. ch.toInt throws if
            // the channel string is not numeric.
            message.channel(0x8000 or mDevice.ch.toInt())
            message.sendGroup(mDevice.meshAddress)
        }
    }

    companion object {
        private const val pUnit = "%"
    }

}
