/*
 * Drives the trigger row of a light-control list: a mode selector plus a trigger button whose
 * styling and click action depend on the selected mode. mount first shares the flash-count option
 * between the first two modes. It then registers the change callback and lets the base class build
 * the selector before styling the button. A real mode change updates the local config value, sends
 * the new mode to the device as a number parsed from hex, and records an undoable step.
 */
package com.mimerex.index.adapter.process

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
import com.mimerex.index.adapter.process.component.BaseRadio
import com.mimerex.index.adapter.process.component.IRadioAdapter
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper

class TriggerProcess : BaseRadio(), IControlProcess {

    /**
     * Kept from mount so initTriggerSel, which later mode changes call again, can reach this row's
     * views.
     */
    private lateinit var mHelper: BaseViewHolder
    /**
     * One drawable builder, reused for both button styles on every restyle.
     */
    private val quickDrawable = QuickDrawable()
    /**
     * Per-instance flag, so only the first onChange after this object is created is skipped.
     */
    private var isFirstLoad = true

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        mHelper = helper
        val control = item as Control
        initFlashTime(control)
        // Registered before init because the selector already reports a selection during setup;
        // mHelper is set above, so initTrigger inside the callback can reach the views.
        setRadioAdapter(object : IRadioAdapter {
            override fun onChange(pos: Int, control: Control, device: TargetDevice) {
                // the first change comes from the initial tab selection in init()
                if (isFirstLoad) {
                    isFirstLoad = false
                    return
                }
                // Reselecting the current mode does nothing. Command codes are hex strings, so a
                // cmd of "1A" is stored and sent as 26.
                if (control.selectIndex != pos) {
                    control.selectIndex = pos
                    initTrigger()
                    FullCmdUtil.setCmdValue(control.controlName,
                        Integer.parseInt(control.controls[pos].cmd, 16))
                    MessageHelper.sendNormalCmd(device, control.cmd,
                        Integer.parseInt(control.controls[pos].cmd, 16), 1)
                    // On undo or redo, the step copies the selected index from the applied
                    // snapshot t onto the live control old and resends that mode, so both the
                    // config value and the device are restored.
                    val step = FastOptionStep()
                    step.doOnApply = { t, old ->
                        old.selectIndex = t.selectIndex
                        FullCmdUtil.setCmdValue(t.controlName, Integer.parseInt(t.controls[t.selectIndex].cmd, 16))
                        MessageHelper.sendNormalCmd(device, old.cmd,
                            Integer.parseInt(old.controls[t.selectIndex].cmd, 16), 1)
                    }
                    device.redoAndUndoManger?.onFastCommand(control, step)
                    // The config root passed here already holds the new value from setCmdValue,
                    // and it is handed over only after the step is queued.
                    device.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
                }
            }
        })
        init(R.string.ctl_trigger, device, helper, control)
        // Converts 213dp to pixels with the system display metrics; at density 2.0 this gives 426
        // px.
        initWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 213f, Resources.getSystem().displayMetrics))
        // Styles the button for the mode that is selected at mount time.
        initTrigger()
        helper.getView<View>(com.mimerex.index.R.id.v_trigger).setOnClickListener {
            // Only the MANUAL mode sends command 0x5D (the hex string "5d") with value 0; in every
            // other mode the click does nothing.
            if (mItem.controls[mItem.selectIndex].controlName == "MANUAL") {
                MessageHelper.sendNormalCmd(device, 0x5D.toString(16), 0, 1)
            }
        }

    }

    private fun initTrigger() {
        // AUTO shows the button greyed out, and every other mode name highlights it, including
        // names other than MANUAL.
        if (mItem.controls[mItem.selectIndex].controlName == "AUTO") {
            initTriggerSel(false)
        } else {
            initTriggerSel(true)
        }
    }

    private fun initTriggerSel(select: Boolean) {
        if (select) {
            // Highlighted style: a translucent blue fill (alpha 25 of 255), a stronger blue border
            // (alpha 76), and blue icon tint and text.
            quickDrawable.color(Color.argb(25, 0, 175, 236))
                .corner(6)
                .borderColor(Color.argb(76, 0, 175, 236))
                .into(mHelper.getView(com.mimerex.index.R.id.v_trigger))
            mHelper.getView<ImageView>(com.mimerex.index.R.id.iv_trigger)
                .imageTintList = ColorStateList.valueOf(Color.parseColor("#00AFEC"))
            mHelper.setTextColor(com.mimerex.index.R.id.tv_trigger, Color.parseColor("#00AFEC"))
        } else {
            // Idle style: no fill, a 1-unit grey border, and grey icon and text.
            quickDrawable.color(Color.TRANSPARENT)
                .corner(6)
                .border(1)
                .borderColor(Color.parseColor("#585A60"))
                .into(mHelper.getView(com.mimerex.index.R.id.v_trigger))
            mHelper.getView<ImageView>(com.mimerex.index.R.id.iv_trigger)
                .imageTintList = ColorStateList.valueOf(Color.parseColor("#585A60"))
            mHelper.setTextColor(com.mimerex.index.R.id.tv_trigger, Color.parseColor("#585A60"))

        }
    }

    private fun initFlashTime(item: Control) {
        // At least two modes are needed, because modes 0 and 1 are both read.
        if (item.controls.size >= 2) {
            var flashCotnol: Control? = null
            // forEach has no break, so if several entries match, the last one wins; if none match,
            // nothing is changed.
            item.controls[0].controls.forEach {
                if (it.controlName == "OPT_FLASH_TIMES") {
                    flashCotnol = it
                }
            }

            flashCotnol?.let {
                for (i in 0 until item.controls[1].controls.size) {
                    if (item.controls[1].controls[i].controlName == "OPT_FLASH_TIMES") {
                        // Puts mode 0's flash-count object into mode 1, so both modes share one
                        // instance and a value set in either mode is seen in the other.
                        item.controls[1].controls[i] = it
                    }
                }
            }


        }
    }
}
