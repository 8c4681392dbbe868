/*
 * Binds the icon radio row titled by R.string.ctl_color; ProcessFactory picks it for type 81 only
 * when one of the control's child controls is named C_B, and otherwise uses ColorProcess.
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

class PoliceCarColorProcess : BaseIconRadio(), IControlProcess {
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        init(R.string.ctl_color, device, helper, item as Control)
        // The width is fixed at 254 dp converted to pixels, the same as the other radio rows.
        initWidth(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                254f,
                Resources.getSystem().displayMetrics
            )
        )
    }
}
