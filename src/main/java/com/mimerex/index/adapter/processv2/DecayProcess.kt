/*
 * Binds a decay control to one seek bar. mount casts the list item to Control and sets the
 * interval icons. It then passes range settings read from the item's elements to SeekDelegate, and
 * has SeekDelegate wire the change listener for the device.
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

class DecayProcess : IControlProcess {
    companion object {
        /**
         * Unlike the other processes this is a val, so it is a constant shared by all instances.
         */
        private val pUnit = ""
    }

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        // Any item that is not a Control makes this cast throw ClassCastException.
        val mItem = item as Control
        initView(helper, mItem)
        initListener(device, helper, mItem)
    }

    private fun initView(helper: BaseViewHolder, item: Control) {
        helper.getView<SingleSeekView>(R.id.seekBar)
            .iniIcon(R.drawable.ic_interval_s, R.drawable.ic_interval_e)
        // The minimum defaults to 1 here, so a bare item gives a range of 1 to 100 in steps of 1,
        // starting at 50.
        SeekDelegate.initView(
            helper.getView<SingleSeekView>(R.id.seekBar),
            mutableMapOf(
                "max" to item.elements.getItem("max", 100),
                "min" to item.elements.getItem("min", 1),
                "step" to item.elements.getItem("step", 1),
                "item" to item.elements.getItem("item", 50)
            ),
            pUnit,
            com.mimerex.common.R.string.ctl_decay,
            NormalSeek()
        )
    }

    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        SeekDelegate.initListener(helper, device, helper.getView(R.id.seekBar), item, byteCount = 1)
    }

}
