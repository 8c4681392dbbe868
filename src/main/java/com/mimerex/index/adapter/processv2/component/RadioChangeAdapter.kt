/*
 * The default radioAdapter of BaseRadio. It skips the first call and any unchanged index. A change
 * then takes one of three routes: the control's child-index callback when one is set; the
 * full-command path with a FullDataOptionStep when the option has a cmdList; otherwise a single
 * command sent with a trailing 1 and a FastOptionStep. Both recording paths call resetTemp with
 * the config root after registering the step.
 */
package com.mimerex.index.adapter.processv2.component

import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.FullDataOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper

class RadioChangeAdapter : IRadioAdapter {
  private var isFirstLoad = true
  override fun onChange(pos: Int, item: Control, device: TargetDevice) {
    if (isFirstLoad) {
      isFirstLoad = false
      return
    }
    if (item.selectIndex != pos) {
      // When a callback is set, it takes over entirely: no command is sent here and no history is
      // recorded.
      if (item.onChildIndexChange != null) {
        item.setChildIndexChange(pos)
      } else {
        // An option with a cmdList is applied as a whole command set through FullCmdUtil's
        // second-command slot for that index.
        if (!item.controls[pos].cmdList.isNullOrEmpty()) {
          item.selectIndex = pos
          FullCmdUtil.useSceondCmd(pos, item.controls[pos])
          MessageHelper.sendFullCmd(device, FullCmdUtil.getSceondCmd(pos))

          val fullDataOptionStep = FullDataOptionStep().apply {
            // The replay receives the index as Any and casts it to Int, then repeats the same
            // select, store and send.
            doOnApply = { selectIndex ->
              item.selectIndex = selectIndex as Int
              FullCmdUtil.useSceondCmd(selectIndex, item.controls[selectIndex])
              MessageHelper.sendFullCmd(device, FullCmdUtil.getSceondCmd(selectIndex))
            }
          }
          device.redoAndUndoManger?.onFullDataCommand(fullDataOptionStep)
          device.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
        } else {
          item.selectIndex = pos
          // Hex command text is parsed as in other adapters: "0F" becomes 15.
          FullCmdUtil.setCmdValue(item.controlName, item.controls[pos].cmd.toInt(16))
          MessageHelper.sendNormalCmd(device, item.cmd, item.controls[pos].cmd.toInt(16), 1)
          val fastOptionStep = FastOptionStep().apply {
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
                1
              )
            }
          }
          // The fast step replays the select, store and send on the item it was registered with.
          device.redoAndUndoManger?.onFastCommand(item, fastOptionStep)
          device.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
        }
      }
    }


  }
}
