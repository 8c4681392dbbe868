/*
 * Drives one list row that shows and edits a light's front colour for a target device, keeping
 * on-screen labels, a colour swatch, the control tree and outgoing device commands in step. mount
 * binds the row's views and then reads the control tree: the child named OPT_COLOR holds one mode
 * per child, and its selectIndex decides which labels appear (0 shows CCT and G/M, 1 shows hue and
 * saturation). Edits arrive either from child controls' change callbacks or from the ColorDesPop
 * dialog opened by tapping the top view. Each edit updates the cached values, the control's
 * elements, FullCmdUtil and the device through MessageHelper, and may record an undo step. Every
 * setter relies on optColorIndex having been found first.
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
import com.mimerex.index.widget.ColorDesPop

/**
 * Holds per-row state in fields, so one instance serves the row it was last mounted on.
 */
class FrontColorSelectProcess : IControlProcess {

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
    /**
     * Created on first use, only when the dialog's cancel callback fires.
     */
    private val circleLoadingDialog by lazy { CircleLoadingDialog() }
    private lateinit var tvBlack: TextView
    /**
     * initView must run before initListener, because the click listener is attached to vTop, which
     * initView assigns.
     */
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        mItem = item as Control
        mDevice = device
        initView(helper)
        initListener()
    }

    /**
     * Index of the OPT_COLOR child in mItem.controls, or -1 when none exists. If several children
     * have that name, the last one wins, because initControls keeps overwriting it.
     */
    private var optColorIndex = -1
    /**
     * Cached colour parameters used to paint the swatch and to seed the dialog. initValue
     * overwrites them from the selected mode's elements.
     */
    private var gmValue: Int = 0
    private var hueValue: Int = 0
    private var satValue: Int = 100
    private var cctValue: Int = 5600
    /**
     * Last colour painted on vColor, handed to the dialog when it opens.
     */
    private var tempColor: Int = 0
    /**
     * The swatch is first painted white. initControls can then repaint it from the stored values,
     * and drawView finally styles the top background.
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
        tvName.text = tvName.context.getText(R.string.title_front_color).toString()
        setVColor(Color.WHITE)
        initControls()
        drawView()
    }

    /**
     * Hides every mode-specific label so that a mode switch leaves no stale CCT or hue text
     * behind. The setters then show only the pair for the current mode.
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
     * The dialog is built once and reused. The cancel callback is replaced on every open, so it
     * always sees the current fields.
     */
    private fun showColorDesPop(item: Control) {
        if (colorDesPop == null) {
            colorDesPop = ColorDesPop(vColor.context)
            colorDesPop!!.iniUi()
        }
        // On cancel, the dialog's values are pushed into this row, the control tree and the
        // device. The colour mode is then re-applied with the dialog's chosen index.
        colorDesPop!!.setOnCancel { idx, cct, gm, hue, sat, dim, pixelLength, transition ->
            if (optColorIndex > -1) {
                setCctValue(cct)
                setGmValue(gm)
                setHueValue(hue)
                setSatValue(sat)
            }
            // Runs before the explicit pixel-length and transition sends, so those controls'
            // stored values are already updated when their commands go out.
            resetControlValue(cct, gm, hue, sat, dim, pixelLength, transition)
            for (i in 0 until mItem.controls.size) {
                if (mItem.controls[i].controlName == "OPT_PIXEL_LENGTH") {
                    MessageHelper.sendNormalCmd(
                        mDevice,
                        mItem.controls[i].cmd,
                        pixelLength,
                        1
                    )
                } else if (mItem.controls[i].controlName == "OPT_TRANSITION") {
                    MessageHelper.sendNormalCmd(
                        mDevice,
                        mItem.controls[i].cmd,
                        mItem.controls[i].controls[transition].cmd.toInt(16),
                        1
                    )
                }
            }
            if (optColorIndex > -1) {
                // Also records a radio undo step and re-sends the mode command, even when the mode
                // did not change.
                onOptColorChange(mItem.controls[optColorIndex], idx)
            }
            circleLoadingDialog.showAsTime(tvTitle1.context as Activity, 2000)
        }
        colorDesPop!!.showAtLocation(vColor, Gravity.RIGHT, 0, 0)
        colorDesPop!!.setData(
            mDevice,
            item.controls
        )
        colorDesPop!!.setTitle(com.mimerex.index.R.string.title_front_color)
        colorDesPop!!.setColor(tempColor)
        // Defaults used when no pixel-length or transition control exists. The dim value falls
        // back to 0 when OPT_BASE_DIM is missing.
        var pixel = 1
        var transition = 0
        for (i in 0 until mItem.controls.size) {
            if (mItem.controls[i].controlName == "OPT_PIXEL_LENGTH") {
                pixel = getItem(mItem.controls[i].elements, "item", 1)
            } else if (mItem.controls[i].controlName == "OPT_TRANSITION") {
                transition = mItem.controls[i].selectIndex
            }
        }
        val dim = mItem.controls.firstOrNull { it.controlName == "OPT_BASE_DIM" }
        val dimValue = dim?.let { getItem(it.elements, "item", 0) } ?: 0
        colorDesPop!!.setParam(
            if (optColorIndex > -1) mItem.controls[optColorIndex].selectIndex else 0,
            cctValue,
            gmValue,
            hueValue,
            satValue,
            dimValue,
            pixel,
            transition
        )
    }

    /**
     * Applies a full set of values from the dialog. Dim is handled first, then pixel length and
     * transition, and the colour values only when OPT_COLOR exists.
     */
    private fun resetControlValue(
        cct: Int,
        gm: Int,
        hue: Int,
        sat: Int,
        dim: Int,
        pixelLength: Int,
        transition: Int
    ) {
        val control = mItem.controls.firstOrNull { it.controlName == "OPT_BASE_DIM" }
        control?.let {
            // 保存设置
            FullCmdUtil.setEffectMaxDim(it.uuid, dim, control)
            // setEffectMaxDim runs first, so setDim receives the effect dim that FullCmdUtil holds
            // after the max is stored.
            FullCmdUtil.setDim(FullCmdUtil.effectDim)
            MessageHelper.sendNormalCmd(
                mDevice,
                it.cmd,
                dim.toCommandDim(),
                delayTime = 50)
            onDimChange(dim)
            control.elements["item"] = dim.toString()
            // Notifies any bound UI of the new "item" value. Nothing happens when no callback is
            // set.
            control.callUIChange?.invoke("item", dim)
        }
        for (i in 0 until mItem.controls.size) {
            if (mItem.controls[i].controlName == "OPT_PIXEL_LENGTH") {
                mItem.controls[i].elements["item"] = pixelLength.toString()
                FullCmdUtil.setCmdValue(mItem.controls[i].controlName, pixelLength)
            } else if (mItem.controls[i].controlName == "OPT_TRANSITION") {
                FullCmdUtil.setCmdValue(mItem.controls[i].controlName, transition)
                mItem.controls[i].selectIndex = transition
            } else if (mItem.controls[i].controlName == "OPT_BG_DIM") {
                // Refreshes only the dim label for a background-dim control; no command is sent
                // for it here.
                onDimChange(dim)
            }
        }

        if (optColorIndex < 0) {
            return
        }

        // Walks the sub-controls of every mode, not only the selected one. Each matching GM, CCT,
        // HUE or SAT control gets its value stored and its command sent.
        mItem.controls[optColorIndex].controls.forEach { ctl ->
            ctl.controls.forEach {
                when (it.controlName) {
                    "OPT_GM" -> onGmChange(it, gm)
                    "OPT_CCT" -> onCctChange(it, cct)
                    "OPT_HUE" -> onHueChange(it, hue)
                    "OPT_SAT" -> onSatChange(it, sat)
                }
            }
        }
        // Re-reads the selected mode so the labels and swatch match it after the bulk update.
        initValue(mItem.controls[optColorIndex].controls[mItem.controls[optColorIndex].selectIndex])
    }

    private fun initControls() {
        for (i in 0 until mItem.controls.size) {
            if (mItem.controls[i].controlName == "OPT_COLOR") {
                optColorIndex = i
                continue
            }
            if (mItem.controls[i].controlName == "OPT_BASE_DIM") {
                // Base-dim edits only refresh the dim label through onElementChange; no undo step
                // is recorded for them.
                mItem.controls[i].setOnElementChange { ctl, key, v, immediately ->
                    onElementChange(ctl, v.toInt())
                    false
                }
                onDimChange(getItem(mItem.controls[i].elements, "item", 0))
            }
        }
        if (optColorIndex > -1) {
            // Mode taps go through onOptColorChange, which sends the mode command and records an
            // undo step.
            mItem.controls[optColorIndex].setOnChildIndexChange { ctl, idx ->
                onOptColorChange(ctl, idx)
            }
            mItem.controls[optColorIndex].controls.forEach { ctl ->
                ctl.controls.forEach {
                    it.setOnElementChange { ctl, key, v, immediately ->
                        onElementChange(ctl, v.toInt())
                        // An undo step is recorded only when the callback reports the change as
                        // immediate.
                        if (immediately) {
                            saveSlipOptionStep(ctl, key)
                        }
                        true
                    }
                }
            }
        }
        if (optColorIndex > -1) {
            // Seeds the cached values and labels from the mode that is already selected.
            initValue(mItem.controls[optColorIndex].controls[mItem.controls[optColorIndex].selectIndex])
        }
    }

    /**
     * Records an undo step for a slider-like value. When applied, it copies the value under key,
     * defaulting to "0", into the full command tree and replays it through onElementChange, which
     * also resends the device command.
     */
    private fun saveSlipOptionStep(ctl: Control, key: String) {
        val step = FastOptionStep()
        step.setDoOnApply { item, fullCmd ->
            var value = getItem(item.elements, key, "0")
            fullCmd.elements[key] = value
            onElementChange(item, getItem(item.elements, key, 0))
        }
        // Both calls are skipped when the device has no undo manager.
        mDevice.redoAndUndoManger?.onFastCommand(ctl, step)
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
    }

    /**
     * Records an undo step for a radio choice. When applied, it copies selectIndex and stores and
     * sends the hex cmd of the chosen child with a byte count of 1.
     */
    private fun saveRadioOptionStep(ctl: Control) {
        val step = FastOptionStep()
        step.setDoOnApply { item, fullCmd ->
            fullCmd.selectIndex = item.selectIndex
            FullCmdUtil.setCmdValue(
                fullCmd.controlName,
                fullCmd.controls[item.selectIndex].cmd.toInt(16)
            )
            MessageHelper.sendNormalCmd(
                mDevice, fullCmd.cmd, fullCmd.controls[item.selectIndex].cmd.toInt(16),
                1
            )
        }
        mDevice.redoAndUndoManger?.onFastCommand(ctl, step)
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
    }

    private fun onOptColorChange(ctl: Control, idx: Int) {
        // selectIndex must be set before initValue, because the setters read it to decide which
        // labels to show.
        ctl.selectIndex = idx
        initValue(ctl.controls[idx])
        FullCmdUtil.setCmdValue(ctl.controlName, ctl.controls[idx].cmd.toInt(16))
        MessageHelper.sendNormalCmd(mDevice, ctl.cmd, ctl.controls[idx].cmd.toInt(16), 1)
        saveRadioOptionStep(ctl)
    }

    /**
     * Routes an edited value by control name; names not listed here are ignored.
     */
    private fun onElementChange(ctl: Control, v: Int) {
        when (ctl.controlName) {
            "OPT_GM" -> {
                onGmChange(ctl, v)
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

    /**
     * Only updates the label, for example 80 shows as "80%". Sending the dim command is left to
     * the caller.
     */
    private fun onDimChange(v: Int) {
        tvDimTitle.text = tvDimTitle.context.resources.getText(com.mimerex.index.R.string.ctl_dim)
        tvDimValue.text = "$v%"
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
     * Saturation is sent with a byte count of 1, while CCT, GM and hue use the default of 2.
     */
    private fun onSatChange(ctl: Control, v: Int) {
        setSatValue(v)
        updValue(ctl, v, 1)
    }

    /**
     * Keeps three copies in step: the control's "item" element as a string, FullCmdUtil's value
     * for the control name, and the device, which is sent the value with a delay of 50.
     */
    private fun updValue(ctl: Control, v: Int, byteCount: Int = 2) {
        ctl.elements["item"] = v.toString()
        FullCmdUtil.setCmdValue(ctl.controlName, v)
        MessageHelper.sendNormalCmd(
            mDevice, ctl.cmd, v,
            byteCount, 50
        )
    }

    /**
     * A mode with no sub-controls is shown as its mode name over a black swatch, and no colour
     * values are read.
     */
    private fun initValue(item: Control) {
        initColorText()
        if (item.controls.isEmpty()) {
            tvBlack.text = tvValue1.context.getString(SlmModeUtil.getModeName(item.controlName))
            tvBlack.visibility = View.VISIBLE
            setVColor(Color.BLACK)
            return
        }
        item.controls.forEach {
            when (it.controlName) {
                "OPT_GM" -> {
                    setGmValue(getItem(it.elements, "item", 0))
                }
                "OPT_CCT" -> {
                    // Element defaults apply when "item" is missing: 5600 for CCT and 0 for the
                    // others. Saturation therefore falls back to 0 here, although the field starts
                    // at 100.
                    setCctValue(getItem(it.elements, "item", 5600))
                }
                "OPT_HUE" -> {
                    setHueValue(getItem(it.elements, "item", 0))
                }
                "OPT_SAT" -> {
                    setSatValue(getItem(it.elements, "item", 0))
                }
            }
        }
    }

    /**
     * Loaded lazily on the first CCT or GM repaint. ColorUtil samples it with cctValue and gmValue
     * to obtain the swatch colour.
     */
    private val cctBitmap by lazy {
        getImage(vTop.context.resources, 183, R.drawable.im_temperature)
    }

    /**
     * Requires optColorIndex >= 0, because it indexes mItem.controls directly. The value is always
     * cached, but labels and the swatch change only in mode 0.
     */
    private fun setCctValue(v: Int) {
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

    private fun setGmValue(v: Int) {
        gmValue = v
        if (mItem.controls[optColorIndex].selectIndex == 0) {
            // The G/M label text is taken through tvTitle1's context; both title views belong to
            // the same row.
            tvTitle2.text = tvTitle1.context.resources.getText(com.mimerex.index.R.string.ctl_gm)
            tvValue2.text = v.toString()
            tvTitle2.visibility = View.VISIBLE
            tvValue2.visibility = View.VISIBLE
            v2.visibility = View.VISIBLE
            cl3.visibility = View.VISIBLE
        }
        setVColor(ColorUtil.getCctColor(cctBitmap, cctValue, gmValue))
    }

    private fun setHueValue(v: Int) {
        hueValue = v
        // Hue labels and the swatch update only in mode 1. As with every setter, optColorIndex
        // must already be valid.
        if (mItem.controls[optColorIndex].selectIndex == 1) {
            tvTitle1.text = tvTitle1.context.resources.getText(com.mimerex.index.R.string.ctl_hue)
            tvValue1.text = v.toString()
            tvTitle1.visibility = View.VISIBLE
            tvValue1.visibility = View.VISIBLE
            v1.visibility = View.VISIBLE
            cl2.visibility = View.VISIBLE
            // Builds the swatch from HSV: hue in degrees, saturation scaled from percent, and full
            // brightness. For example, hue 120 with saturation 50 gives HSV(120, 0.5, 1), a pale
            // green.
            val color = Color.HSVToColor(
                floatArrayOf(
                    hueValue.toFloat(),
                    (satValue / 100f),
                    1f
                )
            )
            setVColor(color)
        }
    }

    private fun setSatValue(v: Int) {
        satValue = v
        if (mItem.controls[optColorIndex].selectIndex == 1) {
            tvTitle2.text = tvTitle1.context.resources.getText(com.mimerex.index.R.string.ctl_sat)
            tvValue2.text = "${v}%"
            tvTitle2.visibility = View.VISIBLE
            tvValue2.visibility = View.VISIBLE
            v2.visibility = View.VISIBLE
            cl3.visibility = View.VISIBLE
            // Recomputed from both cached values, so changing saturation keeps the current hue.
            val color = Color.HSVToColor(
                floatArrayOf(
                    hueValue.toFloat(),
                    (satValue / 100f),
                    1f
                )
            )
            setVColor(color)
        }
    }

    /**
     * One drawable builder is shared by vTop and vColor. Every use sets both colour and corner
     * before calling into, so no setting carries over from the other view.
     */
    private val quickDrawable = QuickDrawable()
    private fun drawView() {
        quickDrawable
            .color(ContextCompat.getColor(vTop.context, com.mimerex.index.R.color.cDark2))
            .corner(6)
            .into(vTop)

    }

    /**
     * Also keeps an open dialog's colour in step and remembers the colour for the next time the
     * dialog opens.
     */
    private fun setVColor(color: Int) {
        quickDrawable
            .color(color)
            .corner(6)
            .into(vColor)
        colorDesPop?.setColor(color)
        tempColor = color
    }

    /**
     * Stays null until the top view is first tapped; safe calls such as the one in setVColor are
     * no-ops until then.
     */
    private var colorDesPop: ColorDesPop? = null
}
