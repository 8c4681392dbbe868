/*
 * Binds a pixel-length seek bar whose upper bound depends on the device. mount stores the device
 * in mDevice before initView, which reads it to cap the maximum in group-effect mode, clamps the
 * current value to that cap and hands the range to SeekDelegate. initListener then attaches change
 * handling with a byteCount of 1.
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

class PixelLengthProcess : IControlProcess {

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        // This must come before initView, which reads mDevice.
        mDevice = device
        item as Control
        initView(helper, item)
        initListener(device,helper, item)
    }

    /**
     * lateinit, so reading it before mount has set it throws UninitializedPropertyAccessException.
     */
    private lateinit var mDevice : TargetDevice

    companion object {
        private const val pUnit = ""
    }

    private fun initView(helper: BaseViewHolder, item: Control) {
        var pmax = getItem(item.elements, "max", 4)

        // In a group running FLM_GROUP_EFFECT the cap becomes deviceCount - 1 held within 1..4: 2
        // devices give 1, 3 give 2, 6 give 4. Outside that case the element's max, default 4,
        // stands.
        if (mDevice.isGroup) {
            if (mDevice.currentFlmModeName=="FLM_GROUP_EFFECT") {
                pmax = if (mDevice.deviceCount <= 2) {
                    1
                } else if (mDevice.deviceCount > 4) {
                    4
                } else {
                    mDevice.deviceCount - 1
                }
                // Writing the cap back into elements as a string means later reads of max from
                // this Control see it too.
                item.elements["max"] = pmax.toString()
            }
        }

        val pitem = getItem(item.elements, "item", 1)
        // Only the upper end is clamped: item 3 with pmax 2 becomes 2, while a value below min
        // passes through unchanged.
        val currentItem =  if (pitem > pmax) {
            pmax
        } else {
            pitem
        }

        val seek = NormalSeek()
        SeekDelegate.initView(helper.getView(R.id.seekBar), mutableMapOf(
                "max" to pmax,
                "min" to getItem(item.elements, "min", 1),
                "step" to getItem(item.elements, "step", 1),
                "item" to currentItem
        ), pUnit, com.mimerex.common.R.string.ctl_pixel_length, seek)
    }

    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        SeekDelegate.initListener(helper, device,helper.getView(R.id.seekBar), item, byteCount = 1)
    }
}
