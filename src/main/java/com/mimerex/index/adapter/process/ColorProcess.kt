/*
 * Mounts a color radio control through BaseRadio under the ctl_color label and makes it 86dp wide
 * per child control.
 */
package com.mimerex.index.adapter.process

import android.content.res.Resources
import android.util.TypedValue
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.common.R
import com.mimerex.index.adapter.process.component.BaseRadio
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice

/**
 * 颜色
 */
class ColorProcess : BaseRadio(), IControlProcess {
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        init(R.string.ctl_color, device, helper, item as Control)
        // Three child controls give 258dp, which is converted to pixels with the system display
        // metrics.
        initWidth(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 86f,
                Resources.getSystem().displayMetrics
            ) * item.controls.size
        )
    }

}
