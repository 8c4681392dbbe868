/*
 * Mounts a color control as a radio row: it casts the item to Control, sets up BaseRadio with the
 * color label, and sets the width to 85 dp in pixels per child control, so 3 children give 255 dp.
 */
package com.mimerex.index.adapter.processv2

import android.content.res.Resources
import android.util.TypedValue

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.common.R
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.adapter.processv2.component.BaseRadio
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice

class ColorProcess : BaseRadio(), IControlProcess {

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        item as Control
        init(R.string.ctl_color, device, helper, item)
        //set width
        initWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,85f,Resources.getSystem().displayMetrics) * (item.controls.size))
    }

}
