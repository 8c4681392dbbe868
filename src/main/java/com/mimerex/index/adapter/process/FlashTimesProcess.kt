/*
 * Binds a flash-times range seek bar in a list row and turns handle changes into device commands.
 * mount casts the row item to Control, sets the bar's icons and range from the control's elements,
 * and then registers the listeners. Every change goes through sendCmd, which stores the value back
 * in elements, records it in FullCmdUtil and sends it through MessageHelper. The last two
 * callbacks also give the device's undo manager a FastOptionStep, whose doOnApply resends saved
 * minItem and maxItem values along the same path.
 */
package com.mimerex.index.adapter.process

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getItem
import com.mimerex.common.widget.control.RangeSeekView
import com.mimerex.index.R
import com.mimerex.index.adapter.process.util.RangeSeekDelegate
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.nancomponent.interfaces.ISeek
import com.mimerex.nancomponent.view.NormalRangeSeek

class FlashTimesProcess : IControlProcess {

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        // The cast throws ClassCastException for any item that is not a Control, so only Control
        // rows may be mounted here.
        val control = item as Control
        initView(helper, control)
        initListener(device, helper, control)
    }

    private fun initView(helper: BaseViewHolder, item: Control) {
        val dimRange = NormalRangeSeek()

        helper.getView<RangeSeekView>(R.id.seekBar).iniIcon(
            R.drawable.ic_flashtime_s,
            R.drawable.ic_flashtime_e
        )
        // minItem and maxItem hold the handle values that sendCmd last wrote, so a rebound row
        // shows the most recently sent range.
        RangeSeekDelegate.initView(
            helper.getView<View>(R.id.seekBar) as RangeSeekView,
            mutableMapOf(
                "max" to item.elements["max"],
                "min" to item.elements["min"],
                "step" to item.elements["step"],
                "minItem" to item.elements["minItem"],
                "maxItem" to item.elements["maxItem"]
            ), "", com.mimerex.common.R.string.ctl_flash_times, dimRange as ISeek
        )
    }

    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        // The first two callbacks send a plain left or right value. The third sends one side with
        // reSend and records an undo step. The trailing lambda sends both sides.
        RangeSeekDelegate.initListener(
            device, helper.getView<View>(R.id.seekBar) as RangeSeekView,
            { value ->
                sendCmd(device, item, value.toInt(), true)
            },
            { value ->
                sendCmd(device, item, value.toInt(), false)
            },
            { value, isLeft ->
                sendCmd(device, item, value.toInt(), isLeft, reSend = true)
                val step = FastOptionStep().apply {
                    // When applied, this reads the handle value from it's elements, with 0 as the
                    // getItem fallback, and sends it for oldItem on the side this change moved.
                    this.doOnApply = { it, oldItem ->
                        if (isLeft) {
                            sendCmd(
                                device,
                                oldItem,
                                it.elements.getItem("minItem", 0),
                                isLeft,
                                reSend = true
                            )
                        } else {
                            sendCmd(
                                device,
                                oldItem,
                                it.elements.getItem("maxItem", 0),
                                isLeft,
                                reSend = true
                            )
                        }
                    }
                }
                device.redoAndUndoManger?.onFastCommand(item, step)
                // This runs after sendCmd has already written the new value into FullCmdUtil.
                device.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
            }) { minPos, maxPos ->
            sendCmd(device, item, minPos.toInt(), true, device.commandGapTime.toInt())
            sendCmd(device, item, maxPos.toInt(), false, device.commandGapTime.toInt())
            val step = FastOptionStep().apply {
                doOnApply = { it, oldItem ->
                    sendCmd(device, oldItem, it.elements.getItem("minItem", 0), true, reSend = true)
                    sendCmd(device, oldItem, it.elements.getItem("maxItem", 0), false, reSend = true)
                }
            }
            device.redoAndUndoManger?.onFastCommand(item, step)
            device.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
        }
    }

    /**
     * For value 5 on the left side, minItem becomes "5", OPT_FLASH_TIMES_L is set to 5, and
     * command id "26" (38 in base 16) is sent. The right side uses maxItem, OPT_FLASH_TIMES_H and
     * "27".
     */
    private fun sendCmd(
        device: TargetDevice,
        item: Control,
        value: Int,
        isLeft: Boolean,
        delayTime: Int = 0,
        reSend: Boolean = false
    ) {
        // command ids are sent as hex strings
        if (isLeft) {
            item.elements["minItem"] = value.toString()
            FullCmdUtil.setCmdValue("OPT_FLASH_TIMES_L", value)
            MessageHelper.sendNormalCmd(
                device,
                38.toString(16),
                value,
                1,
                delayTime,
                reSend
            )
        } else {
            item.elements["maxItem"] = value.toString()
            FullCmdUtil.setCmdValue("OPT_FLASH_TIMES_H", value)
            MessageHelper.sendNormalCmd(
                device,
                39.toString(16),
                value,
                1,
                delayTime,
                reSend
            )
        }
    }
}
