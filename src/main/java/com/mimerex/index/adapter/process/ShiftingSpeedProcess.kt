/*
 * Sets up a shifting-speed seek bar for one control, reusing the speed-time icons. It then
 * attaches SeekDelegate's listener to the same view with the device and control.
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

class ShiftingSpeedProcess : IControlProcess {
    /**
     * device 目标设备
     * helper viewHolder
     * item 某个 control
     */
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        // Throws ClassCastException if item is not a Control; otherwise item is smart-cast for the
        // calls below.
        item as Control

        initView(helper, item)

        // Follows initView, so the listener is added to a seek bar whose range is already set.
        initListener(device, helper, item)
    }

    /**
     * 初始化视图、数据
     */
    private fun initView(helper: BaseViewHolder, item: Control) {
        val normalSeek = NormalSeek()

        helper.getView<SingleSeekView>(R.id.seekBar).iniIcon(R.drawable.ic_speedtime_s,R.drawable.ic_speedtime_e)

        // Fallbacks give a narrow range of 0 to 20, step 1, with "item" at 1. Each number is
        // passed to getItem as the fallback for its key.
        SeekDelegate.initView(
            helper.getView(R.id.seekBar),
            mutableMapOf(
                "max" to item.elements.getItem("max", 20),
                "min" to item.elements.getItem("min", 0),
                "step" to item.elements.getItem("step", 1),
                "item" to item.elements.getItem("item", 1)
            ),
            pUnit,
            com.mimerex.common.R.string.ctl_shift_speed,
            normalSeek
        )

    }

    /**
     * 初始化监听
     */
    private fun initListener(
        device: TargetDevice,
        helper: BaseViewHolder,
        item: Control
    ) {
        SeekDelegate.initListener(helper, device, helper.getView(R.id.seekBar), item, byteCount = 1)
    }

    companion object {
        /**
         * Empty unit text passed to SeekDelegate.initView, unlike the "%" of the ratio and
         * saturation processes.
         */
        private const val pUnit = ""
    }
}
