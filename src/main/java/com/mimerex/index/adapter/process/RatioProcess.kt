/*
 * Sets up a ratio seek bar for one control with ratio icons and a percent unit. After initView,
 * initListener hands the same view, the device and the control to SeekDelegate.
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

class RatioProcess : IControlProcess {

    /**
     * device 目标设备
     * helper viewHolder
     * item 某个 control
     */
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        // Throws ClassCastException if item is not a Control; otherwise it is smart-cast for the
        // private calls.
        item as Control

        initView(helper, item)

        // Called after initView, so the listener goes onto a seek bar that is already configured.
        initListener(device, helper, item)
    }

    /**
     * 初始化视图、数据
     */
    private fun initView(helper: BaseViewHolder, item: Control) {
        val normalSeek = NormalSeek()
        helper.getView<SingleSeekView>(R.id.seekBar).iniIcon(R.drawable.ic_ratio_s,R.drawable.ic_ratio_e)

        // Fallbacks are 0 to 100, step 1, with "item" at 50, the midpoint of that range.
        SeekDelegate.initView(
            helper.getView(R.id.seekBar),
            mutableMapOf(
                "max" to item.elements.getItem("max", 100),
                "min" to item.elements.getItem("min", 0),
                "step" to item.elements.getItem("step", 1),
                "item" to item.elements.getItem("item", 50)
            ),
            pUnit,
            com.mimerex.common.R.string.ctl_ratio,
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
        /**
         * Passed to SeekDelegate.initView as the unit text, matching the 0 to 100 fallback range.
         */
        private const val pUnit = "%"
    }

}
