/*
 * Binds an interval slider. Before SeekDelegate sets range, unit and title, initView installs
 * display and input converters and icons on the SingleSeekView, and afterwards it allows decimal
 * text input. The listener goes through SeekDelegate with its default byteCount.
 */
package com.mimerex.index.adapter.process

import android.text.InputType
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getItem
import com.mimerex.common.R
import com.mimerex.common.widget.control.SingleSeekView
import com.mimerex.index.adapter.process.util.SeekDelegate
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.nancomponent.view.NormalSeek

class IntervalsProcess : IControlProcess {
    companion object {
        private var pUnit = ""
    }

    override fun mount(
        device: TargetDevice,
        helper: BaseViewHolder,
        item: MultiItemEntity,
    ) {
        val ctl = item as Control

        initView(helper, ctl)
        initListener(device, helper, ctl)
    }

    private fun initView(helper: BaseViewHolder, item: Control) {
        // pUnit sits in the companion, so each mount overwrites the one value shared by all
        // instances.
        pUnit = helper.convertView.context.resources.getString(R.string.unit_second)

        val view = helper.getView<SingleSeekView>(com.mimerex.index.R.id.seekBar)

        // values are milliseconds, shown and typed as seconds
        view.setConvertValue {
            // Example: 300 shows as "0.3". String.format uses the default locale, which may print
            // a comma.
            String.format("%.1f", it.toInt().toFloat() / 1000)
        }
        // Commas become dots before parsing, so "1,5" gives 1500. Text that toFloat cannot parse
        // throws an exception.
        view.setConvertInput {
            (it.replace(',', '.').toFloat() * 1000).toInt()
        }

        helper.getView<SingleSeekView>(com.mimerex.index.R.id.seekBar)
            .iniIcon(com.mimerex.index.R.drawable.ic_speedtime_e, com.mimerex.index.R.drawable.ic_speedtime_s)

        // Fallbacks are in milliseconds: 100 to 10000 in steps of 100, with item 300.
        // ctl_intervals_falsh is chosen only when remark equals the literal, otherwise
        // ctl_intervals.
        SeekDelegate.initView(
            view,
            mutableMapOf(
                "max" to item.elements.getItem("max", 10000),
                "min" to item.elements.getItem("min", 100),
                "step" to item.elements.getItem("step", 100),
                "item" to item.elements.getItem("item", 300)
            ),
            pUnit,
            if (item.remark == "时间间隔") R.string.ctl_intervals_falsh else R.string.ctl_intervals,
            NormalSeek()
        )

        // The decimal flag lets a value such as 0.5 seconds be typed.
        view.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
    }

    private fun initListener(
        device: TargetDevice,
        helper: BaseViewHolder,
        item: Control
    ) {
        SeekDelegate.initListener(
            helper,
            device,
            helper.getView(com.mimerex.index.R.id.seekBar),
            item
        )
    }
}
