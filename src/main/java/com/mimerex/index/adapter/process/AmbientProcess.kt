/*
 * Drives one ambient-light card in a device control list. It binds the card's views and shows
 * brightness plus either CCT/GM or hue/saturation readouts. Every value change goes to the device
 * through MessageHelper and is mirrored into FullCmdUtil and the Control's elements map. mount
 * must run first, because it fills the lateinit views, the Control and the device that every other
 * method reads. Slider edits arrive through onElementChange callbacks installed on the Control
 * tree, mode switches through onChildIndexChange, and batch edits through the ColorDesVerticalPop
 * popup opened by tapping the card; slider and mode edits also record undo steps on the device's
 * redo/undo manager.
 */
package com.mimerex.index.adapter.process

import android.annotation.SuppressLint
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
import com.mimerex.common.R
import com.mimerex.common.util.ColorUtil
import com.mimerex.common.util.getImage
import com.mimerex.common.widget.CircleLoadingDialog
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.SlmModeUtil
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.index.utils.toCommandDim
import com.mimerex.index.widget.ColorDesVerticalPop

class AmbientProcess : IControlProcess {

    private lateinit var mDevice: TargetDevice

    private lateinit var vTop: View
    private lateinit var vColor: View
    private lateinit var tvName: TextView
    private lateinit var tvDimTitle: TextView
    private lateinit var tvDimValue: TextView
    private lateinit var tvBlack: TextView
    private lateinit var tvTitle1: TextView
    private lateinit var tvValue1: TextView
    private lateinit var tvTitle2: TextView
    private lateinit var tvValue2: TextView
    private lateinit var v1: View
    private lateinit var v2: View
    private lateinit var cl1: View
    private lateinit var cl2: View
    private lateinit var cl3: View

    private val circleLoadingDialog: CircleLoadingDialog by lazy {
        CircleLoadingDialog()
    }
    private var colorDesPop: ColorDesVerticalPop? = null
    private lateinit var mItem: Control
    /**
     * Position of the OPT_COLOR control in mItem.controls, or -1 when none was found. The
     * set*Value methods index with it, and every path into them here starts from a control under
     * OPT_COLOR or from a check that it is above -1.
     */
    private var optColorIndex = -1
    /**
     * Defaults used until a control supplies a value: 5600 K colour temperature and saturation
     * 100, so a hue/saturation swatch starts at full saturation.
     */
    private var cctValue: Int = 5600
    private var gmValue: Int = 0
    private var satValue: Int = 100
    private var hueValue: Int = 0
    /**
     * Last colour painted into the swatch, handed to the popup when it opens so it starts with the
     * card's colour.
     */
    private var tempColor: Int = 0

    /**
     * Loaded on first use, which comes after initView has set vTop; it is passed with the current
     * CCT and GM to ColorUtil.getCctColor to get the swatch colour.
     */
    private val cctBitmap: Bitmap by lazy {
        vTop.context.resources.getImage(183, R.drawable.im_temperature)
    }

    /**
     * One QuickDrawable instance paints both vTop and vColor; each use sets colour and corner
     * radius again before into.
     */
    private val quickDrawable = QuickDrawable()

    /**
     * The cast assumes the adapter passes a Control here, and any other MultiItemEntity throws
     * ClassCastException. Views are bound before listeners because initListener uses vTop.
     */
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        mItem = item as Control
        mDevice = device
        initView(helper)
        initListener()
    }

    /**
     * Order matters here. The colour readouts are hidden and the swatch starts white, then
     * initControls may show CCT/GM or hue/saturation readouts and recolour the swatch, replacing
     * the white.
     */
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
        tvName.text = tvName.context.getText(R.string.title_ambient_light).toString()
        setVColor(Color.WHITE)
        initControls()
        drawView()
    }

    // 隐藏颜色相关的标题和数值，由当前模式再显示
    private fun initColorText() {
        // INVISIBLE keeps the space of the black label, titles and values, while the divider views
        // and the cl2/cl3 containers leave the layout with GONE.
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
     * Opens the popup with the current values and installs the callback that applies its result
     * back onto the controls and the device.
     */
    private fun showColorDesPop(item: Control) {
        // The popup is created once per instance and reused; the callback, data, title and colour
        // are set again on each open.
        if (colorDesPop == null) {
            colorDesPop = ColorDesVerticalPop(vTop.context)
            colorDesPop!!.iniUi()
        }
        // The callback is replaced on every open. The on-screen values are set first, and
        // setCctValue runs before setGmValue, so the CCT swatch is computed with the old GM and
        // then recomputed by setGmValue with both new values.
        colorDesPop?.setOnCancelAmbient { colorIndex, cct, gm, hue, sat, dim, intShift, shiftingSpeed ->
            //OPT_COLOR没有该项时不改变其值
            if (optColorIndex > -1) {
                setCctValue(cct)
                setGmValue(gm)
                setHueValue(hue)
                setSatValue(sat)
                onDimChange(dim)
            }
            // resetControlValue stores dim, shift and speed and sends the dim and colour values;
            // the loop below sends the shift and speed commands, which resetControlValue only
            // records.
            resetControlValue(cct, gm, hue, sat, dim, intShift, shiftingSpeed)
            for (i in mItem.controls.indices) {

                if (mItem.controls[i].controlName == "OPT_INT_SHIFT") {
                    MessageHelper.sendNormalCmd(
                        mDevice, mItem.controls[i].cmd, intShift, 1
                    )
                } else if (mItem.controls[i].controlName == "OPT_SHIFTING_SPEED") {
                    MessageHelper.sendNormalCmd(
                        mDevice, mItem.controls[i].cmd, shiftingSpeed, 1
                    )
                }
            }
            // Applying colorIndex last sets selectIndex, refreshes the readouts and records a
            // radio undo step through onOptColorChange.
            if (optColorIndex > -1) {
                onOptColorChange(mItem.controls[optColorIndex], colorIndex)
            }
            mDevice.redoAndUndoManger?.restore();
            // The card's views must belong to an Activity context, or this cast throws; the
            // loading dialog is shown for 2000 ms.
            val context = tvTitle1.context as Activity
            circleLoadingDialog.showAsTime(context, (2000).toLong());


        }
        colorDesPop?.showAtLocation(vColor, Gravity.RIGHT, 0, 0)
        colorDesPop?.setData(mDevice, item.controls)
        colorDesPop?.setTitle(com.mimerex.index.R.string.title_ambient_light)
        colorDesPop?.setColor(tempColor)
        // Called before the popup can change anything; the callback calls restore() after applying
        // the result.
        mDevice.redoAndUndoManger?.save()
        var inShift = 1
        var shiftingSpeed = 1

        // Shift and speed fall back to 1 when no such control exists, and dim to 0 when there is
        // no OPT_BASE_DIM control.
        for (i in mItem.controls.indices) {
            if (mItem.controls[i].controlName == "OPT_INT_SHIFT") {
                inShift = mItem.controls[i].elements.getItem("item", 1)
            } else if (mItem.controls[i].controlName == "OPT_SHIFTING_SPEED") {
                shiftingSpeed = mItem.controls[i].elements.getItem("item", 1)
            }
        }

        val control1 = mItem.controls.firstOrNull { it.controlName == "OPT_BASE_DIM" }
        val dim = if (control1 != null) {
            control1.elements.getItem("item", 0)
        } else {
            0
        }

        // Without an OPT_COLOR control the popup opens on colour mode 0.
        var colorIndex = 0
        if (optColorIndex > -1) {
            colorIndex = mItem.controls[optColorIndex].selectIndex
        }

        colorDesPop?.setParamAmbient(colorIndex, cctValue, gmValue, hueValue, satValue, dim, inShift, shiftingSpeed)
    }

    /**
     * Writes the popup's result into the control tree. The dim control is updated and sent at
     * once, shift and speed are only stored, and every CCT/GM/hue/sat child of every OPT_COLOR
     * option is set and sent, not just those of the selected one.
     */
    private fun resetControlValue(
        cct: Int,
        gm: Int,
        hue: Int,
        sat: Int,
        dim: Int,
        intShift: Int,
        shiftingSpeed: Int
    ) {
        val control1 = mItem.controls.firstOrNull { it.controlName == "OPT_BASE_DIM" }
        if (control1 != null) {
            // FullCmdUtil's effect max dim is set from this control and its dim copied from
            // effectDim before the dim command goes out with a 50 ms delay; callUIChange, when
            // set, then gets the new item value.
            FullCmdUtil.setEffectMaxDim(control1.uuid, dim, control1)
            FullCmdUtil.dim = FullCmdUtil.effectDim
            MessageHelper.sendNormalCmd(
                mDevice,
                control1.cmd,
                dim.toCommandDim(), delayTime = 50
            )
            control1.elements["item"] = dim.toString()
            control1.callUIChange?.invoke("item", dim)
        }

        for (i in mItem.controls.indices) {
            if (mItem.controls[i].controlName == "OPT_INT_SHIFT") {
                mItem.controls[i].elements["item"] = intShift.toString()
                FullCmdUtil.setCmdValue(mItem.controls[i].controlName, intShift)

            } else if (mItem.controls[i].controlName == "OPT_SHIFTING_SPEED") {
                FullCmdUtil.setCmdValue(mItem.controls[i].controlName, shiftingSpeed)
                mItem.controls[i].elements["item"] = shiftingSpeed.toString()

            }
        }

        //OPT_COLOR没有该项时不改变其值
        if (optColorIndex == -1) {
            return
        } else {
            for (option in mItem.controls[optColorIndex].controls) {
                for (control in option.controls) {
                    when (control.controlName) {
                        "OPT_GM" -> {
                            onGmChange(control, gm)
                        }
                        "OPT_CCT" -> {
                            onCctChange(control, cct)
                        }
                        "OPT_HUE" -> {
                            onHueChange(control, hue)
                        }
                        "OPT_SAT" -> {
                            onSatChange(control, sat)
                        }
                    }
                }
            }
            // Refreshes readouts and swatch from the selected option after all values have
            // changed.
            initValue(mItem.controls[optColorIndex].controls[mItem.controls[optColorIndex].selectIndex])
        }
    }

    /**
     * Finds the OPT_COLOR and OPT_BASE_DIM controls and installs the callbacks that route slider
     * and mode changes here. If several controls are named OPT_COLOR, the last index wins.
     */
    private fun initControls() {
        for (i in mItem.controls.indices) {
            if (mItem.controls[i].controlName == "OPT_COLOR") {
                optColorIndex = i
            } else if (mItem.controls[i].controlName == "OPT_BASE_DIM") {
                // Dim changes only update the text here; this handler returns false, whereas the
                // colour child handlers return true.
                mItem.controls[i].onElementChange = { c, k, v, needSave ->
                    onElementChange(c, v.toInt())
                    if (needSave) {
                        saveSlipOptionStep(c, k)
                    }
                    false
                }
                onDimChange(mItem.controls[i].elements.getItem("item", 0))
            }
        }

        if (optColorIndex > -1) {
            //OPT_COLOR下面的mItem的onChildIndexChange,为onOptColorChange，当为-1时不执行，不执行onOptColorChange方法内的所有方法
            mItem.controls[optColorIndex].onChildIndexChange = { c, idx ->
                this.onOptColorChange(c, idx)
            }

        }
        // Every child control of every colour option gets the same handler, whichever option is
        // selected.
        if (optColorIndex > -1) {
            for (option in mItem.controls[optColorIndex].controls) {
                for (control in option.controls) {
                    control.onElementChange = { c, k, v, needSave ->
                        onElementChange(c, v.toInt())
                        if (needSave) {
                            saveSlipOptionStep(c, k)
                        }
                        true
                    }
                }
            }
        }
        // Shows the readouts of the selected option: selectIndex 0 shows CCT and GM, 1 shows hue
        // and saturation.
        if (optColorIndex > -1) {
            initValue(mItem.controls[optColorIndex].controls[mItem.controls[optColorIndex].selectIndex])
        }
    }


    /**
     * Records an undo step for a slider edit. Applying it copies the value under key from the
     * step's first control into the second and reruns onElementChange; because that only updates
     * the text for OPT_BASE_DIM, the dim command is sent explicitly.
     */
    private fun saveSlipOptionStep(ctl: Control, key: String) {
        val step = FastOptionStep()
        step.doOnApply = { it, oldItem ->
            oldItem.elements[key] = it.elements.getItem(key, "0")
            onElementChange(it, it.elements.getItem(key, 0))

            if (it.controlName == "OPT_BASE_DIM") {
                MessageHelper.sendNormalCmd(
                    mDevice,
                    oldItem.cmd,
                    it.elements.getItem(key, 0).toCommandDim()
                )
            }
        }
        mDevice.redoAndUndoManger?.onFastCommand(ctl, step)
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)

    }


    /**
     * Records an undo step for a mode switch. Applying it copies selectIndex and resends the
     * selected option's hex cmd as the value, without calling initValue.
     */
    private fun saveRadioOptionStep(ctl: Control) {
        val step = FastOptionStep()
        step.doOnApply = { it, oldItem ->
            oldItem.selectIndex = it.selectIndex
            FullCmdUtil.setCmdValue(oldItem.controlName, oldItem.controls[it.selectIndex].cmd.toInt(16))
            MessageHelper.sendNormalCmd(
                mDevice, oldItem.cmd,
                oldItem.controls[it.selectIndex].cmd.toInt(16), 1
            )

        }
        mDevice.redoAndUndoManger?.onFastCommand(ctl, step)
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)

    }

    /**
     * selectIndex is assigned before initValue because the set*Value methods pick which readouts
     * to show from it. The option's cmd string is parsed as hexadecimal, so "0A" gives 10, and a
     * non-hex string throws NumberFormatException.
     */
    private fun onOptColorChange(ctl: Control, idx: Int) {
        ctl.selectIndex = idx
        initValue(ctl.controls[idx])
        FullCmdUtil.setCmdValue(ctl.controlName, ctl.controls[idx].cmd.toInt(16))
        MessageHelper.sendNormalCmd(mDevice, ctl.cmd, ctl.controls[idx].cmd.toInt(16), 1)

        saveRadioOptionStep(ctl)

    }

    /**
     * Dispatches by control name and ignores names not listed. The CCT and hue shift controls only
     * store and send without touching the readouts, while OPT_BASE_DIM only updates the text and
     * sends nothing.
     */
    private fun onElementChange(ctl: Control, v: Int) {
        when (ctl.controlName) {
            "OPT_CCT_SHIFT" -> {
                onCctShiftChange(ctl, v)
            }

            "OPT_GM" -> {
                onGmChange(ctl, v)
            }

            "OPT_HUE_SHIFT" -> {
                onHueShiftChange(ctl, v)
            }
            "OPT_BASE_DIM" -> {
                onDimChange(v)
            }

            "OPT_CCT" -> {
                onCctChange(ctl, v)
            }


            "OPT_HUE" -> {
                onHueChange(ctl, v)
            }

            "OPT_SAT" -> {
                onSatChange(ctl, v)
            }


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

    private fun onSatChange(ctl: Control, v: Int) {
        setSatValue(v)
        updValue(ctl, v, 1)
    }


    private fun onCctShiftChange(ctl: Control, v: Int) {
        updValue(ctl, v)
    }

    private fun onHueShiftChange(ctl: Control, v: Int) {
        updValue(ctl, v)
    }


    /**
     * Keeps three copies in step: the control's item element as a string, FullCmdUtil's value for
     * the control name, and the device through sendNormalCmd with count (2 unless given, 1 for
     * saturation) and 50 as the last two arguments.
     */
    private fun updValue(ctl: Control, v: Int, count: Int = 2) {
        ctl.elements["item"] = v.toString()
        FullCmdUtil.setCmdValue(ctl.controlName, v)
        MessageHelper.sendNormalCmd(mDevice, ctl.cmd, v, count, 50)
    }

    /**
     * Hides every colour readout first so that only those of this option reappear. Missing item
     * values fall back to 5600 for CCT and 0 for the others.
     */
    private fun initValue(item: Control) {
        initColorText()
        // 无子项时显示模式名并置为黑色
        if (item.controls.isEmpty()) {
            tvBlack.text = tvValue1.context.getString(SlmModeUtil.getModeName(item.controlName))
            tvBlack.visibility = View.VISIBLE
            setVColor(Color.BLACK)
            return
        }

        for (control in item.controls) {
            when (control.controlName) {
                "OPT_GM" -> {
                    setGmValue(control.elements.getItem("item", 0))
                }
                "OPT_CCT" -> {
                    setCctValue(control.elements.getItem("item", 5600))
                }
                "OPT_HUE" -> {
                    setHueValue(control.elements.getItem("item", 0))
                }
                "OPT_SAT" -> {
                    setSatValue(control.elements.getItem("item", 0))
                }
            }
        }
    }

    // 显示亮度值
    private fun onDimChange(v: Int) {
        tvDimTitle.text = tvDimTitle.context.resources.getText(com.mimerex.index.R.string.ctl_dim)
        // For example 80 is shown as "80%".
        tvDimValue.text = "$v%"
    }

    // 设置并显示色温值
    @SuppressLint("SetTextI18n")
    private fun setCctValue(v: Int) {
        // Stores the value in every mode but shows it only in mode 0; for example 3200 becomes
        // "3200K", and the swatch is taken from the CCT bitmap with the current GM.
        cctValue = v
        if (mItem.controls[optColorIndex].selectIndex == 0) {
            tvTitle1.text = tvTitle1.context.resources.getText(com.mimerex.index.R.string.ctl_cct)
            tvValue1.text = "${v}K"
            tvTitle1.visibility = View.VISIBLE
            tvValue1.visibility = View.VISIBLE
            v1.visibility = View.VISIBLE
            cl2.visibility = View.VISIBLE
            setVColor(ColorUtil.getCctColor(cctBitmap, cctValue, gmValue))
        }
    }

    // 设置并显示GM值
    @SuppressLint("SetTextI18n")
    private fun setGmValue(v: Int) {
        // Stores GM and shows it in mode 0. The swatch is recomputed from CCT and GM after the
        // mode check, so that happens whichever mode is selected.
        gmValue = v;
        if (mItem.controls[optColorIndex].selectIndex == 0) {
            tvTitle2.text = tvTitle1.context.resources.getText(com.mimerex.index.R.string.ctl_gm)
            tvValue2.text = v.toString();
            tvTitle2.visibility = View.VISIBLE
            tvValue2.visibility = View.VISIBLE
            v2.visibility = View.VISIBLE
            cl3.visibility = View.VISIBLE
        }
        setVColor(ColorUtil.getCctColor(cctBitmap, cctValue, gmValue))

    }

    // 设置并显示色调值
    @SuppressLint("SetTextI18n")
    private fun setHueValue(v: Int) {
        // In mode 1 the swatch is an HSV colour at full value: hue 120 and saturation 50 give
        // HSVToColor of 120f, 0.5f and 1f, a half-saturated green. Android expects hue in 0..360
        // and saturation in 0..1, hence satValue / 100.
        hueValue = v
        if (mItem.controls[optColorIndex].selectIndex == 1) {
            tvTitle1.text = tvTitle1.context.resources.getText(com.mimerex.index.R.string.ctl_hue)
            tvValue1.text = "${v}"
            tvTitle1.visibility = View.VISIBLE
            tvValue1.visibility = View.VISIBLE
            v1.visibility = View.VISIBLE
            cl2.visibility = View.VISIBLE
            setVColor(Color.HSVToColor(floatArrayOf(hueValue.toFloat(), satValue / 100.0f, 1.0f)))

        }
    }

    // 设置并显示饱合度值
    @SuppressLint("SetTextI18n")
    private fun setSatValue(v: Int) {
        // Mode 1 counterpart of setHueValue: saturation is shown with a percent sign, such as
        // "50%", and uses the same HSV swatch.
        satValue = v;
        if (mItem.controls[optColorIndex].selectIndex == 1) {
            tvTitle2.text = tvTitle1.context.resources.getText(com.mimerex.index.R.string.ctl_sat)
            tvValue2.text = "${v}%"
            tvTitle2.visibility = View.VISIBLE
            tvValue2.visibility = View.VISIBLE
            v2.visibility = View.VISIBLE
            cl3.visibility = View.VISIBLE
            setVColor(Color.HSVToColor(floatArrayOf(hueValue.toFloat(), satValue / 100.0f, 1.0f)))

        }

    }

    /**
     * Dark rounded background for the whole card, with corner radius 6 against 4 for the swatch.
     */
    private fun drawView() {
        quickDrawable.color(ContextCompat.getColor(vTop.context, com.mimerex.index.R.color.cDark1)).corner(6)
            .into(vTop)
    }

    /**
     * Every swatch change also goes to the popup when it exists and is kept in tempColor for the
     * next open.
     */
    private fun setVColor(color: Int) {
        quickDrawable.color(color).corner(4).into(vColor)
        colorDesPop?.setColor(color)
        this.tempColor = color
    }
}
