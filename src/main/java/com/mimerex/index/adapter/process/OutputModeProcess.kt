/*
 * Drives the output-mode radio group: mount installs an IRadioAdapter, then init binds the radios
 * to the Control and initWidth sizes the group to 173 dp. When the selection changes, the adapter
 * stores the new index, writes the chosen hex command into FullCmdUtil, sends it to the device and
 * records an undo step. The first onChange the instance receives is ignored.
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

class OutputModeProcess : BaseRadio(), IControlProcess {

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        setRadioAdapter(object : IRadioAdapter {
            override fun onChange(pos: Int, control: Control, targetDevice: TargetDevice) {
                // isFirstLoad starts true once per instance, so only the first callback after
                // construction is dropped; a later mount on the same instance does not reset it.
                if (isFirstLoad) {
                    isFirstLoad = false
                    return
                }
                //判断当前模式和选中状态模式是否相同，相同不操作
                //否则将当前模式状态设置到对应的取值上
                if (control.selectIndex != pos) {
                    control.selectIndex = pos
                    // cmd is parsed as a hexadecimal string, e.g. "1A" gives 26; a cmd that is not
                    // hex throws NumberFormatException before anything is sent.
                    FullCmdUtil.setCmdValue(control.controlName, control.controls[pos].cmd.toInt(16))
                    MessageHelper.sendNormalCmd(targetDevice,96.toString(16),control.controls[pos].cmd.toInt(16),1)
                    //处理重做撤销指令
                    val fastOptionStep = FastOptionStep()
                    // On undo or redo the step copies the selection from it into oldItem and
                    // resends that index's command along the same FullCmdUtil and MessageHelper
                    // path as a live change.
                    fastOptionStep.doOnApply = { it, oldItem ->
                        oldItem.selectIndex = it.selectIndex
                        FullCmdUtil.setCmdValue(it.controlName, it.controls[oldItem.selectIndex].cmd.toInt(16))
                        MessageHelper.sendNormalCmd(targetDevice,96.toString(16),it.controls[oldItem.selectIndex].cmd.toInt(16),1)
                    }
                    // Both calls are skipped when the device has no redoAndUndoManger, so the
                    // command is still sent but no step is recorded.
                    targetDevice.redoAndUndoManger?.onFastCommand(control, fastOptionStep)
                    targetDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
                }
            }
        })
        // The adapter is set before init, so it is in place for any onChange raised while the
        // radios are bound.
        init(R.string.ctl_output_mode, device, helper, item as Control)
        // 173 dp is converted to pixels with the system display density, e.g. 346 px at density
        // 2.0.
        initWidth(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 173f, Resources.getSystem().displayMetrics)
        )
    }

    private var isFirstLoad = true
}
