/*
 * Binds Control items in the v2 dropdown layout and hands each row to the processv2 class chosen
 * by the control's name. Each process gets the row's absolute adapter position and mounts the
 * device, holder and control. A control whose name matches none of the three cases gets no
 * binding.
 */
package com.mimerex.index.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mimerex.index.R
import com.mimerex.index.adapter.processv2.ColorDesProcess
import com.mimerex.index.adapter.processv2.ColorDimDesProcess
import com.mimerex.index.adapter.processv2.StreetLightDesProcess
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice

class ColorDropDownV2Adapter(val device: TargetDevice, data: MutableList<Control>) :
    BaseQuickAdapter<Control, BaseViewHolder>(R.layout.item_control_color_dropdown_v2, data) {
    override fun convert(helper: BaseViewHolder, item: Control) {
        // The match is exact on the name string.
        when (item.controlName) {
            "OPT_COLOR_DES" -> {
                val process = ColorDesProcess(helper.absoluteAdapterPosition)
                process.mount(device, helper, item)
            }
            "OPT_COLOR_DIM_DES" -> {
                val process = ColorDimDesProcess(helper.absoluteAdapterPosition)
                process.mount(device, helper, item)
            }
            "OPT_STREET_LIGHT_DES" -> {
                val process = StreetLightDesProcess(helper.absoluteAdapterPosition)
                process.mount(device, helper, item)
            }
        }
    }
}
