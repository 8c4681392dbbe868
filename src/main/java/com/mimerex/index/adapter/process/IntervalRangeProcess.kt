/*
 * Mounts a two-thumb interval range whose ends live in the control's minItem and maxItem elements
 * and in the OPT_INTERVAL_RANGE_L and OPT_INTERVAL_RANGE_H command values. RangeSeekDelegate
 * reports drags of either thumb, a release together with its side, and a joint move of both ends,
 * which are routed to sendCmd or sendCmdMulti. When the control carries an onElementChange or
 * onRangeChange hook, values go to that hook instead of being stored and sent, and no undo step is
 * recorded. Otherwise each release or joint move records a FastOptionStep that resends the
 * restored value.
 */
package com.mimerex.index.adapter.process

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getItem
import com.mimerex.common.widget.control.RangeSeekView
import com.mimerex.index.R
import com.mimerex.index.adapter.process.util.RangeSeekDelegate
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.index.nanhelper.RedoAndUndoManger
import com.mimerex.nancomponent.view.NormalRangeSeek

/**
 * Mounts a two-thumb range control: the left thumb drives "minItem" and the right thumb drives
 * "maxItem" of the same Control.
 */
class IntervalRangeProcess : IControlProcess {
    /**
     * Keeps no fields; everything the callbacks need is captured from these arguments.
     */
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        val mItem = item as Control
        initView(helper, mItem)
        initListener(device, helper, mItem)
    }

    private fun initView(helper: BaseViewHolder, mItem: Control){
        val normalRangeSeek = NormalRangeSeek()
        // Sets the start and end icons for the two thumbs.
        helper.getView<RangeSeekView>(R.id.seekBar).iniIcon(R.drawable.ic_interval_s, R.drawable.ic_interval_e)
        // Element values are passed as read, so a missing key reaches RangeSeekDelegate as null.
        RangeSeekDelegate.initView(helper.getView(R.id.seekBar), mutableMapOf(
            "max" to mItem.elements["max"],
            "min" to mItem.elements["min"],
            "step" to mItem.elements["step"],
            "minItem" to mItem.elements["minItem"],
            "maxItem" to mItem.elements["maxItem"],
        ),"s", com.mimerex.common.R.string.ctl_interval_range, normalRangeSeek)
    }

    private fun initListener(device: TargetDevice, helper: BaseViewHolder, mItem: Control){
        // The callbacks, in order, handle a left drag, a right drag, a release with its side, and
        // a move of both ends together.
        RangeSeekDelegate.initListener(device, helper.getView(R.id.seekBar),
            { itemVal: Any ->
                sendCmd(device, mItem, itemVal as Int, isLeft = true, isEnd = false)
            },
            { itemVal: Any ->
                sendCmd(device, mItem, itemVal as Int, isLeft = false, isEnd = false)
            },
            { itemVal: Any, isLeft: Boolean ->
                sendCmd(device, mItem, itemVal as Int, isLeft = isLeft, isEnd = true)
                // Undo steps are recorded only when no onElementChange hook is set; with a hook,
                // the hook owns the value and nothing is sent to the device here.
                if (mItem.onElementChange == null){
                    val fastOptionStep = FastOptionStep()
                    // On undo or redo the stored state's "minItem" or "maxItem" is resent, falling
                    // back to 0 when the key is missing.
                    fastOptionStep.setDoOnApply { newState, oldItem ->
                        if (isLeft){
                            sendCmd(device, oldItem, getItem(newState.elements, "minItem", 0), isLeft = isLeft, isEnd = true)
                        }else {
                            sendCmd(device, oldItem, getItem(newState.elements, "maxItem", 0), isLeft = isLeft, isEnd = true)
                        }
                    }
                    device.redoAndUndoManger?.onFastCommand(mItem, fastOptionStep)
                    // resetTemp runs right after recording, so the next step is compared against
                    // the config as it stands now.
                    device.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
                }
            },
            { v1: Any, v2: Any ->
                sendCmdMulti(device,mItem, v1 as Int, v2 as Int, device.commandGapTime.toInt())
                // The joint move always sends first, using the device gap time; the undo step is
                // skipped when onRangeChange is set.
                if (mItem.onRangeChange == null){
                    val fastOptionStep = FastOptionStep()
                    // On replay, both ends are resent from the restored state with no delay,
                    // because delayTime defaults to 0.
                    fastOptionStep.setDoOnApply { newState, oldItem ->
                        sendCmdMulti(device,oldItem, getItem(newState.elements, "minItem", 0), getItem(newState.elements, "maxItem", 0))
                    }
                    device.redoAndUndoManger?.onFastCommand(mItem, fastOptionStep)
                    device.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
                }
            }
        )
    }



    /**
     * 发送命令
     */
    private fun sendCmd(device: TargetDevice, mItem: Control, seekBarVal: Int, isLeft: Boolean, isEnd: Boolean) {
        // Each side writes its element, updates the full-command value and sends its own command
        // code, 0x24 for the low end and 0x25 for the high end.
        if (isLeft){
            // The hook receives the key, the value as a string and isEnd. Elements, command values
            // and the device are left untouched on this path.
            if (mItem.onElementChange != null){
                mItem.setElementChange("minItem", seekBarVal.toString(), isEnd)
            }else{
                mItem.elements["minItem"] = seekBarVal.toString()
                // 0x24.toString(16) yields the text "24", which is passed to sendNormalCmd as its
                // command.
                FullCmdUtil.setCmdValue("OPT_INTERVAL_RANGE_L", seekBarVal)
                // isEnd is passed through, so drag updates and the final release reach the sender
                // separately.
                MessageHelper.sendNormalCmd(device, 0x24.toString(16), seekBarVal, 1, reSend = isEnd)
            }
        }else {
            if (mItem.onElementChange != null){
                mItem.setElementChange("maxItem", seekBarVal.toString(), isEnd)
            }else{
                mItem.elements["maxItem"] = seekBarVal.toString()
                FullCmdUtil.setCmdValue("OPT_INTERVAL_RANGE_H", seekBarVal)
                MessageHelper.sendNormalCmd(device, 0x25.toString(16), seekBarVal, 1, reSend = isEnd)
            }
        }
    }

    /**
     * Sends low then high, each with the same delay; with a range hook set, only the hook is told
     * and nothing is sent.
     */
    private fun sendCmdMulti(device: TargetDevice, mItem: Control, vMin: Int, vMax: Int, delayTime: Int = 0){
        if (mItem.onRangeChange != null) {
            mItem.setRangeChange(vMin.toString(), vMax.toString())
        } else {
            // The low end is stored and sent before the high end, and each send waits the same
            // delayTime.
            mItem.elements["minItem"] = vMin.toString()
            FullCmdUtil.setCmdValue("OPT_INTERVAL_RANGE_L", vMin)
            MessageHelper.sendNormalCmd(device, 0x24.toString(16), vMin, 1, delayTime)
            mItem.elements["maxItem"] = vMax.toString()
            FullCmdUtil.setCmdValue("OPT_INTERVAL_RANGE_H", vMax)
            MessageHelper.sendNormalCmd(device, 0x25.toString(16), vMax, 1, delayTime)
        }
    }
}
