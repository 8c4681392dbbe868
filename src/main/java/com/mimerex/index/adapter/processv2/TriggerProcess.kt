/*
 * Binds a trigger-mode radio row. Choosing an option sends that option's hex command to the device
 * and records it for undo/redo, and a trigger button sends a one-shot command only while MANUAL is
 * selected. mount must run first, because it stores the view holder that initTrigger and
 * initTriggerSel read. It then aligns the flash-time settings, registers the change callback and
 * calls the inherited init and width setup.
 */
package com.mimerex.index.adapter.processv2

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.common.R
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.adapter.processv2.component.BaseRadio
import com.mimerex.index.adapter.processv2.component.IRadioAdapter
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.index.nanhelper.RedoAndUndoManger

class TriggerProcess : BaseRadio(), IControlProcess {
    private lateinit var mHelper: BaseViewHolder
    private val quickDrawable = QuickDrawable()
    /**
     * Set to true for each instance. The first onChange callback only clears it and returns, so
     * that callback sends no command and records no undo step.
     */
    private var isFirstLoad = true
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        mHelper = helper
        val control = item as Control
        // Runs before the inherited init, so the options already share the flash-time entry when
        // they are bound.
        initFlashTime(control)
        setRadioAdapter(object : IRadioAdapter {
            override fun onChange(pos: Int, item: Control, device: TargetDevice) {
                if (isFirstLoad) {
                    isFirstLoad = false
                    return
                }
                // Reselecting the option that is already active does nothing, so no duplicate
                // command is sent and no undo step is pushed.
                if (item.selectIndex != pos) {
                    item.selectIndex = pos
                    // Restyles the trigger button only after selectIndex is updated, because
                    // initTrigger reads the new index.
                    initTrigger()
                    // Option cmd strings are parsed as hex, so "1A" gives 26. That value is stored
                    // under the parent control's name and sent with the parent's cmd.
                    FullCmdUtil.setCmdValue(
                        item.controlName,
                        (item.controls[pos] as Control).cmd.toInt(16)
                    )
                    MessageHelper.sendNormalCmd(
                        device,
                        item.cmd,
                        (item.controls[pos] as Control).cmd.toInt(16),
                        1
                    )
                    val step = FastOptionStep()
                    // Undo/redo replay copies the stored item's index into the live item. It then
                    // repeats the same config update and device command as a normal change, for
                    // that index.
                    step.doOnApply = lambda@{ it,oldItem->
                        oldItem.selectIndex = it.selectIndex
                        FullCmdUtil.setCmdValue(
                            it.controlName,
                            (it.controls[it.selectIndex] as Control).cmd.toInt(16)
                        )
                        MessageHelper.sendNormalCmd(
                            device,
                            oldItem.cmd,
                            (oldItem.controls[it.selectIndex] as Control).cmd.toInt(16),
                            1
                        )

                    }
                    // Both calls are skipped when the device has no undo manager. Otherwise the
                    // step is registered and the temp snapshot is reset to the updated config
                    // root.
                    device.redoAndUndoManger?.onFastCommand(item, step)
                    device.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
                }
            }
        })
        init(R.string.ctl_trigger, device, helper, control)
        initWidth(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                173f,
                Resources.getSystem().displayMetrics
            )
        )
        initTrigger()
        mHelper.getView<View>(com.mimerex.index.R.id.v_trigger).isSelected = true
        mHelper.getView<View>(com.mimerex.index.R.id.v_trigger).setOnClickListener {
            // Taps are ignored unless the selected option is named MANUAL.
            if ((mItem.controls[mItem.selectIndex] as Control).controlName == "MANUAL") {
                // Produces the string "5d", the same hex-string form that the other commands pass
                // as cmd.
                val fires = 0x5d.toString(16)
                MessageHelper.sendNormalCmd(device, fires, 0, 1)
            }
        }
    }

    private fun initTrigger() {
        // An option named AUTO gets the muted grey style, and any other option gets the
        // highlighted style.
        if ((mItem.controls[mItem.selectIndex] as Control).controlName == "AUTO") {
            initTriggerSel(false)
        } else {
            initTriggerSel(true)
        }
    }

    private fun initTriggerSel(show: Boolean) {
        if (show) {
            quickDrawable.color(Color.argb(25, 0, 175, 236))
                .corner(6)
                .borderColor(Color.argb(76, 0, 175, 236))
                .into(mHelper.getView<View>(com.mimerex.index.R.id.v_trigger))
            mHelper.getView<ImageView>(com.mimerex.index.R.id.iv_trigger).imageTintList =
                ColorStateList.valueOf(Color.parseColor("#00AFEC"))
            mHelper.setTextColor(com.mimerex.index.R.id.tv_trigger, Color.parseColor("#00AFEC"))
        } else {
            quickDrawable.color(Color.TRANSPARENT)
                .corner(6)
                .border(1)
                .borderColor(Color.parseColor("#585A60"))
                .into(mHelper.getView<View>(com.mimerex.index.R.id.v_trigger))
            mHelper.getView<ImageView>(com.mimerex.index.R.id.iv_trigger).imageTintList =
                ColorStateList.valueOf(Color.parseColor("#585A60"))
            mHelper.setTextColor(com.mimerex.index.R.id.tv_trigger, Color.parseColor("#585A60"))
        }
    }
    /**
     * Needs at least two options. Finds the OPT_FLASH_TIMES child in option 0, where the last
     * match wins, and puts that same object into each OPT_FLASH_TIMES slot of option 1. An edit
     * made through either option then shows in both. Nothing changes if option 0 has no such
     * child.
     */
    private fun initFlashTime(item: Control) {
        if (item.controls.size >= 2) {
            var autoFlashTime: Control? = null
            item.controls[0].controls.forEach {
                if (it.controlName == "OPT_FLASH_TIMES") {
                    autoFlashTime = it
                }
            }
            if (autoFlashTime != null) {
                for (i in 0 until (item.controls[1] as Control).controls.size) {
                    if ((item.controls[1] as Control).controls[i].controlName == "OPT_FLASH_TIMES") {
                        (item.controls[1] as Control).controls[i] = autoFlashTime!!
                    }
                }
            }
        }
    }
}
