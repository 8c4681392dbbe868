/*
 * Sets up a saturation slider on a list row and connects it to the device. mount casts the row
 * item to Control, then builds the view, then attaches the listener, both on the view with id
 * seekBar. initView styles a SingleSeek track and passes it, the range settings read from the
 * control's elements, a "%" unit and the label to SeekDelegate. initListener hands the same view,
 * the device and the control to SeekDelegate with a one-byte value width.
 */
package com.mimerex.index.adapter.processv2

import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getItem
import com.mimerex.common.widget.controlv2.SingleSeekView
import com.mimerex.index.R
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.adapter.processv2.util.SeekDelegate
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.nancomponent.view.SingleSeek

class SatProcess : IControlProcess {

    companion object {
        /**
         * Unit text passed to SeekDelegate.initView for display next to the value.
         */
        private const val pUnit = "%"
    }


    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        // The cast throws ClassCastException if a row that is not a Control is routed here.
        val mItem = item as Control
        initView(helper, mItem)
        initListener(device, helper, mItem)
    }

    private fun initView(helper: BaseViewHolder, item: Control) {
        // A new SingleSeek is built on every mount, so styling from an earlier bind is never
        // carried over.
        val iSeek = SingleSeek()
        // Two colors for the track and an empty second list; how SingleSeek uses each list is up
        // to that class.
        iSeek.initColorList(
            mutableListOf(
                Color.parseColor("#1C1F28"),
                Color.parseColor("#CECFD1")
            ),
            mutableListOf()
        )
        // All four cursor sizes are 20dp. They are converted with the system display metrics, not
        // an Activity context, so the result is px at the device's base density, about 60px at 3x.
        iSeek.initCursorSize(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics)
        )
        // Progress sizes of 14dp, 3dp and 3dp, converted to px the same way.
        iSeek.initProgressSize(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics)
        )

        SeekDelegate.initView(
            helper.getView<SingleSeekView>(R.id.seekBar),
            mutableMapOf(
                "max" to getItem(item.elements, "max", 100),
                "min" to getItem(item.elements, "min", 0),
                "step" to getItem(item.elements, "step", 1),
                "item" to getItem(item.elements, "item", 100),
            ),
            pUnit,
            com.mimerex.common.R.string.ctl_sat,
            iSeek
        )
    }

    /**
     * Runs after initView, so the seek view is already configured when SeekDelegate wires it to
     * the device.
     */
    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        SeekDelegate.initListener(
            helper,
            device,
            helper.getView(R.id.seekBar),
            item,
            byteCount = 1
        )
    }
}
