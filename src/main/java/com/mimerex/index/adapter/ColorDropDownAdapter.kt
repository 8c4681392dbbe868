/*
 * Binds Control items in a dropdown layout and hands each row to a process class chosen by the
 * control's name. Each process is built with the row's absolute adapter position. It then mounts
 * the target device, view holder and control onto the row. A control whose name matches none of
 * the three cases gets no binding.
 */
package com.mimerex.index.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mimerex.index.R
import com.mimerex.index.adapter.process.ColorDesProcess
import com.mimerex.index.adapter.process.ColorDimDesProcess
import com.mimerex.index.adapter.process.StreetLightDesProcess
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice

class ColorDropDownAdapter(val device: TargetDevice, data: MutableList<Control>) :
    BaseQuickAdapter<Control, BaseViewHolder>(R.layout.item_control_color_dropdown, data) {

    override fun convert(helper: BaseViewHolder, item: Control) {
        when (item.controlName) {
            "OPT_COLOR_DES" -> {
                // A fresh process is created on every bind, so no process object is reused across
                // recycled rows.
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
