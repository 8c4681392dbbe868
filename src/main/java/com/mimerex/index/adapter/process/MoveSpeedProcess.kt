/*
 * Binds a speed seek bar for one Control row: mount casts the item, initView sets the bar's icons
 * and its range from the item's elements, and initListener then hands the bar, row, device and
 * Control to SeekDelegate for change handling. initView always runs before initListener, so the
 * range is set by the time the listener is attached.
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

class MoveSpeedProcess: IControlProcess {

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        // Throws ClassCastException when the row item is not a Control; after it, item is
        // smart-cast to Control for both init calls.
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
        // Each bound is read from item.elements with the default given to getItem: max 100, min 1,
        // step 1 and current value 1.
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
