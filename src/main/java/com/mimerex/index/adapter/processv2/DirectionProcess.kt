/*
 * Mounts a direction selector: mount casts the item to Control and passes it, with the device and
 * row, to the inherited BaseIconRadio init under the direction label.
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

class DirectionProcess : BaseIconRadio(), IControlProcess {

    override fun mount(
        device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity
    ) {
        init(R.string.ctl_direction, device, helper, item as Control)
        // Sets the radio width to 115 dp, converted to pixels with the system display metrics.
        initWidth(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 115f, Resources.getSystem().displayMetrics
            )
        )

    }

}
