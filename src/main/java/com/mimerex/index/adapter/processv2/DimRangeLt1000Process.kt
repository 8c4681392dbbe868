/*
 * Binds a dimming range control to a two-thumb seek bar and turns its edits into device commands
 * for the lower and upper dim values. mount stores the device, then initView sets up the seek view
 * and initListener wires its callbacks, which use that view. The lower value lives in minItem and
 * the device's lightDimL, and the upper value in maxItem, globalDim and the shared
 * FullCmdUtil.dim. A negative dim marks the light as toggled off while keeping its magnitude. Each
 * completed edit or toggle records a FastOptionStep so redo and undo can replay it through
 * onStepApply.
 */
package com.mimerex.index.adapter.processv2

import android.content.res.Resources
import android.graphics.Color
import android.text.InputType
import android.util.TypedValue
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getItem
import com.mimerex.base.utils.getTryToInt
import com.mimerex.common.widget.controlv2.RangeSeekView
import com.mimerex.index.R
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.adapter.processv2.util.RangeSeekDelegate
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.index.utils.toCommandDim
import com.mimerex.index.utils.toLt1000Dim
import com.mimerex.nancomponent.view.RangeSeek
import kotlin.math.abs

class DimRangeLt1000Process : IControlProcess {

    /**
     * Set by mount before any other use. The toggle callback and onStepApply read it, not the
     * device argument.
     */
    private lateinit var mDevice: TargetDevice

    /**
     * Assigned in initView, so initListener must run after it.
     */
    private lateinit var seekView: RangeSeekView

    /**
     * True while the light counts as on. It mirrors whether FullCmdUtil.dim is positive, and the
     * drag callbacks use it to switch the light back on.
     */
    private var isToggle = true

    override fun mount(device: TargetDevice, holder: BaseViewHolder, item: MultiItemEntity) {

        mDevice = device
        // The cast throws if the adapter hands this process an item that is not a Control.
        val ctl = item as Control

        // Runs first because initListener calls methods on seekView, which initView assigns.
        initView(holder, ctl)
        initListener(device, holder, ctl)

    }

    private fun initView(holder: BaseViewHolder, ctl: Control) {

        seekView = holder.getView(R.id.seekBar)

        // Decimal input is allowed because the values are shown and typed in tenths, not whole
        // units.
        seekView.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)

        // Starts from the stored minItem, with 0 as the fallback passed in. The block below may
        // replace it with the device's own lower value.
        var lighDimLValue = ctl.elements.getItem("minItem", 0)

        // The absolute value is taken so that a toggled-off (negative) dim still yields the real
        // upper position.
        val dimValue = abs(FullCmdUtil.dim)
        val initDimLValue: String? = mDevice.getInitDimL()

        if (!initDimLValue.isNullOrEmpty() || !mDevice.lightDimL.isNullOrEmpty()) {

            val value = abs(getTryToInt(mDevice.lightDimL!!))
            lighDimLValue = value
            ctl.elements["minItem"] = value.toString()
            FullCmdUtil.setCmdValue("OPT_DIM_L", lighDimLValue)

        }

        // Progress is held as an integer in tenths, so 125 is shown as "12.5".
        seekView.setConvertValue { value ->
            String.format("%.1f", value / 10f)
        }

        // Reverses the display conversion. Typed "12,5" becomes "12.5", then 12.5 × 10 = 125, so
        // comma decimal separators are accepted.
        seekView.setConvertInput { value ->
            (value.replace(',', '.').toFloat() * 10).toInt()
        }

        // Keeps the lower thumb below the upper one. With dim 300 and minItem 500, the lower value
        // becomes 200. With dim 50, it clamps to 0.
        if (dimValue < lighDimLValue) {

            var temp = dimValue - 100

            if (temp < 0) temp = 0

            lighDimLValue = temp

            ctl.elements["minItem"] = temp.toString()

        }

        ctl.elements["maxItem"] = dimValue.toString()

        // The toggle is only shown when the device source is 0, and it starts on only when dim is
        // positive.
        if (mDevice.source == 0) {

            seekView.showToggle(FullCmdUtil.dim > 0, FullCmdUtil.dim)

            ctl.elements["globalDim"] = FullCmdUtil.dim.toString()

        }

        isToggle = FullCmdUtil.dim > 0

        // Writes the possibly adjusted lower value back so the device and the control agree.
        mDevice.lightDimL = lighDimLValue.toString()

        val rangeSeek = RangeSeek()

        val colors = mutableListOf(Color.parseColor("#161616"), Color.parseColor("#C4CCDB"))

        rangeSeek.initColorList(colors,ArrayList())
        // All sizes are given in dp and converted to pixels with the system display metrics, not
        // the view's own context.
        rangeSeek.initCursorSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20f,
                Resources.getSystem().displayMetrics
            ),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20f,
                Resources.getSystem().displayMetrics
            ),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20f,
                Resources.getSystem().displayMetrics
            ),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                26f,
                Resources.getSystem().displayMetrics
            )
        )
        rangeSeek.initProgressSize(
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

        // Passes max, min and step from the control. The two thumb positions use the values
        // computed above, not the raw stored ones.
        RangeSeekDelegate.initView(
            holder.getView(R.id.seekBar),
            mutableMapOf(

                "max" to ctl.elements.get("max"),
                "min" to ctl.elements.get("min"),
                "step" to ctl.elements.get("step"),

                "minItem" to lighDimLValue.toString(),
                "maxItem" to dimValue.toString()

            ),
            unit = "%",
            titleId = com.mimerex.common.R.string.ctl_dim_range,
            iSeek = rangeSeek
        )

    }

    private fun initListener(device: TargetDevice, holder: BaseViewHolder, ctl: Control) {

        // Each drag callback first sends its own side. If the light was toggled off, it marks it
        // on again and also resends the other thumb's current value, so the device receives both
        // ends.
        RangeSeekDelegate.initListener(device,
            seek = holder.getView(R.id.seekBar),
            { progress ->

                sendCmd(device, ctl, progress.toInt(), true)


                if (!isToggle) {

                    isToggle = true

                    sendCmd(device, ctl, seekView.getProcessRight(), false)


                }

            },
            { progress ->

                sendCmd(device, ctl, progress.toInt(), false)

                if (!isToggle) {

                    isToggle = true

                    sendCmd(device, ctl, seekView.getProcessLeft(), true)

                }

            },
            { progress, isL ->

                sendCmd(device, ctl, progress.toInt(), isL, reSend = true)

                val step = FastOptionStep()

                step.doOnApply = { newItem, oldItem ->

                    onStepApply(newItem, oldItem)

                }

                device.redoAndUndoManger?.onFastCommand(
                    ctl,
                    step
                )

                device.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)

            },
            { progressLeft, progressRight ->

                sendCmd(
                    device,
                    ctl,
                    progressLeft.toInt(),
                    true,
                    device.commandGapTime.toInt()
                )
                sendCmd(
                    device,
                    ctl,
                    progressRight.toInt(),
                    false,
                    device.commandGapTime.toInt()
                )

                val step = FastOptionStep()

                step.doOnApply = { newItem, oldItem ->

                    onStepApply(newItem, oldItem)

                }

                device.redoAndUndoManger?.onFastCommand(
                    ctl,
                    step
                )

                device.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)

            })

        seekView.setOnToggleChange { isL ->

            if (isL) {

                isToggle = true

                FullCmdUtil.dim = abs(seekView.getProcessRight())

                mDevice.lightDimL = abs(seekView.getProcessLeft()).toString()

                FullCmdUtil.setCmdValue("OPT_DIM", abs(seekView.getProcessRight()).toLt1000Dim())
                FullCmdUtil.setCmdValue(
                    "OPT_DIM_L",
                    ctl.elements.getItem("minItem", 0).toLt1000Dim()
                )

                ctl.elements["globalDim"] = abs(seekView.getProcessRight()).toString()

                MessageHelper.sendNormalCmd(
                    device, 0x20.toString(16), ctl.elements.getItem("minItem", 0).toLt1000Dim() )

                MessageHelper.sendNormalCmd(
                    device, 0x01.toString(16),  seekView.getProcessRight()
                        .toLt1000Dim() )


            } else {

                // Switching off negates the stored values rather than clearing them, so the
                // magnitudes survive for the next switch on. Only a zero upper command is sent.
                isToggle = false

                FullCmdUtil.dim = -abs(seekView.getProcessRight())

                mDevice.lightDimL = (-abs(seekView.getProcessLeft())).toString()

                FullCmdUtil.setCmdValue("OPT_DIM", 0.toLt1000Dim())
                FullCmdUtil.setCmdValue("OPT_DIM_L", 0.toLt1000Dim())

                ctl.elements["globalDim"] =
                    (-abs(seekView.getProcessRight())).toString()

                MessageHelper.sendNormalCmd(
                    device,
                    0x01.toString(16),
                    0
                )

            }

            // The toggle is recorded as an undo step the same way the drag commits are.
            FastOptionStep().let {

                it.doOnApply = { newItem, oldItem ->

                    onStepApply(newItem, oldItem)

                }

                mDevice.redoAndUndoManger?.onFastCommand(
                    ctl,
                    it
                )

                mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)

            }

        }

        // Lets a toggle action raised on the device drive the same seek-view toggle and its
        // listener above.
        mDevice.onToggleClick = {

            seekView.onToggleClick()

        }

    }

    /**
     * Updates the control, the device and FullCmdUtil for one side, then sends the command for
     * that side. The isL value selects lower (code "20") or upper (code "1"). The delay and reSend
     * arguments are passed straight to MessageHelper.
     */
    private fun sendCmd(
        device: TargetDevice,
        ctl: Control,
        progress: Int,
        isL: Boolean,
        delay: Int = 0,
        reSend: Boolean = false
    ) {

        if (isL) {

            ctl.elements["minItem"] = progress.toString()

            mDevice.lightDimL = progress.toString()

            // Any lower-value change forces dim positive, which turns the light on.
            FullCmdUtil.dim = abs(FullCmdUtil.dim)

            ctl.elements["globalDim"] = FullCmdUtil.dim.toString()

            FullCmdUtil.setCmdValue("OPT_DIM_L", progress.toLt1000Dim())
            FullCmdUtil.setDimL(progress.toLt1000Dim())

            MessageHelper.sendNormalCmd(
                device, 0x20.toString(16), progress.toLt1000Dim(),
                delayTime = delay, reSend = reSend)

        } else {

            ctl.elements["maxItem"] = progress.toString()

            // The upper value replaces dim directly, so a previous negative (off) sign is lost
            // here.
            FullCmdUtil.dim = progress

            ctl.elements["globalDim"] = progress.toString()

            FullCmdUtil.setCmdValue("OPT_DIM", progress.toLt1000Dim())

            MessageHelper.sendNormalCmd(
                device, 0x01.toString(16),progress.toLt1000Dim(),
                delayTime = delay, reSend = reSend)
        }

    }

    /**
     * Applies a recorded step: it copies both thumb values from the new control into the old one,
     * then resends them or sends the off command, depending on the sign of globalDim.
     */
    private fun onStepApply(it: Control, oldItem: Control) {

        oldItem.elements["minItem"] = it.elements.getItem("minItem", 0).toString()
        oldItem.elements["maxItem"] = it.elements.getItem("maxItem", 0).toString()

        // A globalDim of zero or more counts as on, so both sides are resent through sendCmd with
        // reSend set.
        if (it.elements.getItem("globalDim", 0) >= 0) {

            isToggle = true

            sendCmd(
                mDevice,
                oldItem,
                oldItem.elements.getItem("minItem", 0).toCommandDim(),
                isL = true,
                reSend = true
            )
            sendCmd(
                mDevice,
                oldItem,
                oldItem.elements.getItem("maxItem", 0).toCommandDim(),
                isL = false,
                reSend = true
            )

        } else {

            isToggle = false

            MessageHelper.sendNormalCmd(
                mDevice, 0x01.toString(16),  0.toLt1000Dim())

        }

        // Runs last so that it overrides the dim values written by the sendCmd calls. It takes
        // globalDim and falls back to maxItem, which keeps the negative off sign after an undo of
        // a toggle-off.
        FullCmdUtil.dim = it.elements.getItem("globalDim", it.elements.getItem("maxItem", 0))

    }

}
