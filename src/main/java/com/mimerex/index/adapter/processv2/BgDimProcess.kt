/*
 * Binds a single-value dim percentage seek bar for a device control item, reading max, min and
 * step from the item's elements with defaults 100, 0 and 1. mount must run initView first because
 * it fills the lateinit seek field that the undo step later writes to. Slider input goes to
 * FullCmdUtil through setEffectMaxDim and setDim. When a drag ends, the value is applied again and
 * a FastOptionStep is registered with the device's undo manager, and then the manager's temp state
 * is reset to FullCmdUtil.configRoot.
 */
package com.mimerex.index.adapter.processv2

import android.graphics.Color
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.base.utils.getDimValue
import com.mimerex.base.utils.getItem
import com.mimerex.common.widget.controlv2.SingleSeekView
import com.mimerex.index.R
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.adapter.processv2.util.SeekDelegate
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.index.utils.toCommandDim
import com.mimerex.nancomponent.view.SingleSeek
import org.greenrobot.eventbus.EventBus
import kotlin.math.abs

class BgDimProcess : IControlProcess {

    companion object {
        /**
         * Unit suffix handed to SeekDelegate for the value label.
         */
        private const val pUnit = "%"
    }

    private lateinit var seek: SingleSeekView

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        val mItem = item as Control
        initView(helper, mItem)
        initListener(device, helper, mItem)
    }

    private fun initView(helper: BaseViewHolder, item: Control) {
        seek = helper.getView(R.id.seekBar)
        // The current dim comes from getDimValue rather than getItem, so it is the only setting
        // here without an explicit default.
        val value = getDimValue(item.elements, "item")
        EventBus.getDefault().post(NormalEventBean(534, ""))
        // The track colours are the two fixed values passed to initColorList, and the second list
        // is left empty.
        val colorSeek = SingleSeek().apply {
            initColorList(
                mutableListOf(
                    Color.parseColor("#161616"), Color.parseColor("#C4CCDB")
                ), mutableListOf()
            )
        }

        SeekDelegate.initView(
            helper.getView(R.id.seekBar),
            mutableMapOf(
                "max" to getItem(item.elements, "max", 100),
                "min" to getItem(item.elements, "min", 0),
                "step" to getItem(item.elements, "step", 1),
                "item" to value
            ),
            pUnit,
            com.mimerex.common.R.string.ctl_dim,
            colorSeek
        )
    }

    private fun initListener(
        device: TargetDevice,
        helper: BaseViewHolder,
        item: Control
    ) {
        // The block callback only calls setEffectMaxDim and setDim and returns false. In onEnd the
        // redo closure is built before the current value is applied. When the closure runs, it
        // copies "item" from the snapshot into oldItem's elements, stores the toCommandDim value
        // under the control name, resends it through MessageHelper and sets seek.processUnCall to
        // the absolute value. The undo manager calls are skipped when redoAndUndoManger is null.
        SeekDelegate.initListener(helper,
            device,
            helper.getView(R.id.seekBar),
            item,
            block = {
                FullCmdUtil.setEffectMaxDim(item.uuid, it, item)
                FullCmdUtil.setDim(FullCmdUtil.effectDim)
                false
            },
            onEnd = { v ->
                val index = v
                // Undo/redo step: re-applies the stored dim value and resends the command
                val redo = FastOptionStep()
                redo.doOnApply = { it, oldItem ->
                    val value = getItem(it.elements, "item", 0)
                    oldItem.elements["item"] = getItem(it.elements, "item", 0).toString()
                    FullCmdUtil.setEffectMaxDim(item.uuid, value, item)
                    FullCmdUtil.setDim(FullCmdUtil.effectDim)
                    FullCmdUtil.setCmdValue(oldItem.controlName, value.toCommandDim())
                    MessageHelper.sendNormalCmd(
                        device,
                        oldItem.cmd,
                        value.toCommandDim()
                    )
                    this.seek.processUnCall = abs(value)
                }
                FullCmdUtil.setEffectMaxDim(item.uuid, index, item)
                FullCmdUtil.setDim(FullCmdUtil.effectDim)
                device.redoAndUndoManger?.onFastCommand(item, redo)
                device.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
            }
        )
    }
}
