/*
 * Sets up a random seek bar for one control. initView sets range and label on the seekBar view,
 * then initListener passes that view, the device and the control to SeekDelegate. Unlike the pulse
 * and ratio processes, it sets no icons.
 */
package com.mimerex.index.adapter.process

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getItem
import com.mimerex.index.R
import com.mimerex.index.adapter.process.util.SeekDelegate
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.nancomponent.view.NormalSeek

class RandomProcess : IControlProcess {
    /**
     * device 目标设备
     * helper viewHolder
     * item 某个 control
     */
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        // Fails with ClassCastException for a non-Control item; otherwise item is smart-cast for
        // the calls below.
        item as Control

        initView(helper, item)
        initListener(device, helper, item)
    }

    /**
     * 初始化视图、数据
     */
    private fun initView(helper: BaseViewHolder, item: Control) {
        val normalSeek = NormalSeek()

        // Fallbacks give a range of 1 to 100, step 1, and an "item" of 1, each passed to getItem
        // for its key.
        SeekDelegate.initView(
            helper.getView(R.id.seekBar),
            mutableMapOf(
                "max" to item.elements.getItem("max", 100),
                "min" to item.elements.getItem("min", 1),
                "step" to item.elements.getItem("step", 1),
                "item" to item.elements.getItem("item", 1)
            ),
            pUnit,
            com.mimerex.common.R.string.ctl_random,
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
