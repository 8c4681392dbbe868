/*
 * Binds a decay setting row the same way as the other seek-based processes. The item is cast to
 * Control, and the seekBar view gets interval icons and its range through SeekDelegate.initView.
 * SeekDelegate.initListener then attaches listeners to that same view.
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

class DecayProcess : IControlProcess {

    companion object {
        /**
         * This is a compile-time constant passed as the unit argument; unlike the companion vars
         * in the other processes, it cannot be reassigned.
         */
        private const val pUnit = ""
    }

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        val control = item as Control

        // 初始化界面
        initView(helper, control)

        // 校验属性设置事件监听
        initListener(device, helper, control)

    }

    // 初始化界面
    private fun initView(helper: BaseViewHolder, item: Control) {

        val seekFactory = NormalSeek()

        helper.getView<SingleSeekView>(R.id.seekBar)
            .iniIcon(R.drawable.ic_interval_s, R.drawable.ic_interval_e)

        // The value paired with min is 1 here, where CrossFadeProcess uses 0. The others are max
        // 100, step 1 and item 50.
        SeekDelegate.initView(
            helper.getView(R.id.seekBar),
            mutableMapOf(
                "max" to item.elements.getItem("max", 100),
                "min" to item.elements.getItem("min", 1),
                "step" to item.elements.getItem("step", 1),
                "item" to item.elements.getItem("item", 50)
            ),
            pUnit, com.mimerex.common.R.string.ctl_decay, seekFactory
        )
    }

    // 校验属性设置 - 事件监听器
    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        val seekView = helper.getView<SingleSeekView>(R.id.seekBar)
        // byteCount = 1 is passed, matching the cross-fade and delay-time processes.
        SeekDelegate.initListener(helper, device, seekView, item, byteCount = 1)
    }

}
