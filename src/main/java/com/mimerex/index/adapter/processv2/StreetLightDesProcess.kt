/*
 * Drives one unit's row in a control list: it binds the row's views, shows the unit's color, dim
 * and motion values on them, and sends a command to the device for each setting that changes.
 * mount must run first, because it stores the Control tree and device that every other method
 * reads. mount then binds the views, wires change callbacks on the Control tree, loads the saved
 * values and attaches the tap listener. Each change runs a setter (field and labels), then
 * createCmdList (a full hex snapshot of all fields stored in FullCmdUtil), then
 * MessageHelper.sendNormalCmd with a byte command that starts with the 1-based unit number. Slider
 * changes and color-mode switches are also recorded as FastOptionStep entries in the device's undo
 * manager, and edits made in the ColorDesPop popup come back through resetControlValue.
 */
package com.mimerex.index.adapter.processv2

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.getItem
import com.mimerex.common.nancmd.CmdUtil
import com.mimerex.common.util.ColorUtil
import com.mimerex.common.util.getImage
import com.mimerex.common.widget.CircleLoadingDialog
import com.mimerex.index.R
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.index.utils.toCommandDim
import com.mimerex.index.utils.toLt1000Dim
import com.mimerex.index.widget.ColorDesPop
import com.mimerex.nanlinksdk.utils.to1Byte
import com.mimerex.nanlinksdk.utils.to2Byte

/**
 * idx is the zero-based unit position; the row title and every command use idx + 1.
 */
class StreetLightDesProcess(val idx: Int) : IControlProcess {
    /**
     * Control tree of this unit, set by mount; its OPT_COLOR child holds the color-mode options,
     * and each option holds its own nested sliders.
     */
    private lateinit var mItem: Control
    private lateinit var mDevice: TargetDevice
    private lateinit var vTop: View
    private lateinit var vColor: View
    private lateinit var tvName: TextView
    private lateinit var tvDimTitle: TextView
    private lateinit var tvDimValue: TextView
    private lateinit var cl1: View
    /**
     * cl2 and cl3 wrap value slot 1 and slot 2; initColorText hides them and the setters of the
     * selected color mode show them again.
     */
    private lateinit var cl2: View
    private lateinit var cl3: View
    /**
     * initColorText keeps this INVISIBLE.
     */
    private lateinit var tvBlack: TextView
    private lateinit var tvTitle1: TextView
    private lateinit var tvValue1: TextView
    private lateinit var tvTitle2: TextView
    private lateinit var tvValue2: TextView
    /**
     * v1 and v2 are shown together with slot 1 and slot 2 respectively.
     */
    private lateinit var v1: View
    private lateinit var v2: View
    private val circleLoadingDialog: CircleLoadingDialog by lazy { CircleLoadingDialog() }
    /**
     * Created on the first tap of vTop and reused afterwards; setVColor mirrors the swatch into it
     * once it exists.
     */
    private var colorDesPop: ColorDesPop? = null
    /**
     * Color mode written into the snapshot: 1 for the CCT/GM pair, 2 for the hue/saturation pair,
     * and any other value writes zeros for both color fields.
     */
    private var optColor = 1
    /**
     * Last swatch color; it is handed to the popup when the popup opens.
     */
    private var tempColor = 0
    /**
     * These fields mirror the Control elements and keep these defaults until initValue reads saved
     * values; createCmdList serialises all of them.
     */
    private var dimValue: Int = 50
    private var cctValue: Int = 5600
    private var gmValue: Int = 0
    private var hueValue: Int = 0
    private var satValue: Int = 100
    private var pixelLength: Int = 1
    private var intervalL: Int = 1
    private var intervalH: Int = 60
    private var moveSpeed: Int = 1

    /**
     * Lazy, and it reads vTop's resources, so it can only be used after initView; it is decoded at
     * width 183 and sampled by ColorUtil.getCctColor.
     */
    private val cctBitmap by lazy {
        getImage(vTop.context.resources, width = 183, resId = com.mimerex.common.R.drawable.im_temperature)
    }

    /**
     * One QuickDrawable serves both the vColor and vTop backgrounds; each use sets its color again
     * before calling into.
     */
    private val quickDrawable = QuickDrawable()

    /**
     * Casts item to Control, so a non-Control entity throws ClassCastException. Both fields are
     * stored before initView because initControls and the setters read them.
     */
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        mItem = item as Control
        mDevice = device
        initView(helper)
        initListener()
    }

    /**
     * Binds every view before anything writes to one. It then hides the value slots, titles the
     * row, paints a white swatch, wires and loads the controls (which repaints the swatch for the
     * selected mode), and finally paints the vTop background.
     */
    private fun initView(helper: BaseViewHolder) {
        vTop = helper.getView(R.id.v_top)
        vColor = helper.getView(R.id.v_color)
        tvName = helper.getView(R.id.tv_name)
        tvDimTitle = helper.getView(R.id.tv_dim_title)
        tvDimValue = helper.getView(R.id.tv_dim_value)
        tvTitle1 = helper.getView(R.id.tv_title1)
        tvValue1 = helper.getView(R.id.tv_value1)
        tvTitle2 = helper.getView(R.id.tv_title2)
        tvValue2 = helper.getView(R.id.tv_value2)
        v1 = helper.getView(R.id.v_1)
        v2 = helper.getView(R.id.v_2)
        cl1 = helper.getView(R.id.cl1)
        cl2 = helper.getView(R.id.cl2)
        cl3 = helper.getView(R.id.cl3)
        tvBlack = helper.getView(R.id.tv_black)
        initColorText()
        // For example, idx 0 gives the street-light title followed by 1.
        tvName.text = "${tvName.context.getText(com.mimerex.common.R.string.title_street_light)} ${idx + 1}"

        setVColor(Color.WHITE)
        initControls()
        drawView()
    }

    /**
     * Puts the value area back in a blank state. Callers run it before initValue, so that only the
     * setters of the selected color mode make slot 1 and slot 2 visible again.
     */
    private fun initColorText() {
        tvBlack.visibility = View.INVISIBLE
        v1.visibility = View.GONE
        v2.visibility = View.GONE
        cl2.visibility = View.GONE
        cl3.visibility = View.GONE
        tvValue1.visibility = View.INVISIBLE
        tvValue2.visibility = View.INVISIBLE
        tvTitle1.visibility = View.INVISIBLE
        tvTitle2.visibility = View.INVISIBLE
    }

    /**
     * Opens the editor popup for this unit. The popup is built once, but onCancelStreetLight is
     * assigned again on every open, so only the latest closure is live. The closure takes the
     * edited values, resends them through resetControlValue and the change handlers, applies the
     * chosen color option again and shows the loading dialog.
     */
    private fun showColorDesPop(item: Control) {
        if (colorDesPop == null) {
            colorDesPop = ColorDesPop(vTop.context)
            colorDesPop!!.iniUi()
        }
        // color is the index of the edited option; the other arguments map onto the fields of the
        // same name.
        colorDesPop!!.onCancelStreetLight = { color, cct, gm, hue, sat, dim, pixelLength, intervalL, intervalH, moveSpeed ->
            if (radioIndex > -1) {
                setCctValue(cct)
                setGmValue(gm)
                setHueValue(hue)
                setSatValue(sat)
            }
            resetControlValue(cct, gm, hue, sat, dim, pixelLength, intervalL, intervalH, moveSpeed)
            for (i in 0 until mItem.controls.size) {
                if (mItem.controls[i].controlName == "OPT_COLOR") {
                    radioIndex = i
                } else if (mItem.controls[i].controlName == "OPT_PIXEL_LENGTH") {
                    onPixelLengthChange(pixelLength)
                } else if (mItem.controls[i].controlName == "OPT_INTERVAL_RANGE") {
                    onIntervalRangeChange("minItem", intervalL)
                    onIntervalRangeChange("maxItem", intervalH)
                } else if (mItem.controls[i].controlName == "OPT_MOVE_SPEED") {
                    onMoveSpeedChange(moveSpeed)
                }
            }
            if (radioIndex > -1) {
                onOptColorChange(mItem.controls[radioIndex], color)
            }
            circleLoadingDialog.showAsTime(tvTitle1.context as Activity, 2000)
        }
        // Anchored at vColor with right gravity, then given the device, this unit's controls, the
        // same title as the row and the current swatch color.
        colorDesPop!!.showAtLocation(vColor, Gravity.RIGHT, 0, 0)
        colorDesPop!!.setData(mDevice, item.controls)
        colorDesPop!!.setTitle("${vColor.context.getText(com.mimerex.common.R.string.title_street_light)} ${idx + 1}")
        colorDesPop!!.setColor(tempColor)

        colorDesPop!!.setParamStreetLight(
            if (radioIndex > -1) mItem.controls[radioIndex].selectIndex else 0,
            cctValue,
            gmValue,
            hueValue,
            satValue,
            dimValue,
            pixelLength,
            intervalL,
            intervalH,
            moveSpeed
        )
        // Repaints the swatch for the selected mode; setVColor also pushes it to the popup.
        initColor()
    }

    /**
     * Applies a full set of popup values. The OPT_BASE_DIM control gets FullCmdUtil's effect-dim
     * update and its own command, with the value passed through toCommandDim and also through
     * toLt1000Dim on LT_1000 devices; then its element and its UI callback are updated. Top-level
     * pixel length, interval and speed controls only get their elements and FullCmdUtil values.
     * Nested color-mode sliders are stored and also resent through their change handlers.
     */
    private fun resetControlValue(cct: Int, gm: Int, hue: Int, sat: Int, dim: Int, pixelLength: Int, rangeL: Int, rangeH: Int, speed: Int) {
        mItem.controls.firstOrNull { it.controlName == "OPT_BASE_DIM" }?.let {
            FullCmdUtil.setEffectMaxDim(it.uuid, dim, it)
            // setDim receives FullCmdUtil.effectDim as the previous call left it.
            FullCmdUtil.setDim(FullCmdUtil.effectDim)
            MessageHelper.sendNormalCmd(mDevice, it.cmd, if (mDevice.luminance == "LT_1000") toLt1000Dim(toCommandDim(dim)) else toCommandDim(dim))
            it.elements["item"] = dim.toString()
            it.callUIChange?.invoke("item", dim)
        }
        // dimValue is updated before createCmdList, so the snapshot holds the new dim.
        setDimValue(dim)
        createCmdList()

        for (i in 0 until mItem.controls.size) {
            when (mItem.controls[i].controlName) {
                "OPT_PIXEL_LENGTH" -> {
                    mItem.controls[i].elements["item"] = pixelLength.toString()
                    FullCmdUtil.setCmdValue(mItem.controls[i].controlName, pixelLength)
                }
                "OPT_INTERVAL_RANGE" -> {
                    // The interval range is stored under two keys, one per bound, with _L and _H
                    // suffixes.
                    FullCmdUtil.setCmdValue("OPT_INTERVAL_RANGE_L", rangeL)
                    FullCmdUtil.setCmdValue("OPT_INTERVAL_RANGE_H", rangeH)
                    mItem.controls[i].elements["minItem"] = rangeL.toString()
                    mItem.controls[i].elements["maxItem"] = rangeH.toString()
                }
                "OPT_MOVE_SPEED" -> {
                    mItem.controls[i].elements["item"] = speed.toString()
                    FullCmdUtil.setCmdValue(mItem.controls[i].controlName, speed)
                }
            }
        }
        // Without an OPT_COLOR control, the nested sliders are left alone and the labels are not
        // redrawn.
        if (radioIndex < 0) return
        // Walks option, then slider: each child of OPT_COLOR is a color option, and that option's
        // children are its sliders.
        for (j in 0 until mItem.controls[radioIndex].controls.size) {
            for (k in 0 until mItem.controls[radioIndex].controls[j].controls.size) {
                when (mItem.controls[radioIndex].controls[j].controls[k].controlName) {
                    "OPT_GM" -> {
                        mItem.controls[radioIndex].controls[j].controls[k].elements["item"] = gm.toString()
                        onGmChange(gm)
                    }
                    "OPT_CCT" -> {
                        mItem.controls[radioIndex].controls[j].controls[k].elements["item"] = cct.toString()
                        onCctChange(cct)
                    }
                    "OPT_HUE" -> {
                        mItem.controls[radioIndex].controls[j].controls[k].elements["item"] = hue.toString()
                        onHueChange(hue)
                    }
                    "OPT_SAT" -> {
                        mItem.controls[radioIndex].controls[j].controls[k].elements["item"] = sat.toString()
                        onSatChange(sat)
                    }
                    "OPT_DIM" -> {
                        // A nested OPT_DIM is only stored here; the dim command was already sent
                        // through OPT_BASE_DIM above.
                        mItem.controls[radioIndex].controls[j].controls[k].elements["item"] = dim.toString()
                    }
                    "OPT_INTERVAL_RANGE" -> {
                        onIntervalRangeChange("minItem", rangeL)
                        onIntervalRangeChange("maxItem", rangeH)
                    }
                    "OPT_PIXEL_LENGTH" -> {
                        onPixelLengthChange(pixelLength)
                    }
                    "OPT_MOVE_SPEED" -> {
                        onMoveSpeedChange(speed)
                    }
                }
            }
        }
        // Hides the slots first, so that initValue on the selected option shows only that mode's
        // slots.
        initColorText()
        initValue(mItem.controls[radioIndex].controls[mItem.controls[radioIndex].selectIndex])

    }

    /**
     * Index of the OPT_COLOR control in mItem.controls, or -1 while none has been found. The color
     * setters index mItem.controls with it directly, so they expect it to be set.
     */
    private var radioIndex = -1
    /**
     * Wires callbacks on every top-level control except OPT_COLOR, then on the sliders nested
     * under its options, then loads the saved values. radioIndex has to be found in this loop
     * before initValue runs, because initValue's setters read it.
     */
    private fun initControls() {
        for (i in 0 until mItem.controls.size) {
            if (mItem.controls[i].controlName == "OPT_COLOR") { //单选控件,特殊处理
                radioIndex = i
                continue
            }
            when (mItem.controls[i].controlName) {
                "OPT_INTERVAL_RANGE" -> {
                    val controlS = mItem.controls[i]
                    // Applies both bounds from the control's stored elements (0 when missing),
                    // which sends two commands, then records one undo step that covers both
                    // bounds.
                    controlS.onRangeChange = { ctl ->
                        onElementChange(ctl, ctl.controlName, "minItem", getItem(controlS.elements, "minItem", 0))
                        onElementChange(ctl, ctl.controlName, "maxItem", getItem(controlS.elements, "maxItem", 0))
                        saveSlipRangeOptionStep(controlS)
                    }
                    // The value is applied at once; apply true also records an undo step for that
                    // key. Every callback returns true.
                    controlS.onElementChange = { ctl, k, v, apply ->
                        LogUtil.d("onElementChangeonElementChange")
                        onElementChange(ctl, ctl.controlName, k, v.toInt())
                        if (apply) {
                            saveSlipOptionStep(ctl, k)
                        }
                        true
                    }
                }
                else -> {
                    mItem.controls[i].onElementChange = { ctl, k, v, apply ->
                        onElementChange(ctl, ctl.controlName, k, v.toInt())
                        if (apply) {
                            saveSlipOptionStep(ctl, k)
                        }
                        true
                    }
                }
            }
        }
        if (radioIndex > -1) {
            // Tapping a color option routes to onOptColorChange with that child's index.
            mItem.controls[radioIndex].onChildIndexChange = { ctl, cIndex ->
                onOptColorChange(ctl, cIndex)
            }
            // Sliders under every color option get callbacks, not only those under the selected
            // option.
            for (i in 0 until mItem.controls[radioIndex].controls.size) {
                for (j in 0 until mItem.controls[radioIndex].controls[i].controls.size) {
                    mItem.controls[radioIndex].controls[i].controls[j].onElementChange = { ctl, k, v, apply ->
                        onElementChange(ctl, ctl.controlName, k, v.toInt())
                        if (apply) {
                            saveSlipOptionStep(ctl, k)
                        }
                        true
                    }
                }
            }
        }
        initColorText()
        initValue(mItem)
    }

    /**
     * Records one slider change in the device's undo manager. When applied, the step copies key
     * from newitem into oldItem ("0" when missing) and replays it through onElementChange, which
     * resends the command. Nothing is recorded when redoAndUndoManger is null. resetTemp runs with
     * FullCmdUtil.configRoot right after the step is registered.
     */
    private fun saveSlipOptionStep(ctl: Control, key: String) {
        FastOptionStep().apply {
            doOnApply = { newitem, oldItem ->
                oldItem.elements[key] = getItem(newitem.elements, key, "0")
                onElementChange(newitem, newitem.controlName, key, getItem(newitem.elements, key, 0))
            }
            mDevice.redoAndUndoManger?.onFastCommand(
                ctl,
                this
            )
            mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
        }
    }

    /**
     * Same as saveSlipOptionStep but for both range bounds; minItem is replayed before maxItem.
     */
    private fun saveSlipRangeOptionStep(ctl: Control) {
        FastOptionStep().apply {
            doOnApply = { newitem, oldItem ->
                oldItem.elements["minItem"] = getItem(newitem.elements, "minItem", "0")
                oldItem.elements["maxItem"] = getItem(newitem.elements, "maxItem", "0")
                onElementChange(newitem, newitem.controlName, "minItem", getItem(newitem.elements, "minItem", 0))
                onElementChange(newitem, newitem.controlName, "maxItem", getItem(newitem.elements, "maxItem", 0))
            }
            mDevice.redoAndUndoManger?.onFastCommand(
                ctl,
                this
            )
            mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
        }
    }

    /**
     * Undo step for a color option switch. When applied, it copies selectIndex and resends the
     * mode command for the new option, whose cmd string is parsed as hexadecimal.
     */
    private fun saveRadioOptionStep(ctl: Control) {
        FastOptionStep().apply {
            doOnApply = { newItem, oldItem ->
                oldItem.selectIndex = newItem.selectIndex
                sendOptColorCmd(oldItem.controls[newItem.selectIndex].cmd.toInt(16))
            }
            mDevice.redoAndUndoManger?.onFastCommand(
                ctl,
                this
            )
            mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
        }
    }

    /**
     * The order of steps matters. selectIndex is set first, because the setters inside initValue
     * show labels only for the selected index. The mode command is sent after initValue, so it
     * carries that option's stored values. Example: an option whose cmd is "02" parses to 2 and
     * sends hue and saturation.
     */
    private fun onOptColorChange(ctl: Control, idx: Int) {
        ctl.selectIndex = idx
        initColorText()
        initValue(ctl.controls[idx])
        sendOptColorCmd(opColor = ctl.controls[idx].cmd.toInt(16))
        saveRadioOptionStep(ctl)
    }

    /**
     * Dispatches by control name. k only matters for the interval range, and names not listed do
     * nothing.
     */
    private fun onElementChange(ctl: Control, name: String, k: String, v: Int) {
        when (name) {
            "OPT_CCT" -> {
                onCctChange(v)
            }
            "OPT_GM" -> {
                onGmChange(v)
            }
            "OPT_HUE" -> {
                onHueChange(v)
            }
            "OPT_SAT" -> {
                onSatChange(v)
            }
            "OPT_INTERVAL_RANGE" -> {
                onIntervalRangeChange(k, v)
            }
            "OPT_PIXEL_LENGTH" -> {
                onPixelLengthChange(v)
            }
            "OPT_MOVE_SPEED" -> {
                onMoveSpeedChange(v)
            }
            "OPT_DIM" -> {
                onDimChange(ctl.uuid, v, ctl)
            }
        }
    }

    private fun initListener() {
        // Tapping the top area opens the popup for the whole Control.
        vTop.setOnClickListener {
            showColorDesPop(mItem)
        }
    }

    /**
     * Builds [unit number, operation type, payload...]. The unit number is idx + 1, so idx 2 is
     * sent as 3. Operation types used here: 2 dim, 3 CCT, 4 hue, 5 GM, 6 saturation, 7 pixel
     * length, 8 interval low, 9 interval high, 10 move speed. Type 1 is built separately by
     * sendOptColorCmd.
     */
    private fun getStreetLightDesCmd(opType: Int, v: List<Byte>): MutableList<Byte> {
        val cmd = mutableListOf<Byte>()
        cmd.add(to1Byte(idx + 1))
        cmd.add(to1Byte(opType))
        cmd.addAll(v)
        return cmd
    }

    /**
     * Updates FullCmdUtil's effect dim, then the label and field, then the snapshot, and then
     * sends operation 2 with a two-byte value. LT_1000 devices get the value through toLt1000Dim;
     * other devices get the raw percentage. The command code 80.toString(16) is the string "50".
     */
    private fun onDimChange(uuid: String, v: Int, ctl: Control) {
        FullCmdUtil.setEffectMaxDim(uuid, v, ctl)
        FullCmdUtil.setDim(FullCmdUtil.effectDim)

        setDimValue(v)
        if (mDevice.luminance == "LT_1000") {
            val cmd = getStreetLightDesCmd(2, to2Byte(toLt1000Dim(v)))
            createCmdList()
            MessageHelper.sendNormalCmd(mDevice, 80.toString(16), cmd)
        } else {
            val cmd = getStreetLightDesCmd(2, to2Byte(v))
            createCmdList()
            MessageHelper.sendNormalCmd(mDevice, 80.toString(16), cmd)
        }

    }

    /**
     * Pixel length, the interval bounds and move speed are each sent as one byte.
     */
    private fun onPixelLengthChange(v: Int) {
        setPixelLengthValue(v)
        val cmd = getStreetLightDesCmd(7, mutableListOf(to1Byte(v)))
        createCmdList()
        MessageHelper.sendNormalCmd(mDevice, 80.toString(16), cmd)
    }

    /**
     * Any key other than minItem is treated as the upper bound.
     */
    private fun onIntervalRangeChange(k: String, v: Int) {
        if (k == "minItem") {
            setIntervalLValue(v)
            val cmd = getStreetLightDesCmd(8, mutableListOf(to1Byte(v)))
            createCmdList()
            MessageHelper.sendNormalCmd(mDevice, 80.toString(16), cmd)
        } else {
            setIntervalHValue(v)
            val cmd = getStreetLightDesCmd(9, mutableListOf(to1Byte(v)))
            createCmdList()
            MessageHelper.sendNormalCmd(mDevice, 80.toString(16), cmd)
        }
    }

    private fun onMoveSpeedChange(v: Int) {
        setMoveSpeedValue(v)
        val cmd = getStreetLightDesCmd(10, mutableListOf(to1Byte(v)))
        createCmdList()
        MessageHelper.sendNormalCmd(mDevice, 80.toString(16), cmd)
    }

    private fun onCctChange(v: Int) {
        setCctValue(v)
        val cmd = getStreetLightDesCmd(3, to2Byte(v))
        // The CCT and GM handlers set optColor to 1 before createCmdList, so the snapshot switches
        // to the CCT pair; the hue and saturation handlers set 2.
        optColor = 1
        createCmdList()
        MessageHelper.sendNormalCmd(mDevice, 80.toString(16), cmd)
    }

    private fun onGmChange(v: Int) {
        setGmValue(v)
        val cmd = getStreetLightDesCmd(5, to2Byte(v))
        optColor = 1
        createCmdList()
        MessageHelper.sendNormalCmd(mDevice, 80.toString(16), cmd)
    }

    private fun onHueChange(v: Int) {
        setHueValue(v)
        val cmd = getStreetLightDesCmd(4, to2Byte(v))
        optColor = 2
        createCmdList()
        MessageHelper.sendNormalCmd(mDevice, 80.toString(16), cmd)
    }

    private fun onSatChange(v: Int) {
        setSatValue(v)
        val cmd = getStreetLightDesCmd(6, to2Byte(v))
        optColor = 2
        createCmdList()
        MessageHelper.sendNormalCmd(mDevice, 80.toString(16), cmd)
    }

    /**
     * Mode command: [unit, 1, mode], then CCT and GM as two bytes each for mode 1, or hue and
     * saturation for mode 2, and nothing more for other modes. For example, idx 0, mode 1, CCT
     * 5600 and GM 0 give three header bytes followed by to2Byte(5600) and to2Byte(0). The mode
     * also becomes the snapshot's optColor.
     */
    private fun sendOptColorCmd(opColor: Int) {
        val cmd = mutableListOf<Byte>()
        cmd.add(to1Byte(idx + 1))
        cmd.add(to1Byte(1))
        cmd.add(to1Byte(opColor))
        when (opColor) {
            1 -> {
                cmd.addAll(to2Byte(cctValue))
                cmd.addAll(to2Byte(gmValue))
            }
            2 -> {
                cmd.addAll(to2Byte(hueValue))
                cmd.addAll(to2Byte(satValue))
            }
        }
        optColor = opColor
        createCmdList()
        MessageHelper.sendNormalCmd(mDevice, 80.toString(16), cmd)
    }

    /**
     * Serialises the full state into one hex string, stored in FullCmdUtil under mItem.controlName
     * followed by the unit number (the name plus 1 for idx 0). Field order, with getHexStr widths:
     * unit 2, mode 2, dim 4, two color values 4 each, pixel length 2, interval low 2, interval
     * high 2, speed 2. With the defaults and idx 0, the values written are 1, 1, 50, 5600, 0, 1,
     * 1, 60, 1. Each handler updates its field before calling this.
     */
    private fun createCmdList() {
        val specialCmd = mutableListOf<String>()
        specialCmd.add(0, CmdUtil.getHexStr(idx + 1, 2))
        specialCmd.add(1, CmdUtil.getHexStr(optColor, 2))
        if (mDevice.luminance == "LT_1000") {
            specialCmd.add(2, CmdUtil.getHexStr(toLt1000Dim(dimValue), 4))
        } else {
            specialCmd.add(2, CmdUtil.getHexStr(dimValue, 4))
        }

        if (optColor == 1) {
            specialCmd.add(3, CmdUtil.getHexStr(cctValue, 4))
            specialCmd.add(4, CmdUtil.getHexStr(gmValue, 4))
        } else if (optColor == 2) {
            specialCmd.add(3, CmdUtil.getHexStr(hueValue, 4))
            specialCmd.add(4, CmdUtil.getHexStr(satValue, 4))
        } else {
            // Modes other than 1 and 2 write literal zeros for both color fields.
            specialCmd.add(3, "0000")
            specialCmd.add(4, "0000")
        }
        specialCmd.add(5, CmdUtil.getHexStr(pixelLength, 2))
        specialCmd.add(6, CmdUtil.getHexStr(intervalL, 2))
        specialCmd.add(7, CmdUtil.getHexStr(intervalH, 2))
        specialCmd.add(8, CmdUtil.getHexStr(moveSpeed, 2))

        FullCmdUtil.setCmdValue(mItem.controlName + (idx + 1), specialCmd.joinToString(""))

    }

    /**
     * Loads field values from a Control subtree, depth first: a control's children are handled
     * before its own name is checked. Missing elements fall back to the defaults given. Color and
     * dim go through setters, which update labels and the swatch; speed, pixel length and the
     * interval bounds are written straight to the fields. initColor runs at the end of every
     * recursive call.
     */
    private fun initValue(item: Control) {
        for (i in 0 until item.controls.size) {
            val controlS = item.controls[i]
            if (controlS.controls.isNotEmpty()) {
                initValue(controlS)
            }
            when (controlS.controlName) {
                "OPT_CCT" -> {
                    setCctValue(getItem(controlS.elements, "item", 5600))
                }
                "OPT_HUE" -> {
                    setHueValue(getItem(controlS.elements, "item", 0))
                }
                "OPT_SAT" -> {
                    setSatValue(getItem(controlS.elements, "item", 0))
                }
                "OPT_GM" -> {
                    setGmValue(getItem(controlS.elements, "item", 0))
                }
                "OPT_DIM" -> {
                    setDimValue(getItem(controlS.elements, "item", 0))
                }
                "OPT_MOVE_SPEED" -> {
                    moveSpeed = getItem(controlS.elements, "item", 1)
                }
                "OPT_PIXEL_LENGTH" -> {
                    pixelLength = getItem(controlS.elements, "item", 1)
                }
                "OPT_INTERVAL_RANGE" -> {
                    intervalL = getItem(controlS.elements, "minItem", 0)
                    intervalH = getItem(controlS.elements, "maxItem", 60)
                }
            }
        }
        initColor()
    }

    /**
     * Paints the swatch from the selected option's name. C_CCT samples cctBitmap with CCT and GM,
     * C_HSI uses full-brightness HSV, and C_BLACK paints black. Other names, or a missing
     * OPT_COLOR control, leave the swatch unchanged.
     */
    private fun initColor() {
        if (radioIndex != -1) {

            when (mItem.controls[radioIndex].controls[mItem.controls[radioIndex].selectIndex].controlName) {
                "C_CCT" -> {
                    setVColor(
                        ColorUtil.getCctColor(
                            cctBitmap,
                            cctValue,
                            gm = gmValue
                        )
                    )
                }
                "C_HSI" -> {
                    // Saturation is a percentage scaled to 0..1; for example, hue 0 and sat 100
                    // give HSV (0, 1, 1), pure red.
                    setVColor(Color.HSVToColor(floatArrayOf(hueValue.toFloat(), satValue * 1.0f /100, 1f)))
                }
                "C_BLACK" -> {
                    setVColor(Color.BLACK)
                }
            }
        }
    }

    private fun setDimValue(v: Int) {
        tvDimTitle.text = tvDimTitle.context.resources.getText(R.string.ctl_dim)
        // For example, 50 is shown as "50%".
        tvDimValue.text = "$v%"
        dimValue = v
    }

    /**
     * Option index 0 is shown as the CCT/GM mode. Only then are slot 1 and the swatch updated; the
     * field is stored either way.
     */
    private fun setCctValue(v: Int) {
        cctValue = v
        if (mItem.controls[radioIndex].selectIndex == 0) {
            tvTitle1.text = tvTitle1.context.resources.getText(R.string.ctl_cct)
            tvValue1.text = "${v}K"
            tvTitle1.visibility = View.VISIBLE
            tvValue1.visibility = View.VISIBLE
            v1.visibility = View.VISIBLE
            cl2.visibility = View.VISIBLE
            setVColor(ColorUtil.getCctColor(cctBitmap, cctValue, gm = gmValue))
        }
    }

    /**
     * The swatch is repainted from CCT and GM whatever option is selected; only the slot 2 label
     * depends on option 0 being selected.
     */
    private fun setGmValue(v: Int) {
        gmValue = v
        if (mItem.controls[radioIndex].selectIndex == 0) {
            tvTitle2.text = tvTitle1.context.resources.getText(R.string.ctl_gm)
            tvValue2.text = "$v"
            tvTitle2.visibility = View.VISIBLE
            tvValue2.visibility = View.VISIBLE
            v2.visibility = View.VISIBLE
            cl3.visibility = View.VISIBLE
        }
        setVColor(ColorUtil.getCctColor(cctBitmap, cctValue, gm = gmValue))
    }

    /**
     * Option index 1 is shown as the hue/saturation mode, with hue in slot 1.
     */
    private fun setHueValue(v: Int) {
        hueValue = v
        if (mItem.controls[radioIndex].selectIndex == 1) {
            tvTitle1.text = tvTitle1.context.resources.getText(R.string.ctl_hue)
            tvValue1.text = "$v"
            tvTitle1.visibility = View.VISIBLE
            tvValue1.visibility = View.VISIBLE
            v1.visibility = View.VISIBLE
            cl2.visibility = View.VISIBLE
            setVColor(Color.HSVToColor(floatArrayOf(hueValue.toFloat(), satValue * 1.0f /100, 1f)))
        }
    }

    /**
     * Saturation fills slot 2 with a percent sign, and the swatch is repainted only while option 1
     * is selected.
     */
    private fun setSatValue(v: Int) {
        satValue = v
        if (mItem.controls[radioIndex].selectIndex == 1) {
            tvTitle2.text = tvTitle1.context.resources.getText(R.string.ctl_sat)
            tvValue2.text = "${v}%"
            tvTitle2.visibility = View.VISIBLE
            tvValue2.visibility = View.VISIBLE
            v2.visibility = View.VISIBLE
            cl3.visibility = View.VISIBLE
            setVColor(Color.HSVToColor(floatArrayOf(hueValue.toFloat(), satValue * 1.0f /100, 1f)))
        }
    }

    /**
     * These setters only store the field; these values have no label in this row.
     */
    private fun setPixelLengthValue(v: Int) {

        pixelLength = v
    }

    private fun setIntervalLValue(v: Int) {
        intervalL = v

    }

    private fun setIntervalHValue(v: Int) {
        intervalH = v
    }

    private fun setMoveSpeedValue(v: Int) {
        moveSpeed = v

    }

    /**
     * Paints a rounded fill with corner radius 6 on vColor, mirrors it to the popup if one was
     * created, and keeps it in tempColor for the next time the popup opens.
     */
    private fun setVColor(tempColor: Int) {

        quickDrawable.color(tempColor).corner(6).into(vColor)
        colorDesPop?.setColor(tempColor)
        this.tempColor = tempColor
    }

    /**
     * Paints vTop with the cDark2 color and the same corner radius; it runs last in initView and
     * reuses the shared QuickDrawable.
     */
    private fun drawView() {
        quickDrawable.color(ContextCompat.getColor(vTop.context, R.color.cDark2))
            .corner(6)
            .into(vTop)

    }
}
