/*
 * Sets up a pulse-count seek bar for one control. mount casts the item, initView sets icons, range
 * and label, and initListener then passes the same seek bar, the device and the control to
 * SeekDelegate.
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

class PulsesProcess : IControlProcess {
    /**
     * device 目标设备
     * helper viewHolder
     * item 某个 control
     */
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        // Throws ClassCastException if item is not a Control. After this line Kotlin smart-casts
        // item for both calls below.
        item as Control

        initView(helper, item)

        // Runs after initView, so the listener is attached to a seek bar whose range and label are
        // already set.
        initListener(device, helper, item)
    }

    /**
     * 初始化视图、数据
     */
    private fun initView(helper: BaseViewHolder, item: Control) {
        val normalSeek = NormalSeek()

        helper.getView<SingleSeekView>(R.id.seekBar).iniIcon(R.drawable.ic_pulse_s,R.drawable.ic_pulse_e)

        // Range fallbacks are 1 to 240 in steps of 1, with "item" falling back to 8. Each number
        // is passed to getItem as the fallback for its key.
        SeekDelegate.initView(
            helper.getView(R.id.seekBar),
            mutableMapOf(
                "max" to item.elements.getItem("max", 240),
                "min" to item.elements.getItem("min", 1),
                "step" to item.elements.getItem("step", 1),
                "item" to item.elements.getItem("item", 8)
            ),
            pUnit,
            com.mimerex.common.R.string.ctl_pulses,
            normalSeek
        )
    }

    /**
     * 初始化监听
     */
    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        SeekDelegate.initListener(helper, device, helper.getView(R.id.seekBar), item, byteCount = 1)
    }

    companion object {
        private const val pUnit = ""
    }

}
