/*
 * Mounts a radio-style control row by installing a ColorDesColorAdapter into BaseRadio, then
 * passing the device, the holder and the item, cast to Control, to BaseRadio.init under the
 * ctl_color label.
 */
package com.mimerex.index.adapter.process

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.common.R
import com.mimerex.index.adapter.process.component.BaseRadio
import com.mimerex.index.adapter.process.component.ColorDesColorAdapter
import com.mimerex.index.adapter.process.component.IRadioAdapter
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice

class ColorDesColorProcess : BaseRadio(), IControlProcess {
    override fun mount(
        device: TargetDevice,
        helper: BaseViewHolder,
        item: MultiItemEntity
    ) {
        // The adapter is installed before init runs.
        this.setRadioAdapter(ColorDesColorAdapter() as IRadioAdapter)
        this.init(R.string.ctl_color, device, helper, item as Control)
    }
}
