/*
 * Sets up a speed slider on a list row, like SpeedAddProcess, with the same defaults and label.
 * mount casts the item to Control, adds the start and end icons and a NormalSeek track to the
 * seekBar view, and passes range settings read from the control's elements to SeekDelegate. The
 * listener step then wires the view to the device with a one-byte value width.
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

class SpeedBaseProcess : IControlProcess {

    companion object {
        /**
         * This unit sits in the companion object, so every SpeedBaseProcess shares it; nothing
         * here changes it from empty.
         */
        private var pUnit = "";
    }

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        val mItem = item as Control
        initView(helper, mItem)
        initListener(device, helper, mItem)
    }

    private fun initView(helper: BaseViewHolder, item: Control) {
        val iSeek = NormalSeek()
        // The icons are applied before SeekDelegate.initView runs on the same view.
        helper.getView<SingleSeekView>(R.id.seekBar).iniIcon(
            R.drawable.ic_speedtime_s, R.drawable.ic_speedtime_e
        )

        SeekDelegate.initView(
            helper.getView<SingleSeekView>(R.id.seekBar),
            mutableMapOf(
                "max" to getItem(item.elements, "max", 100),
                "min" to getItem(item.elements, "min", 1),
                "step" to getItem(item.elements, "step", 1),
                "item" to getItem(item.elements, "item", 1),
            ),
            pUnit,
            com.mimerex.common.R.string.ctl_speed,
            iSeek
        )
    }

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
