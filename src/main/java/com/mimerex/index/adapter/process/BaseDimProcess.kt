/*
 * Binds a whole-percent dimming slider row to a Control, using the same mount, initView and then
 * initListener order as the tenths variant. There is no input or display conversion, and the
 * default maximum is 100. During a drag, only the shared FullCmdUtil dim state is updated, and no
 * command is sent. On release, an undoable step is recorded and a single command is sent with the
 * raw slider value. The undo closure instead sends the value through toCommandDim.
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
import com.mimerex.index.nanhelper.RedoAndUndoManger
import com.mimerex.index.utils.toCommandDim
import com.mimerex.nancomponent.view.SingleSeek
import kotlin.math.abs

class BaseDimProcess : IControlProcess {
    private lateinit var seek: SingleSeekView
    companion object {
        private const val pUnit = "%"
    }

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        val control = item as Control
        this.initView(helper, control)
        this.initListener(device, helper, item)
    }

    private fun initView(helper: BaseViewHolder, item: Control) {
        // seek is lateinit; it must be assigned here before initListener's closures run.
        seek = helper.getView(R.id.seekBar);
        val dimValue = getDimValue(item.elements, "item")

        // Values here are plain percents, so without these entries the range is 0 to 100.
        SeekDelegate.initView(
            helper.getView(R.id.seekBar),
            mutableMapOf(
                "max" to getItem(item.elements, "max", 100),
                "min" to getItem(item.elements, "min", 0),
                "step" to getItem(item.elements, "step", 1),
                "item" to dimValue,
            ),
            BaseDimProcess.pUnit,
            com.mimerex.common.R.string.ctl_dim,
            SingleSeek().apply { initColorList(mutableListOf(Color.parseColor("#161616"), Color.parseColor("#C4CCDB")), mutableListOf()) }
        )
    }


    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        // Unlike the tenths variant, the change callback neither writes item.elements["item"] nor
        // calls setCmdValue. The stored value changes only when the undo closure applies a step.
        SeekDelegate.initListener(
            helper,
            device,
            helper.getView(R.id.seekBar),
            item,
            null,
            { i ->
                FullCmdUtil.setEffectMaxDim(item.uuid, i, item)
                FullCmdUtil.dim = FullCmdUtil.effectDim
                false
            },
            onEnd = { i ->
                val fastOptionStep = FastOptionStep()
                fastOptionStep.doOnApply =
                    { newItem: Control, oldItem: Control ->
                        val value = getItem(newItem.elements, "item", 0)
                        oldItem.elements["item"] = getItem(newItem.elements, "item", 0).toString()

                        FullCmdUtil.setEffectMaxDim(item.uuid, value, item)
                        FullCmdUtil.dim = FullCmdUtil.effectDim;
                        FullCmdUtil.setCmdValue(oldItem.controlName, value.toCommandDim())
                        MessageHelper.sendNormalCmd(device, oldItem.cmd, value.toCommandDim(), 0, 0, true)
                        seek.setProcessUnCall(abs(value))
                    }
                FullCmdUtil.setEffectMaxDim(item.uuid, i, item)
                FullCmdUtil.dim = FullCmdUtil.effectDim
                val redoAndUndoManger: RedoAndUndoManger? = device.redoAndUndoManger
                redoAndUndoManger?.onFastCommand(item, fastOptionStep)
                redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
                MessageHelper.sendNormalCmd(device, item.cmd, i, 0, 0, true)
            }
        )
        // Lets outside updates move the slider; the undo closure moves it the same way, using the
        // absolute value.
        item.callUIChange = { _, i ->
            seek.setProcessUnCall(i)
        }
    }
}
