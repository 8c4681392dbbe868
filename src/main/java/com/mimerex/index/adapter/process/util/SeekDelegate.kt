/*
 * Connects a v1 seek to a control and to the light. initView sets the seek's title, range, step,
 * start value and unit from a map. initListener sets up the callbacks: a drag is throttled, and a
 * release always goes through. Both feed updValue, which lets the control's onElementChange
 * handler or the caller's block take the value first. Otherwise updValue stores the value under
 * the key, records it with FullCmdUtil and sends it in byteCount bytes. A release also records an
 * undo step, unless the caller's onEnd or the control's own handler takes its place.
 */
package com.mimerex.index.adapter.process.util

import com.chad.library.adapter.base.BaseViewHolder
import com.mimerex.base.utils.getItem
import com.mimerex.common.widget.control.SingleSeekView
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.nancomponent.interfaces.ISeek

/**
 * Wires a single seek of the control list (the v1 SingleSeekView) to its control and the light,
 * as processv2.util.SeekDelegate does for the v2 view.
 */
object SeekDelegate {

    fun initView(
        seek: SingleSeekView,
        values: Map<String, Int>,
        unit: String,
        titleId: Int,
        iSeek: ISeek
    ) {
        seek.setTitle(titleId)
        // values must hold the keys "max", "min", "item" and "step".
        seek.initData(values["max"]!!, values["min"]!!, values["item"]!!, values["step"]!!, unit, iSeek)
    }

    /**
     * @param key the element of the control that holds the value, "item" when null
     * @param block runs on each change; returning true means it sent the value itself
     * @param upd runs on each change after block
     * @param customCmd the command to send instead of the control's own cmd (item may then be null)
     * @param byteCount the number of bytes the value is sent in
     * @param onEnd runs on release instead of recording the default undo step
     */
    fun initListener(
        helper: BaseViewHolder,
        device: TargetDevice,
        seek: SingleSeekView,
        item: Control?,
        key: String? = "item",
        block: ((Int) -> Boolean)? = null,
        upd: ((Int) -> Unit)? = null,
        customCmd: String? = "",
        byteCount: Int = 2,
        onEnd: ((value: Int) -> Unit)? = null
    ) {
        // A null key falls back to "item". The default block returns false, which makes the
        // delegate send the value itself.
        val mKey = key ?: "item"
        val mBlock = block ?: { false }
        // A null or empty customCmd uses the control's own cmd, so item must then be non-null.
        val cmd = if (customCmd.isNullOrEmpty()) item!!.cmd else customCmd

        // Touch start and toggle both reset the undo manager's temp state from the config root
        // before the value moves.
        seek.beforeTouchStart = {
            device.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
        }
        seek.beforeToggleChange = {
            device.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
        }
        // A drag sends at most once per 200 ms; the release value is always sent.
        var time = System.currentTimeMillis()

        // The first listener gets drag values and the second gets the release. time is local to
        // this call, so each seek throttles on its own. Changes at 150 ms and 250 ms after the
        // last send: only the one at 250 ms sends.
        seek.setSeekListener({
            upd?.invoke(it)
            if (System.currentTimeMillis() - time > 200) {
                time = System.currentTimeMillis()
                updValue(item, mKey, mBlock, device, cmd, byteCount, it, false)
            }
        }, {
            upd?.invoke(it)
            updValue(item, mKey, mBlock, device, cmd, byteCount, it, true)
            // With an onElementChange handler on the control, neither onEnd nor the default undo
            // step runs on release.
            if (onEnd != null && item?.onElementChange == null) {
                onEnd(it)
            } else if (item?.onElementChange == null) {
                // Undo and redo copy the key's value back, send it and move the seek silently.
                val fastOptionStep = FastOptionStep()
                fastOptionStep.doOnApply = { sourceControl, deepCopyControl ->
                    deepCopyControl.elements[mKey] = getItem(sourceControl.elements, mKey, "0")
                    FullCmdUtil.setCmdValue(deepCopyControl.controlName, getItem(sourceControl.elements, mKey, 0))
                    MessageHelper.sendNormalCmd(device, deepCopyControl.cmd, getItem(sourceControl.elements, mKey, 0), byteCount)
                    seek.setProcessUnCall(getItem(sourceControl.elements, mKey, 0))
                }
                device.redoAndUndoManger?.onFastCommand(item!!, fastOptionStep)
                // The temp state is reset again after the step is recorded, so the next change
                // starts from the current configuration.
                device.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
            }
        })
    }

    private fun updValue(
        control: Control?,
        key: String,
        block: (Int) -> Boolean,
        device: TargetDevice,
        cmd: String,
        byteCount: Int,
        value: Int,
        isEnd: Boolean
    ) {
        // A control's own change handler that returns true has taken the change.
        val flag = if (control?.onElementChange != null) {
            // The handler's result is inverted: true (handled) makes flag false, and updValue does
            // nothing more.
            control.setElementChange(key, value.toString(), isEnd).not()
        } else {
            true
        }
        if (flag) {
            // A block that returns true has sent the value itself. Otherwise the value is stored
            // as a string under the key, and control must then be non-null.
            if (block(value).not()) {
                control!!.elements[key] = value.toString()
                FullCmdUtil.setCmdValue(control.controlName, value)
                // The gap is twice the device's commandGapTime: 30 gives 60. isEnd is passed on so
                // that the sender can tell a release from a drag value.
                MessageHelper.sendNormalCmd(device, cmd, value, byteCount, device.commandGapTime.toInt() * 2, isEnd)
            }
        }
    }
}
