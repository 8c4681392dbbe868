/*
 * Shows the source-mode option as a BaseRadio group whose adapter turns a new selection into a
 * device command. A change updates selectIndex, records the command value in FullCmdUtil, and
 * sends it. It then notifies onSourceChange listeners, such as SlmCctProcess, and registers an
 * undo/redo step that can reapply a selection.
 */
package com.mimerex.index.adapter.processv2

import android.content.res.Resources
import android.util.TypedValue
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.common.R
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.adapter.processv2.component.BaseRadio
import com.mimerex.index.adapter.processv2.component.IRadioAdapter
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper

class SourceModeProcess : BaseRadio(), IControlProcess {
    /**
     * An instance field that is never reset, so a later mount on the same instance does not skip
     * again.
     */
    private var isFirstLoad = true
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        radioAdapter = object : IRadioAdapter {
            override fun onChange(pos: Int, item: Control, device: TargetDevice) {
                // Only the first onChange this instance receives is dropped, before any state
                // changes or commands are sent.
                if (isFirstLoad) {
                    isFirstLoad = false
                    return
                }

                // Choosing the option that is already selected sends nothing and records no step.
                if (item.selectIndex != pos) {
                    item.selectIndex = pos
                    // cmd is parsed as hexadecimal, so "0A" gives 10. A non-hex cmd throws
                    // NumberFormatException before anything is sent.
                    FullCmdUtil.setCmdValue(item.controlName, item.controls[pos].cmd.toInt(16))
                    MessageHelper.sendNormalCmd(
                        device,
                        95.toString(16),
                        item.controls[pos].cmd.toInt(16), 1
                    )

                    // Raised after the command is sent, so listeners see the new selectIndex.
                    device.onSourceChange?.invoke(pos)

                    val step = FastOptionStep().apply {
                        // When the step is applied, newItem's selection is copied into oldItem,
                        // and the command for that index is recorded and sent again, just as in
                        // the live path.
                        doOnApply = { newItem, oldItem ->
                            oldItem.selectIndex = newItem.selectIndex
                            FullCmdUtil.setCmdValue(
                                newItem.controlName,
                                newItem.controls[oldItem.selectIndex].cmd.toInt(16)
                            )
                            MessageHelper.sendNormalCmd(
                                device,
                                95.toString(16),
                                newItem.controls[oldItem.selectIndex].cmd.toInt(16), 1
                            )
                        }
                    }

                    // Both manager calls are skipped when the device has no redoAndUndoManger.
                    device.redoAndUndoManger?.onFastCommand(
                        item,
                        step
                    )
                    // Runs after FullCmdUtil.setCmdValue, so the new value is in the config passed
                    // here.
                    device.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
                }
            }
        }
        init(R.string.ctl_source_mode, device, helper, item as Control)
        initWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 173f, Resources.getSystem().displayMetrics))
    }
}
