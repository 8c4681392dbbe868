/*
 * Binds a whole-percent dimming slider whose range comes from the control's max, min and step,
 * falling back to 100, 0 and 1. mount casts the item to Control, initView configures the
 * SingleSeekView through SeekDelegate, and initListener attaches the drag and release handlers.
 * Dragging only updates FullCmdUtil's effect and dim state and sends nothing by itself. On release
 * the final value is recorded the same way, and a FastOptionStep goes to the device's undo/redo
 * manager before resetTemp snapshots the config root.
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

/**
 * 0-100%调光
 * element中的max、min、step决定滑块范围
 */
class BaseDimProcess : IControlProcess {

    /**
     * Set in initView and read by the undo step when it is replayed, so mount must have
     * initialized it first.
     */
    private lateinit var seek: SingleSeekView

    companion object {
        private const val pUnit = "%"
    }

    override fun mount(
        device: TargetDevice,
        helper: BaseViewHolder,
        item: MultiItemEntity
    ) {
        // Items that are not a Control make the cast throw ClassCastException.
        val control = item as Control
        initView(helper, control)
        initListener(device, helper, control)
    }

    private fun initView(helper: BaseViewHolder, item: Control) {
        seek = helper.getView<SingleSeekView>(R.id.seekBar)

        val dim = getDimValue(item.elements, "item")

        // Posted on every bind, before the slider is configured.
        EventBus.getDefault().post(NormalEventBean(534, ""))


        val seekPresenter = SingleSeek().apply {
            //修改色块颜色
            val cl: MutableList<Int> =
                mutableListOf(Color.parseColor("#161616"), Color.parseColor("#C4CCDB"))
            initColorList(cl, ArrayList())
        }
        SeekDelegate.initView(
            helper.getView<SingleSeekView>(R.id.seekBar),
            mutableMapOf(
                "max" to getItem(item.elements, "max", 100),
                "min" to getItem(item.elements, "min", 0),
                "step" to getItem(item.elements, "step", 1),
                "item" to dim,
            ),
            pUnit,
            com.mimerex.common.R.string.ctl_dim,
            seekPresenter
        )
    }

    private fun initListener(
        device: TargetDevice,
        helper: BaseViewHolder,
        item: Control
    ) {


        // Unlike the 0–1000 variants, this block neither stores the value in the elements nor
        // sends a command, and it returns false.
        SeekDelegate.initListener(helper, device, helper.getView<SingleSeekView>(R.id.seekBar), item, block = {
            FullCmdUtil.setEffectMaxDim(item.uuid, it, item)
            FullCmdUtil.setDim(FullCmdUtil.effectDim)

            false

        }, onEnd = {
            val step = FastOptionStep().apply {
                this.setDoOnApply { optionStep, content ->
                    val dim = getItem(optionStep.elements, "item", 0)
                    // Reads "item" from the step with a fallback of 0, so a step without that key
                    // restores 0.
                    content.elements["item"] = getItem(optionStep.elements, "item", 0).toString()
                    FullCmdUtil.setEffectMaxDim(item.uuid, dim, item)

                    FullCmdUtil.setDim(FullCmdUtil.effectDim)

                    // Replayed values are converted with toCommandDim and sent at once, with no
                    // throttling.
                    FullCmdUtil.setCmdValue(content.controlName, toCommandDim(dim))
                    MessageHelper.sendNormalCmd(
                        device,
                        content.cmd,
                        toCommandDim(dim)
                    )
                    // abs shows a negative stored value by its magnitude.
                    seek.setProcessUnCall(abs(dim))
                }

            }
            FullCmdUtil.setEffectMaxDim(item.uuid, it, item)
            FullCmdUtil.setDim(FullCmdUtil.effectDim)


            device.redoAndUndoManger?.onFastCommand(item, step)
            device.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())

        })

    }

}
