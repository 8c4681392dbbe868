/*
 * Binds a whole-percent dimming slider, 0–100 by default, to a control. mount sets up the view
 * first and stores the slider in the seek field, which the undo step and callUIChange later move.
 * While dragging, only the FullCmdUtil effect dim is updated and nothing is sent. On release the
 * value is applied, sent to the device with resend, and registered as an undo step that replays a
 * stored value through toCommandDim.
 */
package com.mimerex.index.adapter.process

import android.graphics.Color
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
import com.mimerex.nancomponent.view.SingleSeek
import java.util.ArrayList
import kotlin.math.abs

class BgDimProcess : IControlProcess {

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
        seek = helper.getView(R.id.seekBar)
        val dimValue = item.elements.getDimValue("item")
        // This local SingleSeek shadows the field only inside this method and carries the two
        // track colours.
        val seek = SingleSeek()
        seek.initColorList(mutableListOf(Color.parseColor("#1C1F28"), Color.parseColor("#CECFD1")), ArrayList())
        // No convertValue or convertInput is set here, unlike the tenth-percent slider, so
        // progress and typed values use the slider's own handling.
        SeekDelegate.initView(
            helper.getView(R.id.seekBar), mutableMapOf(
                "max" to item.elements.getItem("max", 100),
                "min" to item.elements.getItem("min", 0),
                "step" to item.elements.getItem("step", 1),
                "item" to dimValue
            ), pUnit, com.mimerex.common.R.string.ctl_dim, seek
        )

    }

    /**
     * The release sends effectiveDim without conversion, while the replayed undo step converts its
     * value with toCommandDim before setCmdValue and sending.
     */
    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        // The drag callback returns false and neither stores the value in elements nor sends a
        // command, so during a drag the device receives nothing.
        SeekDelegate.initListener(
            helper, device, helper.getView(R.id.seekBar), item,
            block = { value ->
                val effectiveDim = value.toInt()
                FullCmdUtil.setEffectMaxDim(item.uuid, effectiveDim, item)
                FullCmdUtil.setDim(FullCmdUtil.effectDim)
                false
            }, onEnd = { it ->
                val effectiveDim = it.toInt()
                val fastCmd = FastOptionStep()
                fastCmd.doOnApply = { control, begin ->
                    val itemDim = control.elements.getItem("item", 0)
                    begin.elements["item"] = control.elements.getItem("item", 0).toString()
                    FullCmdUtil.setEffectMaxDim(item.uuid, itemDim, item)
                    FullCmdUtil.setDim(FullCmdUtil.effectDim)
                    FullCmdUtil.setCmdValue(begin.controlName, itemDim.toCommandDim())
                    MessageHelper.sendNormalCmd(device, begin.cmd, itemDim.toCommandDim(), reSend = true)
                    seek.setProcessUnCall(abs(itemDim))
                }
                FullCmdUtil.setEffectMaxDim(item.uuid, effectiveDim, item)
                FullCmdUtil.setDim(FullCmdUtil.effectDim)
                device.redoAndUndoManger?.onFastCommand(item, fastCmd)
                device.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
                MessageHelper.sendNormalCmd(device, item.cmd, effectiveDim, reSend = true)

            }
        )

        // External changes move the slider through setProcessUnCall; the key is ignored.
        item.callUIChange = { key, value ->
            val dimInt = value.toInt()
            seek.setProcessUnCall(dimInt)
        }
    }

}
