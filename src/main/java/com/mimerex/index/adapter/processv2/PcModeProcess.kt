/*
 * Binds the radio option row titled by R.string.ctl_pc_mode: BaseIconRadio's init fills it from
 * the Control bound to the row, then initWidth gives the row a fixed width.
 */
package com.mimerex.index.adapter.processv2

import android.content.res.Resources
import android.util.TypedValue

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.common.R
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.adapter.processv2.component.BaseIconRadio
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice

class PcModeProcess : BaseIconRadio(), IControlProcess {
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        init(R.string.ctl_pc_mode, device, helper, item as Control)
        // The 254 dp are turned into pixels with the system display metrics, e.g. 508 px at a
        // density of 2.0.
        initWidth(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                254f,
                Resources.getSystem().displayMetrics
            )
        )
    }
}
