/*
 * Binds an intensity control to a single slider with no unit. It uses NormalSeek, reads limits
 * through getItem with max 100, min 1, step 1 and item 50, and lets SeekDelegate set up the view
 * and then the listener with byteCount = 1.
 */
package com.mimerex.index.adapter.processv2

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getItem
import com.mimerex.common.R as CR
import com.mimerex.common.widget.controlv2.SingleSeekView
import com.mimerex.index.R
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.adapter.processv2.util.SeekDelegate
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.nancomponent.view.NormalSeek

class IntensityProcess : IControlProcess {

    companion object {
        private const val pUnit = ""
    }

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        val mInfo: Control = item as Control
        initView(helper, mInfo)
        initListener(device, helper, mInfo)
    }

    private fun initView(helper: BaseViewHolder, item: Control) {
        val iNormalSeek = NormalSeek()
        // The min argument is 1, not 0, so the range starts at 1 unless elements supplies another
        // min. The item argument is 50, the midpoint of 1 to 100 rounded down.
        SeekDelegate.initView(
            helper.getView<SingleSeekView>(R.id.seekBar),
            mutableMapOf(
                "max" to item.elements.getItem("max", 100),
                "min" to item.elements.getItem("min", 1),
                "step" to item.elements.getItem("step", 1),
                "item" to item.elements.getItem("item", 50),
            ),
            pUnit,
            CR.string.ctl_intensity, iNormalSeek )

    }

    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        // Uses the same R.id.seekBar view and Control that initView used, with byteCount = 1.
        SeekDelegate.initListener(
            helper, device, helper.getView<SingleSeekView>(R.id.seekBar), item,
            byteCount = 1
            )
    }
}
