/*
 * Mounts a single speed slider into a list row. Bounds missing from the control's elements fall
 * back to 1 to 100, step 1, start 1. The unit is empty, and value changes are sent through
 * SeekDelegate as one-byte commands.
 */
package com.mimerex.index.adapter.processv2

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getItem
import com.mimerex.common.widget.controlv2.SingleSeekView
import com.mimerex.index.R
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.adapter.processv2.util.SeekDelegate
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.nancomponent.view.NormalSeek

class MoveSpeedProcess : IControlProcess {
    companion object {
        private const val pUnit: String = ""
    }
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        val mItem = item as Control
        initView(helper, mItem)
        initListener(device, helper, mItem)
    }

    private fun initView(helper: BaseViewHolder, mItem: Control){
        val normalSeek = NormalSeek()
        helper.getView<SingleSeekView>(R.id.seekBar).iniIcon(R.drawable.ic_speedtime_s, R.drawable.ic_speedtime_e)
        // getItem supplies the default when the key is absent from elements, so the slider always
        // receives numeric bounds.
        SeekDelegate.initView(helper.getView(R.id.seekBar), mutableMapOf(
            "max" to getItem(mItem.elements,"max", 100 ),
            "min" to getItem(mItem.elements,"min", 1 ),
            "step" to getItem(mItem.elements,"step", 1 ),
            "item" to getItem(mItem.elements,"item", 1 )
        ), pUnit, com.mimerex.common.R.string.ctl_moving_speed, normalSeek)
    }

    private fun initListener(device: TargetDevice, helper: BaseViewHolder, mItem: Control){
        // byteCount = 1 makes SeekDelegate send the value as a single byte.
        SeekDelegate.initListener(helper, device, helper.getView(R.id.seekBar), mItem, byteCount = 1)
    }
}
