/*
 * Mounts a single slider for a time interval that the device holds in milliseconds but the user
 * sees as seconds with one decimal. initView installs the value and input converters, the bounds
 * (0.1 to 10.0 s, step 0.1, start 0.3 when elements lack them), a title picked from the control's
 * remark, and decimal input. SeekDelegate handles all sending.
 */
package com.mimerex.index.adapter.processv2

import android.text.InputType
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getItem
import com.mimerex.common.R
import com.mimerex.common.widget.controlv2.SingleSeekView
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.adapter.processv2.util.SeekDelegate
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.nancomponent.view.NormalSeek

class IntervalsProcess : IControlProcess {
    companion object {
        /**
         * Held in the companion object, so every instance shares it and each mount overwrites it
         * with the current localized unit.
         */
        private var pUnit: String = ""
    }
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        val mItem = item as Control
        initView(helper, mItem)
        initListener(device, helper, mItem)
    }

    private fun initView(helper: BaseViewHolder, mItem: Control){
        pUnit = helper.convertView.context.resources.getString(R.string.unit_second)
        val seek = helper.getView<SingleSeekView>(com.mimerex.index.R.id.seekBar)
        // For example, 1500 ms is shown as "1.5". String.format follows the default locale, so the
        // separator may be a comma.
        seek.setConvertValue(fun(i: Int): String {
            return String.format("%.1f", i / 1000f)
        })
        // A comma is turned into a dot before parsing, so "2,5" becomes 2500. Text that is not a
        // number throws NumberFormatException, and the result is not rounded to the step here.
        seek.setConvertInput(fun(i: String): Int {
            return (i.replace(',', '.').toFloat()* 1000).toInt()
        })
        val normalSeek = NormalSeek()
        helper.getView<SingleSeekView>(com.mimerex.index.R.id.seekBar).iniIcon(com.mimerex.index.R.drawable.ic_speedtime_e, com.mimerex.index.R.drawable.ic_speedtime_s)
        // The alternate title is used only when remark equals that exact literal.
        SeekDelegate.initView(seek, mutableMapOf(
            "max" to getItem(mItem.elements,"max", 10000 ),
            "min" to getItem(mItem.elements,"min", 100 ),
            "step" to getItem(mItem.elements,"step", 100 ),
            "item" to getItem(mItem.elements,"item", 300 )
        ),pUnit, if (mItem.remark == "时间间隔") R.string.ctl_intervals_falsh else R.string.ctl_intervals, normalSeek)
        // 允许输入小数
        seek.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
    }

    private fun initListener(device: TargetDevice, helper: BaseViewHolder, mItem: Control){
        SeekDelegate.initListener(helper, device, helper.getView(com.mimerex.index.R.id.seekBar),mItem)
    }
}
