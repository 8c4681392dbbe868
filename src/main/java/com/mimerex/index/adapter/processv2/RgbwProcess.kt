/*
 * Binds an RGBW colour control in a list row, keeping a colour picker and four 0–255 sliders (R,
 * G, B, W) in step with each other. Every change is written into the Control's elements map and
 * into FullCmdUtil's OPT_ values, then sent to the target device through MessageHelper. mount must
 * run first, because it stores the item, device and holder that every other method reads. Picker
 * drags send throttled live commands, and picker release sends the full command list. Slider moves
 * send one-channel commands. Releases and panel switches hand a FastOptionStep to the device's
 * redoAndUndoManger, and that step's doOnApply replays the stored values.
 */
package com.mimerex.index.adapter.processv2

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.getItem
import com.mimerex.common.widget.controlv2.RgbPicker
import com.mimerex.common.widget.controlv2.SingleSeekView
import com.mimerex.index.R
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.adapter.processv2.util.SeekDelegate
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.nancomponent.view.NormalSeek
import com.mimerex.nanlinksdk.utils.to1Byte

/**
 * One instance serves one bound row; its lateinit views are set only inside mount, so every
 * listener assumes mount has already run.
 */
class RgbwProcess : IControlProcess {
    private lateinit var mItem: Control
    private lateinit var mDevice: TargetDevice
    private lateinit var mHelper: BaseViewHolder

    private val quickDrawable = QuickDrawable()
    private lateinit var picker: RgbPicker

    private lateinit var seekR: SingleSeekView
    private lateinit var seekG: SingleSeekView
    private lateinit var seekB: SingleSeekView
    private lateinit var seekW: SingleSeekView

    /**
     * Time of the last live picker command. It starts at construction, so a picker change within
     * 200 ms of creating the instance sends nothing.
     */
    private var currentTime = System.currentTimeMillis()

    private lateinit var clPicker: View
    private lateinit var llParam: View

    /**
     * The cast throws ClassCastException for any entity that is not a Control. The fields are
     * assigned before initView and initListener because both of those read mItem and mDevice.
     */
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        mItem = item as Control
        mDevice = device
        mHelper = helper

        initView(helper, mItem)
        initListener(device, helper, mItem)
    }

    /**
     * Each slider is configured for 0..255 in steps of 1, starting from its saved element. getItem
     * supplies 0 when a key is missing, so a fresh Control starts fully off.
     */
    private fun initView(helper: BaseViewHolder, item: Control) {
        picker = helper.getView(R.id.picker_rgbw)
        seekR = helper.getView(R.id.seek_r)
        seekG = helper.getView(R.id.seek_g)
        seekB = helper.getView(R.id.seek_b)
        seekW = helper.getView(R.id.seek_w)

        // A single NormalSeek instance is shared by all four SeekDelegate.initView calls.
        val normalSeek = NormalSeek()
        SeekDelegate.initView(
            helper.getView(R.id.seek_r), mutableMapOf(
                "max" to 255, "min" to 0, "step" to 1, "item" to getItem(item.elements, "r", 0)
            ), "", com.mimerex.common.R.string.ctl_red, normalSeek
        )
        SeekDelegate.initView(
            helper.getView(R.id.seek_g), mutableMapOf(
                "max" to 255, "min" to 0, "step" to 1, "item" to getItem(item.elements, "g", 0)
            ), "", com.mimerex.common.R.string.ctl_green, normalSeek
        )
        SeekDelegate.initView(
            helper.getView(R.id.seek_b), mutableMapOf(
                "max" to 255, "min" to 0, "step" to 1, "item" to getItem(item.elements, "b", 0)
            ), "", com.mimerex.common.R.string.ctl_blue, normalSeek
        )
        SeekDelegate.initView(
            helper.getView(R.id.seek_w), mutableMapOf(
                "max" to 255, "min" to 0, "step" to 1, "item" to getItem(item.elements, "w", 0)
            ), "", com.mimerex.common.R.string.ctl_white, normalSeek
        )

        // The picker receives the same four saved values as the sliders, so both panels open
        // showing the same colour.
        picker.setRGB(
            getItem(item.elements, "r", 0),
            getItem(item.elements, "g", 0),
            getItem(item.elements, "b", 0),
            getItem(item.elements, "w", 0)
        )
        // isShow is "0" after any slider change and "1" after a picker release; a missing key
        // counts as 0, which hides the selector.
        if (getItem(mItem.elements, "isShow", 0) == 0) {
            picker.hideSelector()
        } else {
            picker.showSelector()
        }

        // Here the swatch only gets its 6 corner rounding; its fill colour is applied later by
        // setVColor when the picker reports a colour.
        vColor = helper.getView(R.id.v_color)
        val drawable = quickDrawable.corner(6)
        drawable.into(vColor)
    }

    /**
     * Declared after its first use in initView, which works because it is a lateinit member.
     */
    private lateinit var vColor: View

    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        // Called with a packed colour and a separate white value. The channels are unpacked by
        // shifting, e.g. 0xFF3366CC gives r = 0x33 = 51, g = 0x66 = 102, b = 0xCC = 204; the alpha
        // byte is dropped.
        picker.setOnChange { pickerColor, pickerWhite ->
            val whiteColor = pickerWhite.toInt()
            val color = pickerColor.toInt()

            setVColor(helper.getView(R.id.v_color), color)
            val r = color shr 16 and 0xFF
            seekR.setProcessUnCall(r)
            val g = color shr 8 and 0xFF
            seekG.setProcessUnCall(g)
            val b = color and 0xFF
            seekB.setProcessUnCall(b)
            seekW.setProcessUnCall(whiteColor)

            // The element and command values are updated on every callback, even when the throttle
            // below skips sending. The stored state therefore always ends at the last position.
            item.elements["r"] = r.toString()
            item.elements["g"] = g.toString()
            item.elements["b"] = b.toString()
            item.elements["w"] = whiteColor.toString()
            FullCmdUtil.setCmdValue("OPT_R", r)
            FullCmdUtil.setCmdValue("OPT_G", g)
            FullCmdUtil.setCmdValue("OPT_B", b)
            FullCmdUtil.setCmdValue("OPT_W", whiteColor)

            // Sends at most once per 200 ms window. For example, callbacks at 0, 150 and 260 ms
            // after the last send transmit only at 260 ms, and the skipped values reach the device
            // only through the full command sent on release.
            if (System.currentTimeMillis() - currentTime > 200) {
                currentTime = System.currentTimeMillis()
                // netrix devices, all-netrix groups and protocol version 1 take all four channels in one command
                if (device.deviceType == "netrix" || (device.isGroup && device.netrixCount == device.deviceCount)|| device.protocolVersion == 1) {
                    MessageHelper.sendNormalCmd(device, "80", mutableListOf(r.to1Byte(), g.to1Byte(), b.to1Byte(), whiteColor.to1Byte()), device.commandGapTime.toInt())
                }else{
                    // Every other device gets two commands of two bytes each: "6A" carries red and
                    // green, "6B" carries blue and white.
                    MessageHelper.sendNormalCmd(
                        device, "6A", mutableListOf(r.to1Byte(), g.to1Byte())
                    )
                    MessageHelper.sendNormalCmd(
                        device, "6B", mutableListOf(b.to1Byte(), whiteColor.to1Byte())
                    )
                }
            }
            LogUtil.d("r=$r,g=$g,b=$b")
        }

        // This callback repaints only the swatch; it stores nothing and sends nothing.
        picker.setOnColorChange { pickerWhite ->
            val color = pickerWhite.toInt()
            setVColor(helper.getView(R.id.v_color), color)
        }

        // On release, the same unpacking runs again. Then the whole FullCmdUtil.cmdList is sent,
        // which includes the four OPT_ values set just above.
        picker.setOnTouchUp { pickerColor, pickerWhite ->
            val whiteColor = pickerWhite.toInt()
            val color = pickerColor.toInt()

            setVColor(helper.getView(R.id.v_color), color)
            val r = color shr 16 and 0xFF
            seekR.setProcessUnCall(r)
            val g = color shr 8 and 0xFF
            seekG.setProcessUnCall(g)
            val b = color and 0xFF
            seekB.setProcessUnCall(b)
            seekW.setProcessUnCall(whiteColor)

            item.elements["r"] = r.toString()
            item.elements["g"] = g.toString()
            item.elements["b"] = b.toString()
            item.elements["w"] = whiteColor.toString()
            FullCmdUtil.setCmdValue("OPT_R", r)
            FullCmdUtil.setCmdValue("OPT_G", g)
            FullCmdUtil.setCmdValue("OPT_B", b)
            FullCmdUtil.setCmdValue("OPT_W", whiteColor)
            MessageHelper.sendFullCmd(device, FullCmdUtil.cmdList)

            // Marks the picker as the last source, so the selector stays visible on the next bind.
            // The step routes its apply to onOptionStepApply, and resetTemp runs after
            // onFastCommand with the current configRoot.
            item.elements["isShow"] = "1"
            val rgbwStep = FastOptionStep()
            rgbwStep.doOnApply = { newItem: Control, oldItem: Control ->
                onOptionStepApply(newItem, oldItem)
            }
            mDevice.redoAndUndoManger?.onFastCommand(mItem, rgbwStep)
            mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
        }

        // Wires each slider to SeekDelegate. block forwards live values to the matching
        // onSeek*Change method, and onEnd records a step through onSeek*Apply. 0x15.toString(16)
        // yields "15"; green, blue and white use "16", "17" and "18".
        SeekDelegate.initListener(
            helper = helper,
            device = device,
            seek = seekR,
            item = item,
            key = "r",
            block = {
                onSeekRChange(it, device, item)
            },
            upd = {},
            customCmd = 0x15.toString(16),
            onEnd = {
                onSeekRApply(device)
            })
        SeekDelegate.initListener(
            helper = helper,
            device = device,
            seek = seekG,
            item = item,
            key = "g",
            block = {
                onSeekGChange(it, device, item)
            },
            upd = {},
            customCmd = 0x16.toString(16),
            onEnd = {
                onSeekGApply(device)
            })
        SeekDelegate.initListener(
            helper = helper,
            device = device,
            seek = seekB,
            item = item,
            key = "b",
            block = {
                onSeekBChange(it, device, item)
            },
            upd = {},
            customCmd = 0x17.toString(16),
            onEnd = {
                onSeekBApply(device)
            })
        SeekDelegate.initListener(
            helper = helper,
            device = device,
            seek = seekW,
            item = item,
            key = "w",
            block = {
                onSeekWChange(it, device, item)
            },
            upd = {},
            customCmd = 0x18.toString(16),
            onEnd = {
                onSeekWApply(device)
            })

        // The initial panel comes from selectIndex: 1 shows the picker, and any other value,
        // including 0, shows the sliders.
        clPicker = helper.getView(R.id.cl_picker)
        llParam = helper.getView(R.id.ll_param)
        if (mItem.selectIndex == 1) {
            clPicker.visibility = View.VISIBLE
            llParam.visibility = View.GONE
        } else {
            clPicker.visibility = View.GONE
            llParam.visibility = View.VISIBLE
        }

        // A value of 0 from the device selects the picker (selectIndex 1), and any other value
        // selects the sliders (2). A step is recorded only when the index actually changes, so
        // repeating the same value records nothing.
        mDevice.onRgbwChange = {
            if (it == 0) {
                if (mItem.selectIndex != 1) {
                    clPicker.visibility = View.VISIBLE
                    llParam.visibility = View.GONE
                    mItem.selectIndex = 1
                    saveSwitchOptionStep()
                }
            } else {
                if (mItem.selectIndex != 2) {
                    clPicker.visibility = View.GONE
                    llParam.visibility = View.VISIBLE
                    mItem.selectIndex = 2
                    saveSwitchOptionStep()
                }
            }
        }
    }

    /**
     * Replays a picker step. The sliders are moved first, then r, g, b, w and isShow are copied
     * into oldItem, and finally the full command list is resent.
     */
    private fun onOptionStepApply(newItem: Control, oldItem: Control) {
        seekR.setProcessUnCall(getItem(newItem.elements, "r", 0))
        seekG.setProcessUnCall(getItem(newItem.elements, "g", 0))
        seekB.setProcessUnCall(getItem(newItem.elements, "b", 0))
        seekW.setProcessUnCall(getItem(newItem.elements, "w", 0))

        // The !! operator throws a NullPointerException if newItem lacks a channel key.
        oldItem.elements["r"] = newItem.elements["r"]!!
        oldItem.elements["g"] = newItem.elements["g"]!!
        oldItem.elements["b"] = newItem.elements["b"]!!
        oldItem.elements["w"] = newItem.elements["w"]!!
        // Unlike the channel keys, isShow goes through getItem, so a missing value is stored as
        // "0".
        oldItem.elements["isShow"] = getItem(newItem.elements, "isShow", 0).toString()

        FullCmdUtil.setCmdValue("OPT_R", getItem(newItem.elements, "r", 0))
        FullCmdUtil.setCmdValue("OPT_G", getItem(newItem.elements, "g", 0))
        FullCmdUtil.setCmdValue("OPT_B", getItem(newItem.elements, "b", 0))
        FullCmdUtil.setCmdValue("OPT_W", getItem(newItem.elements, "w", 0))
        MessageHelper.sendFullCmd(mDevice, FullCmdUtil.cmdList)
    }

    /**
     * Records a panel switch. When applied, the step copies selectIndex and shows the picker panel
     * for 1 or the slider panel for any other value.
     */
    private fun saveSwitchOptionStep() {
        val rgbStep = FastOptionStep()
        rgbStep.doOnApply = { newItem: Control, oldItem: Control ->
            oldItem.selectIndex = newItem.selectIndex
            if (oldItem.selectIndex == 1) {
                clPicker.visibility = View.VISIBLE
                llParam.visibility = View.GONE
            } else {
                clPicker.visibility = View.GONE
                llParam.visibility = View.VISIBLE
            }
        }
        mDevice.redoAndUndoManger?.onFastCommand(mItem, rgbStep)
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
    }

    /**
     * -1, which is 0xFFFFFFFF, is treated specially: only the white level is reset to 0. Any other
     * colour is unpacked into r, g and b and passed on together with white.
     */
    private fun setPickerColor(picker: RgbPicker, color: Int, white: Int) {
        if (color == -1) {
            picker.setWhite(0)
        } else {
            picker.setRGB(
                color shr 16 and 0xFF, color shr 8 and 0xFF, color and 0xFF, white
            )
        }
    }

    /**
     * The single QuickDrawable builder is reused, and both the corner and the colour are set again
     * on every call.
     */
    private fun setVColor(view: View, color: Int) {
        val drawable = quickDrawable.corner(6).color(color)
        drawable.into(view)
    }


    /**
     * Stores the red value and sends command "15" with that value. It also sets isShow to "0" and
     * hides the picker selector, since the picker now no longer reflects the last change.
     */
    private fun onSeekRChange(process: Int, device: TargetDevice, item: Control): Boolean {
        item.elements["r"] = process.toString()
        FullCmdUtil.setCmdValue("OPT_R", process)
        MessageHelper.sendNormalCmd(device, 0x15.toString(16), process, 1)
        item.elements["isShow"] = "0"
        picker.hideSelector()
        return true
    }

    /**
     * The recorded step copies red and isShow into oldItem, updates OPT_R and resends the single
     * "15" command. It does not resend the full command list.
     */
    private fun onSeekRApply(device: TargetDevice) {
        val rgbStep = FastOptionStep()
        rgbStep.doOnApply = { newItem: Control, oldItem: Control ->
            oldItem.elements["r"] = newItem.elements["r"]!!
            FullCmdUtil.setCmdValue("OPT_R", getItem(newItem.elements, "r", 0))
            oldItem.elements["isShow"] = getItem(newItem.elements, "isShow", 0).toString()
            MessageHelper.sendNormalCmd(
                device, 0x15.toString(16), getItem(newItem.elements, "r", 0), 1
            )
        }
        mDevice.redoAndUndoManger?.onFastCommand(mItem, rgbStep)
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
    }


    /**
     * Green counterpart of onSeekRChange, sending command "16".
     */
    private fun onSeekGChange(process: Int, device: TargetDevice, item: Control): Boolean {
        item.elements["g"] = process.toString()
        FullCmdUtil.setCmdValue("OPT_G", process)
        MessageHelper.sendNormalCmd(device, 0x16.toString(16), process, 1)
        item.elements["isShow"] = "0"
        picker.hideSelector()
        return true
    }

    /**
     * Green counterpart of onSeekRApply; its step resends only the "16" command.
     */
    private fun onSeekGApply(device: TargetDevice) {
        val rgbStep = FastOptionStep()
        rgbStep.doOnApply = { newItem: Control, oldItem: Control ->
            oldItem.elements["g"] = newItem.elements["g"]!!
            FullCmdUtil.setCmdValue("OPT_G", getItem(newItem.elements, "g", 0))
            oldItem.elements["isShow"] = getItem(newItem.elements, "isShow", 0).toString()
            MessageHelper.sendNormalCmd(
                device, 0x16.toString(16), getItem(newItem.elements, "g", 0), 1
            )
        }
        mDevice.redoAndUndoManger?.onFastCommand(
            mItem, rgbStep
        )
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
    }


    /**
     * Blue counterpart of onSeekRChange, sending command "17".
     */
    private fun onSeekBChange(process: Int, device: TargetDevice, item: Control): Boolean {
        item.elements["b"] = process.toString()
        FullCmdUtil.setCmdValue("OPT_B", process)
        MessageHelper.sendNormalCmd(device, 0x17.toString(16), process, 1)
        item.elements["isShow"] = "0"
        picker.hideSelector()
        return true
    }

    /**
     * Blue counterpart of onSeekRApply; its step resends only the "17" command.
     */
    private fun onSeekBApply(device: TargetDevice) {
        val rgbStep = FastOptionStep()
        rgbStep.doOnApply = { newItem: Control, oldItem: Control ->
            oldItem.elements["b"] = newItem.elements["b"]!!
            FullCmdUtil.setCmdValue("OPT_B", getItem(newItem.elements, "b", 0))
            oldItem.elements["isShow"] = getItem(newItem.elements, "isShow", 0).toString()
            MessageHelper.sendNormalCmd(
                device, 0x17.toString(16), getItem(newItem.elements, "b", 0), 1
            )
        }
        mDevice.redoAndUndoManger?.onFastCommand(mItem, rgbStep)
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
    }



    /**
     * White counterpart of onSeekRChange, sending command "18".
     */
    private fun onSeekWChange(process: Int, device: TargetDevice, item: Control): Boolean {
        item.elements["w"] = process.toString()
        FullCmdUtil.setCmdValue("OPT_W", process)
        MessageHelper.sendNormalCmd(device, 0x18.toString(16), process, 1)
        item.elements["isShow"] = "0"
        picker.hideSelector()
        return true
    }

    /**
     * White counterpart of onSeekRApply. isShow is copied before OPT_W is set here, but that order
     * does not change the values sent with "18".
     */
    private fun onSeekWApply(device: TargetDevice) {
        val rgbStep = FastOptionStep()
        rgbStep.doOnApply = { newItem: Control, oldItem: Control ->
            oldItem.elements["w"] = newItem.elements["w"]!!
            oldItem.elements["isShow"] = getItem(newItem.elements, "isShow", 0).toString()
            FullCmdUtil.setCmdValue("OPT_W", getItem(newItem.elements, "w", 0))
            MessageHelper.sendNormalCmd(
                device, 0x18.toString(16), getItem(newItem.elements, "w", 0), 1
            )
        }
        mDevice.redoAndUndoManger?.onFastCommand(mItem, rgbStep)
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
    }
}
