/*
 * Binds one ambient-light control row: mount takes a Control and a TargetDevice, caches the row's
 * views, finds the OPT_COLOR and OPT_BASE_DIM children and attaches change callbacks to them.
 * Slider and mode changes go through onElementChange or onOptColorChange to setters that refresh
 * the summary text and color swatch; updValue then stores the value, records it in FullCmdUtil and
 * sends a command through MessageHelper. Tapping the top view opens a reused ColorDesPop seeded
 * with the cached values, and its cancel callback pushes the returned values back through
 * resetControlValue. Mode switches and slider edits are registered as FastOptionStep entries with
 * the device's redo/undo manager. All views and mItem are lateinit, so mount must run before any
 * other method.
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
import com.mimerex.common.util.ColorUtil
import com.mimerex.common.util.getImage
import com.mimerex.common.widget.CircleLoadingDialog
import com.mimerex.index.R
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
 * 环境光灯效 step:(OPT_COLOR:" CCT"-" GM")または("HUE"-"SAT")
 * */
class AmbientLt1000Process : IControlProcess {
    private lateinit var vTop: View
    private lateinit var mItem: Control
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
     * Cached display values for both color modes, kept so the swatch can be recomputed when only
     * one of the pair changes and so the popup can be seeded with them.
     */
    private var gmValue = 0
    private var hueValue = 0
    /**
     * Position of the OPT_COLOR child in mItem.controls, set by initControls; -1 means no such
     * child was found and the color-mode branches are skipped.
     */
    private var optColorIndex = -1
    private var cctValue = 5600
    private var satValue = 100
    private var colorDesPop: ColorDesPop? = null
    private lateinit var mDevice: TargetDevice
    /**
     * Last color applied to the swatch, handed to the popup when it is opened.
     */
    private var tempColor = 0
    private val circleLoadingDialog by lazy {
        CircleLoadingDialog()
    }
    /**
     * Lazy because it reads vTop's resources, so it can only load after initView has assigned
     * vTop.
     */
    private val cctBitmap by lazy {
        getImage(vTop.context.resources, 183, com.mimerex.common.R.drawable.im_temperature)
    }
    /**
     * A single builder shared by the swatch and the background, reconfigured with color and corner
     * on each use.
     */
    private var quickDrawable = QuickDrawable()

    override fun mount(
        device: TargetDevice, helper: BaseViewHolder,
        item: MultiItemEntity
    ) {
        // The cast throws ClassCastException if the row entity is not a Control.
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
        // Hides the per-mode fields first so that initControls can show only those belonging to
        // the selected mode.
        initColorText()
        tvName.text = tvName.context.getText(com.mimerex.common.R.string.title_ambient_light).toString()
        // White is the default swatch; initValue replaces it when a color mode is selected.
        setVColor(Color.WHITE)
        initControls()
        drawView()
    }

    /**
     * Returns the row to a neutral state with no mode fields and no mode label; initValue calls it
     * before every reload so fields from the previous mode do not linger.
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

    private fun showColorDesPop(item: Control) {
        // The popup is built once and reused, but its cancel listener is re-registered on every
        // open.
        if (colorDesPop == null) {
            colorDesPop = ColorDesPop(vTop.context)
            colorDesPop!!.iniUi()
        }
        colorDesPop?.setOnCancelAmbient { idx, cct, gm, hue, sat, dim, intShift, shiftingSpeed ->
            if (optColorIndex > -1) {
                setCctValue(cct)
                setGmValue(gm)
                setHueValue(hue)
                setSatValue(sat)
                onDimChange(dim)
            }
            resetControlValue(cct, gm, hue, sat, dim, intShift, shiftingSpeed)
            // Resends the interval and shifting-speed values returned by the popup, each with size
            // 1, to every child carrying those names.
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
                        shiftingSpeed, 1
                    )
                }
            }
            // Reapplies the mode index chosen in the popup, which also resends the mode command
            // and records an undo step.
            if (optColorIndex > -1) {
                onOptColorChange(mItem.controls[optColorIndex], idx)
            }
            // Shows the loading dialog for 2000 units as given to showAsTime, passing the row's
            // context as the Activity.
            circleLoadingDialog.showAsTime(tvTitle1.context as Activity, 2000)
        }
        colorDesPop!!.showAtLocation(vColor, Gravity.RIGHT, 0, 0)
        colorDesPop?.setData(mDevice, item.controls)
        colorDesPop?.setTitle(R.string.title_ambient_light)
        colorDesPop?.setColor(tempColor)
        // Both values default to 1 when the control list has no matching child.
        var intShift = 1
        var shiftingSpeed = 1
        for (i in 0 until mItem.controls.size) {
            if (mItem.controls[i].controlName == "OPT_INT_SHIFT") {
                intShift = getItem(mItem.controls[i].elements, "item", 1)
            } else if (mItem.controls[i].controlName == "OPT_SHIFTING_SPEED") {
                shiftingSpeed = getItem(mItem.controls[i].elements, "item", 1)
            }
        }
        val dim = mItem.controls.firstOrNull { it.controlName == "OPT_BASE_DIM" }
        // Brightness defaults to 0 when there is no OPT_BASE_DIM child.
        val dimValue = dim?.let { getItem(it.elements, "item", 0) } ?: 0
        // Mode index 0 is passed when there is no OPT_COLOR child.
        colorDesPop?.setParamAmbient(
            if (optColorIndex > -1) mItem.controls[optColorIndex].selectIndex else 0,
            cctValue, gmValue, hueValue, satValue, dimValue, intShift, shiftingSpeed
        )
    }

    /**
     * 重设控件值
     * */
    private fun resetControlValue(cct: Int, gm: Int, hue: Int, sat: Int, dim: Int, intShift: Int, shiftingSpeed: Int) {
        // 设置亮度
        val item = mItem.controls.firstOrNull { it.controlName == "OPT_BASE_DIM" }
        // Brightness goes to FullCmdUtil, to the device with a 50 delay, into the element map and
        // to the control's UI callback, so every view bound to it stays in step.
        item?.let {
            FullCmdUtil.setEffectMaxDim(it.uuid, dim, it)
            FullCmdUtil.setDim(FullCmdUtil.effectDim)
            // The raw brightness is converted twice before sending, first to the command scale and
            // then to the Lt1000 scale.
            MessageHelper.sendNormalCmd(
                mDevice,
                it.cmd,
                dim.toCommandDim().toLt1000Dim(),
                delayTime = 50
            )
            item.elements["item"] = dim.toString()
            item.callUIChange?.invoke("item", dim)
        }
        // 更新间隔变化、渐变速度
        for (i in 0 until mItem.controls.size) {
            if (mItem.controls[i].controlName == "OPT_INT_SHIFT") {
                mItem.controls[i].elements["item"] = intShift.toString()
                FullCmdUtil.setCmdValue(mItem.controls[i].controlName, intShift)
            } else if (mItem.controls[i].controlName == "OPT_SHIFTING_SPEED") {
                FullCmdUtil.setCmdValue(mItem.controls[i].controlName, shiftingSpeed)
                mItem.controls[i].elements["item"] = shiftingSpeed.toString()
            }
        }
        // Without a color control only brightness, interval and speed are updated.
        if (optColorIndex == -1) {
            return
        }
        // 重设 校色控间
        for (proc in mItem.controls[optColorIndex].controls) {
            for (contP in proc.controls) {
                when(contP.controlName) {
                    //  冷暖色温
                    "OPT_GM" -> onGmChange(contP, gm)
                    "OPT_CCT" -> onCctChange(contP, cct)
                    // 任意色相
                    "OPT_HUE" -> onHueChange(contP, hue)
                    "OPT_SAT" -> onSatChange(contP, sat)
                }
            }
        }

        // Re-renders the labels for the currently selected mode after all the values above have
        // been written.
        initValue(mItem.controls[optColorIndex].controls[mItem.controls[optColorIndex].selectIndex])
    }

    /**
     * Scans the children once; if several are named OPT_COLOR, the last one wins.
     */
    private fun initControls() {
        for (i in 0 until mItem.controls.size) {
            if (mItem.controls[i].controlName == "OPT_COLOR") {
                optColorIndex = i
            } else if (mItem.controls[i].controlName == "OPT_BASE_DIM") {
                // The brightness listener returns false and the color listeners return true,
                // passing different results back to the Control.
                mItem.controls[i].setOnElementChange { it, k, v, b ->
                    onElementChange(it, v.toInt())
                    false
                }
                // Shows the stored brightness at once, defaulting to 0.
                onDimChange(getItem(mItem.controls[i].elements, "item", 0))
            }
        }
        if (optColorIndex > -1) {
            mItem.controls[optColorIndex].setOnChildIndexChange { it, index ->
                onOptColorChange(it, index)
            }
            for (proc in mItem.controls[optColorIndex].controls) {
                for (contP in proc.controls) {
                    contP.setOnElementChange { it, k, v, b ->
                        onElementChange(it, v.toInt())
                        // An undo step is saved only when the callback's flag is true.
                        if (b) {
                            saveSlipOptionStep(it, k)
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
     * 存储 可回退操作， 及 变化值，selectIndex本地存储
     * */
    private fun saveSlipOptionStep(ctl: Control, key: String) {
        // On undo or redo, the apply action copies the key's value from the stored control onto
        // the live one and replays it through onElementChange, which updates the labels and
        // resends the command.
        val step = FastOptionStep()
        // 操作回撤及重做时改变变量
        step.setDoOnApply { it, oldItem ->
            // 更新控制项目值
            oldItem.elements[key] = getItem(it.elements, key, "0")
            // 调用 UI 变化
            onElementChange(it, getItem(it.elements, key, 0))
        }
        // 变更内容存入 Undo Redo 填充
        mDevice.redoAndUndoManger?.onFastCommand(ctl, step)
        // Re-baselines the manager against the current FullCmdUtil configuration after the step is
        // stored.
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
    }

    /**
     * 存储 可回退操作， 及 变化值，selectIndex本地存储
     * */
    private fun saveRadioOptionStep(ctl: Control) {
        // On undo or redo, the apply action restores the stored selectIndex and resends that
        // child's command.
        val step = FastOptionStep()
        // 操作回撤及重做时改变变量
        step.setDoOnApply { it, oldItem ->
            oldItem.selectIndex = it.selectIndex
            // The child's cmd is a hex string; for example "0A" parses to 10, which is recorded
            // and sent with size 1.
            FullCmdUtil.setCmdValue(oldItem.controlName, oldItem.controls[it.selectIndex].cmd.toInt(16))
            // 发送命令
            MessageHelper.sendNormalCmd(
                mDevice, oldItem.cmd, oldItem.controls[it.selectIndex].cmd.toInt(16),
                1)
        }
        // 变更内容存入 Undo Redo 填充
        mDevice.redoAndUndoManger?.onFastCommand(ctl, step)
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
    }


    /**
     * Sets the selection, refreshes the labels, then parses the chosen child's hex cmd, records it
     * and sends it before storing an undo step.
     */
    private fun onOptColorChange(it: Control, index: Int) {
        it.selectIndex = index
        initValue(it.controls[index])
        // Brightness controls use the Lt1000 scale and a two-byte size; every other control, such
        // as OPT_COLOR here, sends the raw parsed value with size 1.
        val valC = if (it.controlName == "OPT_BASE_DIM") {
            it.controls[index].cmd.toInt(16).toLt1000Dim()
        } else {
            it.controls[index].cmd.toInt(16)
        }
        val size = if (it.controlName == "OPT_BASE_DIM") 2 else 1
        FullCmdUtil.setCmdValue(it.controlName, valC)
        MessageHelper.sendNormalCmd(mDevice, it.cmd, valC, size)
        saveRadioOptionStep(it)
    }

    /**
     * Routes a changed child to its handler by name; names not listed here are ignored.
     */
    private fun onElementChange(it: Control, v: Int) {
        when (it.controlName) {
            "OPT_CCT_SHIFT" -> onCctShiftChange(it, v)
            "OPT_GM" -> onGmChange(it, v)
            "OPT_HUE_SHIFT" -> onHueShiftChange(it, v)
            "OPT_BASE_DIM" -> onDimChange(v)
            "OPT_CCT" -> onCctChange(it, v)
            "OPT_HUE" -> onHueChange(it, v)
            "OPT_SAT" -> onSatChange(it, v)
        }
    }

    private fun initListener() {
        vTop.setOnClickListener {
            showColorDesPop(mItem)
        }
    }

    /**
     * Each handler updates the cached value and labels first, then stores the value and sends it.
     */
    private fun onCctChange(it: Control, v: Int) {
        setCctValue(v)
        updValue(it, v)
    }

    private fun onGmChange(it: Control, v: Int) {
        setGmValue(v)
        updValue(it, v)
    }

    private fun onHueChange(it: Control, v: Int) {
        setHueValue(v)
        updValue(it, v)
    }


    private fun onSatChange(it: Control, v: Int) {
        setSatValue(v)
        // Saturation is sent with size 1, while the other values use the default size of 2.
        updValue(it, v, 1)
    }

    private fun onCctShiftChange(it: Control, v: Int) {
        updValue(it, v)
    }

    private fun onHueShiftChange(it: Control, v: Int) {
        updValue(it, v)
    }

    /**
     * Writes the value into the element map, records it in FullCmdUtil and sends it with a delay
     * of 50.
     */
    private fun updValue(it: Control, v: Int, size: Int = 2) {
        it.elements["item"] = v.toString()
        FullCmdUtil.setCmdValue(it.controlName, v)
        MessageHelper.sendNormalCmd(mDevice, it.cmd, v, size, 50)
    }

    /**
     * 初始化控制器值
     * */
    private fun initValue(item: Control) {
        initColorText()
        // A mode with no child controls has no parameters to show, so the row shows the mode's
        // name and a black swatch.
        if (item.controls.isEmpty()) {
            tvBlack.text = tvValue1.context.getString(SlmModeUtil.getModeName(item.controlName))
            tvBlack.visibility = View.VISIBLE
            setVColor(Color.BLACK)
            return
        }
        val child = item.controls
        for (i in child) {
            when (i.controlName) {
                "OPT_GM" -> setGmValue(getItem(i.elements, "item", 0))
                "OPT_CCT" -> setCctValue(getItem(i.elements, "item", 5600))
                "OPT_HUE" -> setHueValue(getItem(i.elements, "item", 0))
                "OPT_SAT" -> setSatValue(getItem(i.elements, "item", 0))
            }
        }
    }

    private fun onDimChange(v: Int) {
        // 0.0 - 100%
        tvDimTitle.text = tvDimTitle.context.resources.getText(R.string.ctl_dim)
        // The value is in tenths of a percent, so 755 is shown as "75.5%"; String.format follows
        // the default locale, which may use a comma as the decimal separator.
        val per = String.format("%.1f", v / 10f)
        tvDimValue.text = "$per%"
    }

    private fun setCctValue(v: Int) {
        cctValue = v
        // The CCT fields are shown only when mode 0 is selected.
        if (mItem.controls[optColorIndex].selectIndex == 0) {
            tvTitle1.text = tvTitle1.context.resources.getText(R.string.ctl_cct)
            tvValue1.text = "${v}K"
            tvTitle1.visibility = View.VISIBLE
            tvValue1.visibility = View.VISIBLE
            v1.visibility = View.VISIBLE
            cl2.visibility = View.VISIBLE
            // 更新颜色
            setVColor(ColorUtil.getCctColor(cctBitmap, cctValue, gmValue))
        }
    }

    private fun setGmValue(v: Int) {
        gmValue = v
        if (mItem.controls[optColorIndex].selectIndex == 0) {
            tvTitle2.text = tvTitle1.context.resources.getText(R.string.ctl_gm)
            tvValue2.text = v.toString()
            tvTitle2.visibility = View.VISIBLE
            tvValue2.visibility = View.VISIBLE
            v2.visibility = View.VISIBLE
            cl3.visibility = View.VISIBLE
        }

        // 更新颜色
        setVColor(ColorUtil.getCctColor(cctBitmap, cctValue, gmValue))
    }

    private fun setHueValue(v: Int) {
        hueValue = v
        // The hue fields are shown only when mode 1 is selected.
        if (mItem.controls[optColorIndex].selectIndex == 1) {
            tvTitle1.text = tvTitle1.context.resources.getText(R.string.ctl_hue)
            tvValue1.text = v.toString()
            tvTitle1.visibility = View.VISIBLE
            tvValue1.visibility = View.VISIBLE
            v1.visibility = View.VISIBLE
            cl2.visibility = View.VISIBLE
            // Full brightness with saturation scaled from percent; for example, hue 120 with
            // saturation 100 gives pure green.
            setVColor(Color.HSVToColor(
                floatArrayOf(hueValue.toFloat(), satValue / 100.0f, 1.0f)))
        }
    }

    private fun setSatValue(v: Int) {
        satValue = v
        if (mItem.controls[optColorIndex].selectIndex == 1) {
            tvTitle2.text = tvTitle1.context.resources.getText(R.string.ctl_sat)
            tvValue2.text = "$v%"
            tvTitle2.visibility = View.VISIBLE
            tvValue2.visibility = View.VISIBLE
            v2.visibility = View.VISIBLE
            cl3.visibility = View.VISIBLE
            setVColor(Color.HSVToColor(
                floatArrayOf(hueValue.toFloat(), satValue / 100.0f, 1.0f)))
        }}

    /**
     * Keeps the row swatch, the popup and tempColor showing the same color.
     */
    private fun setVColor(color: Int) {
        quickDrawable.color(color).corner(6).into(vColor)
        colorDesPop?.setColor(color)
        tempColor = color
    }

    /**
     * Paints the row background in the dark theme color with 6 as its corner value.
     */
    private fun drawView() {
        quickDrawable
            .color(ContextCompat.getColor(vTop.context, R.color.cDark2))
            .corner(6)
            .into(vTop)
    }
}
