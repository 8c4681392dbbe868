/*
 * Shows the source mode as a radio list and turns each user choice into a device command. A choice
 * updates the control's selectIndex and the FullCmdUtil cache, then sends command 0x5f with the
 * option's hex code. It then notifies the device's onSourceChange listener, records an undo step,
 * and resets the undo manager's temporary state from configRoot.
 */
package com.mimerex.index.adapter.process

import android.content.res.Resources
import android.util.TypedValue

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.common.R
import com.mimerex.index.adapter.process.component.BaseRadio
import com.mimerex.index.adapter.process.component.IRadioAdapter
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper

class SourceModeProcess: BaseRadio(), IControlProcess {

    private var isFirstLoad = true

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        setRadioAdapter(object : IRadioAdapter {
            override fun onChange(pos: Int, item: Control, device: TargetDevice) {
                // The first onChange this instance receives is dropped, sending nothing and
                // leaving selectIndex unchanged.
                if (isFirstLoad) {
                    isFirstLoad = false
                    return
                }
                if (item.selectIndex == pos) {
                    return
                }
                item.selectIndex = pos
                // Option cmd strings are parsed as hex, so "1A" becomes 26.
                FullCmdUtil.setCmdValue(item.controlName, item.controls[pos].cmd.toInt(16))
                // 0x5f.toString(16) passes the command code as the string "5f".
                MessageHelper.sendNormalCmd(device, 0x5f.toString(16), item.controls[pos].cmd.toInt(16), 1)
                device.onSourceChange?.invoke(item.selectIndex)
                val step = FastOptionStep().also {
                    // Replaying copies the new index onto the old item, then resends the same
                    // cache update and 0x5f command for that option.
                    it.doOnApply = { newItem, oldItem ->
                        oldItem.selectIndex = newItem.selectIndex
                        FullCmdUtil.setCmdValue(newItem.controlName, newItem.controls[oldItem.selectIndex].cmd.toInt(16))
                        MessageHelper.sendNormalCmd(device, 0x5f.toString(16), newItem.controls[oldItem.selectIndex].cmd.toInt(16), 1)
                    }
                }
                device.redoAndUndoManger?.onFastCommand(item, step)
                device.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
            }
        })
        init(R.string.ctl_source_mode, device, helper, item as Control)
        initWidth(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                173f,
                Resources.getSystem().displayMetrics
            )
        )
    }
}
