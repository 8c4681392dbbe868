/*
 * Mounts an output-mode radio group whose selection is sent to the device and recorded for undo.
 * The adapter it registers skips the first change it receives. After that, picking a new position
 * stores the index, parses the chosen child's cmd as hex, saves it in FullCmdUtil and sends it. It
 * then registers a FastOptionStep that replays the same steps from the saved state.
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

class OutputModeProcess : BaseRadio(), IControlProcess{
    /**
     * Per instance and never reset, so only the first onChange after construction is dropped.
     */
    private var isFirstLoad: Boolean = true
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        setRadioAdapter(object : IRadioAdapter {
            override fun onChange(pos: Int, mItem: Control, device: TargetDevice) {
                if (isFirstLoad) {
                    isFirstLoad = false
                    return
                }
                // Reselecting the current position sends nothing and records no undo step.
                if (mItem.selectIndex != pos) {
                    mItem.selectIndex = pos
                    // cmd is parsed as base-16, so a child cmd of "1A" is stored and sent as 26. A
                    // non-hex cmd throws NumberFormatException.
                    FullCmdUtil.setCmdValue(mItem.controlName,(mItem.controls[pos] as Control).cmd.toInt(16))
                    MessageHelper.sendNormalCmd(
                        device,
                        0x60.toString(16),
                        (mItem.controls[pos] as Control).cmd.toInt(16),
                        1
                    )
                    val fastOptionStep = FastOptionStep()
                    // On undo or redo, the selection is copied from newState and the command for
                    // that index is resent without recording a new step.
                    fastOptionStep.setDoOnApply { newState, oldItem ->
                        oldItem.selectIndex = newState.selectIndex
                        FullCmdUtil.setCmdValue(newState.controlName,(newState.controls[oldItem.selectIndex] as Control).cmd.toInt(16))
                        MessageHelper.sendNormalCmd(device, 0x60.toString(16), (newState.controls[oldItem.selectIndex] as Control).cmd.toInt(16), 1)
                    }

                    device.redoAndUndoManger?.onFastCommand(mItem, fastOptionStep)
                    device.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
                }
            }
        })
        init(R.string.ctl_output_mode, device, helper, item as Control)
        // 173 dp is converted to pixels with the system display metrics, not the view's own
        // context.
        initWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 173F, Resources.getSystem().displayMetrics))
    }
}
