/*
 * Applies a tab change for a gel/CCT control. It stores the index, writes the option's hex command
 * into FullCmdUtil, sends it with a trailing 2, and records an undo step that replays the same
 * writes. The first call, which comes from init, is skipped.
 */
package com.mimerex.index.adapter.processv2.component

import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper

class GelCctAdapter : IRadioAdapter {
  private var isFirstLoad = true
  override fun onChange(pos: Int, item: Control, device: TargetDevice) {
    if (isFirstLoad) {
      isFirstLoad = false
      return
    }
    if (item.selectIndex != pos) {
      item.selectIndex = pos
      // cmd is a hex string, so "1A" becomes 26. Text that is not hex makes toInt throw.
      FullCmdUtil.setCmdValue(item.controlName, item.controls[pos].cmd.toInt(16))
      MessageHelper.sendNormalCmd(device, item.cmd, item.controls[pos].cmd.toInt(16), 2)
      val fastOptionStep = FastOptionStep().apply {
        // On replay, the index comes from control but is written into oldItem and sent with
        // oldItem's cmd.
        doOnApply = { control: Control, oldItem: Control ->
          oldItem.selectIndex = control.selectIndex
          FullCmdUtil.setCmdValue(
            control.controlName,
            control.controls[control.selectIndex].cmd.toInt(16)
          )
          MessageHelper.sendNormalCmd(
            device,
            oldItem.cmd,
            oldItem.controls[control.selectIndex].cmd.toInt(16),
            2
          )
        }
      }
      // When there is no manager, nothing is recorded. resetTemp runs after the step has been
      // registered.
      device.redoAndUndoManger?.onFastCommand(item, fastOptionStep)
      device.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
    }
  }
}
