/*
 * Binds a colour-temperature slider in kelvin, 2700–7500 K in steps of 100 by default. initView
 * samples one colour per step from a temperature image to paint the track, and sizes the cursor
 * and track. It then hands the range and current value to SeekDelegate and installs an input
 * converter that snaps typed values to the step. initListener adds no callbacks of its own, so
 * drag and release handling is left to SeekDelegate.initListener.
 */
package com.mimerex.index.adapter.process

import android.content.res.Resources
import android.graphics.Bitmap
import android.util.TypedValue
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getItem
import com.mimerex.common.util.getImage
import com.mimerex.common.widget.control.SingleSeekView
import com.mimerex.index.R
import com.mimerex.index.adapter.process.util.SeekDelegate
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.nancomponent.view.SingleSeek
import java.util.ArrayList

class CctProcess : IControlProcess {
    private lateinit var seek: SingleSeekView

    companion object {
        private const val pUnit = "K"
    }

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        val control = item as Control
        initView(helper, control)
        initListener(device, helper, control)
    }

    private fun initView(helper: BaseViewHolder, item: Control) {
        seek = helper.getView(R.id.seekBar)
        val resources = seek.context.resources
        val image = getImage(resources, 183, com.mimerex.common.R.drawable.im_temperature)
        val cctColorList: MutableList<Int> = ArrayList()
        // until excludes max, so the defaults sample 2700, 2800 … 7400, which is 48 colours, one
        // per step.
        for (i in item.elements.getItem("min", 2700) until item.elements.getItem(
            "max",
            7500
        ) step 100) {
            val color = getCctColor(image, i)
            cctColorList.add(color)
        }
        val seek = SingleSeek()
        seek.initColorList(cctColorList, ArrayList())
        // All four cursor dimensions are 23 dp, converted with the system display metrics rather
        // than the view's.
        seek.initCursorSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                23f, Resources.getSystem().displayMetrics
            ),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                23f, Resources.getSystem().displayMetrics
            ),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                23f, Resources.getSystem().displayMetrics
            ),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                23f, Resources.getSystem().displayMetrics)
        )
        // The track sizes are 14, 3 and 3 dp, converted the same way.
        seek.initProgressSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                14f, Resources.getSystem().displayMetrics
            ),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                3f, Resources.getSystem().displayMetrics
            ),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                3f, Resources.getSystem().displayMetrics
            ),
        )
        // The field view is passed with the local SingleSeek; with the defaults the cursor starts
        // at 5600 K.
        SeekDelegate.initView(
            this.seek, mutableMapOf(
                "max" to item.elements.getItem("max", 7500),
                "min" to item.elements.getItem("min", 2700),
                "step" to item.elements.getItem("step", 100),
                "item" to item.elements.getItem("item", 5600),
            ), pUnit, com.mimerex.common.R.string.ctl_cct, seek
        )
        // 输入值在范围内时按步长四舍五入
        this.seek.convertInput = {
            var ret = 0
            val min = item.elements.getItem("min", 0)
            val max = item.elements.getItem("max", 0)
            if (it.toInt() in min..max) {
                // Here min and max default to 0, not the slider's 2700 and 7500, so without those
                // elements only 0 is in range and other input passes through unrounded; the text
                // must parse as an integer.
                val step = item.elements.getItem("step", 100)
                // The remainder is taken from zero, so values snap to multiples of step rather
                // than to min plus whole steps.
                val mod = it.toInt() % step
                ret = if (mod == 0) {
                    it.toInt()
                } else if (mod > step / 2) {
                    // Above half a step rounds up: 5651 with step 100 has mod 51, giving 5651 - 51
                    // + 100 = 5700.
                    it.toInt() - mod + step
                } else {
                    // Half a step or less rounds down, so 5650 gives 5600.
                    it.toInt() - mod
                }
            } else {
                // Out-of-range input is returned unchanged.
                ret = it.toInt()
            }
            ret
        }
    }

    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        // No block or onEnd is passed, so drag and release handling depends entirely on
        // SeekDelegate.
        SeekDelegate.initListener(
            helper, device, helper.getView(R.id.seekBar), item
        )
    }

    /**
     * 根据色温值从色温图中取颜色
     */
    private fun getCctColor(bitmap: Bitmap, v: Int): Int {
        // Zero maps to -0x1, which as an ARGB colour int is opaque white.
        if (v == 0) {
            return -0x1
        }
        // Each 100 K moves one column left from column 182, where 1800 K sits: 2700 gives 173 and
        // 7500 gives 125. Integer division drops the last two digits, so 5649 uses the same column
        // as 5600, which is 144.
        val x = 182 - (v / 100 - 18)
        // Values below 1800 K give columns past 182; any that reach the bitmap width fall back to
        // column 182, and every sample is read from row 200.
        return if (x >= bitmap.width) {
            bitmap.getPixel(182, 200)
        } else {
            bitmap.getPixel(x, 200)
        }
    }

}
