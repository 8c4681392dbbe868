/*
 * Binds a dimming slider row to a Control whose dim value is kept in tenths, so the slider shows
 * the stored value divided by ten with one decimal and turns typed text back into tenths. mount
 * casts the item to Control and then runs initView before initListener, because the listener
 * lambdas use the lateinit seek that initView assigns. While the user drags, each change updates
 * the shared FullCmdUtil dim state and the item's stored value, and a command is sent at most once
 * per device.commandGapTime. On release, an undoable step is recorded and one final command is
 * sent. callUIChange lets outside updates move the slider through setProcessUnCall.
 */
package com.mimerex.index.adapter.process

import android.graphics.Color
import android.text.InputType
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getDimValue
import com.mimerex.base.utils.getItem
import com.mimerex.common.widget.control.SingleSeekView
import com.mimerex.index.R
import com.mimerex.index.adapter.process.util.SeekDelegate
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.index.nanhelper.RedoAndUndoManger
import com.mimerex.index.utils.toCommandDim
import com.mimerex.index.utils.toLt1000Dim
import com.mimerex.nancomponent.view.SingleSeek
import kotlin.math.abs

class BaseDimLt1000Process : IControlProcess {
    /**
     * Assigned only in initView; reading it before mount throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var seek: SingleSeekView
    companion object {
        private const val pUnit = "%"
    }

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        val control = item as Control
        this.initView(helper, control)
        this.initListener(device, helper, item)
    }

    private fun initView(helper: BaseViewHolder, item: Control) {
        seek = helper.getView(R.id.seekBar);
        seek.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
        val dimValue = getDimValue(item.elements, "item")
        // A stored 755 is shown as "75.5"; String.format uses the default locale, so some locales
        // print "75,5" instead.
        seek.convertValue = { i ->
            String.format("%.1f", (i / 10.0f))
        }
        // The comma is swapped for a dot so locale-formatted text parses: "75,5" becomes 75.5 * 10
        // = 755. Extra digits are cut off by toInt, so "0.07" gives 0. Non-numeric text makes
        // toFloat throw NumberFormatException.
        seek.convertInput = { i ->
            (i.replace(',', '.').toFloat() * 10).toInt()
        }
        // The fallbacks 1000 and 0 are in tenths, so without these entries the range is 0.0 to
        // 100.0.
        SeekDelegate.initView(
            helper.getView(R.id.seekBar),
            mutableMapOf(
                "max" to getItem(item.elements, "max", 1000),
                "min" to getItem(item.elements, "min", 0),
                "step" to getItem(item.elements, "step", 1),
                "item" to dimValue,
            ),
            BaseDimLt1000Process.pUnit,
            com.mimerex.common.R.string.ctl_dim,
            SingleSeek().apply { initColorList(mutableListOf(Color.parseColor("#161616"), Color.parseColor("#C4CCDB")), mutableListOf()) }
        )
    }


    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        // Starts at mount time, so a change that comes within commandGapTime of mounting is not
        // sent. The lambda captures and updates this one variable for the life of this binding.
        var lastSentTime = System.currentTimeMillis()
        // On end, the doOnApply closure re-applies a Control's stored value during undo or redo:
        // it writes that value into the old item, updates the dim state, sends it with toLt1000Dim
        // and moves the slider. The final send on release carries the released value.
        SeekDelegate.initListener(
            helper,
            device,
            helper.getView(R.id.seekBar),
            item,
            null,
            { i ->
                FullCmdUtil.setEffectMaxDim(item.uuid, i, item)
                FullCmdUtil.dim = FullCmdUtil.effectDim
                // This is kept even when the send below is skipped, so the model always holds the
                // latest drag value.
                item.elements["item"] = i.toString()
                FullCmdUtil.setCmdValue(item.controlName, i.toLt1000Dim())
                // With a gap of 100 ms, a change 50 ms after the last send is only stored, and one
                // at 150 ms is sent. Values skipped this way are still covered by the send in
                // onEnd.
                if (System.currentTimeMillis() - lastSentTime > device.commandGapTime) {
                    lastSentTime = System.currentTimeMillis()
                    MessageHelper.sendNormalCmd(device, item.cmd, i.toLt1000Dim(), 2)
                }
                true
            },
            onEnd = { i ->
                val fastOptionStep = FastOptionStep()
                fastOptionStep.doOnApply =
                    { newItem: Control, oldItem: Control ->
                        val value = getItem(newItem.elements, "item", 0)
                        oldItem.elements["item"] = getItem(newItem.elements, "item", 0).toString()

                        FullCmdUtil.setEffectMaxDim(item.uuid, value, item)
                        FullCmdUtil.dim = FullCmdUtil.effectDim;
                        FullCmdUtil.setCmdValue(oldItem.controlName, value.toLt1000Dim())
                        MessageHelper.sendNormalCmd(device, oldItem.cmd, value.toLt1000Dim(), 0, 0, true)
                        seek.setProcessUnCall(abs(value))
                    }
                FullCmdUtil.setEffectMaxDim(item.uuid, i, item)
                FullCmdUtil.dim = FullCmdUtil.effectDim
                val redoAndUndoManger: RedoAndUndoManger? = device.redoAndUndoManger
                redoAndUndoManger?.onFastCommand(item, fastOptionStep)
                redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
                MessageHelper.sendNormalCmd(device, item.cmd, i.toLt1000Dim(), 2, 0, true)
            }
        )
        // Outside changes are pushed to the slider through setProcessUnCall, which is also what
        // the undo closure uses.
        item.callUIChange = { _, i ->
            seek.setProcessUnCall(i)
        }
    }
}
