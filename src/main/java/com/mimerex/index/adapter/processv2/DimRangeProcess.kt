/*
 * Binds a two-handle dimming range control in a list row to a device, keeping the control's
 * elements, the shared FullCmdUtil values and the device's lightDimL in step. mount must run
 * first, since it sets the lateinit mDevice and seekView that the listeners later read. Each
 * handle move goes through sendCmd, which updates that state and sends one command, with code 32
 * for the lower handle and code 1 for the upper. The toggle encodes off as a negative sign on the
 * stored values, so the brightness level survives. Finished changes are recorded with the device's
 * undo manager, whose replay calls onStepApply.
 */
package com.mimerex.index.adapter.processv2

import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getItem
import com.mimerex.base.utils.getTryToInt
import com.mimerex.common.widget.controlv2.RangeSeekView
import com.mimerex.index.R
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.adapter.processv2.util.RangeSeekDelegate
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.index.utils.toCommandDim
import com.mimerex.nancomponent.interfaces.ISeek
import com.mimerex.nancomponent.view.RangeSeek
import kotlin.math.abs

class DimRangeProcess : IControlProcess {
    private lateinit var mDevice: TargetDevice
    private lateinit var seekView: RangeSeekView
    /**
     * False while dimming is toggled off; the first handle move after that turns it back on and
     * also resends the other handle's value.
     */
    private var isToggle = true
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        mDevice = device
        val control = item as Control
        initView(helper, control)
        initListener(device, helper, control)
    }

    private fun initView(helper: BaseViewHolder, item: Control) {
        var initDimL = item.elements.getItem("minItem", 0)
        // abs is needed because FullCmdUtil.dim is stored negative while dimming is off.
        var initDimMax = abs(FullCmdUtil.dim)

        val initEmpty = mDevice?.getInitDimL().isNullOrEmpty()
        val lightEmpty = mDevice?.lightDimL.isNullOrEmpty()
        // The device's lower value wins unless both device sources are empty; abs removes the
        // negative sign stored by a toggle-off, and the result is written back to the element and
        // to OPT_DIM_L.
        if (!(initEmpty && lightEmpty)) {
            // getInitDimL returns lightDimL on its first call, so lightDimL is set here.
            initDimL = abs(getTryToInt(mDevice!!.lightDimL!!))
            item.elements["minItem"] = initDimL.toString()
            FullCmdUtil.setCmdValue("OPT_DIM_L", initDimL)
        }

        // Keeps the lower value below the upper one; for example, max 60 and min 70 gives min 50,
        // while max 5 gives min 0 because 5 - 10 would be negative.
        if (initDimMax < initDimL) {
            initDimL = if (initDimMax - 10 < 0) {
                0
            } else {
                initDimMax - 10
            }
            item.elements["minItem"] = initDimL.toString()
        }
        item.elements["maxItem"] = initDimMax.toString()

        seekView = helper.getView(R.id.seekBar)

        // The toggle and the globalDim element are set up only when the device source is 0.
        if (mDevice.source == 0) {
            seekView.showToggle(FullCmdUtil.dim > 0, FullCmdUtil.dim)
            item.elements["globalDim"] = FullCmdUtil.dim.toString()
        }
        isToggle = FullCmdUtil.dim > 0
        mDevice.lightDimL = initDimL.toString()

        // Visual setup only: two track colours, cursor sizes of 20, 20, 20 and 26 dp, and progress
        // sizes of 14, 3 and 3 dp, each converted to pixels with the system display metrics.
        val seek: ISeek = RangeSeek().apply {
            initColorList(
                mutableListOf(Color.parseColor("#161616"), Color.parseColor("#C4CCDB")),
                mutableListOf()
            )
            initCursorSize(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 26f, Resources.getSystem().displayMetrics
                )
            )
            initProgressSize(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics
                )
            )
        }

        // Takes the clamped minItem and maxItem, not the raw element values, so the seek bar
        // starts from the corrected range.
        RangeSeekDelegate.initView(
            helper.getView(R.id.seekBar),
            mutableMapOf(
                "max" to item.elements["max"],
                "min" to item.elements["min"],
                "step" to item.elements["step"],
                "minItem" to initDimL.toString(),
                "maxItem" to initDimMax.toString()
            ),
            "%",
            com.mimerex.common.R.string.ctl_dim_range,
            seek
        )

    }

    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        RangeSeekDelegate.initListener(device, helper.getView(R.id.seekBar), { left ->
            sendCmd(device, item, left.toInt(), true)
            if (!isToggle) {
                isToggle = true
                sendCmd(device, item, seekView.processRight, false)
            }
        }, { right ->
            sendCmd(device, item, right.toInt(), false)
            if (!isToggle) {
                isToggle = true
                sendCmd(device, item, seekView.processLeft, true)
            }
        }, { value, isLeft ->
            sendCmd(device, item, value.toInt(), isLeft, reSend = true)
            device.redoAndUndoManger?.onFastCommand(
                item, FastOptionStep().apply { doOnApply = { it, oldItem -> onStepApply(it, oldItem) } }
            )
            device.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
        }, { left, right ->
            sendCmd(device, item, left.toInt(), true, device.commandGapTime.toInt())
            sendCmd(device, item, right.toInt(), false, device.commandGapTime.toInt())
            device.redoAndUndoManger?.onFastCommand(
                item, FastOptionStep().apply { doOnApply = { it, oldItem -> onStepApply(it, oldItem) } }
            )
            device.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
        })

        // Switching off negates dim and lightDimL and sends 0 under code 1, so handles at 20 and
        // 80 leave dim at -80 and globalDim at "-80". Switching on restores 80 and resends both
        // values.
        seekView.setOnToggleChange { isOpen ->
            if (isOpen) {
                isToggle = true
                FullCmdUtil.dim = abs(seekView.processRight)
                mDevice.lightDimL = abs(seekView.processLeft).toString()
                FullCmdUtil.setCmdValue("OPT_DIM", abs(seekView.processRight))
                FullCmdUtil.setCmdValue(
                    "OPT_DIM_L", item.elements.getItem("minItem", 0)
                )
                item.elements["globalDim"] = abs(seekView.processRight).toString()

                MessageHelper.sendNormalCmd(
                    device,
                    Integer.toString(32, 16),
                    item.elements.getItem("minItem", 0)
                )
                MessageHelper.sendNormalCmd(
                    device, Integer.toString(1, 16), seekView.processRight
                )

            } else {
                isToggle = false
                FullCmdUtil.dim = -abs(seekView.processRight)
                mDevice.lightDimL = (-abs(seekView.processLeft)).toString()
                FullCmdUtil.setCmdValue("OPT_DIM", 0)
                FullCmdUtil.setCmdValue("OPT_DIM_L", 0)
                item.elements["globalDim"] = (-abs(seekView.processRight)).toString()

                MessageHelper.sendNormalCmd(device, Integer.toString(1, 16), 0)
            }
            mDevice.redoAndUndoManger?.onFastCommand(
                item, FastOptionStep().apply {
                    doOnApply = { newItem, oldItem -> onStepApply(newItem, oldItem) }
                }
            )
            mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)

        }

        // Lets a device-level toggle trigger drive the seek view, which then fires the toggle
        // listener above.
        mDevice.onToggleClick = {
            seekView.onToggleClick()
        }

    }

    /**
     * The lower handle updates minItem, lightDimL and OPT_DIM_L and sends code 32. The upper
     * handle updates maxItem, dim, globalDim and OPT_DIM and sends code 1.
     */
    private fun sendCmd(
        device: TargetDevice,
        item: Control,
        value: Int,
        isLeft: Boolean,
        delayTime: Int = 0,
        reSend: Boolean = false
    ) {
        if (isLeft) {
            item.elements["minItem"] = value.toString()

            mDevice.lightDimL = value.toString()
            // Moving the lower handle clears the negative off marker on dim.
            FullCmdUtil.dim = abs(FullCmdUtil.dim)
            item.elements["globalDim"] = FullCmdUtil.dim.toString()
            FullCmdUtil.setCmdValue("OPT_DIM_L", value)
            FullCmdUtil.setDimL(value)


            MessageHelper.sendNormalCmd(
                device, Integer.toString(32, 16), value, delayTime = delayTime, reSend = reSend
            )

        } else {
            item.elements["maxItem"] = value.toString()
            FullCmdUtil.dim = value
            item.elements["globalDim"] = value.toString()
            FullCmdUtil.setCmdValue("OPT_DIM", value)
            MessageHelper.sendNormalCmd(
                device, Integer.toString(1, 16), value, delayTime = delayTime, reSend = reSend
            )
        }
    }

    /**
     * Replays an undo or redo step: it copies the new range into the old control and resends it,
     * or sends 0 under code 1 if the step was recorded while off.
     */
    private fun onStepApply(newItem: Control, oldItem: Control) {
        //将最新的值应用到旧值上
        oldItem.elements["minItem"] =
            newItem.elements.getItem("minItem", 0).toString()
        oldItem.elements["maxItem"] =
            newItem.elements.getItem("maxItem", 0).toString()
        // A negative globalDim marks a step recorded while dimming was off.
        if (newItem.elements.getItem("globalDim", 0) >= 0) {
            isToggle = true
            sendCmd(
                mDevice,
                oldItem,
                oldItem.elements.getItem("minItem", 0).toCommandDim(),
                true,
                reSend = true
            )
            sendCmd(
                mDevice,
                oldItem,
                oldItem.elements.getItem("maxItem", 0).toCommandDim(),
                false,
                reSend = true
            )
        } else {
            isToggle = false
            MessageHelper.sendNormalCmd(mDevice, Integer.toString(1, 16), 0)
        }

        // Restores dim with its sign, falling back to maxItem when globalDim is absent.
        FullCmdUtil.dim = newItem.elements.getItem("globalDim", newItem.elements.getItem("maxItem", 0))
    }

}
