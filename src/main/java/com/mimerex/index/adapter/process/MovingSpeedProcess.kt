/*
 * Sets up a moving-speed seek bar on a row. mount first casts the row item to Control, then
 * initView puts the start and end icons on the bar and passes the range from the Control's
 * elements to SeekDelegate, and initListener wires the same bar, row and device through
 * SeekDelegate with a byteCount of 1.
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

class MovingSpeedProcess: IControlProcess {
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        // A row whose item is not a Control makes this cast throw ClassCastException before any
        // view is touched.
        item as Control
        initView(helper, item)
        initListener(device,helper, item)
    }

    companion object {
        private const val pUnit = ""
    }

    private fun initView(helper: BaseViewHolder, item: Control) {
        val seek = NormalSeek()
        helper.getView<SingleSeekView>(R.id.seekBar).iniIcon(R.drawable.ic_speedtime_s,R.drawable.ic_speedtime_e)
        // The defaults handed to getItem are max 100, min 1, step 1 and current item 1.
        SeekDelegate.initView(helper.getView(R.id.seekBar), mutableMapOf(
                "max" to getItem(item.elements, "max", 100),
                "min" to getItem(item.elements, "min", 1),
                "step" to getItem(item.elements, "step", 1),
                "item" to getItem(item.elements, "item", 1)
        ), pUnit, com.mimerex.common.R.string.ctl_moving_speed, seek)
    }

    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        SeekDelegate.initListener(helper, device,helper.getView(R.id.seekBar), item, byteCount = 1)
    }
}
