/*
 * Sets up a hue slider for a Control. initView builds a SingleSeek with a hue-wheel gradient and
 * fixed cursor and track sizes. It then configures the shared seekBar view through SeekDelegate,
 * using range values read from the item's elements. initListener hands change handling for the
 * same view to SeekDelegate.initListener.
 */
package com.mimerex.index.adapter.process

import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getItem
import com.mimerex.common.widget.control.SingleSeekView
import com.mimerex.index.R
import com.mimerex.index.adapter.process.util.SeekDelegate
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.nancomponent.view.SingleSeek

class HueProcess : IControlProcess {

    companion object {
        private const val pUnit = ""
    }

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        val control = item as Control
        initView(helper, control)
        initListener(device, helper, control)
    }

    private fun initView(helper: BaseViewHolder, item: Control) {
        // Seven stops sit 60 degrees apart at saturation 0.6 and value 1, and the 360 stop repeats
        // red so the gradient wraps back to its start.
        val colorList: MutableList<Int> = mutableListOf(
            // red.
            Color.HSVToColor(floatArrayOf(0f, 0.6f, 1f)),
            // yellow.
            Color.HSVToColor(floatArrayOf(60f, 0.6f, 1f)),
            // green.
            Color.HSVToColor(floatArrayOf(120f, 0.6f, 1f)),
            // cyan.
            Color.HSVToColor(floatArrayOf(180f, 0.6f, 1f)),
            // blue.
            Color.HSVToColor(floatArrayOf(240f, 0.6f, 1f)),
            // magenta.
            Color.HSVToColor(floatArrayOf(300f, 0.6f, 1f)),
            // red.
            Color.HSVToColor(floatArrayOf(360f, 0.6f, 1f))
        )

        // An empty level list is passed, so the track gets only the color stops.
        val levelStrList: MutableList<Float> = mutableListOf()

        val singleSeek = SingleSeek()
        singleSeek.initColorList(colorList, levelStrList)
        // All four cursor sizes are 23 dp converted to pixels with the system display metrics; at
        // density 2.0 each one is 46 px.
        singleSeek.initCursorSize(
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
                23f,
                Resources.getSystem().displayMetrics
            )
        )
        // Progress sizes are 14 dp, 3 dp and 3 dp, converted the same way as the cursor sizes.
        singleSeek.initProgressSize(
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

        val seekBar: SingleSeekView = helper.getView(R.id.seekBar)
        // The map holds max, min, step and item from elements, with defaults of 360, 0, 0 and 1,
        // so an empty element map gives a range of 0 to 360.
        SeekDelegate.initView(
            seekBar,
            mutableMapOf(
                "max" to getItem(item.elements, "max", 360),
                "min" to getItem(item.elements, "min", 0),
                "step" to getItem(item.elements, "step", 0),
                "item" to getItem(item.elements, "item", 1)
            ),
            pUnit,
            com.mimerex.common.R.string.ctl_hue,
            singleSeek
        )
    }

    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        // The seekBar is looked up again by id here; it is the same view initView configured.
        val seekBar: SingleSeekView = helper.getView(R.id.seekBar)
        SeekDelegate.initListener(helper, device, seekBar, item)
    }
}
