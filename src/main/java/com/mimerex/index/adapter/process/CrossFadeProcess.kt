/*
 * Binds a cross-fade setting row: the item is cast to Control, then the seekBar SingleSeekView
 * gets its icons, range and label through SeekDelegate.initView. After that,
 * SeekDelegate.initListener attaches listeners to that same view, fetched again from the holder.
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

class CrossFadeProcess : IControlProcess {

    companion object {
        /**
         * This lives in the companion, so every instance shares it. It is passed to
         * SeekDelegate.initView as the unit argument.
         */
        private var pUnit = ""
    }

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        // An item that is not a Control makes this cast throw ClassCastException before any view
        // is touched.
        val control = item as Control

        // 初始化界面
        initView(helper, control)

        // 校验属性设置事件监听
        initListener(device, helper, control)

    }


    // 初始化界面
    private fun initView(helper: BaseViewHolder, item: Control) {

        val view = helper.getView<SingleSeekView>(R.id.seekBar)

        val seekFactory = NormalSeek()

        helper.getView<SingleSeekView>(R.id.seekBar)
            .iniIcon(R.drawable.ic_speedtime_s, R.drawable.ic_speedtime_e)

        // Each range key is read from the control's elements with its own second value: max 100,
        // min 0, step 1, item 50.
        SeekDelegate.initView(
            view,
            mutableMapOf(
                "max" to item.elements.getItem("max", 100),
                "min" to item.elements.getItem("min", 0),
                "step" to item.elements.getItem("step", 1),
                "item" to item.elements.getItem("item", 50)
            ),
            pUnit, com.mimerex.common.R.string.ctl_crossfade, seekFactory
        )
    }

    // 校验属性设置 - 事件监听器
    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        val seekView = helper.getView<SingleSeekView>(R.id.seekBar)
        // byteCount = 1 is passed here, as in every seek-based process in this package.
        SeekDelegate.initListener(helper, device, seekView, item, byteCount = 1)
    }
}
