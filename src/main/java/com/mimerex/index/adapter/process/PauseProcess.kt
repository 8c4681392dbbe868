/*
 * Shows the pause option as an icon radio group: mount binds the Control through
 * BaseIconRadio.init with the pause label and sets the group width to 173 dp, converted to pixels
 * using the system display density.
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

class PauseProcess: BaseIconRadio(), IControlProcess {
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        init(R.string.ctl_pause, device, helper, item as Control)
        initWidth(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 173f,Resources.getSystem().displayMetrics)
        )
    }
}
