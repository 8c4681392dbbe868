/*
 * Binds one Control item to a seek bar row: mount casts the item, configures the bar's icons,
 * range and label, then attaches the shared SeekDelegate listener with a one-byte value size. The
 * range comes from the control's elements, and the defaults are used when a key is absent. The
 * unit label is read from resources on every mount.
 */
package com.mimerex.index.adapter.processv2

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getItem
import com.mimerex.common.R
import com.mimerex.common.widget.controlv2.SingleSeekView
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.adapter.processv2.util.SeekDelegate
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.nancomponent.view.NormalSeek

class SpeedTimeProcess : IControlProcess {
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        // The cast throws ClassCastException for any item that is not a Control; the local name
        // shadows the parameter.
        val item = item as Control
        initView(helper, item)
        initListener(device, helper, item)
    }

    companion object {
        /**
         * Shared by every instance through the companion object, and overwritten with the same
         * resource string on each initView.
         */
        private var pUnit = ""
    }

    private fun initView(helper: BaseViewHolder, item: Control) {
        val context = helper.convertView.context
        pUnit = context.resources.getString(R.string.unit_second)

        val nromal = NormalSeek()
        helper.getView<SingleSeekView>(com.mimerex.index.R.id.seekBar)
            .iniIcon(com.mimerex.index.R.drawable.ic_speedtime_e, com.mimerex.index.R.drawable.ic_speedtime_s)
        // Each key falls back to its default when the element is absent, e.g. a control without
        // "max" gets a bar topping out at 30 with a minimum of 2.
        SeekDelegate.initView(
            helper.getView(com.mimerex.index.R.id.seekBar),
            mutableMapOf(
                "max" to item.elements.getItem("max", 30),
                "min" to item.elements.getItem("min", 2),
                "step" to item.elements.getItem("step", 1),
                "item" to item.elements.getItem("item", 3)
            ),
            pUnit, R.string.ctl_speed, nromal
        )

    }

    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        // The listener is attached after initView, so the bar already holds its range when
        // callbacks start.
        SeekDelegate.initListener(helper, device, helper.getView(com.mimerex.index.R.id.seekBar), item, byteCount = 1)
    }
}
