/*
 * Binds a delay-time row whose seek value is an integer count of tenths of a second. The view
 * converts between that integer and one-decimal text, gets the seconds unit and its range through
 * SeekDelegate.initView, and accepts decimal typing. Listeners are then attached to the same
 * seekBar view through SeekDelegate.initListener.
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

class DelayTimeProcess: IControlProcess {

    companion object {
        /**
         * This is shared across instances and overwritten by every initView with the localized
         * seconds string.
         */
        private var pUnit = ""
    }

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        val control = item as Control

        // 初始化界面
        initView(helper, control)

        // 校验属性设置事件监听
        initListener(device, helper, control)

    }

    // 初始化界面
    private fun initView(helper: BaseViewHolder, item: Control) {

        pUnit = helper.convertView.context.resources.getString(R.string.unit_second)

        val seekBar = helper.getView<SingleSeekView>(com.mimerex.index.R.id.seekBar)
        // 数值以 0.1 秒为单位
        seekBar.setConvertValue {
            // The value is truncated to Int and then divided by 10f, so 15 shows as "1.5".
            // String.format uses the default locale, which may print "1,5".
            it.toInt().let { float ->
                String.format("%.1f", float / 10f)
            }
        }
        // Commas become dots so either separator parses: "1,5" gives 15, and "0.25" gives 2
        // because toInt truncates. Non-numeric text makes toFloat throw NumberFormatException.
        seekBar.setConvertInput {
            (it.replace(',', '.').toFloat() * 10f).toInt()
        }

        val seekFactory = NormalSeek()

        helper.getView<SingleSeekView>(com.mimerex.index.R.id.seekBar)
            .iniIcon(com.mimerex.index.R.drawable.ic_speedtime_e, com.mimerex.index.R.drawable.ic_speedtime_s)

        SeekDelegate.initView(
            helper.getView(com.mimerex.index.R.id.seekBar),
            mutableMapOf(
                "max" to item.elements.getItem("max", 20),
                "min" to item.elements.getItem("min", 1),
                "step" to item.elements.getItem("step", 1),
                "item" to item.elements.getItem("item", 1)
            ),
            pUnit, R.string.ctl_delay, seekFactory
        )

        seekBar.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
    }

    // 校验属性设置 - 事件监听器
    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        val seekView = helper.getView<SingleSeekView>(com.mimerex.index.R.id.seekBar)
        SeekDelegate.initListener(helper, device, seekView, item, byteCount = 1)
    }
}
