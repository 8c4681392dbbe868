/*
 * Mounts the pixel-effect choice as a BaseRadio group that sets no radio adapter of its own,
 * labelled with the pixel-effect string and 259 dp wide after conversion to pixels through the
 * system display density.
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

class PixelEffectProcess: BaseRadio(), IControlProcess {
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        init(R.string.ctl_pixel_effect, device, helper, item as Control)
        initWidth(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 259f,Resources.getSystem().displayMetrics)
        )
    }
}
