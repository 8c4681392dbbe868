/*
 * Mounts a cycle option as an icon radio row through BaseIconRadio's init with the ctl_cycle
 * label, then overrides the row's width.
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

class CycleProcess: BaseIconRadio(), IControlProcess {
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {

        // 初始化界面
        this.init(R.string.ctl_cycle, device, helper, item as Control)

        // 重设宽度
        this.initWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 259f, Resources.getSystem().displayMetrics))
    }
}
