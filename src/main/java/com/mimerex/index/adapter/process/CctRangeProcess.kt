/*
 * Configures a two-thumb colour-temperature range slider in a list row and turns its drags into
 * device commands. mount casts the item to Control. initView then builds the gradient, bounds and
 * snapping from item.elements, and initListener wires four callbacks that all go through sendCmd.
 * sendCmd writes each new bound back into elements as minItem or maxItem before sending it.
 * Because of that, the undo/redo steps registered after a touch replay whatever those keys hold
 * when they are applied. The lower thumb uses command code 30 and the upper uses 31, both passed
 * as hexadecimal text.
 */
package com.mimerex.index.adapter.process

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.util.TypedValue
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getItem
import com.mimerex.common.util.getImage
import com.mimerex.common.widget.control.RangeSeekView
import com.mimerex.index.R
import com.mimerex.index.adapter.process.util.RangeSeekDelegate
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.nancomponent.view.RangeSeek

/**
 * Holds the slider view for initView and its snapping lambda; it is lateinit, so nothing may read
 * it before initView assigns it.
 */
class CctRangeProcess : IControlProcess {
    private lateinit var seek: RangeSeekView

    override fun mount(
        device: TargetDevice,
        helper: BaseViewHolder,
        item: MultiItemEntity
    ) {
        // Any other MultiItemEntity throws ClassCastException here.
        item as Control

        // 2. init view at here if needed
        initView(helper, item)

        // 3. bind sub view listener at here if needed
        initListener(device, helper, item)
    }

    // 2 . init view
    private fun initView(helper: BaseViewHolder, item: Control) {
        seek = helper.getView(R.id.seekBar)
        val res = seek.context.resources
        val thumbBitmap = getImage(res, 183, com.mimerex.common.R.drawable.im_temperature)
        // This local RangeSeek shadows the view field, so from here the bare name means the style
        // object and this.seek means the view.
        val seek = RangeSeek()

        // 滑块尺寸
        seek.initCursorSize(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23f, Resources.getSystem().displayMetrics),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23f, Resources.getSystem().displayMetrics),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23f, Resources.getSystem().displayMetrics),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 29f, Resources.getSystem().displayMetrics)
        )
        //底部控件尺寸
        seek.initProgressSize(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics)
        )

        //底部颜色渐变数组的颜色值
        val cctColorList: MutableList<Int> = ArrayList<Int>()
        // Samples one colour per 100 K from min up to but excluding max; with the defaults 2700
        // and 7500 that gives 48 entries, the last at 7400.
        for (i in getItem(item.elements, "min", 2700 ) until (getItem(item.elements, "max", 7500))  step 100) {
            cctColorList.add(getCctColor(thumbBitmap, i))
        }

        seek.initColorList(cctColorList, ArrayList())
        RangeSeekDelegate.initView(
            this.seek,
            mutableMapOf(
                "max" to item.elements["max"],
                "min" to item.elements["min"],
                "step" to item.elements["step"],
                "minItem" to item.elements["minItem"],
                "maxItem" to item.elements["maxItem"],

            ),
            "K",
            com.mimerex.common.R.string.ctl_cct_range,
            seek
        )

        // Snaps input to a multiple of step, rounding up only when the remainder exceeds half a
        // step; values outside min..max pass through unchanged. With step 100, 2749 gives 2700,
        // 2751 gives 2800, and 2750 (remainder 50, not above 50) gives 2700. Here min and max
        // default to 0, unlike the 2700 and 7500 used for the gradient, so if those keys are
        // missing only 0 counts as in range.
        this.seek.setConvertInput {
            val min = getItem(item.elements,"min",0)
            val max = getItem(item.elements,"max",0)
            if(min <= it.toInt() && it.toInt() <= max ) {
                val step = getItem(item.elements,"step",100)
                val fix = it.toInt() % step
                if (fix == 0) {
                    it.toInt()
                } else if (fix > step / 2) {
                    it.toInt() - fix + step
                } else {
                    it.toInt() - fix
                }
            }else{
                it.toInt()
            }
        }
    }

    // 3 . init view listener
    private fun initListener(
        device: TargetDevice,
        helper: BaseViewHolder,
        item: Control
    ) {
        // The callbacks are, in order: the lower typed input, the upper typed input, a drag that
        // reports which thumb moved, and the release that reports both values.
        RangeSeekDelegate.initListener(
            device,
            helper.getView(R.id.seekBar),
            { newInput ->
                // input1
                sendCmd(device, item, newInput.toInt(), true)
            },
            { newInput ->
                // input2
                sendCmd(device, item, newInput.toInt(), false)
            },
            { newInput, isMin ->
                // touch
                sendCmd(device, item, newInput.toInt(), isMin, reSend = true)

                // The undo step does not capture newInput; on apply it reads minItem or maxItem
                // from the element map it is given, so it resends whatever that map holds at that
                // time.
                val op = FastOptionStep().apply {
                    this.doOnApply = { it ,deviceItem->
                        if (isMin) {
                            sendCmd(device, deviceItem, getItem(it.elements, "minItem", 0), isMin, reSend = true)
                        } else {
                            sendCmd(device, deviceItem, getItem(it.elements, "maxItem", 0), isMin, reSend = true)
                        }
                    }
                }
                // Registers the step and then resets the temp state to FullCmdUtil.configRoot;
                // both calls are skipped when the device has no redoAndUndoManger.
                device.redoAndUndoManger?.onFastCommand(item, op)
                device.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
            },
            { input1, input2 ->
                // unTouch
                sendCmd(device, item, input1.toInt(), true, device.commandGapTime.toInt() )
                // On release both bounds are sent, lower first, each with device.commandGapTime as
                // the delay instead of the zero default.
                sendCmd(device, item, input2.toInt(), false, device.commandGapTime.toInt() )

                // The release step replays both stored bounds in one apply, lower then upper.
                val op = FastOptionStep().apply {
                    this.doOnApply = { it ,deviceItem-> // 一个流水步骤可以有使用多条指令实现
                        sendCmd(device, deviceItem, getItem(it.elements,"minItem",0 ), true, reSend = true)
                        sendCmd(device, deviceItem, getItem(it.elements,"maxItem",0 ), false, reSend = true)
                    }
                }
                device.redoAndUndoManger?.onFastCommand(item, op)
                device.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
            })
    }

    private fun sendCmd(
        device: TargetDevice,
        item: Control,
        value: Int,
        isMin: Boolean,
        delayTime: Int = 0,
        reSend: Boolean = false
    ) {
        // The value is stored into elements before sending, so the FastOptionStep callbacks later
        // read back exactly what was last sent for that thumb.
        if (isMin) {
            item.elements["minItem"] = value.toString()
            FullCmdUtil.setCmdValue("OPT_CCT1", value)
            MessageHelper.sendNormalCmd(
                device,
                30.toString(16),
                value,
                delayTime = delayTime,
                reSend = reSend
            )
        } else {
            item.elements["maxItem"] = value.toString()
            FullCmdUtil.setCmdValue("OPT_CCT2", value)
            MessageHelper.sendNormalCmd(
                device,
                31.toString(16),
                value,
                delayTime = delayTime,
                reSend = reSend
            )
        }
    }

    /**
     * Samples row 200 of the thumb bitmap at a column that moves left one pixel per 100 K, using
     * integer division: 2700 gives x = 182 - (27 - 18) = 173, 2750 also gives 173, and 7400 gives
     * 126. An i of 0 yields white, and a column at or past the bitmap's width falls back to column
     * 182.
     */
    private fun getCctColor(thumbBitmap: Bitmap, i: Int): Int {
        val x = 182 - (i/100 - 18)
        // 超界判断
        return if (i == 0) {
            Color.WHITE
        } else if (x >= thumbBitmap.width) {
            thumbBitmap.getPixel(182, 200)
        } else {
            thumbBitmap.getPixel(x, 200)
        }
    }
}
