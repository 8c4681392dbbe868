/*
 * Shows the add-on control as an icon radio group at a fixed width, titled with the add-on string
 * resource.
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

class AddOnProcess : BaseIconRadio(), IControlProcess {

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        // The item must be a Control, or this cast throws.
        init(R.string.ctl_add_on, device, helper, item as Control)
        // Converts 319 dp to pixels with the system display metrics, giving 638 px at density 2.
        initWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 319f, Resources.getSystem().displayMetrics))
    }

}
