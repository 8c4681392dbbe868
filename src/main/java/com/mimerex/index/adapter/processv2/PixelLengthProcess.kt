/*
 * Sets up the slider labelled R.string.ctl_pixel_length from the Control's elements map and leaves
 * both drawing and change handling to SeekDelegate; mount stores the device first because initView
 * reads its group state to cap the maximum.
 */
package com.mimerex.index.adapter.processv2

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getItem
import com.mimerex.index.R
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.adapter.processv2.util.SeekDelegate
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.nancomponent.view.NormalSeek

class PixelLengthProcess : IControlProcess {
    companion object {
        private const val pUnit = ""
    }

    /**
     * Assigned at the start of mount; reading it before mount throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mDevice: TargetDevice

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        mDevice = device
        item as Control
        initView(helper, item)
        initListener(device, helper, item)
    }

    private fun initView(helper: BaseViewHolder, item: Control) {

        var max = item.elements.getItem("max", 4)
        val min = item.elements.getItem("min", 1)
        val step = item.elements.getItem("step", 1)
        val seek = NormalSeek()
        // 群组效果下按设备数量限制最大值
        if (mDevice.isGroup) {
            if (mDevice.currentFlmModeName == "FLM_GROUP_EFFECT") {
                // 一灯/双灯
                max = when {
                    mDevice.deviceCount <= 2 -> 1
                    mDevice.deviceCount > 4 -> 4
                    else -> mDevice.deviceCount - 1
                }
                // The capped max is written back into the elements, so the same Control handed to
                // the listener carries it too.
                item.elements["max"] = max.toString()
            }
        }
        var value = item.elements.getItem("item", 1)
        // A stored value above the cap is pulled down, e.g. item 4 with max 2 shows 2; values
        // below min are left as they are.
        if (value > max) {
            value = max
        }
        SeekDelegate.initView(
            helper.getView(R.id.seekBar),
            mutableMapOf(
                "max" to max,
                "min" to min,
                "step" to step,
                "item" to value
            ), pUnit, com.mimerex.common.R.string.ctl_pixel_length, seek
        )
    }

    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        SeekDelegate.initListener(helper, device, helper.getView(R.id.seekBar), item, byteCount = 1)
    }
}
