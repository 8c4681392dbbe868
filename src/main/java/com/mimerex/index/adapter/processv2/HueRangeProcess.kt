/*
 * Binds a hue-range control to a two-thumb slider. The left thumb is the lower hue (minItem,
 * OPT_HUE1, command "6") and the right thumb the upper (maxItem, OPT_HUE2, command "7").
 * initListener routes every slider callback through sendCmd, which writes the Control's elements
 * and FullCmdUtil before sending to the device. The two callbacks that also reach
 * redoAndUndoManger record a FastOptionStep, so applying it later resends the stored endpoints.
 */
package com.mimerex.index.adapter.processv2

import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getItem
import com.mimerex.common.R as CR
import com.mimerex.common.widget.controlv2.RangeSeekView
import com.mimerex.index.R
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.adapter.processv2.util.RangeSeekDelegate
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.nancomponent.view.RangeSeek

class HueRangeProcess : IControlProcess {
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        val mInfo: Control = item as Control
        initView(helper, mInfo)
        initListener(device, helper, mInfo)
    }

    private fun initView(helper: BaseViewHolder, item: Control) {
        val iRangeSeek = RangeSeek()
        val colors: IntArray = intArrayOf(
            Color.HSVToColor(floatArrayOf(0f, 0.6f, 1f)),
            Color.HSVToColor(floatArrayOf(60f, 0.6f, 1f)),
            Color.HSVToColor(floatArrayOf(120f, 0.6f, 1f)),
            Color.HSVToColor(floatArrayOf(180f, 0.6f, 1f)),
            Color.HSVToColor(floatArrayOf(240f, 0.6f, 1f)),
            Color.HSVToColor(floatArrayOf(300f, 0.6f, 1f)),
            Color.HSVToColor(floatArrayOf(360f, 0.6f, 1f))
        )
        iRangeSeek.initColorList(colors.toMutableList(), mutableListOf())
        // The fourth cursor size is 26dp, unlike the other three at 20dp.
        iRangeSeek.initCursorSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics
            ),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics
            ),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics
            ),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 26f, Resources.getSystem().displayMetrics
            ),
        )
        iRangeSeek.initProgressSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics
            ),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics
            ),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics
            )
        )
        // Reads elements directly, with no fallbacks, so a missing key puts null in the map rather
        // than a default.
        RangeSeekDelegate.initView(
            helper.getView<RangeSeekView>(R.id.seekBar),
            mutableMapOf(
                "max" to item.elements["max"],
                "min" to item.elements["min"],
                "step" to item.elements["step"],
                "minItem" to item.elements["minItem"],
                "maxItem" to item.elements["maxItem"]
            ),
            "",
            CR.string.ctl_hue_range,
            iRangeSeek
        )
    }

    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        // The first two callbacks send the live left or right value with no delay and no resend.
        RangeSeekDelegate.initListener(device,helper.getView<RangeSeekView>(R.id.seekBar),leftChange = {
            sendCmd(device, item,it, true)
        },{
            sendCmd(device, item,it, false)
        },{ value, isLeft ->
            sendCmd(device, item, value, isLeft, reSend = true)
            // Records an undoable step for one thumb. On apply, it resends the option's stored
            // minItem or maxItem (getItem with 0) for the thumb that moved, against the Control it
            // is given.
            val fast = FastOptionStep()
            fast.doOnApply = { fastOption, tItem ->
                if (isLeft) {
                    sendCmd(device, tItem, fastOption.elements.getItem("minItem",0), isLeft, reSend = true)
                } else {
                    sendCmd(device, tItem, fastOption.elements.getItem("maxItem",0), isLeft, reSend = true)
                }
            }

            // Both manager calls are skipped when redoAndUndoManger is null; resetTemp runs only
            // after the step is recorded.
            device.redoAndUndoManger?.onFastCommand(item,fast)
            device.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())

        }) { minValue, maxValue ->
            sendCmd(device, item,minValue, true, device.commandGapTime.toInt())
            sendCmd(device, item,maxValue, false, device.commandGapTime.toInt())
            // Unlike the per-thumb step, applying this step resends both endpoints, lower first.
            val fast = FastOptionStep()
            fast.doOnApply = { fastOption, tItem ->
                    sendCmd(device, tItem, fastOption.elements.getItem("minItem",0), true, reSend = true)
                    sendCmd(device, tItem, fastOption.elements.getItem("maxItem",0), false, reSend = true)
            }

            device.redoAndUndoManger?.onFastCommand(item,fast)
            device.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())

        }

    }


    /**
     * Writes the value into elements first, so the next initView and any step built from this
     * Control see it, and then into the FullCmdUtil config. Only after that does it send.
     * 6.toString(16) is "6" and 7.toString(16) is "7", since both are below 10. delayTime 0 and
     * reSend false are the defaults the drag callbacks use.
     */
    private fun sendCmd(device: TargetDevice, item: Control, value: Int, isLeft: Boolean, delayTime: Int = 0, reSend: Boolean = false) {
        if (isLeft) {
            item.elements["minItem"] = value.toString()
            FullCmdUtil.setCmdValue("OPT_HUE1", value)
            MessageHelper.sendNormalCmd(device, 6.toString(16), value, delayTime = delayTime, reSend = reSend)
        } else {
            item.elements["maxItem"] = value.toString()
            FullCmdUtil.setCmdValue("OPT_HUE2", value)
            MessageHelper.sendNormalCmd(device, 7.toString(16), value, delayTime = delayTime, reSend = reSend)
        }
    }
}
