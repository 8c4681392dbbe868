/*
 * Binds a hue control row to its single slider. mount casts the list item to Control and runs
 * initView, then initListener. initView builds a SingleSeek style with a rainbow gradient and
 * fixed dp sizes, then passes the slider, its limit map, an empty unit and that style to
 * SeekDelegate.initView. initListener hands the same R.id.seekBar view and Control to
 * SeekDelegate, so both steps act on one view.
 */
package com.mimerex.index.adapter.processv2

import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getItem
import com.mimerex.common.R as CR
import com.mimerex.common.widget.controlv2.SingleSeekView
import com.mimerex.index.R
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.adapter.processv2.util.SeekDelegate
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.nancomponent.view.SingleSeek

class HueProcess : IControlProcess {

    companion object {
        /**
         * Passed to SeekDelegate as the unit text; it is empty, so hue values get no suffix.
         */
        private const val pUnit = ""
    }
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        // Unchecked cast: any item that is not a Control throws ClassCastException here, before
        // any view is touched.
        val mInfo: Control = item as Control
        initView(helper, mInfo)
        initListener(device, helper, mInfo)
    }

    private fun initView(helper: BaseViewHolder, item: Control) {
        val iNormalSeek = SingleSeek()
        // Seven stops 60° apart at saturation 0.6 and value 1. The first stop (0°) and the last
        // (360°) are the same red, so the strip starts and ends on one color across the range.
        val colors: IntArray = intArrayOf(
            Color.HSVToColor(floatArrayOf(0f, 0.6f, 1f)),
            Color.HSVToColor(floatArrayOf(60f, 0.6f, 1f)),
            Color.HSVToColor(floatArrayOf(120f, 0.6f, 1f)),
            Color.HSVToColor(floatArrayOf(180f, 0.6f, 1f)),
            Color.HSVToColor(floatArrayOf(240f, 0.6f, 1f)),
            Color.HSVToColor(floatArrayOf(300f, 0.6f, 1f)),
            Color.HSVToColor(floatArrayOf(360f, 0.6f, 1f))
        )

        // The gradient goes in as the first list; the second list is left empty.
        iNormalSeek.initColorList(colors.toMutableList(), mutableListOf())
        // All four cursor sizes are 20dp. They are converted with the system display metrics, not
        // the row's context, so at density 2.0 each becomes 40px.
        iNormalSeek.initCursorSize(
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
            ),
        )

        // Progress sizes are 14dp, 3dp and 3dp, converted the same way. At density 3.0 that gives
        // 42px, 9px and 9px.
        iNormalSeek.initProgressSize(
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

        // Limits are read from item.elements through getItem, with 360, 0, 0 and 1 as the second
        // arguments for max, min, step and item.
        SeekDelegate.initView(
            helper.getView<SingleSeekView>(R.id.seekBar),
            mutableMapOf(
                "max" to item.elements.getItem("max",360),
                "min" to item.elements.getItem("min",0),
                "step" to item.elements.getItem("step",0),
                "item" to item.elements.getItem("item",1)),
            pUnit,
            CR.string.ctl_hue,
            iNormalSeek
        )
    }

    /**
     * Uses the same R.id.seekBar view that initView set up, and omits byteCount.
     */
    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        SeekDelegate.initListener(helper, device, helper.getView<SingleSeekView>(R.id.seekBar), item)
    }

}
