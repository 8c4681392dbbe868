/*
 * Turns a tab change into one hex command value. The value is recorded in FullCmdUtil and sent to
 * the device, and an undo/redo step is registered that replays the same send. The first call,
 * which BaseRadio.init makes when this adapter is set beforehand, does nothing, and so does a
 * repeat of the current index.
 */
package com.mimerex.index.adapter.process.component

import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper

/**
 * 这里改变cmd的值即可
 */
class GelCctAdapter : IRadioAdapter {

    private var isFirstLoad = true
    override fun onChange(pos: Int, item: Control, device: TargetDevice) {
        if (isFirstLoad) {
            isFirstLoad = false
            return
        }
        if (item.selectIndex != pos) {

            // cmd strings are parsed as hex, e.g. "1A" gives 26; a non-hex string throws
            // NumberFormatException.
            item.selectIndex = pos
            //发送指令
            FullCmdUtil.setCmdValue(
                item.controlName,
                item.controls[pos].cmd.toInt(16)
            )
            MessageHelper.sendNormalCmd(
                device, item.cmd, item.controls[pos].cmd.toInt(16),
                2
            )
            val fastOptionStep = FastOptionStep()
            // Inside the lambda, item and oldItem are its own parameters and shadow the outer
            // item. The index is copied from item onto oldItem before resending.
            fastOptionStep.doOnApply = { item, oldItem ->
                oldItem.selectIndex = item.selectIndex
                FullCmdUtil.setCmdValue(
                    item.controlName,
                    item.controls[item.selectIndex].cmd.toInt(16)
                )
                MessageHelper.sendNormalCmd(
                    device, oldItem.cmd, oldItem.controls[item.selectIndex].cmd.toInt(16),
                    2
                )
            }
            device.redoAndUndoManger?.onFastCommand(item, fastOptionStep)
            device.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
        }
    }
}
