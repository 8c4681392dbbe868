/*
 * Binds a color radio selector by handing BaseRadio a fresh ColorDesColorAdapter, the color title,
 * the device and the control on each mount.
 */
package com.mimerex.index.adapter.processv2

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.common.R
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.adapter.processv2.component.BaseRadio
import com.mimerex.index.adapter.processv2.component.ColorDesColorAdapter
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice

class BgColorProcess: BaseRadio(), IControlProcess {


    override fun mount(
        device: TargetDevice,
        helper: BaseViewHolder,
        item: MultiItemEntity
    ) {
        setRadioAdapter(ColorDesColorAdapter())
        // The item must be a Control, or the cast throws.
        init(R.string.ctl_color,device,helper,item as Control)

    }
}
