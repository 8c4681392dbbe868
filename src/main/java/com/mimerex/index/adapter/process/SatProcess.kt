/*
 * Builds a saturation seek bar from a SingleSeek styled in code with colors, cursor sizes and
 * progress sizes. It then hands that SingleSeek, with range and label, to SeekDelegate.initView,
 * and initListener wires the same seekBar view to the device and control.
 */
package com.mimerex.index.adapter.process

import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getItem
import com.mimerex.index.R
import com.mimerex.index.adapter.process.util.SeekDelegate
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.nancomponent.view.SingleSeek

class SatProcess : IControlProcess {

    /**
     * device 目标设备
     * helper viewHolder
     * item 某个 control
     */
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        // Throws ClassCastException if item is not a Control.
        item as Control

        initView(helper, item)

        initListener(device, helper, item)
    }

    /**
     * 初始化视图、数据
     */
    private fun initView(helper: BaseViewHolder, item: Control) {
        // The four cursor sizes are all 23dp and the progress sizes are 14dp, 3dp and 3dp. They
        // are converted with the system display metrics, not the app Context, so at density 2.0,
        // 23dp becomes 46px and 14dp becomes 28px.
        val singleSeek = SingleSeek()

        // Two colors go in the first list and the second list is empty. Color.parseColor throws
        // IllegalArgumentException on a malformed string.
        singleSeek.initColorList(
            mutableListOf(Color.parseColor("#1C1F28"), Color.parseColor("#CECFD1")),
            mutableListOf()
        )

        // 初始化游标大小
        singleSeek.initCursorSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 23f,
                Resources.getSystem().displayMetrics
            ),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 23f,
                Resources.getSystem().displayMetrics
            ),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 23f,
                Resources.getSystem().displayMetrics
            ),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 23f,
                Resources.getSystem().displayMetrics
            )
        )

        // 初始化进度条大小
        singleSeek.initProgressSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 14f,
                Resources.getSystem().displayMetrics
            ),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3f,
                Resources.getSystem().displayMetrics
            ),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3f,
                Resources.getSystem().displayMetrics
            )
        )

        // The styled SingleSeek is passed only after all sizing calls. Fallbacks give 0 to 100,
        // step 1, with "item" at 100, the top of the range.
        SeekDelegate.initView(
            helper.getView(R.id.seekBar),
            mutableMapOf(
                "max" to item.elements.getItem("max", 100),
                "min" to item.elements.getItem("min", 0),
                "step" to item.elements.getItem("step", 1),
                "item" to item.elements.getItem("item", 100)
            ),
            pUnit,
            com.mimerex.common.R.string.ctl_sat,
            singleSeek
        )
    }

    /**
     * 初始化监听
     */
    private fun initListener(
        device: TargetDevice,
        helper: BaseViewHolder,
        item: Control
    ) {
        // Uses the same seekBar view as initView, with byteCount 1 as in the other seek processes
        // here.
        SeekDelegate.initListener(helper, device, helper.getView(R.id.seekBar), item, byteCount = 1)
    }

    companion object {
        private const val pUnit = "%"
    }

}
