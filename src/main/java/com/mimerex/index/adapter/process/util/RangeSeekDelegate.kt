/*
 * Wires a RangeSeekView to a device. initView reads the range bounds, step and both starting
 * positions from a string map, using fallbacks for missing keys. initListener throttles position
 * changes by the device's command gap before passing them to the caller's left and right
 * callbacks. Stop-touch and user-change events pass straight through. Before a touch starts or a
 * toggle changes, the device's undo manager, if present, resets its temp state from the current
 * config root.
 */
package com.mimerex.index.adapter.process.util

import com.mimerex.base.utils.getItem
import com.mimerex.base.utils.LogUtil
import com.mimerex.common.widget.control.RangeSeekView
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.RedoAndUndoManger
import com.mimerex.nancomponent.interfaces.ISeek

object RangeSeekDelegate {
    fun initView(
        seek: RangeSeekView,
        values: MutableMap<String, String?>,
        unit: String,
        titleId: Int,
        iSeek: ISeek
    ) {
        seek.setTitle(titleId)
        // Fallbacks are max 100, min 0 and step 1, while minItem falls back to min and maxItem to
        // max, so an empty map gives a 0..100 range with the thumbs at both ends.
        val max = getItem(values, "max", 100)
        val min = getItem(values, "min", 0)
        val step = getItem(values, "step", 1)
        seek.initData(
            max, min,
            getItem(values, "minItem", min),
            getItem(values, "maxItem", max), step,
            unit, iSeek
        )
    }

    fun initListener(
        device: TargetDevice,
        seek: RangeSeekView,
        leftChange: (Int) -> Unit,
        rightChange: (Int) -> Unit,
        stopTouch: (Int, Boolean) -> Unit,
        changeByUser: (from: Int, to: Int) -> Unit
    ) {
        // Neither side has been forwarded yet, so the first forwarded event fires both callbacks
        // unless a position is -1.
        var lastLeft = -1
        var lastRight = -1
        // Starting at setup time means events inside the first command gap after setup are dropped
        // too.
        var lastTime = System.currentTimeMillis()
        // Changes arriving within the command gap are dropped; lastLeft and lastRight follow the
        // forwarded callbacks only, so a side that moved during a gap is forwarded by the next one.
        seek.setSeekChange { left, right, fromUser ->
            // Only forward changes once the device's command gap has elapsed
            if (System.currentTimeMillis() - lastTime > device.commandGapTime) {
                LogUtil.d("time=" + (System.currentTimeMillis() - lastTime))
                lastTime = System.currentTimeMillis()
                // A user drag always reports left and reports right only if it moved. Any other
                // change always reports right and reports left only if it moved.
                if (fromUser) {
                    leftChange(left)
                    if (lastRight != right) {
                        rightChange(right)
                    }
                } else {
                    lastRight = right
                    rightChange(right)
                    if (lastLeft != left) {
                        leftChange(left)
                    }
                }
                lastLeft = left
                lastRight = right
            }
        }
        seek.setStopTouch { i, b ->
            stopTouch(i, b)
        }
        seek.setChangeByUser { from, to ->
            changeByUser(from, to)
        }
        seek.setBeforeTouchStart {
            device.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
        }
        seek.setBeforeToggleChange {
            device.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
        }
    }
}
