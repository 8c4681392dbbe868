/*
 * Binds one ambient-light control item from a list row to its views and keeps the device, the
 * shared command store and the undo history in step with it. The flow is as follows. mount fills
 * the lateinit view fields, finds the OPT_COLOR control, installs change listeners and draws the
 * current values. It then wires a tap on the top view to a vertical colour popup. Edits from
 * inline controls or the popup go through onElementChange or onOptColorChange. These write the
 * value into the Control, record it with FullCmdUtil, send it with MessageHelper, and for user
 * clicks register a FastOptionStep. cctValue, gmValue, hueValue, satValue and tempColor cache what
 * the swatch shows, so the popup can reopen with the same state.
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
import com.mimerex.index.nanhelper.RedoAndUndoManger
import com.mimerex.index.utils.toCommandDim
import com.mimerex.index.utils.toLt1000Dim
import com.mimerex.index.widget.ColorDesVerticalPop

/**
 * 环境光
 */
class AmbientLt1000Process : IControlProcess {

    /**
     * Created on first use; shown for a fixed time after the popup callback has applied its
     * values.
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
     * Position of the OPT_COLOR control in mItem.controls, or -1 while none has been found; the
     * mode-dependent setters index mItem.controls with it.
     */
    private var optColorIndex = -1
    private var colorDesPop: ColorDesVerticalPop? = null
    /**
     * Cached colour parameters used to rebuild the swatch colour; CCT starts at 5600, the same
     * default initValue uses when an element has no "item".
     */
    private var cctValue: Int = 5600
    private var gmValue: Int = 0
    private var hueValue: Int = 0
    private var satValue: Int = 100
    /**
     * Last swatch colour, replayed into the popup when it is reopened.
     */
    private var tempColor: Int = 0
    /**
     * Lazy, so it is only loaded after initView has assigned vTop and a CCT colour is first
     * computed.
     */
    private val cctBitmap: Bitmap by lazy {
        vTop.context.resources.getImage(183, t = R.drawable.im_temperature)
    }
    /**
     * A single builder reused for both the top background and the colour swatch.
     */
    private val quickDrawable = QuickDrawable()

    /**
     * Must run before anything else, because every view field is lateinit and initView already
     * calls the setters that read mItem.
     */
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        mItem = item as Control
        mDevice = device
        initView(helper)
        initListener()
    }

    /**
     * Views are looked up first, then hidden by initColorText, so the later setters can reveal
     * only the rows the selected colour mode needs.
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

        tvName.text = tvName.context.getText(com.mimerex.common.R.string.title_ambient_light).toString()

        // Sets a white swatch before initControls, which may replace it with the CCT, HSV or black
        // colour of the selected mode.
        setVColor(Color.WHITE)
        initControls()
        drawView()
    }

    /**
     * Resets to the empty state: only the dim row stays shown. tvBlack, titles and values use
     * INVISIBLE so they keep their space; dividers and the second and third groups use GONE.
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
     * Reuses one popup instance, but registers its callback again on every open so the lambda
     * captures the current device and item.
     */
    private fun showColorDesPop(item: Control) {
        if (colorDesPop == null) {
            colorDesPop = ColorDesVerticalPop(vTop.context).apply {
                iniUi()
            }
        }
        // Applies the values returned by the popup: cached colour values and dim text first, then
        // per-control state and commands, then the colour-mode selection.
        colorDesPop?.setOnCancelAmbient { colorIndex, cct, gm, hue, sat, bDim, intShift, shiftingSpeed ->
            if (optColorIndex > -1) {
                setCctValue(cct) //色温
                setGmValue(gm) //GM
                setHueValue(hue)//色相
                setSatValue(sat)//饱和度
                onDimChange(bDim)
            }
            resetControlValue(cct, gm, hue, sat, bDim, intShift, shiftingSpeed)
            // resetControlValue only stores these two values, so their device commands are sent
            // here.
            for (i in 0 until mItem.controls.size) {
                if (mItem.controls[i].controlName == "OPT_INT_SHIFT") {
                    MessageHelper.sendNormalCmd(
                        mDevice,
                        mItem.controls[i].cmd,
                        intShift,
                        1
                    )
                } else if (mItem.controls[i].controlName == "OPT_SHIFTING_SPEED") {
                    MessageHelper.sendNormalCmd(
                        mDevice,
                        mItem.controls[i].cmd,
                        shiftingSpeed,
                        1
                    )
                }
            }
            if (optColorIndex > -1) {
                // Goes through the normal mode-change path, so it also sends the mode command and
                // records a radio undo step.
                onOptColorChange(mItem.controls[optColorIndex], colorIndex)
            }
            // Returns the undo manager to the state saved when the popup was opened.
            mDevice.redoAndUndoManger?.restore()
            // Requires the view's context to be an Activity.
            circleLoadingDialog.showAsTime(tvTitle1.context as Activity, 2000)
        }
        if (colorDesPop != null) {
            colorDesPop!!.showAtLocation(vColor, Gravity.RIGHT, 0, 0)
        }

        colorDesPop?.setData(mDevice, item.controls)
        colorDesPop?.setTitle(com.mimerex.index.R.string.title_ambient_light)
        colorDesPop?.setColor(tempColor)
        mDevice.redoAndUndoManger?.save()
        // Defaults of 1 apply when the control or its "item" element is missing.
        var intShift = 1
        var shiftingSpeed = 1
        for (i in 0 until mItem.controls.size) {
            if (mItem.controls[i].controlName == "OPT_INT_SHIFT") {
                intShift = getItem(
                    mItem.controls[i].elements,
                    "item",
                    1
                )
            } else if (mItem.controls[i].controlName == "OPT_SHIFTING_SPEED") {
                shiftingSpeed = getItem(
                    mItem.controls[i].elements,
                    "item",
                    1
                )
            }
        }
        var baseDim = 0
        mItem.controls.firstOrNull { it.controlName == "OPT_BASE_DIM" }?.let {
            baseDim = getItem(it.elements, "item", 0)
        }
        // Stays 0 when there is no OPT_COLOR control, so the popup opens on its first mode.
        var optIndex = 0
        if (optColorIndex > -1) {
            optIndex = mItem.controls[optColorIndex].selectIndex
        }
        colorDesPop?.setParamAmbient(
            optIndex,
            cctValue,
            gmValue,
            hueValue,
            satValue,
            baseDim,
            intShift,
            shiftingSpeed
        )
    }

    /**
     * Writes the popup's values into the Control tree and FullCmdUtil. Only the base dim and the
     * colour sub-controls are sent to the device from here.
     */
    private fun resetControlValue(
        cct: Int,
        gm: Int,
        hue: Int,
        sat: Int,
        bDim: Int,
        intShift: Int,
        shiftingSpeed: Int
    ) {
        mItem.controls.firstOrNull { it.controlName == "OPT_BASE_DIM" }?.let {
            // Sets the effect maximum before reading it back through getEffectDim into setDim, so
            // the global dim follows the new value.
            FullCmdUtil.setEffectMaxDim(it.uuid, bDim, it)
            FullCmdUtil.setDim(FullCmdUtil.getEffectDim())
            // The dim is converted twice, first by toCommandDim and then by toLt1000Dim, before it
            // is sent with a 50 delay.
            MessageHelper.sendNormalCmd(
                mDevice,
                it.cmd,
                toLt1000Dim(toCommandDim(bDim)),
                delayTime = 50
            )
            it.elements["item"] = bDim.toString()
            // Notifies whatever UI is bound to this Control so its slider shows bDim.
            it.callUIChange?.invoke("item", bDim)
        }

        for (i in 0 until mItem.controls.size) {
            if (mItem.controls[i].controlName == "OPT_INT_SHIFT") {
                mItem.controls[i].elements["item"] = intShift.toString()
                FullCmdUtil.setCmdValue(mItem.controls[i].controlName, intShift)
            } else if (mItem.controls[i].controlName == "OPT_SHIFTING_SPEED") {
                FullCmdUtil.setCmdValue(mItem.controls[i].controlName, shiftingSpeed)
                mItem.controls[i].elements["item"] = shiftingSpeed.toString()
            }
        }
        // Without a colour control there are no CCT, GM, hue or saturation children to update.
        if (optColorIndex == -1) return
        // Walks every mode under OPT_COLOR, not just the selected one, so each mode's CCT, GM, HUE
        // and SAT controls take the popup values and are sent.
        for (c in mItem.controls[optColorIndex].controls) {
            for (cc in c.controls) {
                when (cc.controlName) {
                    "OPT_GM" -> onGmChange(cc, gm)
                    "OPT_CCT" -> onCctChange(cc, cct)
                    "OPT_HUE" -> onHueChange(cc, hue)
                    "OPT_SAT" -> onSatChange(cc, sat)
                }
            }
        }
        // Redraws from the selected mode, which resets visibility and shows only that mode's rows.
        initValue(mItem.controls[optColorIndex].controls[mItem.controls[optColorIndex].selectIndex])
    }

    /**
     * Scans all controls once. The last OPT_COLOR seen wins the index, and each OPT_BASE_DIM gets
     * a listener and its stored value displayed at once.
     */
    private fun initControls() {
        for (i in 0 until mItem.controls.size) {
            if (mItem.controls[i].controlName == "OPT_COLOR") {
                optColorIndex = i
            } else if (mItem.controls[i].controlName == "OPT_BASE_DIM") {
                mItem.controls[i].setOnElementChange { c: Control, key: String, vVal: String, click: Boolean ->
                    onElementChange(c, vVal.toInt())
                    if (click) {
                        saveSlipOptionStep(c, key)
                    }
                    // The base-dim listener returns false, while the colour sub-control listener
                    // below returns true.
                    false
                }
                onDimChange(
                    getItem(
                        mItem.controls[i].elements,
                        "item",
                        0
                    )
                )
            }
        }
        if (optColorIndex > -1) {
            mItem.controls[optColorIndex].setOnChildIndexChange { ctl: Control, index: Int ->
                onOptColorChange(
                    ctl,
                    index
                )
            }
            for (c in mItem.controls[optColorIndex].controls) {
                for (cc in c.controls) {
                    // Listeners sit on the grandchildren (mode → parameter), so one handler covers
                    // CCT, GM, HUE and SAT across all modes.
                    cc.setOnElementChange { c: Control, key: String, vVal: String, click: Boolean ->
                        onElementChange(c, vVal.toInt())
                        if (click) {
                            saveSlipOptionStep(c, key)
                        }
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
     * Records a slider change as an undoable step; the step only runs when the manager applies it.
     */
    private fun saveSlipOptionStep(ctl: Control, key: String) {
        val step = FastOptionStep().apply {
            setDoOnApply { it, oldItem ->
                oldItem.elements[key] = getItem(it.elements, key, "0")
                onElementChange(it, getItem(it.elements, key, 0))
                // onDimChange only updates text, so the base dim needs this explicit command. The
                // other controls are already sent by updValue.
                if (it.controlName == "OPT_BASE_DIM") {
                    MessageHelper.sendNormalCmd(
                        mDevice,
                        oldItem.cmd,
                        toLt1000Dim(toCommandDim(getItem(it.elements, key, 0)))
                    )
                }
            }
        }
        mDevice.redoAndUndoManger?.onFastCommand(ctl, step)
        // Resets the manager's temporary snapshot to the current config root after each recorded
        // step.
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
    }

    /**
     * Undo or redo step for a mode switch: it restores selectIndex and resends the selected
     * child's command.
     */
    private fun saveRadioOptionStep(ctl: Control) {
        val step = FastOptionStep().apply {
            setDoOnApply { it, oldItem ->
                oldItem.selectIndex = it.selectIndex
                // The child's cmd is a hex string, so "0A" becomes 10 both in FullCmdUtil and on
                // the wire.
                FullCmdUtil.setCmdValue(
                    oldItem.controlName,
                    oldItem.controls[it.selectIndex].cmd.toInt(16)
                )
                MessageHelper.sendNormalCmd(
                    mDevice,
                    oldItem.cmd,
                    oldItem.controls[it.selectIndex].cmd.toInt(16),
                    1
                )
            }
        }
        mDevice.redoAndUndoManger?.onFastCommand(ctl, step)
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
    }

    /**
     * Selects the mode, redraws its values, then records and sends its hex cmd as a 1-byte value.
     */
    private fun onOptColorChange(ctl: Control, idx: Int) {
        ctl.selectIndex = idx
        initValue(ctl.controls[idx])
        FullCmdUtil.setCmdValue(ctl.controlName, ctl.controls[idx].cmd.toInt(16))
        MessageHelper.sendNormalCmd(
            mDevice,
            ctl.cmd,
            ctl.controls[idx].cmd.toInt(16),
            1
        )
        saveRadioOptionStep(ctl)
    }

    /**
     * Routes a changed control by name. Shift controls only send values, while the others also
     * update the cached colour and labels. Unknown names do nothing.
     */
    private fun onElementChange(ctl: Control, v: Int) {
        when (ctl.controlName) {
            "OPT_CCT_SHIFT" -> onCctShiftChange(ctl, v)
            "OPT_GM" -> onGmChange(ctl, v)
            "OPT_HUE_SHIFT" -> onHueShiftChange(ctl, v)
            "OPT_BASE_DIM" -> onDimChange(v)
            "OPT_CCT" -> onCctChange(ctl, v)
            "OPT_HUE" -> onHueChange(ctl, v)
            "OPT_SAT" -> onSatChange(ctl, v)
        }
    }

    /**
     * The only listener this class attaches to a view; every other change arrives through Control
     * callbacks.
     */
    private fun initListener() {
        vTop.setOnClickListener {
            showColorDesPop(mItem)
        }
    }

    private fun onCctChange(ctl: Control, v: Int) {
        setCctValue(v)
        updValue(ctl, v, 2)
    }

    private fun onGmChange(ctl: Control, v: Int) {
        setGmValue(v)
        updValue(ctl, v, 2)
    }

    private fun onHueChange(ctl: Control, v: Int) {
        setHueValue(v)
        updValue(ctl, v, 2)
    }

    /**
     * Saturation is sent with a byte count of 1; the other colour parameters use 2, which matters
     * for values such as CCT 5600 that are above 255.
     */
    private fun onSatChange(ctl: Control, v: Int) {
        setSatValue(v)
        updValue(ctl, v, 1)
    }

    private fun onCctShiftChange(ctl: Control, v: Int) {
        updValue(ctl, v, 2)
    }

    private fun onHueShiftChange(ctl: Control, v: Int) {
        updValue(ctl, v, 2)
    }

    /**
     * The shared send path: it stores the value as the "item" element, records it by control name
     * and sends it with a 50 delay.
     */
    private fun updValue(ctl: Control, v: Int, byteCount: Int) {
        ctl.elements["item"] = v.toString()
        FullCmdUtil.setCmdValue(ctl.controlName, v)
        MessageHelper.sendNormalCmd(mDevice, ctl.cmd, v, byteCount, 50)
    }

    /**
     * Draws a mode from its stored elements. A mode with no parameters shows its mode name on a
     * black swatch.
     */
    private fun initValue(item: Control) {
        initColorText()
        if (item.controls.isEmpty()) {
            tvBlack.text = tvValue1.context.getString(SlmModeUtil.getModeName(item.controlName))
            tvBlack.visibility = View.VISIBLE
            setVColor(Color.BLACK)
            return
        }
        // The setters only reveal rows for mode index 0 (CCT/GM) or 1 (HUE/SAT); any other index
        // keeps those rows hidden.
        item.controls.forEach {
            when (it.controlName) {
                "OPT_GM" -> setGmValue(getItem(it.elements, "item", 0))
                "OPT_CCT" -> setCctValue(getItem(it.elements, "item", 5600))
                "OPT_HUE" -> setHueValue(getItem(it.elements, "item", 0))
                "OPT_SAT" -> setSatValue(getItem(it.elements, "item", 0))
            }
        }
    }

    /**
     * The value is in tenths of a percent: 523 shows as "52.3%".
     */
    private fun onDimChange(v: Int) {
        tvDimTitle.text =
            tvDimTitle.context.resources.getText(com.mimerex.index.R.string.ctl_dim)
        val s = String.format("%.1f", v / 10f)
        tvDimValue.text = "$s%"
    }

    /**
     * Always caches the value, but shows the CCT row and recolours only while mode index 0 is
     * selected.
     */
    private fun setCctValue(v: Int) {
        cctValue = v
        if (mItem.controls[optColorIndex].selectIndex == 0) {
            tvTitle1.text = tvTitle1.context.resources.getText(com.mimerex.index.R.string.ctl_cct)
            tvValue1.text = v.toString() + "K"
            tvTitle1.visibility = View.VISIBLE
            tvValue1.visibility = View.VISIBLE
            v1.visibility = View.VISIBLE
            cl2.visibility = View.VISIBLE
            setVColor(ColorUtil.getCctColor(cctBitmap, cctValue, gmValue))
        }
    }

    private fun setGmValue(v: Int) {
        gmValue = v
        if (mItem.controls[optColorIndex].selectIndex == 0) {
            tvTitle2.text = tvTitle1.context.resources.getText(com.mimerex.index.R.string.ctl_gm)
            tvValue2.text = v.toString()
            tvTitle2.visibility = View.VISIBLE
            tvValue2.visibility = View.VISIBLE
            v2.visibility = View.VISIBLE
            cl3.visibility = View.VISIBLE
        }
        // Recomputes the CCT swatch from the cached CCT and GM whatever the selected mode.
        setVColor(ColorUtil.getCctColor(cctBitmap, cctValue, gmValue))
    }

    /**
     * Caches the hue and, in mode index 1, shows it and recolours with full brightness.
     */
    private fun setHueValue(v: Int) {
        hueValue = v
        if (mItem.controls[optColorIndex].selectIndex == 1) {
            tvTitle1.text = tvTitle1.context.resources.getText(com.mimerex.index.R.string.ctl_hue)
            tvValue1.text = v.toString()
            tvTitle1.visibility = View.VISIBLE
            tvValue1.visibility = View.VISIBLE
            v1.visibility = View.VISIBLE
            cl2.visibility = View.VISIBLE
            // Hue is passed in degrees and saturation as a fraction; hue 120 with sat 50 gives HSV
            // (120, 0.5, 1).
            setVColor(Color.HSVToColor(floatArrayOf(hueValue.toFloat(), satValue / 100f, 1f)))
        }
    }

    private fun setSatValue(v: Int) {
        satValue = v
        if (mItem.controls[optColorIndex].selectIndex == 1) {
            tvTitle2.text = tvTitle1.context.resources.getText(com.mimerex.index.R.string.ctl_sat)
            tvValue2.text = v.toString() + "%"
            tvTitle2.visibility = View.VISIBLE
            tvValue2.visibility = View.VISIBLE
            v2.visibility = View.VISIBLE
            cl3.visibility = View.VISIBLE
            setVColor(Color.HSVToColor(floatArrayOf(hueValue.toFloat(), satValue / 100f, 1f)))
        }
    }

    /**
     * Dark background with corner 6 for the top area, which is also the tap target for the popup.
     */
    private fun drawView() {
        quickDrawable.color(ContextCompat.getColor(vTop.context, com.mimerex.index.R.color.cDark1)).corner(6)
            .into(vTop)
    }

    /**
     * Paints the swatch, mirrors the colour into the popup if one exists, and caches it for the
     * next open.
     */
    private fun setVColor(tempColor: Int) {
        quickDrawable.color(tempColor).corner(4).into(vColor)
        colorDesPop?.setColor(tempColor)
        this.tempColor = tempColor
    }
}
