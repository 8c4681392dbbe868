/*
 * Binds a dimming slider whose integer progress counts tenths of a percent, so the default 0–1000
 * range reads 0.0–100.0%. mount runs initView first, which stores the slider in the seek field
 * that the listeners and the callUIChange hook later move. During a drag each value is written to
 * the control's elements and to FullCmdUtil, and is sent to the device no more often than the
 * device's command gap. On release the value is sent again with resend, and an undo step is
 * registered that can replay a stored value through the same path.
 */
package com.mimerex.index.adapter.process

import android.graphics.Color
import android.text.InputType
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getDimValue
import com.mimerex.base.utils.getItem
import com.mimerex.common.widget.control.SingleSeekView
import com.mimerex.index.R
import com.mimerex.index.adapter.process.util.SeekDelegate
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.index.utils.toCommandDim
import com.mimerex.index.utils.toLt1000Dim
import com.mimerex.nancomponent.view.SingleSeek
import java.util.ArrayList
import kotlin.math.abs

class BgDimLt1000Process : IControlProcess {

    private lateinit var seek: SingleSeekView


    companion object {
        private const val pUnit = "%"
    }

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        val control = item as Control
        initView(helper, control)
        initListener(device, helper, control)
    }

    private fun initView(helper: BaseViewHolder, item: Control) {
        // The field keeps the slider view so that the undo step and callUIChange can move it later
        // through setProcessUnCall.
        seek = helper.getView(R.id.seekBar)
        // Decimal entry is allowed because typed values are percentages with one decimal place.
        seek.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        val dimValue = item.elements.getDimValue("item")
        // 进度值以 0.1% 为单位
        seek.convertValue = {
            String.format("%.1f", it.toInt() / 10f)
        }
        // Turns typed text back into tenths and accepts a comma as the decimal separator: "12,5"
        // becomes 12.5 and then 125; toInt truncates further digits, so "12.56" also gives 125.
        seek.convertInput = {
            (it.replace(',', '.').toFloat() * 10).toInt()
        }
        // This local SingleSeek shadows the field inside this method and only carries the two
        // track colours into SeekDelegate.initView.
        val seek = SingleSeek()
        seek.initColorList(mutableListOf(Color.parseColor("#1C1F28"), Color.parseColor("#CECFD1")), ArrayList())
        // When elements lack them, max defaults to 1000 and step to 1, which gives 0.1%
        // resolution.
        SeekDelegate.initView(
            helper.getView(R.id.seekBar), mutableMapOf(
                "max" to item.elements.getItem("max", 1000),
                "min" to item.elements.getItem("min", 0),
                "step" to item.elements.getItem("step", 1),
                "item" to dimValue
            ), pUnit, com.mimerex.common.R.string.ctl_dim, seek
        )

    }

    /**
     * On release, the value is applied and sent with resend. A FastOptionStep is also recorded
     * whose doOnApply copies the stored value of a given control into begin, reapplies it to
     * FullCmdUtil and the device, and moves the slider to its absolute value.
     */
    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        // The drag callback captures this value, so the first send is timed from mount and later
        // sends are timed from the last value actually sent.
        var lastSent = System.currentTimeMillis()
        // The drag callback stores the value in elements["item"] and sets the command value on
        // every change, even when the send is skipped, so the stored value keeps up with the
        // slider.
        SeekDelegate.initListener(
            helper, device, helper.getView(R.id.seekBar), item,
            block = { value ->
                val effectiveDim = value.toInt()
                FullCmdUtil.setEffectMaxDim(item.uuid, effectiveDim, item)
                FullCmdUtil.setDim(FullCmdUtil.effectDim)
                item.elements["item"] = effectiveDim.toString()
                FullCmdUtil.setCmdValue(item.controlName, effectiveDim.toLt1000Dim())
                // 拖动过程中按设备命令间隔节流发送
                if (System.currentTimeMillis() - lastSent > device.commandGapTime) {
                    lastSent = System.currentTimeMillis()
                    MessageHelper.sendNormalCmd(device, item.cmd, effectiveDim.toLt1000Dim(), 2)
                }
                true
            }, onEnd = { it ->
                val effectiveDim = it.toInt()
                val fastCmd = FastOptionStep()
                fastCmd.doOnApply = { control, begin ->
                    val itemDim = control.elements.getItem("item", 0)
                    begin.elements["item"] = control.elements.getItem("item", 0).toString()
                    FullCmdUtil.setEffectMaxDim(item.uuid, itemDim, item)
                    FullCmdUtil.setDim(FullCmdUtil.effectDim)
                    FullCmdUtil.setCmdValue(begin.controlName, itemDim.toLt1000Dim())
                    MessageHelper.sendNormalCmd(device, begin.cmd, itemDim.toLt1000Dim(), reSend = true)
                    seek.setProcessUnCall(abs(itemDim))
                }
                FullCmdUtil.setEffectMaxDim(item.uuid, effectiveDim, item)
                FullCmdUtil.setDim(FullCmdUtil.effectDim)
                device.redoAndUndoManger?.onFastCommand(item, fastCmd)
                device.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
                MessageHelper.sendNormalCmd(device, item.cmd, effectiveDim.toLt1000Dim(), 2, reSend = true)

            }
        )

        // External updates move the slider to the new value without going through the listeners;
        // the key is ignored and value must parse as an integer.
        item.callUIChange = { key, value ->
            val dimInt = value.toInt()
            seek.setProcessUnCall(dimInt)
        }
    }

}
