/*
 * Binds a colour radio control through `BaseRadio`. `mount` installs a `ColorDesColorAdapter` as
 * the radio adapter and then calls `BaseRadio`'s `init` with the colour title, device, holder and
 * control.
 */
package com.mimerex.index.adapter.processv2

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.common.R
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.adapter.process.component.BaseRadio
import com.mimerex.index.adapter.process.component.ColorDesColorAdapter
import com.mimerex.index.adapter.process.component.IRadioAdapter
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice

class ColorDesColorProcess : BaseRadio(), IControlProcess {

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        setRadioAdapter(ColorDesColorAdapter() as IRadioAdapter)
        // The `Control` cast throws if the row item is any other entity type.
        init(R.string.ctl_color, device, helper, item as Control)
    }

}
