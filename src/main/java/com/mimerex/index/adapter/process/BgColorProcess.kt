/*
 * Shows the color choice as a radio row. mount installs a ColorDesColorAdapter before handing the
 * row to BaseRadio.init with the color label. The adapter is set first so that init runs with it
 * already in place.
 */
package com.mimerex.index.adapter.process

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.common.R
import com.mimerex.index.adapter.process.component.BaseRadio
import com.mimerex.index.adapter.process.component.ColorDesColorAdapter
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice

// 背光颜色
class BgColorProcess : BaseRadio(), IControlProcess {
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        this.setRadioAdapter(ColorDesColorAdapter())
        this.init(R.string.ctl_color, device, helper, item as Control)
    }
}
