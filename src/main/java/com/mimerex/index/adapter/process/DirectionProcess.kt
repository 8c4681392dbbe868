/*
 * Shows a direction selector as an icon radio control. mount passes the title string, device,
 * holder and control to BaseIconRadio.init, then sets its width to 150 dp, converted to pixels
 * with the system display metrics.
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

class DirectionProcess : BaseIconRadio(), IControlProcess {

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        init(R.string.ctl_direction, device, helper, item as Control)
        initWidth(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 150F, Resources.getSystem().displayMetrics
            )
        )
    }

}
