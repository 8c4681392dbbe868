/*
 * Binds a single-slider intensity control with no unit. SeekDelegate builds the view from element
 * values with fallbacks, then wires the seek view to the device and control. As in
 * IntShiftProcess, it uses byteCount = 1.
 */
package com.mimerex.index.adapter.process

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getItem
import com.mimerex.index.R
import com.mimerex.index.adapter.process.util.SeekDelegate
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.nancomponent.view.NormalSeek

class IntensityProcess : IControlProcess {
    companion object {
        private const val pUnit = ""
    }

    override fun mount(
        device: TargetDevice,
        helper: BaseViewHolder,
        item: MultiItemEntity,
    ) {
        // Throws ClassCastException for any item that is not a Control.
        val ctl = item as Control

        initView(helper, ctl)
        initListener(device, helper, ctl)
    }

    private fun initView(helper: BaseViewHolder, item: Control) {
        // The getItem fallback arguments are max 100, min 1, step 1 and item 50. The minimum of 1
        // differs from the 0 minimum in HueShiftProcess and IntShiftProcess.
        SeekDelegate.initView(
            helper.getView(R.id.seekBar),
            mutableMapOf(
                "max" to item.elements.getItem("max", 100),
                "min" to item.elements.getItem("min", 1),
                "step" to item.elements.getItem("step", 1),
                "item" to item.elements.getItem("item", 50)
            ),
            pUnit,
            com.mimerex.common.R.string.ctl_intensity,
            NormalSeek()
        )
    }

    private fun initListener(
        device: TargetDevice,
        helper: BaseViewHolder,
        item: Control
    ) {
        SeekDelegate.initListener(
            helper,
            device,
            helper.getView(R.id.seekBar),
            item, byteCount = 1
        )
    }
}
