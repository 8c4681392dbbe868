/*
 * Binds a CCT shift control row to its seek bar. `mount` casts the row item to `Control`, then
 * `initView` sets the bar's range, step, current value, "K" unit and title from the control's
 * elements. After that, `initListener` hands the same bar and control to `SeekDelegate`'s shared
 * listener.
 */
package com.mimerex.index.adapter.processv2

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getItem
import com.mimerex.common.widget.controlv2.SingleSeekView
import com.mimerex.index.R
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.adapter.processv2.util.SeekDelegate
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.nancomponent.view.NormalSeek

class CctShiftProcess : IControlProcess {
    companion object {
        private const val pUnit = "K"
    }


    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        // The cast throws `ClassCastException` if the adapter passes any entity that is not a
        // `Control`.
        val control = item as Control
        initView(helper, control)
        initListener(device, helper, control)
    }

    private fun initView(helper: BaseViewHolder, item: Control) {
        val step = NormalSeek()
        val seek = helper.getView<SingleSeekView>(R.id.seekBar)
        // Each value is read from `item.elements` through `getItem` with a fallback literal. With
        // those fallbacks the bar spans 0 to 3000 in steps of 1 and starts at 100.
        SeekDelegate.initView(
            seek,
            mutableMapOf(
                "max" to getItem(item.elements, "max", 3000),
                "min" to getItem(item.elements, "min", 0),
                "step" to getItem(item.elements, "step", 1),
                "item" to getItem(item.elements, "item", 100)
            ), pUnit, com.mimerex.common.R.string.ctl_cct_shift, step
        )
    }

    private fun initListener(
        device: TargetDevice,
        helper: BaseViewHolder,
        item: Control
    ) {
        val seek = helper.getView<SingleSeekView>(R.id.seekBar)
        // No block or `onEnd` is passed, so value changes get only `SeekDelegate`'s own handling,
        // unlike the amount and saturation bars in `ColorDefaultProcess`.
        SeekDelegate.initListener(helper, device, seek, item)

    }
}
