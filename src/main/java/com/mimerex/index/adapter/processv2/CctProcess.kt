/*
 * Binds a single-value colour-temperature seek bar in kelvin, with defaults of min 2700, max 7500,
 * step 100 and current 5600 when the item's elements lack them. The track gradient is sampled from
 * a temperature drawable, one colour per 100 K between min and max. Typed input is snapped to the
 * step grid through convertInput. Value handling and sending are left wholly to
 * SeekDelegate.initListener.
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
import com.mimerex.common.widget.controlv2.SingleSeekView
import com.mimerex.index.R
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.adapter.processv2.util.SeekDelegate
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.nancomponent.view.SingleSeek

class CctProcess : IControlProcess {

    companion object {
        private const val pUnit = "K"
    }

    private lateinit var seek: SingleSeekView

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        val mItem = item as Control
        initView(helper, mItem)
        initListener(device, helper, mItem)
    }

    private fun initView(helper: BaseViewHolder, item: Control) {
        seek = helper.getView(R.id.seekBar)
        val colorSeek = SingleSeek().apply {
            // getImage receives 183 and the drawable resource, and getCctColor only reads columns
            // up to 182 and row 200 from it.
            val cctImg = getImage(seek.context.resources, 183, com.mimerex.common.R.drawable.im_temperature)
            // With the defaults, 2700 until 7500 step 100 gives 48 colours, 2700 through 7400; max
            // itself gets no entry.
            val cctModels = mutableListOf<Int>().apply {
                (getItem(item.elements, "min", 2700) until getItem(item.elements, "max", 7500) step 100).forEach {
                    add(getCctColor(cctImg, it))
                }
            }
            initColorList(cctModels, mutableListOf())
            // All cursor and progress sizes are converted from dp using the system display
            // metrics, not the view's own context.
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
                    TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics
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

        SeekDelegate.initView(
            seek,
            mutableMapOf(
                "max" to getItem(item.elements, "max", 7500),
                "min" to getItem(item.elements, "min", 2700),
                "step" to getItem(item.elements, "step", 100),
                "item" to getItem(item.elements, "item", 5600)
            ),
            pUnit,
            com.mimerex.common.R.string.ctl_cct,
            colorSeek
        )
        // Snaps a typed value inside the range to the nearest step
        seek.convertInput = {
            if (it.toInt() in (getItem(item.elements, "min", 0)..getItem(item.elements, "max", 0))) {
                // With step 100, 5660 leaves remainder 60, which is above 50, so it becomes 5700;
                // 5640 becomes 5600, and a remainder of exactly 50 rounds down. Here min and max
                // default to 0, so when the elements lack them only 0 is in range and all other
                // input passes through unsnapped.
                val step = getItem(item.elements, "step", 100)
                val tips = it.toInt() % step

                when {
                    tips == 0 -> it.toInt()
                    tips > step / 2 -> it.toInt() - tips + step
                    else -> it.toInt() - tips
                }
            } else {
                // Values outside min..max are returned unchanged.
                it.toInt()
            }
        }
    }

    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        SeekDelegate.initListener(helper, device, helper.getView(R.id.seekBar), item)
    }

    // Picks the colour for a CCT value from a column of the temperature image
    private fun getCctColor(colorBitmap: Bitmap, v: Int): Int {
        // A value of 0 maps straight to white without reading the bitmap.
        return if (v == 0) {
            Color.WHITE
        } else {
            // Each 100 K moves one column left from 182, offset by 18. For example, 2700 gives 27
            // - 18 = 9, so column 173, and 7400 gives column 126. Any value whose column reaches
            // the bitmap width falls back to column 182.
            val pox = 182 - (v / 100 - 18)
            if (pox >= colorBitmap.width) {
                colorBitmap.getPixel(182, 200)
            } else {
                colorBitmap.getPixel(pox, 200)
            }
        }
    }
}
