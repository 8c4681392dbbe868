/*
 * Drives one list row that shows and edits a background light colour. The row has a dimming level
 * and a colour mode: colour temperature with a green–magenta shift (selectIndex 0), hue with
 * saturation (selectIndex 1), or a mode with no sub-controls, which shows black with the mode
 * name. mount binds the views, finds the colour-mode and dim controls, attaches change callbacks
 * and shows the stored values. Slider changes, mode changes and the popup's result all update the
 * cached values and swatch, send commands to the device and record undo steps.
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
import com.mimerex.common.util.getImage
import com.mimerex.common.util.ColorUtil
import com.mimerex.common.widget.CircleLoadingDialog
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.SlmModeUtil
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.index.utils.toCommandDim
import com.mimerex.index.widget.ColorDesVerticalPop

/**
 * Holds one row's state: the bound views, the cached CCT/GM/hue/saturation values and the index of
 * the colour-mode control, so the setters can tell which mode is showing.
 */
class BgColorSelectProcess : IControlProcess {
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
     * Loaded lazily on first colour-temperature repaint, so it needs vTop to be bound first, which
     * initView does.
     */
    private val cctBitmap: Bitmap by lazy {
        getImage(vTop.context.resources, 183, com.mimerex.common.R.drawable.im_temperature)
    }

    private val quickDrawable = QuickDrawable()
    /**
     * Created on the first tap and reused afterwards, so its callback is replaced on each open
     * rather than stacked.
     */
    private var colorDesPop: ColorDesVerticalPop? = null
    /**
     * Stays -1 when the row has no OPT_BG_COLOR control; every path that indexes mItem.controls
     * with it checks for a non-negative value first.
     */
    private var optColorIndex = -1
    private var cctValue = 5600
    private var gmValue: Int = 0
    private var satValue = 100
    private var hueValue: Int = 0
    /**
     * Last colour painted on the swatch, passed to the popup when it opens so it starts from the
     * colour on screen.
     */
    private var tempColor: Int = 0
    private lateinit var mItem: Control
    private lateinit var tvBlack: TextView

    private val circleLoadingDialog by lazy { CircleLoadingDialog() }

    override fun mount(
        device: TargetDevice,
        helper: BaseViewHolder,
        item: MultiItemEntity
    ) {
        // The cast throws if the adapter binds this process to an item that is not a Control.
        mItem = item as Control
        mDevice = device
        // Views must be bound before initListener, because the click listener and the lazy bitmap
        // read vTop.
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

        // Starts from the hidden layout; the setters reached through initControls make visible
        // only the fields of the active mode.
        initColorText()

        tvName.text = tvName.context.getText(com.mimerex.common.R.string.title_bg_color).toString()
        setVColor(Color.WHITE)
        // initControls comes after the white default, so a stored mode colour or black replaces
        // it.
        initControls()
        drawView()
    }

    private fun initColorText() {
        // Resets the value area to its empty state; INVISIBLE keeps the layout space while GONE
        // removes the divider and container views.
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
        if (colorDesPop == null){
            colorDesPop = ColorDesVerticalPop(vColor.context)
            colorDesPop!!.iniUi()
        }
        // On closing, the popup returns temperature, GM, hue, saturation and light. Brightness is
        // always applied, while the colour values are cached and applied only when a colour-mode
        // control exists. After that the saved redo/undo state is restored and a loading dialog
        // stays for 2000 ms.
        colorDesPop!!.setOnCancel { color, temperature, gm, hue, sat, light, _, _ ->
            if (optColorIndex > -1) {
                setCctValue(temperature)
                setGmValue(gm)
                setHueValue(hue)
                setSatValue(sat)
            }
            // Runs before onOptColorChange, so the mode switch that follows reloads the values
            // that were just written.
            resetControlValue(temperature, gm, hue, sat, light)
            if (optColorIndex > -1) {
                val colorCtl = mItem.controls[optColorIndex]
                onOptColorChange(colorCtl, color)
            }
            mDevice.redoAndUndoManger?.restore()
            circleLoadingDialog.showAsTime(tvTitle1.context as Activity, 2000)
        }
        colorDesPop!!.showAtLocation(vColor, Gravity.RIGHT, 0, 0)
        colorDesPop!!.setData(mDevice,item.controls)
        colorDesPop!!.setTitle(R.string.title_bg_color)
        colorDesPop!!.setColor(tempColor)
        // The snapshot is taken before the user can edit, which lets restore in the close callback
        // return to it.
        mDevice.redoAndUndoManger?.save()
        // The brightness passed to the popup is the dim control's "item" element, 0 when the
        // control or element is missing.
        val light = mItem.controls.find {
            it.controlName == "OPT_BG_DIM"
        }?.let { ctl ->
            val elm = ctl.elements
            getItem(elm, "item", 0)
        } ?: 0
        val color = if (optColorIndex > -1) {
            val colorCtl = mItem.controls[optColorIndex]
            colorCtl.selectIndex
        } else {
            0
        }
        // color here is the selected mode index, not an ARGB value; it is 0 when the row has no
        // colour-mode control.
        colorDesPop!!.setParam(color,cctValue, gmValue, hueValue, satValue, light)

    }

    /**
     * 重置属性值
     */
    private fun resetControlValue(temperature: Int, gm: Int, hue: Int, sat: Int, light: Int) {
        //重置亮度
        mItem.controls.find {
            it.controlName== "OPT_BG_DIM"
        }?.let {  ctl ->
            FullCmdUtil.setEffectMaxDim(ctl.uuid,light,ctl)
            FullCmdUtil.setDim(FullCmdUtil.getEffectDim())
            MessageHelper.sendNormalCmd(
                mDevice,
                ctl.cmd,
                toCommandDim(light),
                delayTime = 50
            )
            onDimChange(light)
            ctl.elements["item"] = light.toString()
            ctl.callUIChange?.invoke("item",light)

        }
        // Without a colour-mode control only brightness can be applied.
        if (optColorIndex < 0){
            return
        }
        // Colour values sit two levels down (mode → option → slider), so each matching slider in
        // every mode gets the new value, not only the slider in the selected mode.
        mItem.controls[optColorIndex].controls.forEach { cl1 ->
            cl1.controls.forEach { ctl ->
                when (ctl.controlName) {
                    "OPT_BG_CCT" -> {
                        onCctChange(ctl,temperature)
                    }
                    "OPT_BG_HUE" -> {
                        onHueChange(ctl, hue)
                    }
                    "OPT_BG_SAT" -> {
                        onSatChange(ctl, sat)
                    }
                    "OPT_BG_GM" -> {
                        onGmChange(ctl,gm)
                    }
                }
            }
        }
        // The view is reloaded from the selected mode so the labels match what the device was
        // sent.
        val colorCtl = mItem.controls[optColorIndex]
        val elmCtl = colorCtl.controls[colorCtl.selectIndex]
        initValue(elmCtl)
    }

    private fun initControls() {
        // If several controls are named OPT_BG_COLOR, the last one found sets optColorIndex.
        mItem.controls.forEachIndexed { index, ctl ->
            if (ctl.controlName == "OPT_BG_COLOR") {
                optColorIndex = index
            } else if (ctl.controlName == "OPT_BG_DIM") {
                // isCancel marks the end of a slide; an undo step is saved only then, not on every
                // move. The dim callback returns false and the colour-slider callback returns
                // true; what the caller does with that result is decided outside this class.
                ctl.onElementChange = { ctl: Control, key: String, value: String, isCancel: Boolean ->
                    onElementChange(ctl, value.toInt())
                    if (isCancel) {
                        saveSlipOptionStep(ctl, key)
                    }
                    false
                }
                // Shows the stored brightness at once, with 0 when the element is absent.
                onDimChange(getItem(ctl.elements,"item",0))
            }
        }
        if (optColorIndex > -1) {
            // Switching modes from the list row goes through the same path as the popup: select,
            // reload, send, record.
            mItem.controls[optColorIndex].onChildIndexChange = { ctl, index ->
                onOptColorChange(ctl, index)
            }
            mItem.controls[optColorIndex].controls.forEach {
                it.controls.forEach { cl1 ->
                    cl1.onElementChange =
                        { c: Control, key: String, v: String, isCancel: Boolean ->
                            onElementChange(c, v.toInt())
                            if (isCancel) {
                                saveSlipOptionStep(c, key)
                            }
                            true
                        }
                }

            }
        }
        if (optColorIndex > -1) {
            val colorCtl = mItem.controls[optColorIndex]
            val elmCtl = colorCtl.controls[colorCtl.selectIndex]
            initValue(elmCtl)
        }
    }

    /**
     * On apply, the step copies the key's value from r into c and replays it through
     * onElementChange. Colour sliders resend through updValue, but onDimChange only updates the
     * label, so brightness needs its own command here.
     */
    private fun saveSlipOptionStep(ctl: Control, key:String) {
        val step = FastOptionStep()
        step.doOnApply = { r, c ->
            c.elements[key] = getItem(r.elements, key,"0")
            onElementChange(r, getItem(r.elements, key,0))
            if (r.controlName == "OPT_BG_DIM"){
                MessageHelper.sendNormalCmd(mDevice, c.cmd, toCommandDim(getItem(r.elements,key,0)))
            }
        }
        mDevice.redoAndUndoManger?.onFastCommand(ctl, step)
        // Resets the manager's temporary state from the current config root once the step is
        // recorded.
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
    }

    private fun saveRadioOptionStep(ctl: Control) {
        val step = FastOptionStep()
        step.doOnApply = { r, c ->
            c.selectIndex = r.selectIndex
            FullCmdUtil.setCmdValue(c.controlName, c.controls[r.selectIndex].cmd.toInt(16))
            MessageHelper.sendNormalCmd(
                mDevice, c.cmd, c.controls[r.selectIndex].cmd.toInt(16),
                1
            )
        }
        mDevice.redoAndUndoManger?.onFastCommand(ctl, step)
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
    }


    private fun onOptColorChange(ctl: Control, v: Int) {
        ctl.selectIndex = v
        // ctl.controls must contain index v; a value out of range throws before any command is
        // sent.
        val elmCtl = ctl.controls[v]
        initValue(elmCtl)
        FullCmdUtil.setCmdValue(ctl.controlName, ctl.controls[v].cmd.toInt(16))
        MessageHelper.sendNormalCmd(
            mDevice,
            ctl.cmd,
            ctl.controls[v].cmd.toInt(16),
            1
        )
        // Every mode change, including one made from the popup, is recorded as an undoable step.
        saveRadioOptionStep(ctl)
    }


    /**
     * Names without a case, such as unknown sliders, are ignored.
     */
    private fun onElementChange(ctl: Control, v: Int) {
        when (ctl.controlName) {
            "OPT_BG_DIM" -> {
                onDimChange(v)
            }
            "OPT_BG_CCT" -> {
                onCctChange(ctl, v)
            }
            "OPT_BG_SAT" -> {
                onSatChange(ctl, v)
            }
            "OPT_BG_HUE" -> {
                onHueChange(ctl, v)
            }
            "OPT_BG_GM" -> {
                onGmChange(ctl,v)
            }
        }
    }


    private fun initListener() {
        vTop.setOnClickListener {
            showColorDesPop(mItem)
        }

    }

    private fun onDimChange(v: Int) {
        tvDimTitle.text = tvDimTitle.context.resources.getText(R.string.ctl_dim)
        // For example, a value of 40 is shown as "40%".
        tvDimValue.text = "$v%"
    }

    private fun onCctChange(ctl: Control,v: Int) {
        setCctValue(v)
        updValue(ctl,v)
    }
    private fun onGmChange(ctl: Control,v: Int) {
        setGmValue(v)
        updValue(ctl,v)
    }

    private fun onHueChange(ctl: Control,v: Int) {
        setHueValue(v)
        updValue(ctl,v)
    }

    private fun onSatChange(ctl: Control,v: Int) {
        setSatValue(v)
        // Saturation goes out with a valueByte of 1; CCT, hue and GM use the default of 2.
        updValue(ctl,v,1)
    }

    private fun updValue(ctl: Control,v: Int,valueByte:Int = 2) {
        // Writes the element first, so the control's model, FullCmdUtil's cached value and the
        // device all get the same number.
        ctl.elements["item"] =  v.toString()
        FullCmdUtil.setCmdValue(ctl.controlName, v)
        // Each slider command is sent with a 50 ms delay, matching the brightness command in
        // resetControlValue.
        MessageHelper.sendNormalCmd(mDevice, ctl.cmd,v, valueByte, 50)
    }

    private fun initValue(item: Control) {
        initColorText()
        // An option with no sliders has nothing to edit, so the row shows its mode name from
        // SlmModeUtil on a black swatch.
        if (item.controls.isEmpty()) {
            tvBlack.text = tvValue1.context.getString(SlmModeUtil.getModeName(item.controlName))
            tvBlack.visibility = View.VISIBLE
            setVColor(Color.BLACK)
            return
        }
        // Missing elements fall back to 5600 for CCT and 0 for the others. The order of the
        // sliders matters for the colour: a CCT repaint uses whatever gmValue is cached at that
        // moment.
        item.controls.forEach { ctl ->
            when(ctl.controlName){
                "OPT_BG_CCT" ->{
                    setCctValue(getItem(ctl.elements,"item",5600))
                }
                "OPT_BG_HUE" ->{
                    setHueValue(getItem(ctl.elements,"item",0))
                }
                "OPT_BG_SAT" ->{
                    setSatValue(getItem(ctl.elements,"item",0))
                }
                "OPT_BG_GM" ->{
                    setGmValue(getItem(ctl.elements,"item",0))
                }
            }
        }
    }

    /**
     * Needs optColorIndex ≥ 0; it indexes mItem.controls directly. The cached value is always
     * updated, but labels and swatch change only in the temperature mode.
     */
    private fun setCctValue(v: Int) {
        cctValue = v
        val ct = mItem.controls[optColorIndex]
        if (ct.selectIndex==0) {
            tvTitle1.text = tvTitle1.context.resources.getText(R.string.ctl_cct)
            tvValue1.text = "${v}K"
            v1.visibility = View.VISIBLE
            cl2.visibility = View.VISIBLE
            tvTitle1.visibility = View.VISIBLE
            tvValue1.visibility = View.VISIBLE
            // The swatch colour comes from the temperature bitmap, using the current CCT and GM
            // pair.
            setVColor(ColorUtil.getCctColor(cctBitmap, cctValue, gmValue))
        }
    }
    private fun setGmValue(v: Int) {
        val ct = mItem.controls[optColorIndex]
        if (ct.selectIndex==0) {
            tvTitle2.text = tvTitle1.context.resources.getText(R.string.ctl_gm)
            tvValue2.text = "$v"
            tvTitle2.visibility = View.VISIBLE
            tvValue2.visibility = View.VISIBLE
            v2.visibility = View.VISIBLE
            cl3.visibility = View.VISIBLE
        }
        gmValue = v
        // Unlike the other setters, this repaint runs whatever mode is selected.
        setVColor(ColorUtil.getCctColor(cctBitmap, cctValue, gmValue))
    }
    private fun setHueValue(v: Int) {
        hueValue = v
        // 单色
        val ct = mItem.controls[optColorIndex]
        if (ct.selectIndex==1) {
            tvTitle1.text = tvTitle1.context.resources.getText(R.string.ctl_hue)
            tvValue1.text = "$v"
            tvTitle1.visibility = View.VISIBLE
            tvValue1.visibility = View.VISIBLE
            v1.visibility = View.VISIBLE
            cl2.visibility = View.VISIBLE
            // Brightness is fixed at 1 and saturation is scaled from percent: hue 120 with
            // saturation 50 gives HSV(120, 0.5, 1), a pale green.
            setVColor(Color.HSVToColor(floatArrayOf(hueValue.toFloat(), satValue / 100F, 1f)))
        }

    }
    private fun setSatValue(v: Int) {
        satValue = v
        val ct = mItem.controls[optColorIndex]
        if (ct.selectIndex==1) {
            tvTitle2.text = tvTitle1.context.resources.getText(R.string.ctl_sat)
            tvValue2.text = "$v%"
            tvTitle2.visibility = View.VISIBLE
            tvValue2.visibility = View.VISIBLE
            v2.visibility = View.VISIBLE
            cl3.visibility = View.VISIBLE
            setVColor(Color.HSVToColor(floatArrayOf(hueValue.toFloat(), satValue / 100F, 1f)))
        }
    }

    private fun drawView() {
        // Draws the top area as a dark panel with corner radius 6, separate from the swatch drawn
        // by setVColor.
        quickDrawable
            .color(ContextCompat.getColor(vTop.context, R.color.cDark1))
            .corner(6)
            .into(vTop)
    }

    private fun setVColor(color: Int) {
        quickDrawable
            .color(color)
            .corner(4)
            .into(vColor)
        // Keeps an open popup in step with the swatch; before the popup exists, tempColor holds
        // the colour for its first open.
        colorDesPop?.setColor(color)
        tempColor = color
    }

}
