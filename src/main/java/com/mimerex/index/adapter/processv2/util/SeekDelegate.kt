/*
 * Connects a SingleSeekView slider to a device Control: initView loads the slider's range, current
 * value and step from a map, and initListener wires the drag callbacks. While dragging, a new
 * value is written to the control, the config and the device at most about once every 200 ms. On
 * release, the final value is always written. After that, either the caller's onEnd runs or a
 * FastOptionStep is handed to the device's undo manager. Before each touch or toggle change, the
 * undo manager's temporary state is reset from the current config root.
 */
package com.mimerex.index.adapter.processv2.util

import com.chad.library.adapter.base.BaseViewHolder
import com.mimerex.common.widget.controlv2.SingleSeekView
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.index.nanhelper.RedoAndUndoManger
import com.mimerex.nancomponent.interfaces.ISeek

object SeekDelegate {

    fun initView(
        seek: SingleSeekView,
        values: Map<String, Int>,
        unit: String,
        titleId: Int,
        iSeek: ISeek
    ) {
        seek.title = titleId
        // The map must hold the keys "max", "min", "item" and "step", because any missing key
        // makes the !! throw a NullPointerException; "item" is the starting value.
        seek.initData(values["max"]!!, values["min"]!!, values["item"]!!, values["step"]!!, unit, iSeek)
    }

    fun initListener(
        helper: BaseViewHolder,
        device: TargetDevice,
        seek: SingleSeekView,
        item: Control?,
        key: String? = "item",
        block: ((Int) -> Boolean)? = { false },
        upd: ((Int) -> Unit)? = {},
        customCmd: String? = "",
        byteCount: Int = 2,
        onEnd: ((value: Int) -> Unit)? = null
    ) {
        // An empty customCmd falls back to the control's own cmd, so item must be non-null in that
        // case.
        // Callers may pass null for key, block, upd or customCmd to mean the default.
        val cmd = if (customCmd.isNullOrEmpty()) {
            item!!.cmd
        } else {
            customCmd
        }
        val key = key ?: "item"
        val block = block ?: { false }
        val upd = upd ?: {}

        seek.beforeTouchStart = {
            device.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
        }

        seek.beforeToggleChange = {
            device.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
        }
        // The progress closure below captures and updates this timestamp. It starts when
        // initListener runs, so the first drag update is sent only if more than 200 ms have passed
        // since setup.
        var time = System.currentTimeMillis()

        seek.setSeekListener({
            upd(it.toInt())
            // For example, updates at 0, 150 and 250 ms after the last send: only the one at 250
            // ms goes out, and it becomes the new reference time; upd still runs for every update.
            if (System.currentTimeMillis() - time > 200) {
                time = System.currentTimeMillis()
                updValue(item, key, block, device, cmd, byteCount, it.toInt(), false)
            }

        }, {
            upd(it)
            // The end value skips the throttle and is passed with the final flag true, so a value
            // dropped during the drag is still sent.
            updValue(item, key, block, device, cmd, byteCount, it, true)
            // onEnd runs only when the control has no onElementChange handler. With no handler and
            // no onEnd, an undo step is recorded instead. With a handler, neither happens.
            if (onEnd != null && item?.onElementChange == null) {
                onEnd(it)
            } else if (item?.onElementChange == null) {
                val fastOptionStep = FastOptionStep()
                // When the step is applied, the value under key is read from the source control
                // (default "0" or 0) and copied into the copy's elements, the config, the device
                // command and the slider.
                fastOptionStep.doOnApply = { sourceControl, deepCopyControl ->
                    deepCopyControl.elements[key] = com.mimerex.base.utils.getItem(sourceControl.elements, key, "0")
                    FullCmdUtil.setCmdValue(deepCopyControl.controlName, com.mimerex.base.utils.getItem(sourceControl.elements, key, 0))
                    MessageHelper.sendNormalCmd(device, deepCopyControl.cmd, com.mimerex.base.utils.getItem(sourceControl.elements, key, 0), byteCount)
                    seek.setProcessUnCall(com.mimerex.base.utils.getItem(sourceControl.elements, key, 0))
                }
                // item must be non-null here. The temporary state is reset right after recording,
                // so the next step starts from the new values.
                device.redoAndUndoManger?.onFastCommand(item!!, fastOptionStep)
                device.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
            }
        })
    }

    /**
     * s is the element key, function is the caller's block, s1 the command, i the byte count, i1
     * the value and z whether this is the final value.
     */
    private fun updValue(
        control: Control?,
        s: String,
        function: (Int) -> Boolean,
        device: TargetDevice,
        s1: String,
        i: Int,
        i1: Int,
        z: Boolean
    ) {

        // If the control has an onElementChange handler and setElementChange returns true, the
        // default write below is skipped. Without a handler, the write always goes ahead.
        val flag = if (control?.onElementChange != null) {
            control.setElementChange(s, i1.toString(), z).not()
        } else {
            true
        }

        if(flag){
            // If block returns true, it takes over the value. The default block returns false.
            if (function(i1).not()) {
                // control must be non-null to reach this line.
                control!!.elements[s] = i1.toString()
                FullCmdUtil.setCmdValue(control.controlName, i1)
                // The gap passed is twice the device's commandGapTime.
                MessageHelper.sendNormalCmd(device, s1, i1, i, device.commandGapTime.toInt() * 2, z)
            }
        }
    }
}
