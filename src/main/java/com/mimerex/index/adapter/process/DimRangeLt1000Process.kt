/*
 * Binds a two-thumb seek bar that edits a lower and an upper dim bound and keeps three stores in
 * step: the control's elements map, the device's lightDimL and the shared FullCmdUtil values. The
 * sign of FullCmdUtil.dim and of globalDim marks the on/off state (negative means off, magnitude
 * kept), and isToggle mirrors it. mount must store mDevice before initView, because initView reads
 * it. initView must assign seekView before initListener, whose callbacks read it. Every user
 * change sends a command, and the gesture and toggle callbacks also record an undo step whose
 * replay goes through onStepApply.
 */
package com.mimerex.index.adapter.process

import android.content.res.Resources
import android.graphics.Color
import android.text.InputType
import android.util.TypedValue
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getItem
import com.mimerex.base.utils.getTryToInt
import com.mimerex.common.widget.control.RangeSeekView
import com.mimerex.index.R
import com.mimerex.index.adapter.process.util.RangeSeekDelegate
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

    private lateinit var mDevice: TargetDevice
    private var isToggle = true

    private lateinit var seekView: RangeSeekView

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        mDevice = device
        val control = item as Control
        initView(helper, control)
        initListener(device, helper, control)
    }

    private fun initView(helper: BaseViewHolder, item: Control) {
        seekView = helper.getView(R.id.seekBar)
        // Decimal input is allowed because values are stored as integer tenths and shown with one
        // decimal place.
        seekView.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        var initMin = item.elements.getItem("minItem", 0)
        // abs drops the off-state sign, so the upper bound is the same whether the light is on or
        // off.
        val max = abs(FullCmdUtil.dim)

        // 设备已有下限值时以其为准
        if (!mDevice.getInitDimL().isNullOrEmpty() || !mDevice.lightDimL.isNullOrEmpty()) {
            // getInitDimL returns lightDimL on its first call, so lightDimL is set here; abs drops
            // the negative sign that marks the switched-off state.
            initMin = abs(mDevice.lightDimL!!.getTryToInt())
            item.elements["minItem"] = initMin.toString()
            FullCmdUtil.setCmdValue("OPT_DIM_L", initMin)
        }

        // Example: a stored 255 is shown as "25.5".
        seekView.setConvertValue {
            String.format("%.1f", it / 10f)
        }
        
        // Reverse of the display conversion. "25,5" becomes "25.5", then 25.5 * 10 gives 255, so a
        // comma decimal separator is also accepted.
        seekView.setConvertInput {
            (it.replace(',', '.').toFloat() * 10).toInt()
        }

        // Example: with max 300 and min 400 the min becomes 200; with max 50 and min 80 it becomes
        // -50, which is clamped to 0.
        if (max < initMin) {
            // 下限不得超过上限
            initMin = (max - 100)
                .let {
                    if (it < 0) {
                        0
                    } else {
                        it
                    }
                }
            item.elements["minItem"] = initMin.toString()
        }

        item.elements["maxItem"] = max.toString()

        // source 为 0 时展示开关
        if (mDevice.source == 0) {
            // The toggle shows on when the global dim is positive, and it is given the signed
            // value.
            seekView.showToggle(
                FullCmdUtil.dim > 0, FullCmdUtil.dim
            )
            item.elements["globalDim"] = FullCmdUtil.dim.toString()
        }

        // isToggle starts from the sign of the shared dim, so the thumb callbacks know whether the
        // light is currently off.
        isToggle = FullCmdUtil.dim > 0

        // Writes the possibly clamped min back as a non-negative string, overwriting any negative
        // off-state marker read above.
        mDevice.lightDimL = initMin.toString()

        // Track colours and thumb and track sizes, given in dp and converted to pixels with the
        // system display metrics.
        val rangeSeek = RangeSeek().apply {
            initColorList(
                mutableListOf(
                    Color.parseColor("#161616"), Color.parseColor("#C4CCDB")
                ), mutableListOf()
            )
            initCursorSize(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 23F, Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 23F, Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 23F, Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 29F, Resources.getSystem().displayMetrics
                )
            )
            initProgressSize(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 14F, Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 3F, Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 3F, Resources.getSystem().displayMetrics
                )
            )
        }
        // Track limits and step come from the control's elements, and the thumbs start at the
        // computed min and max.
        RangeSeekDelegate.initView(
            helper.getView(R.id.seekBar),
            mutableMapOf(
                "max" to item.elements["max"],
                "min" to item.elements["min"],
                "step" to item.elements["step"],
                "minItem" to initMin.toString(),
                "maxItem" to max.toString()
            ),
            "%",
            com.mimerex.common.R.string.ctl_dim_range,
            rangeSeek
        )
    }

    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        // The callbacks fire, in order, for a right-thumb change, a left-thumb change, a
        // single-thumb change flagged by isLeft, and a change to both thumbs.
        RangeSeekDelegate.initListener(
            device,
            helper.getView(R.id.seekBar),
            { processRight: Int ->
                sendCmd(device, item, processRight.toInt(), true)

                // If the light was off, moving one thumb switches it on and resends the other
                // thumb, so the device receives both bounds.
                if (!isToggle) {
                    isToggle = true
                    sendCmd(device, item, seekView.processRight, false) // 发送右轴
                }

            },
            { processLeft: Int ->
                sendCmd(device, item, processLeft.toInt(), false)

                if (!isToggle) {
                    isToggle = true
                    sendCmd(device, item, seekView.processLeft, true) // 发送左轴
                }
            },
            { progress, isLeft ->
                sendCmd(device, item, progress.toInt(), isLeft, reSend = true)

                // Records an undo step; when applied, its callback replays the snapshot through
                // onStepApply.
                val deal = FastOptionStep()
                deal.setDoOnApply { newItem, item ->
                    onStepApply(newItem, item)
                }
                device.redoAndUndoManger?.onFastCommand(item, deal)
                device.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
            },
            { processLeft, processRight ->
                val time = device.commandGapTime.toInt()

                // 发送左轴
                sendCmd(device, item, processLeft.toInt(), true, deldyTime = time)

                // 发送右轴
                sendCmd(device, item, processRight.toInt(), false, deldyTime = time)

                val deal = FastOptionStep()
                deal.setDoOnApply { newItem, item ->
                    onStepApply(newItem, item)
                }
                device.redoAndUndoManger?.onFastCommand(item, deal)
                device.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
            }
        )

        seekView.setOnToggleChange {
            if (it) {
                isToggle = true
                // Switching on restores the positive magnitudes and sends both bounds.
                FullCmdUtil.dim = abs(seekView.processRight)
                mDevice.lightDimL = abs(seekView.processLeft).toString()

                FullCmdUtil.setCmdValue("OPT_DIM", abs(seekView.processRight).toLt1000Dim())
                FullCmdUtil.setCmdValue("OPT_DIM_L", item.elements.getItem("minItem", 0).toLt1000Dim())
                item.elements["globalDim"] = abs(seekView.processRight).toString()

                MessageHelper.sendNormalCmd(device, 0x01.toString(16), seekView.processRight.toLt1000Dim())
                MessageHelper.sendNormalCmd(device, 0x20.toString(16), item.elements.getItem("minItem", 0).toLt1000Dim())
            } else {
                isToggle = false
                // Switching off keeps the magnitudes but negates them so they can be restored
                // later. Only a zero upper-bound command is sent.
                FullCmdUtil.dim = -abs(seekView.processRight)
                mDevice.lightDimL = (-abs(seekView.processLeft)).toString()

                FullCmdUtil.setCmdValue("OPT_DIM", 0.toLt1000Dim())
                FullCmdUtil.setCmdValue("OPT_DIM_L", 0.toLt1000Dim())
                item.elements["globalDim"] = (-abs(seekView.processRight)).toString()

                MessageHelper.sendNormalCmd(device, 0x01.toString(16), 0)
            }

            // The toggle change is recorded as an undo step in the same way as a thumb change.
            val deal = FastOptionStep()
            deal.setDoOnApply { newItem, item ->
                onStepApply(newItem, item)
            }
            mDevice.redoAndUndoManger?.onFastCommand(item, deal)
            mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
        }
    }

    /**
     * isLeft picks which bound is updated. The lower path writes minItem, lightDimL, OPT_DIM_L and
     * dimL, then sends command 0x20. The upper path writes maxItem, OPT_DIM and the global dim,
     * then sends command 0x01.
     */
    private fun sendCmd(device: TargetDevice, item: Control, pos: Int, isLeft: Boolean, deldyTime: Int = 0, reSend: Boolean = false) {
        if (isLeft) {
            item.elements["minItem"] = pos.toString()
            mDevice.lightDimL = pos.toString()
            // Changing the lower bound forces the global dim positive, which marks the light as
            // on.
            FullCmdUtil.dim = abs(FullCmdUtil.dim)
            item.elements.put("globalDim", FullCmdUtil.dim.toString())
            FullCmdUtil.setCmdValue("OPT_DIM_L", pos.toLt1000Dim())
            FullCmdUtil.dimL = pos.toLt1000Dim()
            MessageHelper.sendNormalCmd(device, 0x20.toString(16), pos.toLt1000Dim(), delayTime = deldyTime, reSend = reSend)
        } else {
            item.elements["maxItem"] = pos.toString()
            FullCmdUtil.dim = pos.toInt()
            item.elements.put("globalDim", pos.toString())
            FullCmdUtil.setCmdValue("OPT_DIM", pos.toLt1000Dim())
            MessageHelper.sendNormalCmd(device, 0x01.toString(16), pos.toLt1000Dim(), delayTime = deldyTime, reSend = reSend)
        }
    }

    /**
     * Copies both bounds from the step snapshot. The sign of its globalDim decides whether to
     * resend both bounds (on) or send a zero dim (off).
     */
    private fun onStepApply(it: Control, item: Control) {
        item.elements["minItem"] = it.elements.getItem("minItem", 0).toString()
        item.elements["maxItem"] = it.elements.getItem("maxItem", 0).toString()
        if (it.elements.getItem("globalDim", 0) >= 0) {
            isToggle = true

            // Stored bounds go through toCommandDim before sendCmd, which stores them and converts
            // them again with toLt1000Dim.
            sendCmd(mDevice, item, item.elements.getItem("minItem", 0).toCommandDim(), true, reSend = true)
            sendCmd(mDevice, item, item.elements.getItem("maxItem", 0).toCommandDim(), false, reSend = true)
        } else {
            isToggle = false

            MessageHelper.sendNormalCmd(mDevice, 0x01.toString(16), 0.toLt1000Dim(), reSend = true)
        }
        // Takes the snapshot's signed globalDim, with maxItem passed to getItem as the fallback
        // value.
        FullCmdUtil.dim = it.elements.getItem("globalDim", it.elements.getItem("maxItem", 0))
    }

}
