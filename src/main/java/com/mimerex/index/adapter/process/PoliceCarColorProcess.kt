/*
 * Mounts a color choice as an icon radio group, using the BaseIconRadio from process.component
 * rather than processv2, labelled with the color string and sized to 319 dp converted to pixels by
 * the system display density.
 */
package com.mimerex.index.adapter.process

import android.content.res.Resources
import android.util.TypedValue
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.common.R
import com.mimerex.index.adapter.process.component.BaseIconRadio
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice

class PoliceCarColorProcess: BaseIconRadio(), IControlProcess {
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        init(R.string.ctl_color, device, helper, item as Control)
        initWidth(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 319f,Resources.getSystem().displayMetrics)
        )
    }
}
