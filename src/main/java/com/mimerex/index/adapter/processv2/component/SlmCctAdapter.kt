/*
 * Applies an SLM/CCT tab choice. Unlike the other adapters, it keeps no first-load flag and does
 * no same-index check, so the call from init also sends commands and may record history. It first
 * applies the choice, then records one history step unless historyLock is set.
 */
package com.mimerex.index.adapter.processv2.component

import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.FullDataOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper

class SlmCctAdapter : IRadioAdapter {

  override fun onChange(pos: Int, item: Control, device: TargetDevice) {
    // A set callback returns early, so no history is recorded and historyLock is left unchanged.
    if (item.onChildIndexChange != null) {
      item.setChildIndexChange(pos)
      return
    } else {
      if (!item.controls[pos].cmdList.isNullOrEmpty()) {
        item.selectIndex = pos
        FullCmdUtil.useSceondCmd(pos, item.controls[pos])
        markFlmCode(device, item.controls[pos])
        // The full command is sent only when the index differs from device.selectSlm. Selecting
        // the active entry again updates FullCmdUtil and slmCode but sends nothing.
        if (item.selectIndex != device.selectSlm) {
          device.selectSlm = item.selectIndex
          MessageHelper.sendFullCmd(device, FullCmdUtil.getSceondCmd(pos))
        }
      } else {
        item.selectIndex = pos
        FullCmdUtil.setCmdValue(item.controlName, item.controls[pos].cmd.toInt(16))
        MessageHelper.sendNormalCmd(device, item.cmd, item.controls[pos].cmd.toInt(16), 1)
      }
    }
    // A nonzero lock is reset to 0 and suppresses exactly one history entry.
    if (device.historyLock != 0) {
      device.historyLock = 0
      return
    }
    // This repeats the cmdList test from above, so the step type matches the route that was taken.
    if (!item.controls[pos].cmdList.isNullOrEmpty()) {
      val fullDataOptionStep = FullDataOptionStep().apply {
        // Nothing is replayed for this step
        doOnApply = { selectIndex ->
        }
      }
      device.redoAndUndoManger?.onFullDataCommand(fullDataOptionStep)
      device.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
    } else {
      val fastOptionStep = FastOptionStep().apply {
        doOnApply = { control: Control, oldItem: Control ->
          oldItem.selectIndex = control.selectIndex
          FullCmdUtil.setCmdValue(oldItem.controlName, oldItem.controls[control.selectIndex].cmd.toInt(16))
          MessageHelper.sendNormalCmd(
            device,
            oldItem.cmd,
            oldItem.controls[control.selectIndex].cmd.toInt(16),
            1
          )
        }
      }
      device.redoAndUndoManger?.onFastCommand(item, fastOptionStep)
      device.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
    }
  }

  private fun markFlmCode(device: TargetDevice, slm: Control) {
    // Stores the option's hex cmd as an int, so "20" becomes 32.
    device.slmCode = slm.cmd.toInt(16)
  }

}
