/*
 * Binds one list row for a device's front-colour control: it shows the brightness and the values
 * of the selected colour mode, and turns edits into device commands. mount stores the Control and
 * the device. initView then looks up the views, initControls finds the OPT_COLOR child and hooks
 * its callbacks, and initValue paints the selected mode. Slider callbacks, radio selection and the
 * popup's confirm callback all reach the set*Value methods, which update labels and the swatch,
 * and updValue or MessageHelper, which update FullCmdUtil and send commands. optColorIndex, the
 * cached cct/gm/hue/sat values and tempColor are shared by these paths, so mount must run before
 * anything else.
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
import com.mimerex.base.utils.LogUtil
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
import com.mimerex.index.utils.toLt1000Dim
import com.mimerex.index.widget.ColorDesVerticalPop

class FrontColorSelectLt1000Process : IControlProcess {

    /**
     * The row's Control, cast from the adapter item in mount; its controls list holds the OPT_*
     * children, which are always found by controlName rather than by position.
     */
    private lateinit var mItem: Control

    /**
     * Every command goes to this device, and its redoAndUndoManger records undo steps.
     */
    private lateinit var mDevice: TargetDevice

    private lateinit var vTop: View

    /**
     * 标题
     */
    private lateinit var tvName: TextView

    /**
     * 左侧亮度 标题
     */
    private lateinit var tvDimTitle: TextView

    /**
     * 左侧亮度 值
     */
    private lateinit var tvDimValue: TextView

    /**
     * 右侧混合色 标题1
     */
    private lateinit var tvTitle1: TextView

    /**
     * 右侧混合色 值1
     */
    private lateinit var tvValue1: TextView

    /**
     * 右侧混合色 标题2
     */
    private lateinit var tvTitle2: TextView

    /**
     * 右侧混合色 值2
     */
    private lateinit var tvValue2: TextView

    /**
     * 指示线
     */
    private lateinit var v1: View

    private lateinit var v2: View

    private lateinit var cl1: View

    private lateinit var cl2: View

    private lateinit var cl3: View

    /**
     * 黑色
     */
    private lateinit var tvBlack: TextView

    /**
     * Built only the first time a popup confirm shows the loading circle.
     */
    private val circleLoadingDialog by lazy {
        CircleLoadingDialog()
    }

    /**
     * Casting item to Control throws ClassCastException if the adapter passes any other entity
     * type; the lateinit fields used by every other method are set only here and in initView.
     */
    @SuppressLint("SetTextI18n")
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        mItem = item as Control
        mDevice = device
        //初始化
        initView(helper)
        //事件
        initListener()
    }

    /**
     * The swatch is set to white before initControls, so a row without an OPT_COLOR child keeps
     * white; otherwise initValue repaints it from the selected mode.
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
     * Resets the value area to empty before each repaint, so a mode with fewer values does not
     * leave another mode's labels showing; INVISIBLE keeps layout space while GONE collapses v1,
     * v2, cl2 and cl3.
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
     * Position of the OPT_COLOR child in mItem.controls, set by initControls; -1 means there is
     * none, and the popup and reset paths check for > -1 before using it.
     */
    private var optColorIndex = -1

    /**
     * Created on the first tap and reused afterwards; setVColor keeps its colour in step with the
     * swatch.
     */
    private var colorDesPop: ColorDesVerticalPop? = null

    /**
     * The confirm callback is registered again on every open, replacing the previous one. After it
     * is registered, the popup is shown at the right, given the controls and the current swatch
     * colour, and seeded with the current values. save() is called between those steps and pairs
     * with restore() in the callback.
     */
    @SuppressLint("SetTextI18n")
    private fun showColorDesPop(item: Control) {
        //悬浮窗弹出来
        if (colorDesPop == null) {
            colorDesPop = ColorDesVerticalPop(vColor.context)
            colorDesPop!!.iniUi()
        }

        // On confirm, the labels are updated first, then the values are written back and sent,
        // then the mode chosen in the popup (flag) is sent and recorded, and last the saved undo
        // state is restored and a 2000 ms loading circle is shown.
        colorDesPop!!.setOnCancel { flag, cctValue, gmValue, hueValue, satValue, dim, pixelLength, transition ->

            //参数确定
            if (optColorIndex > -1) {
                //设置参数，画UI
                setCctValue(cctValue)
                setGmValue(gmValue)
                setHueValue(hueValue)
                setSatValue(satValue)
            }

            //恢复Control值
            resetControlValue(cctValue, gmValue, hueValue, satValue, dim, pixelLength, transition)

            //发送像元长度和过度时间
            for (i in 0 until mItem.controls.size) {
                // Pixel length is sent as a one-byte raw value. Transition sends the hex cmd of
                // the chosen child, so a child cmd of "0A" sends 10; transition must be a valid
                // child index.
                if (mItem.controls[i].controlName == "OPT_PIXEL_LENGTH") {
                    MessageHelper.sendNormalCmd(
                        mDevice,
                        mItem.controls[i].cmd,
                        pixelLength, 1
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

            // onOptColorChange sets selectIndex, sends the mode command and records a radio undo
            // step for the mode picked in the popup.
            if (optColorIndex > -1) {
                //发出指令
                onOptColorChange(mItem.controls[optColorIndex], flag)
            }

            //恢复变量
            mDevice.redoAndUndoManger?.restore()
            //显示加载圈
            circleLoadingDialog.showAsTime(tvTitle1.context as Activity, 2000)

        }
        colorDesPop!!.showAtLocation(
            vColor,
            Gravity.RIGHT, 0, 0
        )

        colorDesPop!!.setData(mDevice, item.controls)
        colorDesPop!!.setTitle(com.mimerex.index.R.string.title_front_color)
        colorDesPop!!.setColor(tempColor)

        //保存Control
        mDevice.redoAndUndoManger?.save()

        //段位
        var lengthNum = 1
        //过度时间
        var transition = 0
        // Seeds the popup with the current pixel length (default 1 when no "item" element) and the
        // transition selectIndex (default 0).
        for (i in 0 until mItem.controls.size) {
            if (mItem.controls[i].controlName == "OPT_PIXEL_LENGTH") {
                lengthNum = getItem(
                    mItem.controls[i].elements,
                    "item", 1
                )

            } else if (mItem.controls[i].controlName == "OPT_TRANSITION") {
                transition = mItem.controls[i].selectIndex
            }
        }

        //亮度
        val baseDimItem =
            mItem.controls.firstOrNull { control -> control.controlName == "OPT_BASE_DIM" }
        // Brightness comes from the OPT_BASE_DIM child's "item" element, and is 0 when that child
        // or element is absent.
        val dim = if (null != baseDimItem) {
            getItem(
                baseDimItem.elements,
                "item", 0
            )
        } else {
            0
        }

        // The popup opens on the currently selected colour mode, or on mode 0 when there is no
        // OPT_COLOR child.
        val colorIndex = if (optColorIndex > -1) {
            mItem.controls[optColorIndex].selectIndex
        } else {
            0
        }
        //设置值
        colorDesPop!!.setParam(
            colorIndex,
            cctValue, gmValue, hueValue, satValue, dim, lengthNum, transition
        )

    }

    /**
     * Writes the popup's confirmed values into the Control tree, FullCmdUtil and the labels, and
     * sends the matching commands. Brightness is passed through toCommandDim and then toLt1000Dim
     * before sending. Setting the element and calling callUIChange lets other views bound to the
     * same control update.
     */
    private fun resetControlValue(
        cctValue: Int,
        gmValue: Int,
        hueValue: Int,
        satValue: Int,
        dim: Int,
        pixelLength: Int,
        transition: Int
    ) {

        //back dim
        val baseDimItem =
            mItem.controls.firstOrNull { control -> control.controlName == "OPT_BASE_DIM" }
        if (null != baseDimItem) {
            //设置dim值
            FullCmdUtil.setEffectMaxDim(baseDimItem.uuid, dim, baseDimItem)
            FullCmdUtil.setDim(FullCmdUtil.effectDim)
            MessageHelper.sendNormalCmd(
                mDevice,
                baseDimItem.cmd,
                toLt1000Dim(toCommandDim(dim)), delayTime = 50
            )
            //调整UI
            onDimChange(dim)
            baseDimItem.elements["item"] = dim.toString()
            baseDimItem.callUIChange?.invoke("item", dim)

        }
        //段位数量
        for (i in 0 until mItem.controls.size) {
            // Pixel length and transition update only stored state here, because the confirm
            // callback sends both of them right after this method returns.
            if (mItem.controls[i].controlName == "OPT_PIXEL_LENGTH") {

                mItem.controls[i].elements["item"] = pixelLength.toString()

                FullCmdUtil.setCmdValue(
                    mItem.controls[i].controlName,
                    pixelLength
                )

            } else if (mItem.controls[i].controlName == "OPT_TRANSITION") {
                //过度时间 设置cmd


                FullCmdUtil.setCmdValue(
                    mItem.controls[i].controlName,
                    transition
                )

                mItem.controls[i].selectIndex = transition


            } else if (mItem.controls[i].controlName == "OPT_BG_DIM") {
                onDimChange(dim)
            }
        }

        // Without an OPT_COLOR child only brightness, pixel length and transition apply.
        if (optColorIndex < 0) {
            return
        }
        // Every OPT_GM/CCT/HUE/SAT child under every mode, not only the selected one, gets the
        // confirmed value, and each one sends its own command through updValue.
        mItem.controls[optColorIndex].controls.forEach {
            it.controls.forEach { control ->
                when (control.controlName) {
                    "OPT_GM" -> {
                        onGmChange(control, gmValue)
                    }
                    "OPT_CCT" -> {
                        onCctChange(control, cctValue)
                    }
                    "OPT_HUE" -> {
                        onHueChange(control, hueValue)
                    }
                    "OPT_SAT" -> {
                        onSatChange(control, satValue)
                    }
                }
            }

        }
        //把选中的数据显示
        initValue(mItem.controls[optColorIndex].controls[mItem.controls[optColorIndex].selectIndex])


    }

    private fun initControls() {

        // If several children share a name, the last OPT_COLOR wins for optColorIndex, and every
        // OPT_BASE_DIM gets a callback.
        for (i in 0 until mItem.controls.size) {
            if (mItem.controls[i].controlName == "OPT_COLOR") {
                optColorIndex = i
            } else if (mItem.controls[i].controlName == "OPT_BASE_DIM") {
                mItem.controls[i].setOnElementChange { ctl, key, v, slip ->
                    LogUtil.d("on BaseDim Change")
                    // onElementChange only updates the brightness label for OPT_BASE_DIM; the
                    // brightness command itself is not sent from this callback.
                    onElementChange(ctl, v.toInt())
                    if (slip) {
                        saveSlipOptionStep(ctl, key)
                    }
                    false
                }

                // Shows the stored brightness on bind, using 0 when "item" is absent.
                onDimChange(getItem(mItem.controls[i].elements, "item", 0))
            }
        }

        if (optColorIndex > -1) {
            // Choosing a mode goes through onOptColorChange, which sends the command and records
            // an undo step.
            mItem.controls[optColorIndex].setOnChildIndexChange { ctl, v ->
                onOptColorChange(ctl, v)
            }

            mItem.controls[optColorIndex].controls.forEach {
                it.controls.forEach { control ->
                    control.setOnElementChange { ctl, key, v, slip ->
                        onElementChange(ctl, v.toInt())
                        if (slip) {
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
     * Records a slider change as an undo/redo step. On apply, the value under key is copied from c
     * into oc and replayed through onElementChange, which sends colour values. Base dim is sent
     * explicitly because onElementChange only relabels it. resetTemp then rebases the manager on
     * FullCmdUtil.configRoot.
     */
    private fun saveSlipOptionStep(ctl: Control, key: String) {
        val temp = FastOptionStep().apply {
            this.setDoOnApply { c, oc ->
                oc.elements[key] = getItem(c.elements, key, "0")
                onElementChange(c, getItem(c.elements, key, 0))
                if (c.controlName == "OPT_BASE_DIM") {
                    MessageHelper.sendNormalCmd(
                        mDevice,
                        oc.cmd, toLt1000Dim(toCommandDim(
                            getItem(c.elements, key, 0)))
                    )
                }
            }
        }
        mDevice.redoAndUndoManger?.onFastCommand(ctl, temp)
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
    }

    /**
     * Records a mode change; on apply, the selectIndex is copied and the chosen child's hex cmd is
     * stored and sent as one byte.
     */
    private fun saveRadioOptionStep(ctl: Control) {
        val temp = FastOptionStep().apply {
            this.setDoOnApply { c, oc ->
                oc.selectIndex = c.selectIndex
                //兼容
                FullCmdUtil.setCmdValue(oc.controlName, oc.controls[c.selectIndex].cmd.toInt(16))

                MessageHelper.sendNormalCmd(
                    mDevice,
                    oc.cmd, oc.controls[c.selectIndex].cmd.toInt(16), 1
                )
            }
        }
        mDevice.redoAndUndoManger?.onFastCommand(ctl, temp)
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
    }

    private fun onOptColorChange(ctl: Control, v: Int) {
        // selectIndex must be set before initValue, because the set*Value methods read it to
        // decide which labels to show: 0 shows CCT/GM and 1 shows HUE/SAT.
        ctl.selectIndex = v
        initValue(ctl.controls[v])

        //兼容
        FullCmdUtil.setCmdValue(ctl.controlName, ctl.controls[v].cmd.toInt(16))
        //发送普通命令
        MessageHelper.sendNormalCmd(
            mDevice,
            ctl.cmd, ctl.controls[v].cmd.toInt(16), 1
        )

        saveRadioOptionStep(ctl)


    }

    /**
     * Names not listed here are ignored, so such changes are neither shown nor sent.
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

    private fun onDimChange(v: Int) {
        val res = tvDimTitle.context.resources
        tvDimTitle.text = res.getText(com.mimerex.index.R.string.ctl_dim)
        // v is in tenths of a percent: 523 shows "52.3%". String.format uses the default locale,
        // so the decimal mark can be a comma.
        tvDimValue.text = "${String.format("%.1f", v / 10f)}%"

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
        // Saturation is sent in one byte; the other values use updValue's default of two, so 5600
        // K needs both bytes while 100% fits in one.
        updValue(ctl, v, 1)
    }

    /**
     * Stores the value in the "item" element and in FullCmdUtil, then sends it with the given byte
     * count and a 50 delay argument.
     */
    private fun updValue(ctl: Control, v: Int, byteCount: Int = 2) {
        ctl.elements["item"] = v.toString()

        FullCmdUtil.setCmdValue(
            ctl.controlName,
            v
        )

        MessageHelper.sendNormalCmd(
            mDevice,
            ctl.cmd, v, byteCount, 50
        )

    }

    /**
     * Loaded lazily on the first CCT colour lookup, which needs vTop to be bound.
     */
    private val cctBitmap: Bitmap by lazy {
        getImage(vTop.context.resources, 183, R.drawable.im_temperature)
    }

    /**
     * Cached values for the swatch: CCT is combined with GM, and hue with saturation, so each
     * setter also uses the other's last value.
     */
    private var cctValue = 5600

    private var hueValue = 0

    private var satValue = 100

    private var gmValue = 0

    /**
     * The last swatch colour, passed to the popup each time it opens.
     */
    private var tempColor = 0
    /**
     * A mode with no child controls is a fixed colour: its name comes from SlmModeUtil and the
     * swatch turns black. Otherwise each known child feeds its setter, using a default of 5600 for
     * CCT and 0 for the others when "item" is absent.
     */
    private fun initValue(item: Control) {
        //需要根据ui进行显示
        initColorText()
        //对这几个参数赋值，显示色块
        //如果没有子项
        if (item.controls.isEmpty()) {
            //是有颜色的，黑白RGB几个色位命令
            tvBlack.text =
                tvValue1.context.getString(SlmModeUtil.getModeName(item.controlName))
            tvBlack.visibility = View.VISIBLE
            setVColor(Color.BLACK)
            return
        }

        item.controls.forEach {
            //加载里面的控制选项
            when (it.controlName) {
                "OPT_GM" -> {
                    setGmValue(getItem(
                        it.elements, "item", 0))
                }
                "OPT_CCT" -> {
                    setCctValue(getItem(
                        it.elements, "item",
                        5600
                    ))
                }
                "OPT_HUE" -> {
                    setHueValue(getItem(
                        it.elements, "item", 0))
                }
                "OPT_SAT" -> {
                    setSatValue(getItem(
                        it.elements, "item", 0))
                }
            }
        }

    }

    /**
     * The labels appear only when mode 0 is selected; the colour is looked up in cctBitmap for
     * this CCT and the cached GM.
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
            setVColor(ColorUtil.getCctColor(cctBitmap, v, gmValue))
        }
    }

    /**
     * The GM labels appear only in mode 0; the swatch is recomputed from the cached CCT and this
     * GM.
     */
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

        setVColor(ColorUtil.getCctColor(cctBitmap, cctValue, v))
    }

    /**
     * In mode 1 the swatch is an HSV colour with full value: hue 120 and saturation 50 give
     * HSV(120, 0.5, 1), a pale green.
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
            setVColor(
                Color.HSVToColor(
                    floatArrayOf(
                        hueValue.toFloat(),
                        satValue / 100f,
                        1f
                    )
                )
            )

            LogUtil.d("setHue=$v")
        }

    }

    /**
     * Shares the mode 1 check and HSV swatch with setHueValue, using the newly stored saturation.
     */
    private fun setSatValue(v: Int) {
        satValue = v
        if (mItem.controls[optColorIndex].selectIndex == 1) {
            tvTitle2.text = tvTitle1.context.resources.getText(com.mimerex.index.R.string.ctl_sat)
            tvValue2.text = "${v}%"
            tvTitle2.visibility = View.VISIBLE
            tvValue2.visibility = View.VISIBLE
            v2.visibility = View.VISIBLE
            cl3.visibility = View.VISIBLE
            setVColor(
                Color.HSVToColor(
                    floatArrayOf(
                        hueValue.toFloat(),
                        satValue / 100f,
                        1f
                    )
                )
            )
        }

    }

    /**
     * One builder is shared by vTop and vColor, so every use sets both colour and corner again
     * before into.
     */
    private var quickDrawable = QuickDrawable()

    private fun drawView() {
        quickDrawable.run {
            color(ContextCompat.getColor(vTop.context, com.mimerex.index.R.color.cDark1))
            corner(6)
        }.into(vTop)
    }

    //设置色块
    private lateinit var vColor: View
    /**
     * Paints the swatch, mirrors the colour to an open popup and remembers it as tempColor for the
     * next popup open.
     */
    private fun setVColor(color: Int) {
        quickDrawable.run {
            color(color)
            corner(4)
        }.into(vColor)
        colorDesPop?.setColor(color)
        tempColor = color
    }


}
