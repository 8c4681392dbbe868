/*
 * Binds a delay-time control whose raw values count tenths of a second. initView loads the seconds
 * unit and installs converters between raw values and decimal text. It then configures the seek
 * bar through SeekDelegate. initListener runs afterwards to wire change handling.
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

class DelayTimeProcess : IControlProcess {
    companion object {
        /**
         * Shared by all instances and overwritten from resources on every initView, so the most
         * recently bound view's resources supply it.
         */
        private var pUnit = ""
    }

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        val mItem = item as Control
        initView(helper, mItem)
        initListener(device, helper, mItem)
    }

    private fun initView(helper: BaseViewHolder, item: Control) {
        pUnit = helper.convertView.context.resources.getString(R.string.unit_second)
        val view = helper.getView<SingleSeekView>(com.mimerex.index.R.id.seekBar)
        // Raw values are tenths of a second
        view.setConvertValue {
            (it.toInt()).run {
                // A raw 15 shows as "1.5". The format uses the default locale, so some locales
                // show "1,5".
                String.format("%.1f", this / 10f)
            }
        }
        // A comma is accepted as the decimal separator, so "1,5" becomes 1.5 × 10 = 15. Extra
        // digits are cut off, so "0.15" gives 1.
        view.setConvertInput { (it.replace(',', '.').toFloat() * 10).toInt() }
        helper.getView<SingleSeekView>(com.mimerex.index.R.id.seekBar)
            .iniIcon(com.mimerex.index.R.drawable.ic_speedtime_e, com.mimerex.index.R.drawable.ic_speedtime_s)
        // With the default settings the bar spans raw 1 to 20, which is 0.1 to 2.0 seconds.
        SeekDelegate.initView(
            view,
            mutableMapOf(
                "max" to item.elements.getItem("max", 20),
                "min" to item.elements.getItem("min", 1),
                "step" to item.elements.getItem("step", 1),
                "item" to item.elements.getItem("item", 1)
            ),
            pUnit,
            R.string.ctl_delay,
            NormalSeek()
        )
        // Allows a decimal point in typed input, which setConvertInput then scales to tenths.
        view.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
    }

    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        SeekDelegate.initListener(helper, device, helper.getView(com.mimerex.index.R.id.seekBar), item, byteCount = 1)
    }
}
