/*
 * Mounts a cycle control on the icon-radio base: the item is cast to Control and passed with the
 * cycle label to init, and then the control's width is fixed.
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

class CycleProcess : BaseIconRadio() , IControlProcess {
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        init(R.string.ctl_cycle, device, helper, item as Control)
        // 254 dp is turned into pixels with the system display metrics, so at density 2.0 this
        // gives 508 px.
        initWidth(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 254F, Resources.getSystem().displayMetrics
            )
        )
    }

}
