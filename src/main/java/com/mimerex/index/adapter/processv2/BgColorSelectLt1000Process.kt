/*
 * Binds one list card that shows and edits a background color and its dim level, and sends each
 * change to the device through MessageHelper. mount stores the Control and device, caches the
 * views, wires value listeners on the dim control and on the mode controls inside the color group,
 * then paints the swatch for the selected mode. Mode 0 shows CCT and GM, mode 1 shows hue and
 * saturation, and a mode with no child controls shows black with its mode name. Edits from list
 * sliders, mode switches and the ColorDesPop popup all go through the same set* and on*Change
 * methods, which share the cached values. Slider releases and mode switches are also recorded as
 * undo steps.
 */
package com.mimerex.index.adapter.processv2

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.utils.getItem
import com.mimerex.index.R
import com.mimerex.common.util.getImage
import com.mimerex.common.util.ColorUtil
import com.mimerex.common.widget.CircleLoadingDialog
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.SlmModeUtil
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.index.utils.toCommandDim
import com.mimerex.index.utils.toLt1000Dim
import com.mimerex.index.widget.ColorDesPop

/**
 * Holds per-bind state, so mount must run before any listener or the popup can fire.
 */
class BgColorSelectLt1000Process : IControlProcess {


    /**
     * Created on the first tap on the top area and reused afterwards, so setVColor can keep its
     * color in step while it exists.
     */
    private var colorDesPop: ColorDesPop? = null
    private val circleLoadingDialog by lazy { CircleLoadingDialog() }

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
    private lateinit var tvBlack: TextView
    /**
     * Position of the OPT_BG_COLOR group in mItem.controls; -1 means no such group, and every path
     * that reads the group checks this first.
     */
    private var optColorIndex: Int = -1

    /**
     * Cached values that the swatch is drawn from; the popup is seeded with them.
     */
    private var cctValue: Int = 5600
    private var gmValue: Int = 0
    private var hueValue: Int = 0
    private var satValue: Int = 100
    /**
     * Last color painted on the swatch, handed to the popup when it opens.
     */
    private var tempColor = 0

    /**
     * The cast assumes the adapter only routes Control items here; views are bound before
     * listeners are attached.
     */
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        mItem = item as Control
        mDevice = device
        initView(helper)
        initListener()
    }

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
        // Resets the optional rows to hidden before any mode shows its own rows.
        initColorText()

        tvName.text = tvName.context.getText(com.mimerex.common.R.string.title_bg_color).toString()

        // White is the default swatch, which initControls replaces when a mode is selected.
        setVColor(Color.WHITE)

        initControls()
        drawView()
    }

    /**
     * INVISIBLE keeps the title and value slots in the layout, while the dividers and cl2/cl3
     * collapse with GONE.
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
     * The cancel callback is set again on every open, so only the latest closure runs.
     */
    private fun showColorDesPop(item: Control) {

        if (colorDesPop == null) {
            colorDesPop = ColorDesPop(vColor.context)
            colorDesPop!!.iniUi()
        }
        // Applies the popup result in order: cache the color values, send dim and parameter
        // commands, then send the mode command and record its undo step.
        colorDesPop!!.setOnCancel { idx, cct, gm, h, s, level, _, _ ->
            if (optColorIndex > -1) {
                setCctValue(cct)
                setGmValue(gm)
                setHueValue(h)
                setSatValue(s)
            }

            resetControlValue(cct, gm, h, s, level)

            // Goes through onOptColorChange, so a mode picked in the popup is also sent and saved
            // for undo.
            if (optColorIndex > -1) {
                onOptColorChange(mItem.controls[optColorIndex], idx)
            }
            // Shows the loading dialog for 2000 ms while the commands are sent.
            circleLoadingDialog.showAsTime(tvTitle1.context as Activity, 2000L)
        }
        // Shown before setData and setParam; the popup gets the device, the controls, the title,
        // the current swatch color and the cached values, with dim read from the OPT_BG_DIM
        // element and 0 if that control is missing.
        colorDesPop!!.showAtLocation(vColor, Gravity.RIGHT, 0, 0)
        colorDesPop!!.setData(mDevice, item.controls)
        colorDesPop!!.setTitle(R.string.title_bg_color)
        colorDesPop!!.setColor(tempColor)
        val dim =
            mItem.controls.firstOrNull { it.controlName == "OPT_BG_DIM" }?.let { getItem(it.elements, "item", 0) } ?: 0

        var idx = 0
        if (optColorIndex > -1) {
            idx = mItem.controls[optColorIndex].selectIndex
        }
        colorDesPop!!.setParam(idx, cctValue, gmValue, hueValue, satValue, dim)
    }

    /**
     * Pushes the popup's values to the device and the card: first dim, then every color parameter
     * in every mode, then the labels for the selected mode.
     */
    private fun resetControlValue(cct: Int, gm: Int, h: Int, s: Int, level: Int) {
        val dim = mItem.controls.firstOrNull { it.controlName == "OPT_BG_DIM" }
        if (dim != null) {
            // The FullCmdUtil effect max dim is set first, and setDim then takes
            // FullCmdUtil.effectDim.
            FullCmdUtil.setEffectMaxDim(dim.uuid, level, dim)
            FullCmdUtil.setDim(FullCmdUtil.effectDim)
            // Level passes through toCommandDim and then toLt1000Dim before it is sent, with a 50
            // delay.
            MessageHelper.sendNormalCmd(mDevice, dim.cmd, toLt1000Dim(level.toCommandDim()), delayTime = 50)
            onDimChange(level)
            dim.elements["item"] = level.toString()
            dim.callUIChange?.invoke("item", level)
        }

        // Without a color group only dim is applied.
        if (optColorIndex < 0) return
        for (cl in mItem.controls[optColorIndex].controls) {
            for (control in cl.controls) {
                when (control.controlName) {
                    "OPT_BG_CCT" -> onCctChange(control, cct)
                    "OPT_BG_HUE" -> onHueChange(control, h)
                    "OPT_BG_SAT" -> onSatChange(control, s)
                    "OPT_BG_GM" -> onGmChange(control, gm)
                }
            }
        }
        // Calls initValue to redraw the labels for the selected mode, since the loop above also
        // touched parameters of modes that are not selected.
        initValue(mItem.controls[optColorIndex].controls[mItem.controls[optColorIndex].selectIndex])
    }

    /**
     * Scans the top-level controls once; if OPT_BG_COLOR appears twice, the last one wins.
     */
    private fun initControls() {
        for (i in mItem.controls.indices) {
            if (mItem.controls[i].controlName == "OPT_BG_COLOR") {
                optColorIndex = i
            } else if (mItem.controls[i].controlName == "OPT_BG_DIM") {
                // Dim slider changes only refresh the dim text here and record no undo step; this
                // listener returns false while the parameter listeners return true.
                mItem.controls[i].setOnElementChange { ctl, item, value, isEnd ->
                    onElementChange(ctl, value.toInt())
                    false
                }
                // Shows the stored dim level as soon as the card binds.
                onDimChange(getItem(mItem.controls[i].elements, "item", 0))
            }
        }

        if (optColorIndex > -1) {
            mItem.controls[optColorIndex].setOnChildIndexChange { ctl, idx ->
                onOptColorChange(ctl, idx)
            }
            // Each mode child holds parameter controls such as CCT or HUE; each one routes live
            // values to onElementChange.
            mItem.controls[optColorIndex].controls.forEach {
                it.controls.forEachIndexed { _, control ->

                    control.setOnElementChange { ctl, item, value, isEnd ->
                        onElementChange(ctl, value.toInt())
                        // Records an undo step only when the drag ends, not for every intermediate
                        // value.
                        if (isEnd) {
                            saveSlipOptionStep(ctl, item)
                        }
                        return@setOnElementChange true
                    }
                }
            }
        }

        // Paints the card for whichever mode is selected when it binds.
        if (optColorIndex > -1)
            initValue(mItem.controls[optColorIndex].controls[mItem.controls[optColorIndex].selectIndex])
    }

    /**
     * On apply, the undo step writes the saved value back into the element under the same key and
     * sends it again through onElementChange, so the card and device match.
     */
    private fun saveSlipOptionStep(ctl: Control, key: String) {
        val fastOptionStep = FastOptionStep()

        fastOptionStep.setDoOnApply { newItem, control ->
            control.elements[key] = getItem(newItem.elements, key, "0")
            onElementChange(newItem, getItem(newItem.elements, key, 0))


        }

        // The fast command is registered first, then the temp snapshot is reset to
        // FullCmdUtil.getConfigRoot().
        mDevice.redoAndUndoManger?.onFastCommand(ctl, fastOptionStep)
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
    }

    /**
     * On apply, the mode undo step restores selectIndex and sends that mode's hex command as one
     * byte.
     */
    private fun saveRadioOptionStep(ctl: Control) {
        val fastOptionStep = FastOptionStep()

        fastOptionStep.setDoOnApply { newItem, control ->
            control.selectIndex = newItem.selectIndex
            FullCmdUtil.setCmdValue(control.controlName, control.controls[newItem.selectIndex].cmd.toInt(16))
            MessageHelper.sendNormalCmd(
                mDevice,
                control.cmd,
                control.controls[newItem.selectIndex].cmd.toInt(16),
                1
            )
        }

        mDevice.redoAndUndoManger?.onFastCommand(ctl, fastOptionStep)
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
    }

    /**
     * Switches the mode: stores the index, redraws the labels, then sends the child's command
     * string parsed as hex (for example "0A" becomes 10).
     */
    private fun onOptColorChange(ctl: Control, idx: Int) {

        ctl.selectIndex = idx

        initValue(ctl.controls[idx])
        val cmd =
            if (ctl.controlName == "OPT_BG_DIM") toLt1000Dim(ctl.controls[idx].cmd.toInt(16)) else ctl.controls[idx].cmd.toInt(
                16
            )
        // Only an OPT_BG_DIM control uses the toLt1000Dim conversion and a 2-byte command; any
        // other control sends 1 byte.
        val cmdLength = if (ctl.controlName == "OPT_BG_DIM") 2 else 1
        FullCmdUtil.setCmdValue(ctl.controlName, cmd)
        MessageHelper.sendNormalCmd(mDevice, ctl.cmd, cmd, cmdLength)

        saveRadioOptionStep(ctl)
    }

    /**
     * Names outside the five listed are ignored.
     */
    private fun onElementChange(ctl: Control, v: Int) {
        when (ctl.controlName) {
            "OPT_BG_CCT" -> onCctChange(ctl, v)
            "OPT_BG_DIM" -> onDimChange(v)
            "OPT_BG_HUE" -> onHueChange(ctl, v)
            "OPT_BG_SAT" -> onSatChange(ctl, v)
            "OPT_BG_GM" -> onGmChange(ctl, v)
        }
    }


    private fun initListener() {

        vTop.setOnClickListener {
            showColorDesPop(mItem)
        }
    }

    /**
     * The level is in tenths of a percent: 555 formats to "55.5%".
     */
    private fun onDimChange(v: Int) {
        tvDimTitle.text = tvDimTitle.context.resources.getText(R.string.ctl_dim)
        val dim = "%.1f".format(v / 10f)
        tvDimValue.text = dim + "%"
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

    private fun onSatChange(ctl: Control, v: Int) {
        setSatValue(v)

        updValue(ctl, v, 1)
    }

    /**
     * Order per change: write the element "item", update FullCmdUtil, send with a 50 delay. Values
     * are 2 bytes by default, and saturation passes 1.
     */
    private fun updValue(ctl: Control, v: Int, byteCount: Int = 2) {
        ctl.elements["item"] = v.toString()
        FullCmdUtil.setCmdValue(ctl.controlName, v)
        MessageHelper.sendNormalCmd(mDevice, ctl.cmd, v, byteCount, 50)
    }

    /**
     * The mode child's own controls decide what is shown; missing elements fall back to 5600 for
     * CCT and 0 for the rest.
     */
    private fun initValue(item: Control) {

        initColorText()
        // A mode with no parameters shows the mode name over a black swatch and stops there.
        if (item.controls.isEmpty()) {
            tvBlack.text = tvValue1.context.getString(SlmModeUtil.getModeName(item.controlName))
            tvBlack.visibility = View.VISIBLE
            setVColor(Color.BLACK)
            return
        }
        item.controls.forEach {
            when (it.controlName) {
                "OPT_BG_CCT" -> setCctValue(getItem(it.elements, "item", 5600))
                "OPT_BG_HUE" -> setHueValue(getItem(it.elements, "item", 0))
                "OPT_BG_SAT" -> setSatValue(getItem(it.elements, "item", 0))
                "OPT_BG_GM" -> setGmValue(getItem(it.elements, "item", 0))
            }
        }

    }

    /**
     * Lazy, so the image is loaded from resources on the first CCT or GM update, after vTop is
     * bound; getCctColor samples the swatch color from it using cct and gm.
     */
    private val cctBitmap: Bitmap by lazy {
        getImage(vTop.context.resources, 183, com.mimerex.common.R.drawable.im_temperature)

    }
    /**
     * One builder shared by setVColor and drawView; each caller sets color and corner again right
     * before into().
     */
    private val quickDrawable = QuickDrawable()

    /**
     * Always caches the value, but shows the CCT row and repaints only when mode 0 is selected.
     */
    private fun setCctValue(v: Int) {
        cctValue = v
        if (mItem.controls[optColorIndex].selectIndex == 0) {
            tvTitle1.text = tvTitle1.context.resources.getText(R.string.ctl_cct)
            tvValue1.text = "${v}K"
            v1.visibility = View.VISIBLE
            tvTitle1.visibility = View.VISIBLE
            tvValue1.visibility = View.VISIBLE
            cl2.visibility = View.VISIBLE

            setVColor(ColorUtil.getCctColor(cctBitmap, cctValue, this.gmValue))
        }
    }

    /**
     * Labels appear only in mode 0, but gm is cached and the swatch recomputed from CCT and GM
     * either way.
     */
    private fun setGmValue(v: Int) {
        if (mItem.controls[optColorIndex].selectIndex == 0) {
            tvTitle2.text = tvTitle1.context.resources.getText(R.string.ctl_gm)
            tvValue2.text = v.toString()
            tvTitle2.visibility = View.VISIBLE
            tvValue2.visibility = View.VISIBLE
            v2.visibility = View.VISIBLE
            cl3.visibility = View.VISIBLE
        }
        gmValue = v
        setVColor(ColorUtil.getCctColor(cctBitmap, cctValue, this.gmValue))
    }

    /**
     * Hue and saturation shape the swatch only in mode 1.
     */
    private fun setHueValue(v: Int) {
        hueValue = v
        if (mItem.controls[optColorIndex].selectIndex == 1) {
            tvTitle1.text = tvTitle1.context.resources.getText(R.string.ctl_hue)
            tvValue1.text = hueValue.toString()
            tvTitle1.visibility = View.VISIBLE
            tvValue1.visibility = View.VISIBLE
            v1.visibility = View.VISIBLE
            cl2.visibility = View.VISIBLE

            // Uses full brightness with saturation scaled from percent: hue 120 and sat 100 give
            // pure green.
            setVColor(Color.HSVToColor(floatArrayOf(hueValue.toFloat(), satValue / 100.0f, 1f)))
        }
    }

    private fun setSatValue(v: Int) {
        satValue = v
        if (mItem.controls[optColorIndex].selectIndex == 1) {
            tvTitle2.text = tvTitle1.context.resources.getText(R.string.ctl_sat)
            tvValue2.text = "$satValue%"
            tvTitle2.visibility = View.VISIBLE
            tvValue2.visibility = View.VISIBLE
            v2.visibility = View.VISIBLE
            cl3.visibility = View.VISIBLE

            setVColor(Color.HSVToColor(floatArrayOf(hueValue.toFloat(), satValue / 100.0f, 1f)))
        }
    }

    /**
     * Paints a 6-corner rounded swatch, mirrors the color into an open popup and caches it for the
     * next open.
     */
    private fun setVColor(tempColor: Int) {
        val quickDrawable1 = quickDrawable.color(tempColor).corner(6)
        quickDrawable1.into(vColor)

        colorDesPop?.setColor(tempColor)

        this.tempColor = tempColor
    }

    /**
     * The top area gets a fixed cDark2 background with 6 corners.
     */
    private fun drawView() {

        vTop.let {
            val quickDrawable2 =
                quickDrawable.color(ContextCompat.getColor(it.context, R.color.cDark2)).corner(6)
            quickDrawable2.into(vTop)
        }
    }
}
