/*
 * Binds one colour slot, idx, to a row and to a Control tree in which controls[0] selects a mode
 * and each mode holds OPT_CCT, OPT_HUE, OPT_SAT and OPT_GM children. mount must run first because
 * it assigns every lateinit view and the item. The selected mode's values are copied into the four
 * fields, the labels and a colour swatch. Changes from the tree or from the popup update those
 * fields. They then send command 77 to the device, cache a six-byte hex record in FullCmdUtil and,
 * for drags and mode changes, register an undo step that replays the same path.
 */
package com.mimerex.index.adapter.process

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.utils.getItem
import com.mimerex.common.R
import com.mimerex.common.nancmd.CmdUtil
import com.mimerex.common.util.ColorUtil
import com.mimerex.common.util.getImage
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.SlmModeUtil
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.index.widget.ColorDesVerticalPop
import com.mimerex.nanlinksdk.utils.to1Byte
import com.mimerex.nanlinksdk.utils.to2Byte

/**
 * idx is zero-based; the device slot number is idx + 1.
 */
class ColorDesProcess(val idx: Int) : IControlProcess {

    /**
     * Root of the tree; controls[0] is the mode selector, and its selectIndex picks the current
     * mode.
     */
    private lateinit var mItem: Control
    private lateinit var mDevice: TargetDevice
    private lateinit var vTop: View
    private lateinit var vColor: View
    private lateinit var tvName: TextView
    private lateinit var tvDimTitle: TextView
    private lateinit var tvDimValue: TextView
    private lateinit var tvTitle1: TextView
    private lateinit var tvValue1: TextView
    private lateinit var tvTitle2: TextView
    private lateinit var tvValue2: TextView
    private lateinit var v1: View
    private lateinit var v2: View
    private lateinit var cl1: View
    private lateinit var cl2: View
    private lateinit var cl3: View
    private lateinit var tvBlack: TextView //黑场文字显示

    /**
     * The current values of the slot; the commands and the cached record are always packed from
     * these fields.
     */
    private var cctValue = 5600
    private var gmValue = 0
    private var hueValue = 0
    private var satValue = 100
    /**
     * The bitmap is loaded on first use, which must come after initView has assigned vTop.
     */
    private val cctBitmap by lazy {
        vTop.context.resources.getImage(183, R.drawable.im_temperature)
    }

    /**
     * One builder serves both the swatch and the top background; each use sets colour and corner
     * before into.
     */
    private var quickDrawable = QuickDrawable()

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        // item must be a Control or the cast throws; initView must come before initListener, which
        // uses vTop.
        mItem = item as Control
        mDevice = device
        initView(helper)
        initListener()
    }

    private fun initView(helper: BaseViewHolder) {
        vTop = helper.getView(com.mimerex.index.R.id.v_top)
        vColor = helper.getView(com.mimerex.index.R.id.v_color)
        tvName = helper.getView(com.mimerex.index.R.id.tv_name)
        tvDimTitle = helper.getView(com.mimerex.index.R.id.tv_dim_title)
        tvDimValue = helper.getView(com.mimerex.index.R.id.tv_dim_value)
        tvTitle1 = helper.getView(com.mimerex.index.R.id.tv_title1)
        tvValue1 = helper.getView(com.mimerex.index.R.id.tv_value1)
        tvTitle2 = helper.getView(com.mimerex.index.R.id.tv_title2)
        tvValue2 = helper.getView(com.mimerex.index.R.id.tv_value2)
        v1 = helper.getView(com.mimerex.index.R.id.v_1)
        v2 = helper.getView(com.mimerex.index.R.id.v_2)
        cl1 = helper.getView(com.mimerex.index.R.id.cl1)
        cl2 = helper.getView(com.mimerex.index.R.id.cl2)
        cl3 = helper.getView(com.mimerex.index.R.id.cl3)
        tvBlack = helper.getView(com.mimerex.index.R.id.tv_black)

        initColorText()

        (tvTitle1.layoutParams as ConstraintLayout.LayoutParams).startToEnd = com.mimerex.index.R.id.v_color
        // Example: idx 0 gives the colour title followed by " 1".
        tvName.text = tvName.context.getText(R.string.title_color).toString() + " " + (idx + 1)
        // A placeholder; initControls then loads the selected mode, which repaints the swatch.
        setVColor(Color.WHITE)
        initControls()

        drawView()
    }

    private fun initColorText() {
        // Everything starts hidden; the setters show only the labels of the current mode.
        // INVISIBLE keeps the space, GONE removes it.
        tvBlack.visibility = INVISIBLE
        tvDimTitle.visibility = GONE
        tvDimValue.visibility = GONE
        v1.visibility = GONE
        v2.visibility = INVISIBLE
        cl1.visibility = GONE
        cl2.visibility = GONE
        cl3.visibility = GONE
        tvValue1.visibility = INVISIBLE
        tvValue2.visibility = INVISIBLE
        tvTitle1.visibility = INVISIBLE
        tvTitle2.visibility = INVISIBLE
    }

    private var colorDesPop: ColorDesVerticalPop? = null
    private fun showColorDesPop(item: Control) {
        // The popup is created once and reused. Its cancel callback is set again on each show, so
        // it always refers to the current mItem.
        if (colorDesPop == null) {
            colorDesPop = ColorDesVerticalPop(vTop.context)
            colorDesPop?.iniUi()
        }
        // The values from the popup are written back into the control tree first, so initValue
        // reads the new values. Only then is the mode command sent, so it carries the new
        // cctValue/hueValue.
        colorDesPop?.setOnCancel { mode, cct, gm, hue, sat, r1, r2, r3 ->
            mItem.controls[0].selectIndex = mode
            resetControlValue(cct, gm, hue, sat)

            // The child's cmd string is parsed as hex, so "01" becomes mode 1. A cmd that is not
            // valid hex throws NumberFormatException.
            val opMode = mItem.controls[0].controls[mode].cmd.toInt(16)
            sendOptColorCmd(opMode)
        }
        // The popup is shown first and then filled with the device, the modes and the current
        // values.
        colorDesPop?.showAtLocation(vColor, Gravity.RIGHT, 0, 0)
        colorDesPop?.setData(mDevice, item.controls)
        colorDesPop?.setParam(
            mItem.controls[0].selectIndex,
            cctValue,
            gmValue,
            hueValue,
            satValue,
            0
        )
        colorDesPop?.setTitle(vColor.context.getText(R.string.title_color).toString() + " " + (idx + 1))

        // Because colorDesPop now exists, setVColor also passes the swatch colour to the popup.
        initColor()
    }

    /**
     * Overwrites the "item" element of every matching child under every mode, not just the
     * selected one. Then the selected mode's values are reloaded into the fields and labels.
     */
    private fun resetControlValue(cct: Int, gm: Int, hue: Int, sat: Int) {
        mItem.controls[0].controls.forEach {
            it.controls.forEach { control ->
                when(control.controlName){
                    "OPT_CCT"->{
                        control.elements["item"] = cct.toString()
                    }
                    "OPT_HUE"->{
                        control.elements["item"] = hue.toString()
                    }
                    "OPT_SAT"->{
                        control.elements["item"] = sat.toString()
                    }
                    "OPT_GM"->{
                        control.elements["item"] = gm.toString()
                    }
                }
            }
        }
        initValue(mItem.controls[0].controls[mItem.controls[0].selectIndex])
    }

    private fun initControls() {
        // Called when the mode selector changes; ctl is the selector itself.
        mItem.controls[0].setOnChildIndexChange { ctl, idx ->
            onOptColorChange(ctl, idx)
        }

        mItem.controls[0].controls.forEach {
            it.controls.forEach { ctl ->
                ctl.setOnElementChange { ctl, key, value, slip ->
                    onElementChange(ctl.controlName, value.toInt())
                    // Only changes flagged as slip record an undo step; every change is applied
                    // and sent.
                    if (slip) {
                        saveSlipOptionStep(ctl, key)
                    }

                    true
                }
            }
        }

        // initValue only sets fields and labels, so mounting sends nothing to the device.
        initValue(mItem.controls[0].controls[mItem.controls[0].selectIndex])
    }

    private fun saveSlipOptionStep(ctl: Control, key: String) {
        val step = com.mimerex.index.bean.control.FastOptionStep()
        // On undo or redo this copies the stored value back into the live control and replays it
        // through onElementChange. The device then gets the command again, not just the UI.
        step.setDoOnApply { newItem, oldItem ->
            oldItem.elements[key] = newItem.elements.getItem(key,"0")
            onElementChange(
                newItem.controlName,
                newItem.elements.getItem(key,0)
            )
        }
        // With no undo manager on the device, no step is recorded.
        mDevice.redoAndUndoManger?.onFastCommand(ctl, step)
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
    }

    private fun saveRadioOptionStep(ctl: Control) {
        val step = com.mimerex.index.bean.control.FastOptionStep()
        // Replaying a mode change restores selectIndex first, then resends the mode command using
        // the values currently held in the fields.
        step.setDoOnApply { newItem, oldItem ->
            oldItem.selectIndex = newItem.selectIndex
            // The mode's cmd is parsed as hex, as in the popup's cancel handler.
            val opCmd = oldItem.controls[newItem.selectIndex].cmd.toInt(16)
            sendOptColorCmd(opCmd)
        }
        mDevice.redoAndUndoManger?.onFastCommand(ctl, step)
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
    }

    /**
     * The labels and fields are reloaded before the command is sent. This way sendOptColorCmd
     * packs the values of the newly selected mode, not the previous one.
     */
    private fun onOptColorChange(ctl: Control, idx: Int) {
        initValue(ctl.controls[idx])
        sendOptColorCmd(ctl.controls[idx].cmd.toInt(16))
        saveRadioOptionStep(ctl)
    }

    private fun onElementChange(opCodeType: String, value: Int) {
        // Names other than these four are ignored.
        when (opCodeType) {
            "OPT_CCT" -> {
                onCctChange(value)
            }
            "OPT_HUE" -> {
                onHueChange(value)
            }
            "OPT_SAT" -> {
                onSatChange(value)
            }
            "OPT_GM"  -> {
                onGmChange(value)
            }
        }
    }

    private fun initListener() {
        vTop.setOnClickListener {
            showColorDesPop(mItem)
        }
    }

    /**
     * Builds the single-parameter payload [slot, type, value(2)]. The type codes used here are 2
     * for CCT, 3 for hue, 4 for GM and 5 for sat, all sent under command 77 (hex "4d").
     */
    private fun getColorDesCmd(type: Int, v: List<Byte>): List<Byte> {
        val value = ArrayList<Byte>()
        // Example: idx 0 and hue 200 give [1, 3] followed by the two bytes of 200.
        value.add(to1Byte(idx + 1))
        value.add(to1Byte(type))
        value.addAll(v)
        return value
    }

    private fun onCctChange(v: Int) {
        setCctValue(v)
        val cmd = getColorDesCmd(2, to2Byte(v))
        // The cached record is written with mode 1, CCT, after cctValue has already been updated
        // by setCctValue above. Calling it before the set would store the old value.
        createCmdList(1)
        MessageHelper.sendNormalCmd(mDevice, 77.toString(16),cmd)
    }

    private fun onGmChange(v: Int) {
        setGmValue(v)
        val cmd = getColorDesCmd(4, to2Byte(v))
        createCmdList(1)

        MessageHelper.sendNormalCmd(mDevice, 77.toString(16),cmd)
    }

    private fun onHueChange(v: Int) {
        setHueValue(v)
        val cmd = getColorDesCmd(3, to2Byte(v))
        // Hue and sat belong to mode 2, HSI, so the cached record is rebuilt as mode 2.
        createCmdList(2)

        MessageHelper.sendNormalCmd(mDevice,77.toString(16), cmd)
    }

    private fun onSatChange(v: Int) {
        setSatValue(v)
        val cmd = getColorDesCmd(5, to2Byte(v))
        // Like hue, saturation rebuilds the cached record as mode 2 after the field is set.
        createCmdList(2)

        MessageHelper.sendNormalCmd(mDevice,77.toString(16), cmd)
    }

    private fun sendOptColorCmd(opColor: Int) {
        // Payload is [slot, 1, mode, a(2), b(2)]: slot is idx+1, so the first color is slot 1.
        // Mode 1 carries CCT then GM, mode 2 carries hue then sat, and any other mode sends only
        // the three header bytes.
        val value = ArrayList<Byte>()
        // Example: idx 1, mode 1, cct 5600 and gm 0 give [2, 1, 1], then the bytes of 5600, then
        // the bytes of 0.
        value.add(to1Byte(idx + 1))
        value.add(to1Byte(1))
        value.add(to1Byte(opColor))
        when (opColor) {
            1 -> {
                value.addAll(to2Byte(cctValue))
                value.addAll(to2Byte(gmValue))
            }
            2 -> {
                value.addAll(to2Byte(hueValue))
                value.addAll(to2Byte(satValue))
            }
        }

        // The cached record is rebuilt with the same mode and values as the command.
        createCmdList(opColor)
        MessageHelper.sendNormalCmd(mDevice, 77.toString(16),value)
    }

    /**
     * Stores the current state for this slot in FullCmdUtil as hex: [slot, mode, a(2), b(2)].
     * Unlike the sent command it has no leading 1 byte. Any mode other than 1 or 2 stores two zero
     * words, so the record is always six bytes.
     */
    private fun createCmdList(opColor: Int) {
        val value = ArrayList<Byte>()
        value.add(to1Byte(idx + 1))
        value.add(to1Byte(opColor))
        when (opColor) {
            0x01 -> {
                value.addAll(to2Byte(cctValue))
                value.addAll(to2Byte(gmValue))
            }
            0x02 -> {
                value.addAll(to2Byte(hueValue))
                value.addAll(to2Byte(satValue))
            }
            else -> {
                value.addAll(to2Byte(0))
                value.addAll(to2Byte(0))
            }
        }

        // This appends the slot number only when the name does not already contain it. The check
        // is a plain substring match, so for slot 1 any name holding a "1" anywhere is used
        // unchanged.
        val ctlName = if (mItem.controlName.contains((idx + 1).toString())) {
            mItem.controlName
        } else {
            mItem.controlName + (idx + 1)
        }
        FullCmdUtil.setCmdValue(ctlName, CmdUtil.formatHexString(value.toByteArray()))
    }

    /**
     * A mode with no child controls is treated as a named mode such as black. Its name is looked
     * up through SlmModeUtil, shown in tvBlack, and the swatch turns black without reading any
     * values.
     */
    private fun initValue(item: Control) {
        initColorText()
        // A mode without children shows only tvBlack; the fields keep their earlier values.
        if (item.controls.isEmpty()) {
            val id = SlmModeUtil.getModeName(item.controlName)
            tvBlack.text = tvValue1.context.getString(id)
            tvBlack.visibility = VISIBLE
            setVColor(Color.BLACK)
            return
        }

        // Each setter repaints the swatch on the way; only the final initColor decides the colour
        // shown.
        item.controls.forEach {
            when (it.controlName) {
                "OPT_CCT" -> {
                    // Missing elements fall back to 5600 for CCT, matching the field default. Hue,
                    // sat and GM fall back to 0, while the satValue field itself starts at 100.
                    setCctValue(it.elements.getItem("item", 5600))
                }
                "OPT_HUE" -> {
                    setHueValue(it.elements.getItem("item", 0))
                }
                "OPT_SAT" -> {
                    setSatValue(it.elements.getItem("item", 0))
                }
                "OPT_GM"  -> {
                    setGmValue(it.elements.getItem("item", 0))
                }
            }
        }
        initColor()
    }

    /**
     * The swatch color depends on the selected mode's name. Any name other than C_CCT, C_HSI or
     * C_BLACK leaves the last color in place.
     */
    private fun initColor() {
        when (mItem.controls[0].controls[mItem.controls[0].selectIndex].controlName) {
            "C_CCT" -> {
                setVColor(
                    ColorUtil.getCctColor(cctBitmap,cctValue, gmValue)
                )
            }
            "C_HSI" -> {
                setVColor(
                    Color.HSVToColor(floatArrayOf(hueValue.toFloat(), satValue / 100f, 1f))
                )
            }
            "C_BLACK" -> {
                setVColor(Color.BLACK)
            }
        }
    }

    private fun setCctValue(v: Int) {
        // Index 0 is taken as the CCT mode and index 1 as the HSI mode. The labels change only for
        // the matching mode, but the field and swatch are updated regardless.
        if (mItem.controls[0].selectIndex == 0) {
            tvTitle1.text = tvTitle1.context.resources.getText(com.mimerex.index.R.string.ctl_cct)
            // Example: 5600 is shown as "5600K".
            tvValue1.text = "${v}K"
            tvTitle1.visibility = VISIBLE
            tvValue1.visibility = VISIBLE
            cl2.visibility = VISIBLE
        }

        cctValue = v
        setVColor(ColorUtil.getCctColor(cctBitmap,cctValue, gmValue))
    }

    private fun setGmValue(v: Int) {
        if (mItem.controls[0].selectIndex == 0) {
            tvTitle2.text = tvTitle1.context.resources.getText(com.mimerex.index.R.string.ctl_gm)
            tvValue2.text = v.toString()
            tvTitle2.visibility = VISIBLE
            tvValue2.visibility = VISIBLE
            v2.visibility = VISIBLE
            cl3.visibility = VISIBLE
        }

        gmValue = v
        setVColor(ColorUtil.getCctColor(cctBitmap,cctValue, gmValue))
    }

    private fun setHueValue(v: Int) {
        if (mItem.controls[0].selectIndex == 1) {
            tvTitle1.text = tvTitle1.context.resources.getText(com.mimerex.index.R.string.ctl_hue)
            tvValue1.text = v.toString()
            tvTitle1.visibility = VISIBLE
            tvValue1.visibility = VISIBLE
            cl2.visibility = VISIBLE
        }

        hueValue = v
        // Uses the current satValue, so setting hue before sat paints with the old saturation
        // until setSatValue runs.
        setVColor(Color.HSVToColor(floatArrayOf(v.toFloat(), satValue / 100f, 1f)))
    }

    private fun setSatValue(v: Int) {
        if (mItem.controls[0].selectIndex == 1) {
            tvTitle2.text = tvTitle1.context.resources.getText(com.mimerex.index.R.string.ctl_sat)
            // Example: 50 is shown as "50%".
            tvValue2.text = "${v}%"
            tvTitle2.visibility = VISIBLE
            tvValue2.visibility = VISIBLE
            v2.visibility = VISIBLE
            cl3.visibility = VISIBLE
        }

        satValue = v
        setVColor(
            Color.HSVToColor(floatArrayOf(hueValue.toFloat(), v / 100f, 1f))
        )
    }

    private fun setVColor(i: Int) {
        quickDrawable.color(i)
            .corner(6)
            .into(vColor)

        // The swatch color is mirrored into the popup only once it has been created.
        colorDesPop?.setColor(i)
    }

    private fun drawView() {
        // The top area always gets the same dark rounded background, whatever the mode.
        quickDrawable.color(ContextCompat.getColor(tvValue1.context, com.mimerex.index.R.color.cDark2))
            .corner(9)
            .into(vTop)
    }
}
