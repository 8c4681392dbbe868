/*
 * Binds a single-slider int shift control shown in percent. SeekDelegate builds the view from
 * element values with fallbacks, then wires the seek view to the device and control. The listener
 * passes byteCount = 1, as IntensityProcess does and HueShiftProcess does not.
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

class IntShiftProcess : IControlProcess {
    companion object {
        private const val pUnit = "%"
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
        // The getItem fallback arguments are max 20, min 0, step 1 and item 1. The "%" unit is
        // passed as pUnit.
        SeekDelegate.initView(
            helper.getView(R.id.seekBar),
            mutableMapOf(
                "max" to item.elements.getItem("max", 20),
                "min" to item.elements.getItem("min", 0),
                "step" to item.elements.getItem("step", 1),
                "item" to item.elements.getItem("item", 1)
            ),
            pUnit,
            com.mimerex.common.R.string.ctl_int_shift,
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
