/*
 * Binds a background-color list item into a view holder: it shows the dim level and, depending on
 * the selected color mode, either CCT/GM or hue/saturation readouts plus a colored swatch, and
 * sends every edit to the device. mount stores the item and device, then initView collects views,
 * hides the readouts and lets initControls find the OPT_BG_COLOR child, register change callbacks
 * and load the selected mode's values. Edits arrive from slider element callbacks, the mode index
 * callback or the ColorDesPop popup opened by tapping the top view. Each edit writes the element
 * "item", updates FullCmdUtil and sends a command through MessageHelper. Mode switches and
 * finished slider drags are also recorded as FastOptionStep entries in the device's undo manager.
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

class BgColorSelectProcess : IControlProcess {
    private lateinit var mItem: Control
    private lateinit var mDevice: TargetDevice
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
    private lateinit var v1: View
    private lateinit var v2: View
    private lateinit var cl1: View
    private lateinit var cl2: View
    private lateinit var cl3: View
    private lateinit var tvBlack: TextView
    /**
     * Position of the OPT_BG_COLOR control in mItem.controls, or -1 when the item has none. The
     * value setters index with it, so callers check that it is greater than -1 first.
     */
    private var optColorIndex = -1
    /**
     * Cached values that feed the swatch color and the popup. 5600 matches the CCT default used by
     * initValue, and saturation starts at 100 so HSV colors start fully saturated.
     */
    private var cctValue = 5600
    private var gmValue = 0
    private var hueValue = 0
    private var satValue = 100
    /**
     * Last color painted on the swatch, handed to the popup each time it opens.
     */
    private var tempColor = 0
    private var colorDesPop: ColorDesPop? = null
    /**
     * Read lazily through vTop's context, so it can only be used after initView has assigned vTop.
     */
    private val cctBitmap by lazy {
        vTop.context.resources.getImage(
            183,
            R.drawable.im_temperature
        )
    }
    private var quickDrawable = QuickDrawable()

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        // The cast fails for any item that is not a Control. initView must run before
        // initListener, because the listener uses vTop.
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

        // Hides every readout first, so only the fields of the selected mode are shown again
        // later.
        initColorText()

        tvName.text = tvName.context.getText(R.string.title_bg_color).toString()

        // White is the default swatch until initControls loads a mode that repaints it.
        setVColor(0xffffffff.toInt())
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

    private fun showColorDesPop(item: Control) {

        // The popup is built once and reused, but its cancel callback is set again on every open.
        if (colorDesPop == null) {
            colorDesPop = ColorDesPop(vColor.context)
            colorDesPop?.iniUi()
        }
        colorDesPop?.setOnCancel { type, cct, gm, hue, sat, dim, _, _ ->
            if (optColorIndex > -1) {
                setCctValue(cct)
                setGmValue(gm)
                setHueValue(hue)
                setSatValue(sat)
            }
            this.resetControlValue(cct, gm, hue, sat, dim)
            if (optColorIndex > -1) {
                // Applies the mode chosen in the popup, which sends its command and records an
                // undo step.
                onOptColorChange(mItem.controls[optColorIndex], type)
            }
            // Shows the loading dialog for 2000 ms on the host Activity.
            circleLoadingDialog.showAsTime(tvTitle1.context as Activity, 2000)
        }
        colorDesPop?.showAtLocation(vColor, Gravity.RIGHT, 0, 0)
        colorDesPop?.setData(mDevice, item.controls)
        colorDesPop?.setTitle(com.mimerex.index.R.string.title_bg_color)
        colorDesPop?.setColor(tempColor)
        // The dim value is taken from the OPT_BG_DIM element "item" and falls back to 0 when that
        // control or key is missing.
        val dim =
            mItem.controls.firstOrNull { it.controlName == "OPT_BG_DIM" }
                ?.let { getItem(it.elements, "item", 0) } ?: 0
        val index = if (optColorIndex > -1) {
            mItem.controls[optColorIndex].selectIndex
        } else {
            0
        }
        colorDesPop?.setParam(index, cctValue, gmValue, hueValue, satValue, dim)
    }

    /**
     * Sends the dim and color values confirmed in the popup to the device and mirrors them into
     * the controls and readouts.
     */
    private fun resetControlValue(cct: Int, gm: Int, hue: Int, sat: Int, dim: Int) {
        val ctlDim = mItem.controls.firstOrNull { it.controlName == "OPT_BG_DIM" }
        if (ctlDim != null) {
            // Stores the dim through FullCmdUtil and copies effectDim into FullCmdUtil.dim before
            // the command goes out with a 50 ms delay.
            FullCmdUtil.setEffectMaxDim(ctlDim.uuid, dim, ctlDim)
            FullCmdUtil.dim = FullCmdUtil.effectDim

            MessageHelper.sendNormalCmd(
                mDevice,
                ctlDim.cmd,
                dim.toCommandDim(),
                delayTime = 50
            )
            onDimChange(dim)

            // The element is updated and callUIChange is notified so any other view bound to the
            // dim control refreshes.
            ctlDim.elements["item"] = dim.toString()
            ctlDim.callUIChange?.invoke("item", dim)
        }

        if (optColorIndex < 0) return
        // Walks every mode child of the color control, not only the selected one, and sends the
        // popup value for each grandchild whose name matches.
        mItem.controls[optColorIndex].controls.forEach {
            it.controls.forEach {
                when (it.controlName) {
                    "OPT_BG_CCT" -> onCctChange(it, cct)
                    "OPT_BG_HUE" -> onHueChange(it, hue)
                    "OPT_BG_SAT" -> onSatChange(it, sat)
                    "OPT_BG_GM" -> onGmChange(it, gm)
                }
            }
        }
        // The setters redraw views only for the selectIndex they belong to, so the selected mode
        // is re-read afterwards to rebuild its readouts.
        initValue(mItem.controls[optColorIndex].controls[mItem.controls[optColorIndex].selectIndex])
    }

    private fun initControls() {
        for (i in 0 until mItem.controls.size) {
            when (mItem.controls[i].controlName) {
                "OPT_BG_COLOR" -> {
                    // If several children carry this name, the last one wins.
                    optColorIndex = i
                }
                "OPT_BG_DIM" -> {
                    mItem.controls[i].setOnElementChange { control, elementKey, mul, slipping ->
                        onElementChange(control, mul.toInt())
                        false
                    }
                    // Only the dim readout text is set here; no command is sent.
                    onDimChange(getItem(mItem.controls[i].elements, "item", 0))
                }
            }
        }
        if (optColorIndex > -1) {
            // Switching color mode is handled by onOptColorChange.
            mItem.controls[optColorIndex].setOnChildIndexChange { control, newIndex ->
                onOptColorChange(control, newIndex)
                Unit
            }
            mItem.controls[optColorIndex].controls.forEach {
                it.controls.forEach { control ->

                    control.setOnElementChange { ctl, key, v, isOver ->
                        onElementChange(ctl, v.toInt())
                        // isOver marks the end of a drag, so only one undo step is recorded per
                        // drag rather than one per move.
                        if (isOver) {
                            saveSlipOptionStep(ctl, key)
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
     * Records a slider change for undo and redo: applying the step copies the key's value from one
     * control to the other as a string, defaulting to "0", and replays it through onElementChange,
     * which sends the command again.
     */
    private fun saveSlipOptionStep(ctl: Control, key: String) {
        val step = FastOptionStep()
        step.doOnApply = { from, to ->
            to.elements[key] = getItem(from.elements, key, "0")
            onElementChange(from, getItem(from.elements, key, 0))
        }
        mDevice.redoAndUndoManger?.onFastCommand(ctl, step)
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
    }

    /**
     * Records a mode switch: applying it copies selectIndex and resends the selected child's cmd
     * parsed as hex, so "0A" becomes 10.
     */
    private fun saveRadioOptionStep(ctl: Control) {
        val step = FastOptionStep()
        step.doOnApply = { from, to ->
            to.selectIndex = from.selectIndex
            FullCmdUtil.setCmdValue(
                to.controlName,
                to.controls[from.selectIndex].cmd.toInt(16)
            )
            MessageHelper.sendNormalCmd(
                mDevice,
                to.cmd,
                to.controls[from.selectIndex].cmd.toInt(16),
                1
            )
        }
        mDevice.redoAndUndoManger?.onFastCommand(ctl, step)
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
    }

    private fun onOptColorChange(ctl: Control, index: Int) {
        // selectIndex must be set before initValue, because the setters check it to decide which
        // readouts to show.
        ctl.selectIndex = index
        initValue(ctl.controls[index])
        FullCmdUtil.setCmdValue(ctl.controlName, ctl.controls[index].cmd.toInt(16))
        MessageHelper.sendNormalCmd(
            mDevice,
            ctl.cmd,
            ctl.controls[index].cmd.toInt(16),
            1
        )
        saveRadioOptionStep(ctl)
    }

    /**
     * Names outside these five are ignored.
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
     * Changes only the title and percent text, for example 40 becomes "40%"; it sends nothing to
     * the device.
     */
    private fun onDimChange(v: Int) {
        tvDimTitle.text =
            tvDimTitle.context.resources.getText(com.mimerex.index.R.string.ctl_dim)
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

    private fun onSatChange(ctl: Control, v: Int) {
        setSatValue(v)
        // Saturation is sent with size 1; the other values use the default of 2.
        updValue(ctl, v, 1)
    }

    /**
     * Shared by every value change: it stores the value as the element "item", records it in
     * FullCmdUtil and sends it with a 50 ms delay.
     */
    private fun updValue(ctl: Control, v: Int, size: Int = 2) {
        ctl.elements["item"] = v.toString()
        FullCmdUtil.setCmdValue(ctl.controlName, v)
        MessageHelper.sendNormalCmd(
            mDevice,
            ctl.cmd,
            v,
            size, delayTime = 50
        )
    }

    private fun initValue(item: Control) {
        initColorText()
        // A mode child with no sub-controls has no adjustable values, so only its mode name and a
        // black swatch are shown.
        if (item.controls.isEmpty()) {
            tvBlack.text = tvValue1.context.getString(SlmModeUtil.getModeName(item.controlName))
            tvBlack.visibility = View.VISIBLE
            setVColor(0xff000000.toInt())
            return
        }
        item.controls.forEach {
            when (it.controlName) {
                "OPT_BG_CCT" -> {
                    // Defaults when "item" is missing: 5600 for CCT and 0 for the others. Note
                    // that saturation falls back to 0 here, while the field starts at 100.
                    setCctValue(getItem(it.elements, "item", 5600))
                }
                "OPT_BG_HUE" -> {
                    setHueValue(getItem(it.elements, "item", 0))
                }
                "OPT_BG_SAT" -> {
                    setSatValue(getItem(it.elements, "item", 0))
                }
                "OPT_BG_GM" -> {
                    setGmValue(getItem(it.elements, "item", 0))
                }
            }
        }
    }

    private fun setCctValue(v: Int) {
        cctValue = v
        // Readouts and swatch change only when mode index 0 is selected. The swatch color is
        // looked up from the temperature bitmap using both CCT and GM.
        if (mItem.controls[optColorIndex].selectIndex == 0) {
            tvTitle1.text =
                tvTitle1.context.resources.getText(com.mimerex.index.R.string.ctl_cct)
            tvValue1.text = "${v}K"
            v1.visibility = View.VISIBLE
            tvTitle1.visibility = View.VISIBLE
            tvValue1.visibility = View.VISIBLE
            cl2.visibility = View.VISIBLE
            setVColor(ColorUtil.getCctColor(cctBitmap, cctValue, gmValue))
        }
    }

    private fun setGmValue(v: Int) {
        if (mItem.controls[optColorIndex].selectIndex == 0) {
            tvTitle2.text =
                tvTitle1.context.resources.getText(com.mimerex.index.R.string.ctl_gm)
            tvValue2.text = v.toString()
            tvTitle2.visibility = View.VISIBLE
            tvValue2.visibility = View.VISIBLE
            v2.visibility = View.VISIBLE
            cl3.visibility = View.VISIBLE
        }
        // Unlike the other setters, gmValue is stored and the swatch repainted with the CCT color
        // whatever mode index is selected.
        gmValue = v
        setVColor(ColorUtil.getCctColor(cctBitmap, cctValue, gmValue))
    }

    private fun setHueValue(v: Int) {
        hueValue = v
        // Mode index 1 shows hue and saturation.
        if (mItem.controls[optColorIndex].selectIndex == 1) {
            tvTitle1.text =
                tvTitle1.context.resources.getText(com.mimerex.index.R.string.ctl_hue)
            tvValue1.text = v.toString()
            tvTitle1.visibility = View.VISIBLE
            tvValue1.visibility = View.VISIBLE
            v1.visibility = View.VISIBLE
            cl2.visibility = View.VISIBLE
            // Full brightness is used. For example, hue 120 with saturation 50 becomes HSV [120,
            // 0.5, 1].
            setVColor(Color.HSVToColor(floatArrayOf(hueValue.toFloat(), satValue / 100.0f, 1f)))
        }
    }

    private fun setSatValue(v: Int) {
        satValue = v
        if (mItem.controls[optColorIndex].selectIndex == 1) {
            tvTitle2.text =
                tvTitle1.context.resources.getText(com.mimerex.index.R.string.ctl_sat)
            tvValue2.text = "$v%"
            tvTitle2.visibility = View.VISIBLE
            tvValue2.visibility = View.VISIBLE
            v2.visibility = View.VISIBLE
            cl3.visibility = View.VISIBLE
            setVColor(Color.HSVToColor(floatArrayOf(hueValue.toFloat(), satValue / 100.0f, 1f)))
        }
    }

    /**
     * Paints the rounded swatch, passes the color to the popup if one has been created, and keeps
     * it in tempColor for the next time the popup opens.
     */
    private fun setVColor(color: Int) {
        quickDrawable.color(color).corner(6).into(vColor)

        colorDesPop?.setColor(color)
        tempColor = color
    }

    /**
     * Gives the top view a rounded cDark2 background. The shared QuickDrawable is reused here,
     * with its color set again on each call.
     */
    private fun drawView() {
        quickDrawable.apply {
            color(ContextCompat.getColor(vTop.context, com.mimerex.index.R.color.cDark2))
                .corner(6)
                .into(vTop)
        }
    }


}
