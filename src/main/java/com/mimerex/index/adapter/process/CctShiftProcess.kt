/*
 * Sets up a single-thumb colour-temperature shift slider from a Control's elements. All listener
 * wiring is left to SeekDelegate, which receives the row, device, view and item.
 */
package com.mimerex.index.adapter.process

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getItem
import com.mimerex.common.widget.control.SingleSeekView
import com.mimerex.index.R
import com.mimerex.index.adapter.process.util.SeekDelegate
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.nancomponent.view.NormalSeek

class CctShiftProcess: IControlProcess {

    companion object {
        /**
         * Unit suffix passed to SeekDelegate along with the slider settings.
         */
        private const val pUnit = "K"
    }

    override fun mount(
        device: TargetDevice,
        helper: BaseViewHolder,
        item: MultiItemEntity
    ) {
        // Any item that is not a Control fails this cast with ClassCastException.
        item as Control

        // 2. init view at here if needed
        initView(helper,item)

        // 3. bind sub view listener at here if needed
        initListener(device,helper, item)
    }

    // 2 . init view
    private fun initView(helper: BaseViewHolder,item: Control) {
        val seek = NormalSeek()
        // Each setting falls back to a default when missing from elements: range 0 to 3000, step
        // 1, and item 100. The NormalSeek made above is passed in as the style object.
        SeekDelegate.initView(helper.getView(R.id.seekBar), mutableMapOf(
            "max" to getItem(item.elements, "max", 3000),
            "min" to getItem(item.elements, "min", 0),
            "step" to getItem(item.elements, "step", 1),
            "item" to getItem(item.elements, "item", 100)
        ), pUnit, com.mimerex.common.R.string.ctl_cct_shift, seek)
    }

    // 3 . init view listener
    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        SeekDelegate.initListener(helper, device, helper.getView<SingleSeekView>(R.id.seekBar), item)
    }

}
