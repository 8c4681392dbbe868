/*
 * Applies a tab change in one of three ways. If the Control has a child-index callback, the
 * position goes there. Otherwise, for an option with a cmdList, that option's second command set
 * is loaded into FullCmdUtil and sent as a full command. Otherwise the option's single hex cmd is
 * sent. Both sending paths record an undo/redo step and then reset the manager's temp state from
 * the config root. The first call and a repeat of the current index return early.
 */
package com.mimerex.index.adapter.process.component

import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.FullDataOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper

/**
 * 改变的值会绑定到ControlList的中
 */
class RadioChangeAdapter : IRadioAdapter {
    private var isFirstLoad = true
    override fun onChange(pos: Int, item: Control, device: TargetDevice) {
        if (isFirstLoad) {
            isFirstLoad = false
            return
        }
        if (item.selectIndex == pos) {
            return
        }
        // This path leaves selectIndex as it is here and records no history step.
        if (item.onChildIndexChange != null) {
            item.setChildIndexChange(pos)
            return
        }
        val cmdList = item!!.controls[pos].cmdList
        if (!cmdList.isNullOrEmpty()) {
            // selectIndex is set before sending, so a repeated call with the same pos returns
            // early.
            item.selectIndex = pos
            //发送指令
            FullCmdUtil.useSceondCmd(pos, item.controls[pos])
            MessageHelper.sendFullCmd(device, FullCmdUtil.getSceondCmd(pos))
            val fullData = FullDataOptionStep()
            // The replayed index i1 selects the option and is also the index given to useSceondCmd.
            fullData.doOnApply = { i1 ->
                item.selectIndex = i1
                //发送指令
                FullCmdUtil.useSceondCmd(i1, item.controls[i1])
                MessageHelper.sendFullCmd(
                    device,
                    FullCmdUtil.getSceondCmd(i1)
                )
            }
            device.redoAndUndoManger?.onFullDataCommand(fullData)
            device.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
        } else {
            item.selectIndex = pos
            //发送指令
            FullCmdUtil.setCmdValue(item.controlName, item.controls[pos].cmd.toInt(16))
            MessageHelper.sendNormalCmd(
                device, item.cmd, item.controls[pos].cmd.toInt(16),
                1
            )
            val fastOptionStep = FastOptionStep()
            // The replay copies the index from the lambda's item parameter onto oldItem, then
            // resends that option's hex value with oldItem.cmd.
            fastOptionStep.doOnApply = { item, oldItem ->
                oldItem.selectIndex = item.selectIndex
                FullCmdUtil.setCmdValue(
                    item.controlName,
                    item.controls[item.selectIndex].cmd.toInt(16)
                )
                MessageHelper.sendNormalCmd(
                    device, oldItem.cmd, oldItem.controls[item.selectIndex].cmd.toInt(16),
                    1
                )
            }
            device.redoAndUndoManger?.onFastCommand(item, fastOptionStep)
            device.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
        }
    }
}
