/*
 * Binds a crossfade control to one seek bar. mount casts the list item to Control and sets the
 * bar's start and end icons. It then hands range settings read from the item's elements to
 * SeekDelegate, and finally has SeekDelegate attach the listener for the device.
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

class CrossFadeProcess : IControlProcess {

    companion object {
        /**
         * Lives in the companion, so every CrossFadeProcess instance shares this single unit
         * value.
         */
        private var pUnit = ""
    }

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        // Throws ClassCastException for any item that is not a Control.
        val mItem = item as Control
        initView(helper, mItem)
        initListener(device, helper, mItem)
    }

    private fun initView(helper: BaseViewHolder, item: Control) {
        helper.getView<SingleSeekView>(R.id.seekBar)
            .iniIcon(R.drawable.ic_speedtime_s, R.drawable.ic_speedtime_e)
        // Each getItem call's second argument is its default, so with all defaults the bar spans 0
        // to 100 in steps of 1 with 50 as the item value.
        SeekDelegate.initView(
            helper.getView<SingleSeekView>(R.id.seekBar),
            mutableMapOf(
                "max" to item.elements.getItem("max", 100),
                "min" to item.elements.getItem("min", 0),
                "step" to item.elements.getItem("step", 1),
                "item" to item.elements.getItem("item", 50)
            ),
            pUnit,
            com.mimerex.common.R.string.ctl_crossfade,
            NormalSeek()
        )
    }

    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        SeekDelegate.initListener(helper, device, helper.getView(R.id.seekBar), item, byteCount = 1)
    }
}
