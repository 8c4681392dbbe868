/*
 * Handles tab changes for a Control whose options may carry a full command set, updating
 * FullCmdUtil, device.slmCode and device.selectSlm and recording undo/redo steps. It has no
 * first-call or same-index guard, so the initial call from BaseRadio.init runs the whole path. A
 * nonzero device.historyLock skips recording one step and is then cleared.
 */
package com.mimerex.index.adapter.process.component

import com.mimerex.base.bean.NormalEventBean
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.FullDataOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper

import org.greenrobot.eventbus.EventBus

/**
 * 这里改变cmd的值即可
 */
class SlmCctAdapter : IRadioAdapter {

    override fun onChange(pos: Int, item: Control, device: TargetDevice) {
        if (item.onChildIndexChange != null) {
            item.setChildIndexChange(pos)
            return
        }
        val cmdList = item.controls[pos].cmdList
        if (!cmdList.isNullOrEmpty()) {
            // 数据初始化以及选择的slm修改时就会走到这里
            item.selectIndex = pos
            //发送指令
            val slmOption = item.controls[pos]
            FullCmdUtil.useSceondCmd(pos, slmOption)
            // 设置flm的code
            markFlmCode(device, slmOption)
            // device.selectSlm holds the last index sent, so choosing it again updates FullCmdUtil
            // and slmCode without resending.
            if (item.selectIndex != device.selectSlm) {
                device.selectSlm = item.selectIndex
                MessageHelper.sendFullCmd(device, FullCmdUtil.getSceondCmd(pos))
            }
            // The lock is checked after sending, so the device still changes and only the history
            // step is skipped.
            if(device.historyLock != 0){
                device.historyLock=0
                return
            }
            val fullData = FullDataOptionStep()
            // The replay posts NormalEventBean(539, "") and leaves device.selectSlm and slmCode
            // unchanged.
            fullData.doOnApply1 = { i ->
                item.selectIndex = i
                //发送指令
                FullCmdUtil.useSceondCmd(i, item.controls[i])
                MessageHelper.sendFullCmd(
                    device,
                    FullCmdUtil.getSceondCmd(i)
                )
                EventBus.getDefault().post(NormalEventBean(539, ""))
            }
            device.redoAndUndoManger?.onFullDataCommand(fullData)
            device.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
        } else {
            // This branch sends the hex value on every call, the initial one included.
            item.selectIndex = pos
            //发送指令
            FullCmdUtil.setCmdValue(item.controlName, item.controls[pos].cmd.toInt(16))
            MessageHelper.sendNormalCmd(
                device, item.cmd, item.controls[pos].cmd.toInt(16),
                1
            )
            if(device.historyLock != 0){
                device.historyLock=0
                return
            }
            val fastOptionStep = FastOptionStep()
            // Like the forward path, this replay updates FullCmdUtil and resends the value.
            fastOptionStep.doOnApply = { item, oldItem ->
                oldItem.selectIndex = item.selectIndex
                FullCmdUtil.setCmdValue(oldItem.controlName, oldItem.controls[item.selectIndex].cmd.toInt(16))
                MessageHelper.sendNormalCmd(
                    device, oldItem.cmd, oldItem.controls[item.selectIndex].cmd.toInt(16),
                    1
                )
            }
            device.redoAndUndoManger?.onFastCommand(item, fastOptionStep)
            device.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
        }
    }

    private fun markFlmCode(
        device: TargetDevice,
        slmOption: Control
    ) {
        // Parsed as hex, e.g. "0A" gives 10. It runs before the selectSlm check, so it updates
        // even when nothing is sent.
        device.slmCode = slmOption.cmd.toInt(16)
    }
}
