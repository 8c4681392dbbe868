/*
 * Sets up the slider labelled R.string.ctl_pulses: icons are set on the SingleSeekView first, then
 * SeekDelegate gets the range and current value read from the Control's elements, and the change
 * listener is wired up last.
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

class PulsesProcess : IControlProcess {
    companion object {
        private const val pUnit = ""
    }

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        item as Control
        initView(helper, item)
        initListener(device, helper, item)
    }

    private fun initView(helper: BaseViewHolder, item: Control) {
        val seek = NormalSeek()
        // The seekBar view is fetched as a SingleSeekView so its start and end icons are set
        // before SeekDelegate configures it.
        helper.getView<SingleSeekView>(R.id.seekBar)
            .iniIcon(R.drawable.ic_pulse_s, R.drawable.ic_pulse_e)
        // Keys missing from elements fall back to a range of 1 to 240 in steps of 1, with a
        // starting value of 8.
        SeekDelegate.initView(
            helper.getView(R.id.seekBar),
            mutableMapOf(
                "max" to item.elements.getItem("max", 240),
                "min" to item.elements.getItem("min", 1),
                "step" to item.elements.getItem("step", 1),
                "item" to item.elements.getItem("item", 8)
            ), pUnit, com.mimerex.common.R.string.ctl_pulses, seek
        )
    }

    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        SeekDelegate.initListener(helper, device, helper.getView(R.id.seekBar), item, byteCount = 1)
    }
}
