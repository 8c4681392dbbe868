/*
 * Builds the base speed seek bar from the control's max, min, step and item elements, which
 * default to 100, 1, 1 and 1 when absent. SeekDelegate then wires the listener with a byte count
 * of 1. mount casts the item to Control, runs view setup first and the listener second, and both
 * work on the same seekBar view.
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

class SpeedBaseProcess: IControlProcess {

    companion object {
        /**
         * Held in the companion, so every instance shares it; nothing here assigns it, so it stays
         * empty.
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
        val adjustInfo = NormalSeek()
        helper.getView<SingleSeekView>(R.id.seekBar).iniIcon(R.drawable.ic_speedtime_s, R.drawable.ic_speedtime_e)
        SeekDelegate.initView(helper.getView(R.id.seekBar), mutableMapOf(
            "max" to item.elements.getItem("max", 100),
            "min" to item.elements.getItem("min", 1),
            "step" to item.elements.getItem("step", 1),
            "item" to item.elements.getItem("item", 1)
        ), pUnit, com.mimerex.common.R.string.ctl_speed, adjustInfo)
    }

    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        SeekDelegate.initListener(helper, device, helper.getView(R.id.seekBar), item, byteCount = 1)
    }
}
