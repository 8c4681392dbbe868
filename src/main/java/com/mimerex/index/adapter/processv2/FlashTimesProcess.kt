/*
 * Binds a two-thumb range seek bar to a flash-times control. mount casts the item to Control, sets
 * up the bar from the control's max, min, step, minItem and maxItem elements, and then wires four
 * seek callbacks. Every callback ends in sendCmd, which writes the value back into item.elements,
 * records it in FullCmdUtil and sends it to the device. Two of the callbacks also register a
 * FastOptionStep with the device's redo/undo manager. That step's apply action re-sends the values
 * held in a parent control's elements.
 */
package com.mimerex.index.adapter.processv2

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getItem
import com.mimerex.common.widget.controlv2.RangeSeekView
import com.mimerex.index.R
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.adapter.processv2.util.RangeSeekDelegate
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.nancomponent.view.NormalRangeSeek

class FlashTimesProcess : IControlProcess {
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        // The cast throws if an item that is not a Control is mounted with this process.
        val control = item as Control
        initView(helper, control)
        initListener(device, helper, control)
    }

    private fun initView(helper: BaseViewHolder, item: Control) {
        val value = NormalRangeSeek()
        helper.getView<RangeSeekView>(R.id.seekBar).iniIcon(
            R.drawable.ic_flashtime_s,
            R.drawable.ic_flashtime_e
        )
        RangeSeekDelegate.initView(
            helper.getView(R.id.seekBar),
            mutableMapOf(
                "max" to item.elements["max"],
                "min" to item.elements["min"],
                "step" to item.elements["step"],
                "minItem" to item.elements["minItem"],
                "maxItem" to item.elements["maxItem"],
            ),
            "",
            com.mimerex.common.R.string.ctl_flash_times,
            value
        )

    }

    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        RangeSeekDelegate.initListener(device,
            helper.getView(R.id.seekBar),
            {
                // The first two callbacks each send one thumb, the left as the low value and the
                // right as the high value, with no gap and no undo step.
                sendCmd(device, item, it.toInt(), true)
            },
            {
                sendCmd(device, item, it.toInt(), false)
            },
            { it, it1 ->
                sendCmd(device, item, it.toInt(), it1, 0, true)
                val fastOptionStep = FastOptionStep()
                // The apply action sends only the side chosen by it1. It reads that side from the
                // parent's elements, uses 0 when the key is missing, and sends with resend set.
                fastOptionStep.doOnApply = { parent, oldItem ->
                    if (it1) {

                        sendCmd(
                            device,
                            oldItem,
                            parent.elements.getItem("minItem", 0),
                            true,
                            resend = true
                        )
                    } else {
                        sendCmd(
                            device,
                            oldItem,
                            parent.elements.getItem("maxItem", 0),
                            false,
                            resend = true
                        )
                    }
                }
                device.redoAndUndoManger?.onFastCommand(item, fastOptionStep)
                // This runs after onFastCommand, so the step is recorded before the manager's
                // temporary state is reset. Both calls are skipped when the device has no manager.
                device.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
            },
            { it, it1 ->
                sendCmd(device, item, it.toInt(), true, device.commandGapTime.toInt())
                // Both thumbs are sent, low first and then high, each with the device's
                // commandGapTime as the gap.
                sendCmd(
                    device,
                    item,
                    it1.toInt(),
                    false,
                    device.commandGapTime.toInt()
                )

                val fastOptionStep = FastOptionStep()
                fastOptionStep.doOnApply = { parent, oldItem ->
                    sendCmd(device, oldItem, parent.elements.getItem("minItem", 0), true, resend = true)
                    sendCmd(device, oldItem, parent.elements.getItem("maxItem", 0), false, resend = true)
                }
                device.redoAndUndoManger?.onFastCommand(item, fastOptionStep)
                device.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
            }
        )
    }

    private fun sendCmd(
        device: TargetDevice,
        item: Control,
        value: Int,
        isLeft: Boolean,
        gapTime: Int = 0,
        resend: Boolean = false
    ) {
        // isLeft picks the thumb. Storing the value in elements keeps later reads, such as the
        // apply action's getItem calls, matched to what was last sent.
        if (isLeft) {
            item.elements["minItem"] =value.toString()
            FullCmdUtil.setCmdValue("OPT_FLASH_TIMES_L", value)
            // The command code is sent as a hex string: 38.toString(16) gives "26", and 39 below
            // gives "27".
            MessageHelper.sendNormalCmd(device, 38.toString(16), value, 1, gapTime, resend)
        } else {
            item.elements["maxItem"] =value.toString()
            FullCmdUtil.setCmdValue("OPT_FLASH_TIMES_H", value)
            MessageHelper.sendNormalCmd(device, 39.toString(16), value, 1, gapTime, resend)
        }
    }


}
