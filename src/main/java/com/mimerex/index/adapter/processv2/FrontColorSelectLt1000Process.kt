/*
 * Binds a list row showing the front color settings to a `Control` tree and a `TargetDevice`.
 * `mount` stores both, finds the views, and locates the `OPT_COLOR` child in `initControls`. It
 * then wires callbacks so that each edit updates the control's elements, the `FullCmdUtil` command
 * store and the device via `MessageHelper`. Edits come either from child-control callbacks or from
 * the `ColorDesPop` popup, whose `onCancel` pushes every value back through `resetControlValue`.
 * `optColorIndex` is the shared state: the CCT/GM/hue/sat setters read
 * `mItem.controls[optColorIndex]`, so they expect it to point at the `OPT_COLOR` control.
 */
package com.mimerex.index.adapter.processv2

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

//  前景参数
class FrontColorSelectLt1000Process : IControlProcess {

    /**
     * Lazily created and shown after the popup's `onCancel` finishes, with a duration argument of
     * 2000.
     */
    private val circleLoadingDialog by lazy { CircleLoadingDialog() }

    private lateinit var mItem: Control
    private lateinit var mDevice: TargetDevice
    private lateinit var vTop: View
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
    private var colorDesPop: ColorDesPop? = null
    private lateinit var tvBlack: TextView
    private lateinit var vColor: View
    /**
     * Last color drawn into `vColor`, handed to the popup when it opens so it starts from the
     * current swatch.
     */
    private var tempColor: Int = 0

    /**
     * 记录色彩选择的序号
     */
    private var optColorIndex = -1

    /**
     * 色温
     */
    private var cctValue = 5600

    /**
     * 绿品值
     */
    private var gmValue = 0

    /**
     * 饱和度
     */
    private var satValue: Int = 100

    /**
     * 色相
     */
    private var hueValue: Int = 0

    /**
     * Decoded on first use, so it must not be read before `initView` assigns `vTop`; it feeds
     * `ColorUtil.getCctColor` for CCT/GM swatches.
     */
    private val cctBitmap: Bitmap by lazy {
        val res = vTop.context.resources
        res.getImage(183, R.drawable.im_temperature)
    }

    /**
     * One builder shared by `drawView` and `setVColor`; each call sets its own color and corner
     * before drawing into a view.
     */
    private val quickDrawable = QuickDrawable()

    /**
     * The cast throws `ClassCastException` for any item that is not a `Control`; views must be
     * bound before listeners are attached.
     */
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        mItem = item as Control
        mDevice = device
        initView(helper)
        initListener()
    }

    /**
     * Order matters: readouts are hidden and the swatch reset to white first, then `initControls`
     * may overwrite both from stored values, and the row background is drawn last.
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
     * Resets all readouts to their hidden state; `INVISIBLE` views keep their layout space while
     * `GONE` ones collapse.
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
     * 显示色彩参数弹窗
     */
    @SuppressLint("SetTextI18n")
    private fun showColorDesPop(item: Control) {
        // The popup is built once and reused across openings.
        if (colorDesPop == null) {
            colorDesPop = ColorDesPop(vColor.context)
            colorDesPop!!.iniUi()
        }
        // Reassigned on every opening so the callback uses the current item. It applies the
        // popup's confirmed values to the panel, the controls and the device.
        colorDesPop!!.onCancel = { index, cct, gm, hue, sat, dim, pixelLength, transition ->
            // 1 更新色彩面板的数据
            if (optColorIndex > -1) {
                // Panel readouts are only touched when a color control exists, since the setters
                // index it.
                setCctValue(cct)
                setGmValue(gm)
                setHueValue(hue)
                setSatValue(sat)
            }
            // 2 更新控制板的数据
            resetControlValue(cct, gm, hue, sat, dim, pixelLength, transition)


            for (i in mItem.controls.indices) {
                if (mItem.controls[i].controlName == "OPT_PIXEL_LENGTH") {
                    // Pixel length is sent as the raw value.
                    MessageHelper.sendNormalCmd(mDevice, mItem.controls[i].cmd, pixelLength, 1)
                } else if (mItem.controls[i].controlName == "OPT_TRANSITION") {
                    // Transition is sent as the selected child's hex `cmd` parsed base 16, e.g.
                    // "1A" becomes 26; `transition` must be a valid child index.
                    MessageHelper.sendNormalCmd(mDevice, mItem.controls[i].cmd, mItem.controls[i].controls[transition].cmd.toInt(16), 1)
                }
            }

            // 重新更新色彩编码
            if (optColorIndex > -1) {
                // Reapplying the chosen mode index resends its command and records an undo step.
                onOptColorChange(mItem.controls[optColorIndex], index)
            }


            circleLoadingDialog.showAsTime(tvTitle1.context as Activity, 2000)
        }
        // The popup is shown before `setData`, `setTitle` and `setColor` fill it.
        colorDesPop!!.showAtLocation(vColor, Gravity.RIGHT, 0, 0)
        colorDesPop!!.setData(mDevice, item.controls)
        colorDesPop!!.setTitle(com.mimerex.index.R.string.title_front_color)
        colorDesPop!!.setColor(tempColor)
        // Defaults used when a control is absent: pixel length 1, transition 0, dim 0, and color
        // mode 0 when there is no color control.
        var pixelLength = 1
        var transition = 0;
        for (i in mItem.controls.indices) {
            if (mItem.controls[i].controlName == "OPT_PIXEL_LENGTH") {
                pixelLength = getItem(mItem.controls[i].elements, "item", 1)
            } else if (mItem.controls[i].controlName == "OPT_TRANSITION") {
                transition = mItem.controls[i].selectIndex
            }
        }
        val dim = mItem.controls.firstOrNull { it.controlName == "OPT_BASE_DIM" }?.let {
            getItem(it.elements, "item", 0)
        } ?: 0
        var colorSelect = 0;

        if (optColorIndex > -1) {
            colorSelect = mItem.controls[optColorIndex].selectIndex
        }
        colorDesPop!!.setParam(colorSelect, cctValue, gmValue, hueValue, satValue, dim, pixelLength, transition)
    }

    /**  
     * 设置色彩值，
     */
    private fun resetControlValue(cct: Int, gm: Int, hue: Int, sat: Int, dim: Int, pixelLength: Int, transition: Int) {
        // Dim path: updates the effect max dim, copies `effectDim` into `FullCmdUtil.dim`, and
        // sends `dim` converted by `toCommandDim` then `toLt1000Dim` with a 50 delay. It then
        // refreshes the readout, the stored element and the UI callback.
        mItem.controls.firstOrNull { it.controlName == "OPT_BASE_DIM" }?.let {
            FullCmdUtil.setEffectMaxDim(it.uuid, dim, it)
            FullCmdUtil.dim = FullCmdUtil.effectDim
            val cmdDim = toLt1000Dim(dim.toCommandDim())
            // 发送dim的控制指令
            MessageHelper.sendNormalCmd(mDevice, it.cmd, cmdDim, delayTime = 50)
            onDimChange(dim)
            it.elements["item"] = "$dim"
            it.callUIChange?.invoke("item", dim)
        }

        // Stores pixel length and transition in both the control and the command store.
        // `OPT_BG_DIM` only refreshes the dim readout with the popup's dim.
        for (i in mItem.controls.indices) {
            if (mItem.controls[i].controlName == "OPT_PIXEL_LENGTH") {
                mItem.controls[i].elements["item"] = "$pixelLength"
                // 重置参数：为了保存控制指令，往CMD指令仓库里面设置值
                FullCmdUtil.setCmdValue(mItem.controls[i].controlName, pixelLength)
            } else if (mItem.controls[i].controlName == "OPT_TRANSITION") {
                // 重置参数：为了保存控制指令，往CMD指令仓库里面设置值
                FullCmdUtil.setCmdValue(mItem.controls[i].controlName, transition)
                mItem.controls[i].selectIndex = transition
            } else if (mItem.controls[i].controlName == "OPT_BG_DIM") {
                onDimChange(dim) // 强行更新dim
            }
        }



        // Without a color control there are no CCT/GM/hue/sat controls to update.
        if (optColorIndex < 0) {
            return
        }

        // 2 设置色彩的值信息
        mItem.controls[optColorIndex].controls.forEach {
            // Every mode's parameter controls are visited, so matching parameters in all modes get
            // the new value and each one sends its own command.
            it.controls.forEach { ctl ->
                when (ctl.controlName) {
                    "OPT_GM" -> onGmChange(ctl, gm)
                    "OPT_CCT" -> onCctChange(ctl, cct)
                    "OPT_HUE" -> onHueChange(ctl, hue)
                    "OPT_SAT" -> onSatChange(ctl, sat)
                }
            }
        }

        // 刷新给下边色彩面板
        initValue(mItem.controls[optColorIndex].controls[mItem.controls[optColorIndex].selectIndex])
    }

    /**
     * Scans the top-level controls. If several are named `OPT_COLOR`, the last one found wins.
     */
    private fun initControls() {
        // 在第几个位置找到OPT_COLOR
        for (i in mItem.controls.indices) {
            if (mItem.controls[i].controlName == "OPT_COLOR") {
                optColorIndex = i
            } else if (mItem.controls[i].controlName == "OPT_BASE_DIM") {
                // The base dim callback returns false, while the color parameter callbacks below
                // return true.
                mItem.controls[i].onElementChange = { c, key, value, b ->
                    onElementChange(c, value.toInt())
                    false
                }
                // Shows the stored dim initially, reading element "item" with a default of 0.
                onDimChange(getItem(mItem.controls[i].elements, "item", 0))
            }
        }

        if (optColorIndex > -1) {
            // 色彩选择更新回调
            mItem.controls[optColorIndex].onChildIndexChange = { ctl, idx -> onOptColorChange(ctl, idx) }
            // Registered on every parameter of every color mode. When the callback's flag is true,
            // the edit is also recorded as an undo step for that key.
            mItem.controls[optColorIndex].controls.forEach {
                it.controls.forEach { ctl ->
                    ctl.onElementChange = { c, key, value, b ->
                        onElementChange(c, value.toInt())
                        if (b) {
                            saveSlipOptionStep(c, key)
                        }
                        true
                    }
                }
            }
        }
        if (optColorIndex > -1) {
            // The initial readout comes from the currently selected mode.
            initValue(mItem.controls[optColorIndex].controls[mItem.controls[optColorIndex].selectIndex])
        }
    }

    /**
     * The undo step copies the key's value back into the old control and reapplies it through
     * `onElementChange`, which resends the command. The temp state is then reset from
     * `FullCmdUtil.configRoot`.
     */
    private fun saveSlipOptionStep(ctl: Control, key: String) {
        val item = FastOptionStep()
        item.doOnApply = { c, oldCtl -> oldCtl.elements[key] = getItem(c.elements, key, "0"); onElementChange(c, getItem(c.elements, key, 0)); }
        mDevice.redoAndUndoManger?.onFastCommand(ctl, item)
        // 重置控制中心
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
    }

    /**
     * The undo step restores the selected index, then rewrites the command store and resends the
     * selected child's hex `cmd`.
     */
    private fun saveRadioOptionStep(ctl: Control) {
        val item = FastOptionStep()
        item.doOnApply = { c, oldCtl ->
            oldCtl.selectIndex = c.selectIndex
            FullCmdUtil.setCmdValue(oldCtl.controlName, oldCtl.controls[c.selectIndex].cmd.toInt(16))
            MessageHelper.sendNormalCmd(mDevice, oldCtl.cmd, oldCtl.controls[c.selectIndex].cmd.toInt(16), 1)
        }
        mDevice.redoAndUndoManger?.onFastCommand(ctl, item)
        // 重置控制中心
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
    }

    /**
     * Selects the mode, refreshes the readouts and sends the mode command.
     */
    private fun onOptColorChange(ctl: Control, idx: Int) {
        ctl.selectIndex = idx
        initValue(ctl.controls[idx])
        // A child `cmd` of "02" gives 2, sent with type 1. Only a control named `OPT_BASE_DIM`
        // gets the `toLt1000Dim` conversion and type 2, which is passed in the position `updValue`
        // uses for a byte count.
        val cmdValue = if (ctl.controlName == "OPT_BASE_DIM") toLt1000Dim(ctl.controls[idx].cmd.toInt(16)) else ctl.controls[idx].cmd.toInt(16)
        val type = if (ctl.controlName == "OPT_BASE_DIM") 2 else 1
        // 给指令仓库设置值
        FullCmdUtil.setCmdValue(ctl.controlName, cmdValue)
        MessageHelper.sendNormalCmd(mDevice, ctl.cmd, cmdValue, type)
        saveRadioOptionStep(ctl)
    }

    /**
     * Control names other than these five are ignored.
     */
    private fun onElementChange(ctl: Control, v: Int) {
        when (ctl.controlName) {
            "OPT_GM" -> onGmChange(ctl, v)
            "OPT_BASE_DIM" -> onDimChange(v)
            "OPT_CCT" -> onCctChange(ctl, v)
            "OPT_HUE" -> onHueChange(ctl, v)
            "OPT_SAT" -> onSatChange(ctl, v)
        }
    }

    private fun initListener() {
        // Tapping the top area opens the color parameter popup.
        vTop.setOnClickListener {
            showColorDesPop(mItem)
        }
    }

    /**
     * The value is in tenths of a percent, e.g. 505 shows as "50.5%".
     */
    private fun onDimChange(v: Int) {
        tvDimTitle.text = tvDimTitle.context.resources.getText(com.mimerex.index.R.string.ctl_dim)
        val v1 = String.format("%.1f", v / 10.0f)
        tvDimValue.text = "$v1%"
    }

    /**
     * CCT, GM and hue are sent with the default two bytes; saturation with one.
     */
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
     * Writes the value to element "item" and the command store, then sends it with a 50 delay.
     */
    private fun updValue(ctl: Control, v: Int, byteCount: Int = 2) {
        ctl.elements["item"] = "$v"
        FullCmdUtil.setCmdValue(ctl.controlName, v)
        MessageHelper.sendNormalCmd(mDevice, ctl.cmd, v, byteCount, 50)
    }

    /**
     * A mode with no parameter controls shows its mode name and a black swatch instead of values.
     * Missing values default to 5600 for CCT and 0 for the others.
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
                "OPT_GM" -> setGmValue(getItem(it.elements, "item", 0))
                "OPT_CCT" -> setCctValue(getItem(it.elements, "item", 5600))
                "OPT_HUE" -> setHueValue(getItem(it.elements, "item", 0))
                "OPT_SAT" -> setSatValue(getItem(it.elements, "item", 0))
            }
        }
    }

    /**
     * Always stores the value. Readouts and swatch only change when mode index 0, the CCT/GM mode,
     * is selected.
     */
    @SuppressLint("SetTextI18n")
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

    /**
     * The readout appears only in mode 0, but the swatch is recomputed from stored CCT and GM
     * whichever mode is selected.
     */
    @SuppressLint("SetTextI18n")
    private fun setGmValue(v: Int) {
        gmValue = v
        if (mItem.controls[optColorIndex].selectIndex == 0) {
            tvTitle2.text = tvTitle1.context.resources.getText(com.mimerex.index.R.string.ctl_gm)
            tvValue2.text = "$v"
            tvTitle2.visibility = View.VISIBLE
            tvValue2.visibility = View.VISIBLE
            v2.visibility = View.VISIBLE
            cl3.visibility = View.VISIBLE
        }
        setVColor(ColorUtil.getCctColor(cctBitmap, cctValue, gmValue))
    }

    /**
     * Readout only in mode index 1. The swatch uses HSV with full brightness: hue 120 with
     * saturation 100 gives pure green.
     */
    @SuppressLint("SetTextI18n")
    private fun setHueValue(v: Int) {
        hueValue = v
        if (mItem.controls[optColorIndex].selectIndex == 1) {
            tvTitle1.text = tvTitle1.context.resources.getText(com.mimerex.index.R.string.ctl_hue)
            tvValue1.text = "$v"
            tvTitle1.visibility = View.VISIBLE
            tvValue1.visibility = View.VISIBLE
            v1.visibility = View.VISIBLE
            cl2.visibility = View.VISIBLE
            setVColor(Color.HSVToColor(floatArrayOf(hueValue.toFloat(), satValue / 100.0f, 1f)))
        }
    }


    /**
     * Saturation is a percentage mapped to 0–1, e.g. hue 0 with saturation 50 gives a
     * half-saturated red.
     */
    @SuppressLint("SetTextI18n")
    private fun setSatValue(v: Int) {
        satValue = v
        if (mItem.controls[optColorIndex].selectIndex == 1) {
            tvTitle2.text = tvTitle1.context.resources.getText(com.mimerex.index.R.string.ctl_sat)
            tvValue2.text = "${v}%"
            tvTitle2.visibility = View.VISIBLE
            tvValue2.visibility = View.VISIBLE
            v2.visibility = View.VISIBLE
            cl3.visibility = View.VISIBLE
            setVColor(Color.HSVToColor(floatArrayOf(hueValue.toFloat(), satValue / 100.0f, 1f)))
        }
    }

    /**
     * Row background: a dark theme color with corner 6.
     */
    private fun drawView() {
        // 设置背景
        val drawable1 = quickDrawable
            .color(ContextCompat.getColor(vTop.context, com.mimerex.index.R.color.cDark2))
            .corner(6)
        drawable1.into(vTop)
    }


    /**
     * 色彩值设置
     */
    private fun setVColor(color: Int) {
        // Also forwards the color to the popup if it has been created, and keeps it in `tempColor`
        // for the next opening.
        val drawable1 = quickDrawable
            .color(color)
            .corner(6)
        drawable1.into(vColor)
        colorDesPop?.setColor(color)
        tempColor = color
    }
}
