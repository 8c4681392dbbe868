/*
 * Runs one background-colour card in a control list. It binds the row's views, finds the
 * OPT_BG_COLOR selector and the OPT_BG_DIM control in the bound Control, and shows their values as
 * labels and a colour swatch. Edits come from control callbacks or from a popup opened by tapping
 * the top view. Each edit writes the control's elements, updates FullCmdUtil and sends a device
 * command through MessageHelper, and slider and selector changes also record an undo step. mount
 * must run first because the views, mItem and mDevice are lateinit, and the cached colour values
 * are shared by the popup, the callbacks and the swatch drawing.
 */
package com.mimerex.index.adapter.process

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
import com.mimerex.index.utils.toLt1000Dim
import com.mimerex.index.widget.ColorDesVerticalPop

class BgColorSelectLt1000Process : IControlProcess {

    /**
     * Shown for 2000 ms each time the popup is cancelled.
     */
    private val circleLoadingDialog by lazy { CircleLoadingDialog() }
    private lateinit var mDevice: TargetDevice
    private lateinit var mItem: Control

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
     * Index of the OPT_BG_COLOR entry in mItem.controls; -1 means there is none. The value setters
     * below index mItem.controls with it, so each caller checks it is at least 0 first.
     */
    private var optColorIndex = -1
    /**
     * Cached values used together to draw the swatch: CCT in kelvin plus GM for selection 0, hue
     * plus saturation percent for selection 1.
     */
    private var cctValue = 5600
    private var gmValue = 0
    private var hueValue = 0
    private var satValue = 100

    /**
     * Lazy because vTop only exists after initView; the first swatch drawn from CCT loads it.
     */
    private val cctBitmap: Bitmap by lazy {
        getImage(vTop.context.resources, 183, com.mimerex.common.R.drawable.im_temperature)
    }
    /**
     * One builder is shared by both views; every call sets colour and corner again before into(),
     * so earlier settings are overwritten.
     */
    private val quickDrawable = QuickDrawable()

    /**
     * item must be a Control, otherwise the cast throws.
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

        // Hides every label and divider first; initValue then shows only those the selected
        // sub-mode needs.
        initColorText()

        tvName.text = tvName.context.getText(com.mimerex.common.R.string.title_bg_color).toString()

        // Default white swatch, which stays if no OPT_BG_COLOR control is found; initControls may
        // overwrite it.
        setVColor(Color.WHITE)
        initControls()
        drawView()
    }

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
     * Created on first tap and reused afterwards, so setVColor can keep an open popup's colour in
     * sync.
     */
    private var colorDesPop: ColorDesVerticalPop? = null
    /**
     * Last swatch colour, handed to the popup when it opens.
     */
    private var tempColor: Int = Color.TRANSPARENT

    private fun showColorDesPop(item: Control) {
        if (colorDesPop == null) {
            colorDesPop = ColorDesVerticalPop(vColor.context).apply { iniUi() }
        }
        // On cancel, the popup's values are pushed back in. resetControlValue resends the dim and
        // every leaf value, onOptColorChange reselects the sub-mode and redraws from stored
        // elements, and restore() pairs with the save() made when the popup opened.
        colorDesPop!!.onCancel = { colorIndex, cct, gm, hue, sat, dim, _, _ ->
            if (optColorIndex > -1) {
                setCctValue(cct)
                setGmValue(gm)
                setHueValue(hue)
                setSatValue(sat)
            }
            resetControlValue(cct, gm, hue, sat, dim)
            if (optColorIndex > -1) onOptColorChange(mItem.controls[optColorIndex], colorIndex)
            mDevice.redoAndUndoManger?.restore()
            circleLoadingDialog.showAsTime(tvTitle1.context as Activity, 2000L)
        }
        colorDesPop!!.showAtLocation(vColor, Gravity.RIGHT, 0, 0)
        colorDesPop!!.also {
            it.setData(mDevice, item.controls)
            it.setTitle(R.string.title_bg_color)
            it.setColor(tempColor)
        }

        // Snapshot taken before the popup can change anything, restored in onCancel.
        mDevice.redoAndUndoManger?.save()

        val control1 = mItem.controls.firstOrNull { it.controlName == "OPT_BG_DIM" }
        val gainValue = control1?.let { getItem(it.elements, "item", 0) } ?: 0
        // Falls back to sub-mode 0 when there is no colour selector.
        val colorIndex = if (optColorIndex > -1) mItem.controls[optColorIndex].selectIndex else 0

        colorDesPop!!.setParam(colorIndex, cctValue, gmValue, hueValue, satValue, gainValue)
    }

    /**
     * The dim is applied first: FullCmdUtil gets the effect max dim, the converted value is sent
     * with a 50 ms delay, then the label, the element and any UI callback are updated. After that,
     * every leaf control of every sub-mode is sent, not only those of the selected one.
     */
    private fun resetControlValue(cctValue: Int, gmValue: Int, hueValue: Int, satValue: Int, gainValue: Int) {
        val control1 = mItem.controls.firstOrNull { it.controlName == "OPT_BG_DIM" }
        if (control1 != null) {
            FullCmdUtil.setEffectMaxDim(control1.uuid, gainValue,control1)
            FullCmdUtil.setDim(FullCmdUtil.effectDim)
            MessageHelper.sendNormalCmd(mDevice,control1.cmd, gainValue.toCommandDim().toLt1000Dim(), delayTime = 50)
            onDimChange(gainValue)
            control1.elements["item"] = gainValue.toString()
            control1.callUIChange?.invoke("item",gainValue)
        }

        if (optColorIndex < 0) return
        mItem.controls[optColorIndex].controls.forEach {
            it.controls.forEach { c ->
                when (c.controlName) {
                    "OPT_BG_CCT" -> onCctChange(c,cctValue)
                    "OPT_BG_SAT" -> onSatChange(c,satValue)
                    "OPT_BG_HUE" -> onHueChange(c,hueValue)
                    "OPT_BG_GM" -> onGmChange(c,gmValue)
                    else -> {}
                }
            }
        }
        // Re-reads the selected sub-mode from the elements just written, so labels and swatch
        // match the sent values.
        initValue(mItem.controls[optColorIndex].controls[mItem.controls[optColorIndex].selectIndex])
    }

    /**
     * Finds the colour selector's index (the last match wins if names repeat) and wires callbacks.
     * Dim callbacks return false and leaf callbacks return true, so the callers receive different
     * results.
     */
    private fun initControls() {
        mItem.controls.forEachIndexed { i, it ->
            if (it.controlName == "OPT_BG_COLOR") {
                optColorIndex = i
            } else if (it.controlName == "OPT_BG_DIM") {
                it.onElementChange = { control, key, v, save ->
                    onElementChange(control, v.toInt())
                    if (save) saveSlipOptionStep(control, key)
                    false
                }
                // Shows the stored dim at once, or 0 if none is stored.
                onDimChange(getItem(it.elements, "item", 0))
            }
        }

        if (optColorIndex > -1) {
            mItem.controls[optColorIndex].onChildIndexChange = { control, index ->
                onOptColorChange(control, index)
            }
            // Hooks every leaf control of every sub-mode, so switching sub-mode needs no rewiring.
            mItem.controls[optColorIndex].controls.forEach {//光质
                it.controls.forEach { ctl ->//光效
                    ctl.onElementChange = { control, key, v, save ->
                        onElementChange(control, v.toInt())
                        if (save) saveSlipOptionStep(control, key)
                        true
                    }
                }
            }
        }

        if (optColorIndex > -1) {
            initValue(mItem.controls[optColorIndex].controls[mItem.controls[optColorIndex].selectIndex])
        }
    }

    /**
     * Undo step for a slider edit. doOnApply copies the key's value from newItem into item and
     * redraws through onElementChange. Only the dim is resent explicitly, because the other names
     * reach updValue, which sends them itself.
     */
    private fun saveSlipOptionStep(ctl: Control, key: String) {
        val step = FastOptionStep()
        step.doOnApply = { newItem: Control, item: Control ->
            item.elements[key] = getItem(newItem.elements, key, "0")
            onElementChange(newItem, getItem(newItem.elements, key, 0))
            if (newItem.controlName == "OPT_BG_DIM") {
                MessageHelper.sendNormalCmd(mDevice, item.cmd, getItem(newItem.elements, key, 0).toCommandDim().toLt1000Dim())
            }
        }
        mDevice.redoAndUndoManger?.onFastCommand(ctl, step)
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
    }

    /**
     * Undo step for a sub-mode switch. It copies selectIndex, then stores and sends the chosen
     * sub-mode's hex cmd.
     */
    private fun saveRadioOptionStep(ctl: Control) {
        val step = FastOptionStep()
        step.doOnApply = { newItem: Control, item: Control ->
            item.selectIndex = newItem.selectIndex
            FullCmdUtil.setCmdValue(item.controlName, item.controls[newItem.selectIndex].cmd.toInt(16))
            MessageHelper.sendNormalCmd(mDevice, item.cmd, item.controls[newItem.selectIndex].cmd.toInt(16), 1)
        }
        mDevice.redoAndUndoManger?.onFastCommand(ctl, step)
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
    }

    /**
     * The sub-mode's cmd string is parsed as hex, so "0A" sends 10. The 1 sits where updValue
     * passes its byte count.
     */
    private fun onOptColorChange(ctl: Control, index: Int) {
        ctl.selectIndex = index
        initValue(ctl.controls[index])
        FullCmdUtil.setCmdValue(ctl.controlName, ctl.controls[index].cmd.toInt(16))
        MessageHelper.sendNormalCmd(mDevice, ctl.cmd, ctl.controls[index].cmd.toInt(16), 1)

        saveRadioOptionStep(ctl)
    }

    /**
     * Names not listed are ignored.
     */
    private fun onElementChange(ctl: Control, v: Int) {
        when (ctl.controlName) {
            "OPT_BG_DIM" -> onDimChange(v)
            "OPT_BG_CCT" -> onCctChange(ctl,v)
            "OPT_BG_HUE" -> onHueChange(ctl,v)
            "OPT_BG_SAT" -> onSatChange(ctl,v)
            "OPT_BG_GM" -> onGmChange(ctl,v)
        }
    }

    private fun initListener() {
        vTop.setOnClickListener {
            showColorDesPop(mItem)
        }
    }

    /**
     * v is in tenths of a percent, so 523 shows "52.3%". format uses the default locale, so the
     * decimal mark can be a comma.
     */
    private fun onDimChange(v: Int) {
        tvDimTitle.text = tvDimTitle.context.resources.getText(R.string.ctl_dim)
        val format = "%.1f".format(v.toFloat() / 10f)
        tvDimValue.text = "$format%"
    }

    private fun onCctChange(ctl: Control, v: Int) {
        setCctValue(v)
        updValue(ctl,v)
    }

    private fun onGmChange(ctl: Control, v: Int) {
        setGmValue(v)
        updValue(ctl,v)
    }

    private fun onHueChange(ctl: Control, v: Int) {
        setHueValue(v)
        updValue(ctl,v)
    }

    /**
     * Saturation is sent with one byte; CCT, GM and hue use the default of two.
     */
    private fun onSatChange(ctl: Control, v: Int) {
        setSatValue(v)
        updValue(ctl,v,1)
    }

    /**
     * The element is stored before sending, so initValue and undo steps read the new value.
     */
    private fun updValue(ctl: Control, v: Int, byteCount:Int = 2) {
        ctl.elements["item"] = v.toString()
        FullCmdUtil.setCmdValue(ctl.controlName, v)
        MessageHelper.sendNormalCmd(mDevice, ctl.cmd, v, byteCount, delayTime = 50)
    }

    private fun initValue(item: Control) {
        initColorText()

        // A sub-mode with no child controls has no values; it shows its mode name over a black
        // swatch.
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
     * The value is always cached, but the labels and swatch update only when selection 0 (CCT and
     * GM) is active.
     */
    private fun setCctValue(v: Int) {
        cctValue = v
        if (mItem.controls[optColorIndex].selectIndex == 0) {
            tvTitle1.text = tvTitle1.context.resources.getText(R.string.ctl_cct)
            tvValue1.text = "${v}K"

            v1.visibility = View.VISIBLE
            cl2.visibility = View.VISIBLE

            tvTitle1.visibility = View.VISIBLE
            tvValue1.visibility = View.VISIBLE
            setVColor(ColorUtil.getCctColor(cctBitmap, cctValue, gmValue))
        }
    }

    private fun setGmValue(v: Int) {
        if (mItem.controls[optColorIndex].selectIndex == 0) {
            tvTitle2.text = tvTitle1.context.resources.getText(R.string.ctl_gm)
            tvValue2.text = "$v"

            tvTitle2.visibility = View.VISIBLE
            tvValue2.visibility = View.VISIBLE

            v2.visibility = View.VISIBLE
            cl3.visibility = View.VISIBLE
        }
        // gmValue is set after the label block, and the swatch is then recomputed from the CCT
        // image with the new GM.
        gmValue = v
        setVColor(ColorUtil.getCctColor(cctBitmap, cctValue, gmValue))
    }

    private fun setHueValue(v: Int) {
        hueValue = v
        // Selection 1 is the hue and saturation sub-mode; otherwise only the cached hue changes.
        if (mItem.controls[optColorIndex].selectIndex == 1) {
            tvTitle1.text = tvTitle1.context.resources.getText(R.string.ctl_hue)
            tvValue1.text = "$v"

            tvTitle1.visibility = View.VISIBLE
            tvValue1.visibility = View.VISIBLE

            v1.visibility = View.VISIBLE
            cl2.visibility = View.VISIBLE

            // HSV with brightness fixed at 1; hue 120 and saturation 50 give about RGB(127, 255,
            // 127).
            val colors = floatArrayOf(hueValue.toFloat(), satValue.toFloat() / 100f, 1f)
            setVColor(Color.HSVToColor(colors))
        }
    }

    private fun setSatValue(v: Int) {
        satValue = v
        // Mirrors setHueValue, so a change to either value redraws the swatch with both.
        if (mItem.controls[optColorIndex].selectIndex == 1) {
            tvTitle2.text = tvTitle1.context.resources.getText(R.string.ctl_sat)
            tvValue2.text = "$v%"

            tvTitle2.visibility = View.VISIBLE
            tvValue2.visibility = View.VISIBLE
            v2.visibility = View.VISIBLE
            cl3.visibility = View.VISIBLE

            val colors = floatArrayOf(hueValue.toFloat(), satValue.toFloat() / 100f, 1f)
            setVColor(Color.HSVToColor(colors))
        }
    }

    private fun drawView() {
         // Static dark rounded background for the top view, drawn once per mount.
         quickDrawable.color(ContextCompat.getColor(vTop.context,R.color.cDark1)).corner(6).into(vTop)
    }

    /**
     * Updates the swatch, the open popup if any, and the colour the popup gets on its next
     * opening.
     */
    private fun setVColor(color: Int) {
        quickDrawable.color(color).corner(4).into(vColor)
        colorDesPop?.setColor(color)
        tempColor = color
    }

}
