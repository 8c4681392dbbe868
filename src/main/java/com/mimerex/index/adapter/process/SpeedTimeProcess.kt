/*
 * Builds the speed-time seek bar in seconds, taking the unit text from resources. Range and
 * current value come from the control's elements, with defaults of max 30, min 2, step 1 and item
 * 3. SeekDelegate wires the listener with a byte count of 1, and the icons are passed in the
 * opposite order to the other speed bars.
 */
package com.mimerex.index.adapter.process

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getItem
import com.mimerex.common.R
import com.mimerex.common.widget.control.SingleSeekView
import com.mimerex.index.adapter.process.util.SeekDelegate
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.nancomponent.view.NormalSeek

class SpeedTimeProcess: IControlProcess {

    companion object {
        /**
         * Held in the companion, so every instance shares it; each mount overwrites it with the
         * localized seconds text before initView passes it on.
         */
        private var pUnit: String = ""
    }

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        val mItem = item as Control
        initView(helper, mItem)
        initListener(device, helper, mItem)
    }

    private fun initView(helper: BaseViewHolder, item: Control) {
        pUnit = helper.convertView.context.resources.getString(R.string.unit_second)
        val adjustInfo = NormalSeek()
        helper.getView<SingleSeekView>(com.mimerex.index.R.id.seekBar)
            .iniIcon(com.mimerex.index.R.drawable.ic_speedtime_e, com.mimerex.index.R.drawable.ic_speedtime_s)
        SeekDelegate.initView(helper.getView(com.mimerex.index.R.id.seekBar), mutableMapOf(
            "max" to item.elements.getItem("max", 30),
            "min" to item.elements.getItem("min", 2),
            "step" to item.elements.getItem("step", 1),
            "item" to item.elements.getItem("item", 3)
        ), pUnit, R.string.ctl_speed, adjustInfo)
    }

    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        SeekDelegate.initListener(helper, device, helper.getView(com.mimerex.index.R.id.seekBar), item, byteCount = 1)
    }
}
