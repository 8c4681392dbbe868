/*
 * Binds a dimming slider that keeps 0–1000 internally and shows it to one decimal as a percentage,
 * doing the same work as BaseDimLt1000Process without posting a bind event. initView sets the
 * converters and range on the SingleSeekView. initListener, through SeekDelegate, updates
 * FullCmdUtil and the element on each change and sends throttled commands. On release it records
 * the final value and registers a FastOptionStep with the device's undo/redo manager; replaying
 * that step restores, resends and redraws the value.
 */
package com.mimerex.index.adapter.processv2

import android.graphics.Color
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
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
import com.mimerex.index.utils.toLt1000Dim
import com.mimerex.nancomponent.view.SingleSeek
import kotlin.math.abs

class BgDimLt1000Process : IControlProcess {

    /**
     * Read by the undo step at replay time, so initView must have assigned it first.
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
        val control = item as Control
        initView(helper, control)
        initListener(device, helper, control)
    }

    private fun initView(helper: BaseViewHolder, item: Control) {
        seek = helper.getView<SingleSeekView>(R.id.seekBar)
        seek.apply {
            setInputType(8194)
        }
        var dim = getDimValue(item.elements,"item")
        //我们是用0-1000,显示给用户是0-100.0
        seek.setConvertValue {
            // Formats with the default locale: 1000 shows as 100.0, and 5 as 0.5.
            String.format("%.1f", it / 10.0f)
        }
        // Accepts a comma or a dot: "12,3" gives 123; extra digits are cut off, so "12.34" also
        // gives 123; toFloat throws on text that is not a number.
        seek.setConvertInput {
            (it.replace(',', '.').toFloat() * 10.0f).toInt()
        }

        val seekPresenter: SingleSeek = SingleSeek().apply {
            //修改色块颜色
            val cl: MutableList<Int> = mutableListOf(
                Color.parseColor("#161616"),
                Color.parseColor("#C4CCDB")
            )
            initColorList(cl, ArrayList())
        }

        // Max, min and step fall back to 1000, 0 and 1 if the elements lack them.
        SeekDelegate.initView(helper.getView<SingleSeekView>(R.id.seekBar),mutableMapOf(
            "max" to getItem(item.elements,"max",1000),
            "min" to getItem(item.elements,"min",0),
            "step" to getItem(item.elements,"step",1),
            "item" to dim,
        ), pUnit,com.mimerex.common.R.string.ctl_dim,seekPresenter)

    }

    private fun initListener(
        device: TargetDevice,
        helper: BaseViewHolder,
        item: Control
    ){
        // Each mount gets its own copy in the closure; because it starts at mount time, changes
        // within commandGapTime of binding are stored but not sent.
        var lastSendTime: Long = System.currentTimeMillis()

        SeekDelegate.initListener(helper, device,helper.getView<SingleSeekView>(R.id.seekBar), item, block = {
            FullCmdUtil.setEffectMaxDim(item.uuid, it, item)
            FullCmdUtil.setDim(FullCmdUtil.effectDim)
            item.elements.put("item",it.toString())


            FullCmdUtil.setCmdValue(item.controlName, toLt1000Dim(it))
            // 按设备的命令间隔节流发送
            if (System.currentTimeMillis() - lastSendTime > device.commandGapTime) {
                // Reset only when a command actually goes out, so the gap is measured from the
                // last send, not from the last change.
                lastSendTime = System.currentTimeMillis()
                MessageHelper.sendNormalCmd(
                    device,
                    item.cmd,
                    toLt1000Dim(it),
                    2
                )
            }
            return@initListener  true

        }, onEnd = {
            val step = FastOptionStep().apply {
                this.setDoOnApply { optionStep, content ->
                    val dim = getItem(optionStep.elements,"item",0)
                    content.elements["item"] = getItem(optionStep.elements,"item",0).toString()
                    FullCmdUtil.setEffectMaxDim(item.uuid, dim, item)
                    FullCmdUtil.setDim(FullCmdUtil.effectDim)
                    FullCmdUtil.setCmdValue(content.controlName, toLt1000Dim(dim))
                    // Replays send immediately, with no throttling and without the fourth argument
                    // that the drag path passes.
                    MessageHelper.sendNormalCmd(
                        device,
                        content.cmd,
                        toLt1000Dim(dim)
                    )
                    // Shows the magnitude if the stored value is negative.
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
