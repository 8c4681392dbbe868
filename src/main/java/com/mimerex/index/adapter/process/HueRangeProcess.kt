/*
 * Binds a two-thumb hue range control to a device. initView styles a new RangeSeek with a hue
 * gradient and fixed sizes. initListener routes each thumb change through sendCmd, which writes
 * the value into the control's elements and FullCmdUtil before sending it. Release callbacks also
 * give the redo/undo manager a step that replays the stored minItem and maxItem.
 */
package com.mimerex.index.adapter.process

import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getItem
import com.mimerex.index.R
import com.mimerex.index.adapter.process.util.RangeSeekDelegate
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.nancomponent.view.RangeSeek

class HueRangeProcess : IControlProcess {

    override fun mount(
        device: TargetDevice,
        helper: BaseViewHolder,
        item: MultiItemEntity,
    ) {
        val ctl = item as Control

        initView(helper, ctl)
        initListener(device, helper, ctl)
    }

    private fun initView(helper: BaseViewHolder, item: Control) {
        val range = RangeSeek()

        val s1 = 0.6f

        // Seven stops 60 degrees apart, at saturation 0.6 and full value. 360 gives the same red
        // as 0, so the gradient ends where it starts. The second list is passed empty.
        range.initColorList(
            mutableListOf(
                Color.HSVToColor(floatArrayOf(0f, s1, 1f)),
                Color.HSVToColor(floatArrayOf(60f, s1, 1f)),
                Color.HSVToColor(floatArrayOf(120f, s1, 1f)),
                Color.HSVToColor(floatArrayOf(180f, s1, 1f)),
                Color.HSVToColor(floatArrayOf(240f, s1, 1f)),
                Color.HSVToColor(floatArrayOf(300f, s1, 1f)),
                Color.HSVToColor(floatArrayOf(360f, s1, 1f)),
            ), mutableListOf()
        )
        // Dp sizes are converted with the system display metrics, not the row's context: three at
        // 23 dp and the last at 29 dp.
        range.initCursorSize(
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
                29f,
                Resources.getSystem().displayMetrics
            )
        )
        // Progress sizes of 14, 3 and 3 dp.
        range.initProgressSize(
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

        // Raw element strings are passed with no fallbacks, so an absent key arrives as null. The
        // unit is empty.
        RangeSeekDelegate.initView(
            helper.getView(R.id.seekBar),
            mutableMapOf(
                "max" to item.elements["max"],
                "min" to item.elements["min"],
                "step" to item.elements["step"],
                "minItem" to item.elements["minItem"],
                "maxItem" to item.elements["maxItem"]
            ),
            "",
            com.mimerex.common.R.string.ctl_hue_range,
            range
        )
    }

    private fun initListener(
        device: TargetDevice,
        helper: BaseViewHolder,
        item: Control
    ) {
        // The first two callbacks send a moving left or right thumb without resend. The third
        // handles release of one thumb, and the fourth handles release of both.
        RangeSeekDelegate.initListener(
            device,
            helper.getView(R.id.seekBar),
            {
                sendCmd(device, item, it.toInt(), true)
            },
            {
                sendCmd(device, item, it.toInt(), false)
            },
            touchUp@{ it, isLeft ->
                sendCmd(device, item, it.toInt(), isLeft, 0, true)

                // 撤销
                val op = FastOptionStep().apply {
                    // Undo reads minItem or maxItem from the control the manager passes back, with
                    // 0 as getItem's fallback argument, and resends it on the released side.
                    doOnApply = { c, i ->
                        if (isLeft) sendCmd(
                            device, i,
                            c.elements.getItem("minItem", 0), isLeft, 0, true
                        ) else sendCmd(
                            device, i,
                            c.elements.getItem("maxItem", 0), isLeft, 0, true
                        )
                    }
                }

                // Skipped when redoAndUndoManger is null. By this point sendCmd has already stored
                // the new value in item.elements.
                device.redoAndUndoManger?.onFastCommand(item, op)
                device.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
            },
            touchUp@{ left, right ->
                sendCmd(device, item, left.toInt(), true, device.commandGapTime.toInt())
                sendCmd(device, item, right.toInt(), false, device.commandGapTime.toInt())

                // 撤销
                val op = FastOptionStep().apply {
                    // Undo restores both sides, left then right, with no delay and resend on.
                    doOnApply = { c, i ->
                        sendCmd(
                            device, i,
                            c.elements.getItem("minItem", 0), true, 0, true
                        )
                        sendCmd(
                            device, i,
                            c.elements.getItem("maxItem", 0), false, 0, true
                        )
                    }
                }

                device.redoAndUndoManger?.onFastCommand(item, op)
                device.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
            },
        )
    }

    /**
     * Stores the value before sending, and undo steps read these minItem and maxItem strings back.
     * Example: the left thumb at 120 sets minItem to "120" and OPT_HUE1 to 120, then sends 120
     * under "6".
     */
    private fun sendCmd(
        device: TargetDevice,
        item: Control,
        value: Int,
        isLeft: Boolean,
        delayTime: Int = 0,
        reSend: Boolean = false
    ) {
        if (isLeft) {
            item.elements["minItem"] = value.toString()
            FullCmdUtil.setCmdValue("OPT_HUE1", value)
            // 6.toString(16) and 7.toString(16) are simply "6" and "7". delayTime and reSend pass
            // through unchanged.
            6.toString(16)
                .let { MessageHelper.sendNormalCmd(device, it, value, delayTime = delayTime, reSend = reSend) }
        } else {
            item.elements["maxItem"] = value.toString()
            FullCmdUtil.setCmdValue("OPT_HUE2", value)
            7.toString(16)
                .let { MessageHelper.sendNormalCmd(device, it, value, delayTime = delayTime, reSend = reSend) }
        }
    }
}
