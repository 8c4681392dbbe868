/*
 * Mounts a pause control as an icon radio group, titled with the pause string and 173 dp wide. All
 * selection handling is left to BaseIconRadio.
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

class PauseProcess : BaseIconRadio(), IControlProcess {
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        init(R.string.ctl_pause, device, helper, item as Control)
        // The dip value is converted to pixels with the system display metrics before being passed
        // to initWidth.
        initWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 173F, Resources.getSystem().displayMetrics))
    }
}
