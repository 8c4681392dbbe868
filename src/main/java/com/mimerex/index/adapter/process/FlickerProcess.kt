/*
 * Mounts a flicker control row by reusing BaseIconRadio's setup with the flicker title string,
 * then fixes the row's width. The width is 173 dp converted to pixels with the system display
 * metrics, so it comes to 346 px at density 2.0.
 */
package com.mimerex.index.adapter.process

import android.content.res.Resources
import android.util.TypedValue
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.common.R
import com.mimerex.index.adapter.processv2.component.BaseIconRadio
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice

class FlickerProcess : BaseIconRadio(), IControlProcess {

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        init(R.string.ctl_flicker, device, helper, item as Control)
        initWidth(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                173f, Resources.getSystem().displayMetrics
            )
        )
    }
}
