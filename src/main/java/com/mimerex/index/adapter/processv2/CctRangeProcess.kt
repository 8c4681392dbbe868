/*
 * Binds a two-thumb colour-temperature range seek bar, keeping the lower bound in the item's
 * "minItem" element and the upper bound in "maxItem". The view setup matches the single CCT
 * control: a gradient sampled from the temperature drawable per 100 K, and convertInput snapping
 * typed values to the step. Every change passes through sendCmd, which updates the element,
 * records the value in FullCmdUtil under OPT_CCT1 or OPT_CCT2 and sends it with MessageHelper.
 * Completed changes also register a FastOptionStep that replays the stored bounds, followed by a
 * reset of the undo manager's temp state.
 */
package com.mimerex.index.adapter.processv2

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.util.TypedValue
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getItem
import com.mimerex.common.util.getImage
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

class CctRangeProcess : IControlProcess {

    /**
     * Set in initView, where convertInput is attached to it; initListener looks the view up again
     * from the holder.
     */
    private lateinit var seek: RangeSeekView

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        val mItem = item as Control
        initView(helper, mItem)
        initListener(device, helper, mItem)
    }

    private fun initView(helper: BaseViewHolder, item: Control) {
        val seekView: RangeSeekView = helper.getView(R.id.seekBar)
        this.seek = seekView
        // The bitmap is loaded once here and sampled by getCctColor for each 100 K entry from min
        // up to, but not including, max.
        val myImg = getImage(seekView.context.resources, 183, com.mimerex.common.R.drawable.im_temperature)
        val colorSeek = RangeSeek().apply {
            val cctModels = mutableListOf<Int>().apply {
                (getItem(item.elements, "min", 2700) until getItem(item.elements, "max", 7500) step 100).forEach {
                    add(getCctColor(myImg, it))
                }
            }
            initColorList(cctModels, mutableListOf())
            // The fourth cursor size is 26 dp, against 20 dp for the others, unlike the
            // single-value control.
            initCursorSize(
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
                )
            )
            initProgressSize(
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
        }
        // Unlike the colour list above, these are the raw element values with no defaults, so a
        // missing key reaches RangeSeekDelegate as null.
        RangeSeekDelegate.initView(
            this.seek,
            mutableMapOf(
                "max" to item.elements["max"],
                "min" to item.elements["min"],
                "step" to item.elements["step"],
                "minItem" to item.elements["minItem"],
                "maxItem" to item.elements["maxItem"]
            ),
            "K",
            com.mimerex.common.R.string.ctl_cct_range,
            colorSeek
        )
        // Snaps a typed value inside the range to the nearest step
        this.seek.convertInput = {
            if (it.toInt() in (getItem(item.elements, "min", 0)..getItem(item.elements, "max", 0))) {
                // This uses the same rounding as the single CCT control: with step 100, 3260
                // becomes 3300 and 3240 becomes 3200. min and max default to 0 here, so without
                // them nothing but 0 is snapped.
                val step = getItem(item.elements, "step", 100)
                val tips = it.toInt() % step

                when {
                    tips == 0 -> it.toInt()
                    tips > step / 2 -> it.toInt() - tips + step
                    else -> it.toInt() - tips
                }
            } else {
                it.toInt()
            }
        }
    }

    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        val seek = helper.getView<RangeSeekView>(R.id.seekBar)
        // The first two callbacks send a lower or an upper value with no delay, no resend and no
        // undo entry. The third sends one bound with reSend and records an undo step that replays
        // only that side from the snapshot. The fourth sends both bounds, each delayed by the
        // device's command gap, and its undo step replays both.
        RangeSeekDelegate.initListener(
            device,
            seek,
            { value ->
                val index = value
                sendCmd(device, item, index, true)
            },
            { value ->
                val index = value
                sendCmd(device, item, index, false)
            },
            { v, left ->
                val index = v
                sendCmd(device, item, index, left, reSend = true)
                val redo = FastOptionStep()
                redo.doOnApply = { it, oldItem ->
                    if (left) {
                        sendCmd(device, oldItem, getItem(it.elements, "minItem", 0), left, reSend = true)
                    } else {
                        sendCmd(device, oldItem, getItem(it.elements, "maxItem", 0), left, reSend = true)
                    }
                }

                // Registration happens after the live command is sent, and resetTemp follows it;
                // both are skipped if the device has no undo manager.
                device.redoAndUndoManger?.onFastCommand(item, redo)

                device.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
            },
            { min, max ->
                val minInt = min
                val maxInt = max
                // The lower bound is sent first. Both sends carry the same commandGapTime delay
                // and no reSend flag, whereas the replay below resends with no delay.
                sendCmd(device, item, minInt, true, device.commandGapTime.toInt())
                sendCmd(device, item, maxInt, false, device.commandGapTime.toInt())
                val redo = FastOptionStep()
                redo.doOnApply = { it, oldItem ->
                    sendCmd(device, oldItem, getItem(it.elements, "minItem", 0), true, reSend = true)
                    sendCmd(device, oldItem, getItem(it.elements, "maxItem", 0), false, reSend = true)
                }

                device.redoAndUndoManger?.onFastCommand(item, redo)

                device.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
            }
        )
    }

    /**
     * isLeft picks the side. true writes minItem, OPT_CCT1 and command code 0x1E, while false
     * writes maxItem, OPT_CCT2 and 0x1F, and each code is sent as a hex string. The element map is
     * updated before sending, so item holds the new bound even when the send is delayed. delayTime
     * and reSend are passed straight to MessageHelper.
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
            FullCmdUtil.setCmdValue("OPT_CCT1", value)
            MessageHelper.sendNormalCmd(
                device,
                0x1E.toString(16),
                value,
                delayTime = delayTime,
                reSend = reSend
            )
        } else {
            item.elements["maxItem"] = value.toString()
            FullCmdUtil.setCmdValue("OPT_CCT2", value)
            MessageHelper.sendNormalCmd(
                device,
                0x1F.toString(16),
                value,
                delayTime = delayTime,
                reSend = reSend
            )
        }
    }

    // Picks the colour for a CCT value from a column of the temperature image
    private fun getCctColor(colorBitmap: Bitmap, v: Int): Int {
        return if (v == 0) {
            Color.WHITE
        } else {
            // This is the same mapping as the single CCT control: column 182 minus (v/100 - 18),
            // so 5600 gives 182 - 38 = 144, sampled at row 200.
            val pox = 182 - (v / 100 - 18)
            if (pox >= colorBitmap.width) {
                colorBitmap.getPixel(182, 200)
            } else {
                colorBitmap.getPixel(pox, 200)
            }
        }
    }
}
