/*
 * Mounts the group effect radio control through BaseRadio, passing the ctl_group_effect title,
 * device, holder and Control.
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

/*
* @description 群组形式
* */
class GroupEffectProcess : BaseRadio(), IControlProcess {
    /**
     * item must be a Control, or the cast throws; the width is 259 dp turned into pixels with the
     * system display metrics.
     */
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        init(R.string.ctl_group_effect, device, helper, item as Control)
        initWidth(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                259f,
                Resources.getSystem().displayMetrics
            )
        )
    }
}
