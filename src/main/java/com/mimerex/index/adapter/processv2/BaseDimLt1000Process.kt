/*
 * Binds a dimming slider that works on 0–1000 internally while the user reads and types
 * one-decimal percentages. mount casts the item, initView sets converters and range on the
 * SingleSeekView and posts a bind event, and initListener hands drag and release handling to
 * SeekDelegate. Each drag change updates FullCmdUtil and the element's "item", but a command goes
 * out only once the device's commandGapTime has passed. On release the final value is recorded,
 * and a FastOptionStep goes to the undo/redo manager before resetTemp snapshots the config root.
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
import com.mimerex.index.utils.toLt1000Dim
import com.mimerex.nancomponent.view.SingleSeek
import org.greenrobot.eventbus.EventBus
import kotlin.math.abs

/**
 * 0-100.0%调光，内部数值为0-1000
 * element中的max、min、step决定滑块范围
 */
class BaseDimLt1000Process : IControlProcess {

    /**
     * Read by the undo step only when that step is replayed, so initView must have assigned it
     * first.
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
        seek.apply {
            setInputType(8194)
        }
        var dim = getDimValue(item.elements, "item")
        //我们是用0-1000,显示给用户是0-100.0
        seek.setConvertValue {
            String.format("%.1f", it / 10.0f)
        }
        // Maps a comma to a dot so either form parses: "55,5" gives 555; extra decimals are cut
        // off, so "55.55" also gives 555; toFloat throws on text that is not a number.
        seek.setConvertInput {
            (it.replace(',', '.').toFloat() * 10.0f).toInt()
        }

        // Posted on every bind, before the slider is configured.
        EventBus.getDefault().post(NormalEventBean(534, ""))
        val seekPresenter = SingleSeek().apply {
            //修改色块颜色
            val cl: MutableList<Int> =
                mutableListOf(Color.parseColor("#161616"), Color.parseColor("#C4CCDB"))
            initColorList(cl, ArrayList())
        }
        // Max, min and step fall back to 1000, 0 and 1 when the elements lack these keys.
        SeekDelegate.initView(
            helper.getView<SingleSeekView>(R.id.seekBar),
            mutableMapOf(
                "max" to getItem(item.elements, "max", 1000),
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
        // Each mount gets its own copy inside the closure; because it starts at mount time,
        // changes within commandGapTime of binding are stored but not sent.
        var lastSendTime: Long = System.currentTimeMillis()

        SeekDelegate.initListener(helper, device, helper.getView<SingleSeekView>(R.id.seekBar), item, block = {
            FullCmdUtil.setEffectMaxDim(item.uuid, it, item)
            FullCmdUtil.setDim(FullCmdUtil.effectDim)
            item.elements.put("item", it.toString())

            FullCmdUtil.setCmdValue(item.controlName, toLt1000Dim(it))
            // 按设备的命令间隔节流发送
            if (System.currentTimeMillis() - lastSendTime > device.commandGapTime) {
                // With a 100 ms gap, changes at 120 and 180 ms after mount send only the first,
                // since the 60 ms between them is not over 100.
                lastSendTime = System.currentTimeMillis()
                MessageHelper.sendNormalCmd(
                    device,
                    item.cmd,
                    toLt1000Dim(it),
                    2
                )
            }
            return@initListener true

        }, onEnd = {
            val step = FastOptionStep().apply {
                // Runs when an undo/redo step is replayed: it restores the stored value, resends
                // it with toLt1000Dim and moves the slider via setProcessUnCall without
                // re-triggering onValueChange.
                this.setDoOnApply { optionStep, content ->
                    val dim = getItem(optionStep.elements,"item",0)
                    content.elements["item"] = getItem(optionStep.elements,"item",0).toString()
                    FullCmdUtil.setEffectMaxDim(item.uuid, dim, item)
                    FullCmdUtil.setDim(FullCmdUtil.effectDim)
                    FullCmdUtil.setCmdValue(content.controlName, toLt1000Dim(dim))
                    // Replays send at once, with no throttling and without the fourth argument
                    // that the drag path passes.
                    MessageHelper.sendNormalCmd(
                        device,
                        content.cmd,
                        toLt1000Dim(dim)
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
