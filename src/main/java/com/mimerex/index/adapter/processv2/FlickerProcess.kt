/*
 * Shows the flicker control as an icon radio group. mount hands the flicker label, device, holder
 * and the Control-cast item to the inherited init, then sets a fixed width.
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

class FlickerProcess:BaseIconRadio(),IControlProcess {
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        init(R.string.ctl_flicker,device, helper,item as Control)
        // 173dp is converted to pixels with the system display metrics, so at a density of 2 the
        // width is 346 pixels.
        initWidth(TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 173f,Resources.getSystem().getDisplayMetrics()
        ))
    }
}
