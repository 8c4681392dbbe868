/*
 * Drives the "ambient light" card of a device control list: it binds a row's views, reads the
 * card's Control tree and shows the current colour, dim level and colour parameters in a swatch
 * and labels. mount stores the device and item, and initView must run before anything else because
 * every other method reads the lateinit views, mDevice and mItem. Edits come from two places:
 * element callbacks on child controls, routed through onElementChange, and the ColorDesPop popup
 * opened by tapping vTop. Both update the local cct/gm/hue/sat cache and the Control elements,
 * push values into FullCmdUtil, and send them to the device through MessageHelper.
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
import com.mimerex.base.utils.getItem
import com.mimerex.common.R
import com.mimerex.common.util.ColorUtil
import com.mimerex.common.util.getImage
import com.mimerex.common.widget.CircleLoadingDialog
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.SlmModeUtil
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.index.utils.toCommandDim
import com.mimerex.index.widget.ColorDesPop

/**
 * One instance holds the state for one mounted row; optColorIndex and the colour cache stay set
 * from earlier mounts of the same instance.
 */
class AmbientProcess : IControlProcess {
    /**
     * Created on first use and reused for every popup confirmation.
     */
    private val circleLoadingDialog by lazy { CircleLoadingDialog() }
    private lateinit var vTop: View
    private lateinit var vColor: View
    private lateinit var tvName: TextView
    private lateinit var tvDimTitle: TextView
    private lateinit var tvDimValue: TextView

    private lateinit var tvTitle1: TextView
    private lateinit var tvValue1: TextView
    private lateinit var tvTitle2: TextView
    private lateinit var tvValue2: TextView
    private lateinit var tvBlack: TextView
    private lateinit var v1: View
    private lateinit var v2: View
    private lateinit var cl1: View
    private lateinit var cl2: View
    private lateinit var cl3: View

    /**
     * Created on the first tap and then reused, so its UI is initialised only once.
     */
    private var colorDesPop: ColorDesPop? = null
    /**
     * Position of the OPT_COLOR child in mItem.controls, or -1 when there is none; every setter
     * that reads selectIndex relies on it being valid.
     */
    private var optColorIndex: Int = -1

    private lateinit var mDevice: TargetDevice
    private lateinit var mItem: Control

    /**
     * Cached colour parameters used to build the swatch colour and to seed the popup; 5600 K and
     * 100% saturation are the values before any control is read.
     */
    private var cctValue = 5600
    private var gmValue = 0
    private var hueValue = 0
    private var satValue = 100

    /**
     * Loaded lazily because vTop only exists after initView; ColorUtil.getCctColor uses it to turn
     * cct and gm into a swatch colour.
     */
    private val cctBitmap by lazy {
        vTop.context.resources.getImage(
            183,
            R.drawable.im_temperature
        )
    }

    /**
     * One builder shared by setVColor and drawView.
     */
    private val quickDrawable = QuickDrawable()
    /**
     * The item must be a Control, or the cast throws ClassCastException.
     */
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        mItem = item as Control
        mDevice = device
        initView(helper)
        initListener()
    }

    private fun initView(helper: BaseViewHolder) {
        vTop=helper.getView(com.mimerex.index.R.id.v_top)
        vColor=helper.getView(com.mimerex.index.R.id.v_color)
        tvName=helper.getView(com.mimerex.index.R.id.tv_name)
        tvDimTitle=helper.getView(com.mimerex.index.R.id.tv_dim_title)
        tvDimValue=helper.getView(com.mimerex.index.R.id.tv_dim_value)
        tvTitle1=helper.getView(com.mimerex.index.R.id.tv_title1)
        tvValue1=helper.getView(com.mimerex.index.R.id.tv_value1)
        tvTitle2=helper.getView(com.mimerex.index.R.id.tv_title2)
        tvValue2=helper.getView(com.mimerex.index.R.id.tv_value2)
        v1=helper.getView(com.mimerex.index.R.id.v_1)
        v2=helper.getView(com.mimerex.index.R.id.v_2)
        cl1=helper.getView(com.mimerex.index.R.id.cl1)
        cl2=helper.getView(com.mimerex.index.R.id.cl2)
        cl3=helper.getView(com.mimerex.index.R.id.cl3)
        tvBlack = helper.getView(com.mimerex.index.R.id.tv_black)

        // Labels are hidden first, and the swatch starts white; initControls then overwrites it
        // with the values of the selected mode.
        initColorText()
        tvName.text = tvName.context.getText(R.string.title_ambient_light).toString()
        setVColor(Color.WHITE)
        initControls()
        drawView()
    }

    /**
     * Hides the value labels, dividers and the text shown for a mode without parameters, so only
     * the setters for the active mode can make them visible again.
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
     * Opens the popup seeded with the cached values and the controls' stored elements; the confirm
     * callback is registered before showing, and pushes the chosen values back to the card and the
     * device.
     */
    private fun showColorDesPop(item: Control) {
        if (colorDesPop == null) {
            colorDesPop = ColorDesPop(vTop.context)
            colorDesPop!!.iniUi()
        }

        // Replaced on every open, so it always captures the current mItem and mDevice.
        colorDesPop!!.onCancelAmbient = {
                colorIndex: Int, cct: Int, gm: Int, hue: Int, sat: Int, dim: Int, intShift:Int, shiftingSpeed:Int ->

            if (optColorIndex > -1) {
                setCctValue(cct)
                setGmValue(gm)
                setHueValue(hue)
                setSatValue(sat)
                onDimChange(dim)
            }
            resetControlValue(cct, gm, hue, sat, dim, intShift, shiftingSpeed)
            for (i in mItem.controls.indices) {
                if (mItem.controls[i].controlName == "OPT_INT_SHIFT") {
                    MessageHelper.sendNormalCmd(
                        device = mDevice,
                        cmd = mItem.controls[i].cmd,
                        values = intShift,
                        byteCount = 1
                    )
                }
                else if (mItem.controls[i].controlName == "OPT_SHIFTING_SPEED") {
                    MessageHelper.sendNormalCmd(
                        device = mDevice,
                        cmd = mItem.controls[i].cmd,
                        values = shiftingSpeed,
                        byteCount = 1
                    )
                }
            }
            if (optColorIndex > -1) {
                onOptColorChange(mItem.controls[optColorIndex], colorIndex)
            }

            circleLoadingDialog.showAsTime(
                tvTitle1.context as Activity,
                2000
            )
        }

        // Anchored on the swatch and seeded with tempColor, so the popup opens with the colour
        // currently shown.
        colorDesPop!!.showAtLocation(vColor, Gravity.RIGHT, 0, 0)

        colorDesPop!!.setData(mDevice, item.controls)

        colorDesPop!!.setTitle(com.mimerex.index.R.string.title_ambient_light)

        colorDesPop!!.setColor(tempColor)

        // Fallbacks of 1 apply when a control or its "item" element is missing.
        var intShift = 1
        var speedShift = 1

        for (i in mItem.controls.indices) {
            if (mItem.controls[i].controlName == "OPT_INT_SHIFT") {
                intShift = mItem.controls[i].elements.getItem("item", 1)
            }
            else if (mItem.controls[i].controlName == "OPT_SHIFTING_SPEED") {
                speedShift = mItem.controls[i].elements.getItem("item", 1)
            }
        }
        // Dim falls back to 0 when no OPT_BASE_DIM control exists; the mode index falls back to 0
        // when there is no OPT_COLOR.
        val control1 = mItem.controls.find { control: Control -> control.controlName == "OPT_BASE_DIM" }
        val dim = control1?.elements?.getItem("item", 0) ?: 0
        var optColorSelectIndex = 0
        if (optColorIndex > -1)
            optColorSelectIndex = mItem.controls[optColorIndex].selectIndex

        colorDesPop!!.setParamAmbient(
            optColor = optColorSelectIndex,
            cctValue = cctValue,
            gmValue = gmValue,
            hueValue = hueValue,
            satValue = satValue,
            dimValue = dim,
            intShiftValue = intShift,
            shiftingSpeedValue = speedShift
        )
    }

    /**
     * Persists popup results into the Control tree without touching the mode selection. Dim
     * updates the effect maximum, the global dim, the device (via toCommandDim, 50 delay) and any
     * bound UI through callUIChange.
     */
    private fun resetControlValue(cct: Int, gm: Int, hue: Int, sat: Int, dim: Int, intShift: Int, shiftingSpeed: Int) {
        val control1 = mItem.controls.find { control: Control -> control.controlName == "OPT_BASE_DIM" }
        control1?.let { ctl ->
            FullCmdUtil.setEffectMaxDim(ctl.uuid, dim, ctl)
            FullCmdUtil.setDim(FullCmdUtil.getEffectDim())
            MessageHelper.sendNormalCmd(mDevice, cmd = ctl.cmd, values = toCommandDim(dim), delayTime = 50)
            ctl.elements["item"] = dim.toString()
            ctl.callUIChange?.invoke("item", dim)
        }

        // Shift and speed are only stored here; the confirm callback sends their commands.
        for (i in mItem.controls.indices) {
            if (mItem.controls[i].controlName == "OPT_INT_SHIFT") {
                mItem.controls[i].elements["item"] = intShift.toString()
                FullCmdUtil.setCmdValue(mItem.controls[i].controlName, intShift)
            }
            else if (mItem.controls[i].controlName == "OPT_SHIFTING_SPEED") {
                FullCmdUtil.setCmdValue(mItem.controls[i].controlName, shiftingSpeed)
                mItem.controls[i].elements["item"] = shiftingSpeed.toString()
            }

        }
        // Without an OPT_COLOR control there are no colour children to update.
        if (optColorIndex == -1)
            return

        // Walks every mode under OPT_COLOR, not only the selected one, so GM, CCT, HUE and SAT are
        // written and sent wherever they appear; that way each mode already holds the popup
        // values.
        for (child in mItem.controls[optColorIndex].controls) {
            for (control in child.controls) {
                when (control.controlName) {
                    "OPT_GM" -> onGmChange(control, gm)
                    "OPT_CCT" -> onCctChange(control, cct)
                    "OPT_HUE" -> onHueChange(control, hue)
                    "OPT_SAT" -> onSatChange(control, sat)
                }
            }
        }
        // Refreshes labels and swatch from the now-updated selected mode.
        initValue(mItem.controls[optColorIndex].controls[mItem.controls[optColorIndex].selectIndex])
    }

    /**
     * Finds OPT_COLOR (the last match wins if there are several), hooks OPT_BASE_DIM edits and
     * shows its dim, then wires every parameter control under each colour mode and shows the
     * selected mode.
     */
    private fun initControls() {
        for (i in mItem.controls.indices) {
            if (mItem.controls[i].controlName == "OPT_COLOR") {
                optColorIndex = i
            }
            else if (mItem.controls[i].controlName == "OPT_BASE_DIM") {
                // Base dim edits only update the display and return false; they record no undo
                // step.
                mItem.controls[i].onElementChange = { control1: Control, _: String, v: String, _: Boolean ->
                    onElementChange(control1, v.toInt())
                    false
                }
                onDimChange(mItem.controls[i].elements.getItem("item", 0))
            }
        }

        if(optColorIndex>-1){
            mItem.controls[optColorIndex].onChildIndexChange = { ctl: Control, idx: Int ->
                onOptColorChange(ctl, idx)
            }

            mItem.controls[optColorIndex].controls.forEach { ctl ->

                ctl.controls.forEach {
                    // Parameter edits return true, and only sliding edits (slip) are recorded for
                    // undo.
                    it.onElementChange = { ctl: Control, key: String, v: String, slip: Boolean ->
                        onElementChange(ctl, v.toInt())
                        if (slip)
                            saveSlipOptionStep(ctl, key)
                        true
                    }
                }
            }
        }
        // Selects the initial display from the mode stored in selectIndex.
        if (optColorIndex > -1) {
            initValue(mItem.controls[optColorIndex].controls[mItem.controls[optColorIndex].selectIndex])
        }

    }

    /**
     * Records an undo/redo step for a slider. Applying it copies the key's value into the stored
     * control and replays it through onElementChange, which resends the command. resetTemp then
     * takes the current config root.
     */
    private fun saveSlipOptionStep(ctl: Control, key: String) {
        val step = FastOptionStep()
        step.doOnApply = { it, oldItem ->
            oldItem.elements[key] = it.elements.getItem(key, "0")
            onElementChange(it, it.elements.getItem(key,0))
        }
        mDevice.redoAndUndoManger?.onFastCommand(ctl, step)
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
    }

    /**
     * Undo/redo step for a mode change: applying it restores selectIndex and resends that mode's
     * hex cmd as one byte.
     */
    private fun saveRadioOptionStep(ctl: Control) {
        val step = FastOptionStep()
        step.doOnApply = { it, oldItem ->

            oldItem.selectIndex = it.selectIndex
            FullCmdUtil.setCmdValue(oldItem.controlName, oldItem.controls[it.selectIndex].cmd.toInt(16))
            MessageHelper.sendNormalCmd(
                device = mDevice,
                cmd = oldItem.cmd,
                values = oldItem.controls[it.selectIndex].cmd.toInt(16),
                byteCount = 1
            )
        }
        mDevice.redoAndUndoManger?.onFastCommand(ctl, step)
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
    }

    /**
     * The mode child's cmd string is parsed as hexadecimal, e.g. "0A" sends the value 10 in one
     * byte. initValue runs first so the labels match the new mode before the command goes out.
     */
    private fun onOptColorChange(ctl: Control, idx: Int) {
        ctl.selectIndex = idx
        initValue(ctl.controls[idx])
        FullCmdUtil.setCmdValue(ctl.controlName, ctl.controls[idx].cmd.toInt(16))
        MessageHelper.sendNormalCmd(
            device = mDevice,
            cmd = ctl.cmd,
            values = ctl.controls[idx].cmd.toInt(16),
            byteCount = 1
        )
        // Every mode change, from the list or from the popup, creates an undo step.
        saveRadioOptionStep(ctl)
    }

    /**
     * Routes a control's edit by name; names not listed here are ignored.
     */
    private fun onElementChange(ctl: Control, v: Int) {
        when (ctl.controlName) {
            "OPT_CCT_SHIFT" -> onCctShiftChange(ctl,v)
            "OPT_GM" -> onGmChange(ctl, v)
            "OPT_HUE_SHIFT" -> onHueShiftChange(ctl,v)
            "OPT_BASE_DIM" -> onDimChange(v)
            "OPT_CCT" -> onCctChange(ctl, v)
            "OPT_HUE" -> onHueChange(ctl, v)
            "OPT_SAT" -> onSatChange(ctl, v)
        }

    }

    private fun initListener() {
        vTop.setOnClickListener {
            showColorDesPop(mItem)
        }
    }

    private fun onCctChange(ctl: Control, v: Int) {
        setCctValue(v)
        updValue(ctl, v)
    }

    private fun onGmChange(ctl: Control, v: Int) {
        setGmValue(v)
        updValue(ctl, v)

    }

    private fun onHueChange(ctl: Control, v: Int) {
        setHueValue(v)
        updValue(ctl, v)
    }

    /**
     * Saturation goes out as one byte, since 0–100 fits.
     */
    private fun onSatChange(ctl: Control, v: Int) {
        setSatValue(v)
        updValue(ctl, v, leng = 1)

    }
    /**
     * Shift values are only stored and sent, with no label or swatch change.
     */
    private fun onCctShiftChange( ctl: Control,v: Int){
        updValue(ctl, v)
    }
    private fun onHueShiftChange(ctl: Control,v: Int){
        updValue(ctl, v)
    }

    /**
     * Stores the value as the element string, registers it in FullCmdUtil and sends it with a 50
     * delay. The default is two bytes, so a CCT of 5600 fits, which one byte (max 255) would not.
     */
    private fun updValue(ctl: Control, v: Int, leng: Int = 2) {
        ctl.elements["item"] = v.toString()
        FullCmdUtil.setCmdValue(ctl.controlName, v)
        MessageHelper.sendNormalCmd(
            device = mDevice,
            cmd = ctl.cmd,
            values = v,
            byteCount = leng,
            delayTime = 50
        )
    }

    /**
     * Rebuilds labels and the swatch for one colour mode. The setter calls here do not send
     * commands.
     */
    private fun initValue(item: Control) {
        initColorText()
        // A mode with no parameters shows only its name from SlmModeUtil and a black swatch.
        if (item.controls.isEmpty()) {
            tvBlack.text = tvValue1.context.getString(SlmModeUtil.getModeName(item.controlName))
            tvBlack.visibility = View.VISIBLE
            setVColor(Color.BLACK)
            return
        }
        // Missing elements default to 5600 K for CCT and 0 for GM, hue and saturation.
        for (control in item.controls) {
            when (control.controlName) {
                "OPT_GM" -> setGmValue(control.elements.getItem("item", 0))
                "OPT_CCT" -> setCctValue(control.elements.getItem("item", 5600))
                "OPT_HUE" -> setHueValue(control.elements.getItem("item", 0))
                "OPT_SAT" -> setSatValue(control.elements.getItem("item", 0))
            }
        }
    }

    /**
     * Display only; dim is sent elsewhere.
     */
    private fun onDimChange(v: Int) {
        tvDimTitle.text = tvDimTitle.context.resources.getText(com.mimerex.index.R.string.ctl_dim)
        tvDimValue.text = "$v%"
    }

    /**
     * Labels and swatch change only when mode index 0 (CCT) is selected; the value is cached
     * either way.
     */
    private fun setCctValue(v: Int) {
        cctValue = v
        if (mItem.controls[optColorIndex].selectIndex ==0) {
            tvTitle1.text = tvTitle1.context.resources.getText(com.mimerex.index.R.string.ctl_cct)
            tvValue1.text = "${v}K"

            tvTitle1.visibility = View.VISIBLE
            tvValue1.visibility = View.VISIBLE
            v1.visibility = View.VISIBLE

            cl2.visibility = View.VISIBLE
            setVColor(ColorUtil.getCctColor(cctBitmap, cctValue, gmValue))
        }
    }

    /**
     * The value is cached and labels change only in mode 0, but the swatch is recoloured from cct
     * and gm whatever the mode.
     */
    private fun setGmValue(v: Int) {
        gmValue = v

        if (mItem.controls[optColorIndex].selectIndex ==0) {
            tvTitle2.text = tvTitle1.context.resources.getText(com.mimerex.index.R.string.ctl_gm)
            tvValue2.text = v.toString()

            tvTitle2.visibility = View.VISIBLE
            tvValue2.visibility = View.VISIBLE
            v2.visibility = View.VISIBLE

            cl3.visibility = View.VISIBLE
        }

        setVColor(ColorUtil.getCctColor(cctBitmap, cctValue, gmValue))
    }

    /**
     * Labels and swatch change only when mode index 1 is selected; the cached hue is used later
     * for HSV colour.
     */
    private fun setHueValue(v: Int) {
        hueValue = v

        if (mItem.controls[optColorIndex].selectIndex ==1) {
            tvTitle1.text = tvTitle1.context.resources.getText(com.mimerex.index.R.string.ctl_hue)
            tvValue1.text = v.toString()

            tvTitle1.visibility = View.VISIBLE
            tvValue1.visibility = View.VISIBLE
            v1.visibility = View.VISIBLE
            cl2.visibility = View.VISIBLE

            // Hue is degrees and saturation is scaled from percent, e.g. hue 120 and sat 50 give
            // HSV (120, 0.5, 1), a pale green.
            setVColor(Color.HSVToColor(floatArrayOf(hueValue.toFloat(), satValue / 100.0f, 1f)))
        }
    }

    /**
     * Saturation is shown with a percent sign, and the swatch uses the same HSV formula as
     * setHueValue.
     */
    private fun setSatValue(v: Int) {
        satValue = v

        if (mItem.controls[optColorIndex].selectIndex ==1) {
            tvTitle2.text = tvTitle1.context.resources.getText(com.mimerex.index.R.string.ctl_sat)
            tvValue2.text = "$v%"

            tvTitle2.visibility = View.VISIBLE
            tvValue2.visibility = View.VISIBLE
            v2.visibility = View.VISIBLE

            cl3.visibility = View.VISIBLE


            setVColor(Color.HSVToColor(floatArrayOf(hueValue.toFloat(), satValue / 100.0f, 1f)))
        }
    }

    /**
     * Last swatch colour, kept so a popup opened later starts with it.
     */
    private var tempColor: Int = 0
    /**
     * Paints a 6-corner rounded swatch and mirrors the colour into the popup once it exists.
     */
    private fun setVColor(color: Int) {
        val drawVColor = quickDrawable.color(color).corner(6)
        drawVColor.into(vColor)
        colorDesPop?.setColor(color)
        tempColor = color
    }

    /**
     * Dark rounded background for the tappable header; it is independent of the control values.
     */
    private fun drawView() {
        val drawView = quickDrawable.color(
            ContextCompat.getColor(
                vTop.context,
                com.mimerex.index.R.color.cDark2
            )
        ).corner(6)
        drawView.into(vTop)

    }

}
