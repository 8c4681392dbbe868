/*
 * Drives one colour slot of a lighting control list item. It shows a colour swatch, a dim value
 * and two colour parameters, and sends a device command whenever one of them changes. mount binds
 * the views and walks the Control tree to find the OPT_COLOR radio and the OPT_DIM slider. It
 * hooks their change callbacks and loads starting values from each control's "item" element. Every
 * change passes through an onXChange method, which updates the display through a setter, rebuilds
 * the slot's full state string in FullCmdUtil with createCmdList, and sends a short per-parameter
 * command. Slider releases and mode switches are recorded as undo steps, and tapping the row opens
 * a ColorDesPop whose cancel callback feeds its values back along the same path.
 */
package com.mimerex.index.adapter.processv2

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.getItem
import com.mimerex.common.R
import com.mimerex.common.nancmd.CmdUtil
import com.mimerex.common.util.ColorUtil
import com.mimerex.common.util.getImage
import com.mimerex.common.widget.CircleLoadingDialog
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.index.utils.toLt1000Dim
import com.mimerex.index.widget.ColorDesPop
import com.mimerex.nanlinksdk.utils.to1Byte
import com.mimerex.nanlinksdk.utils.to2Byte

/**
 * idx is zero-based; idx+1 is used in the name label, as the first byte of every command and as
 * the suffix of the FullCmdUtil key.
 */
class ColorDimDesProcess(val idx: Int): IControlProcess {

    private lateinit var vTop : View
    private lateinit var vColor : View
    private lateinit var tvName : TextView
    private lateinit var tvDimTitle : TextView
    private lateinit var tvDimValue : TextView
    private lateinit var tvTitle1:TextView
    private lateinit var tvValue1:TextView
    private lateinit var tvTitle2:TextView
    private lateinit var tvValue2:TextView
    private lateinit var v1:View
    private lateinit var v2:View
    private lateinit var cl1:View
    private lateinit var cl2:View
    private lateinit var cl3:View
    private lateinit var tvBlack:TextView
    /**
     * Lazy, so the dialog is only built when the popup's cancel callback first runs.
     */
    private val circleLoadingDialog by lazy { CircleLoadingDialog() }
    private lateinit var mDevice: TargetDevice
    private lateinit var mItem : Control
    /**
     * Last colour painted by setVColor, handed to the popup when it opens.
     */
    private var tempColor = 0
    /**
     * Colour mode written as the second byte by createCmdList: 1 appends cct and gm, 2 appends hue
     * and sat, and any other value appends zeros.
     */
    private var optColor = 1
    /**
     * These starting values hold only until initValue reads the controls, which falls back to 0
     * (or 5600 for cct) when an element is absent.
     */
    private var dimValue = 50
    private var cctValue = 5600
    private var gmValue = 0
    private var hueValue = 0
    private var satValue = 100
    /**
     * Lazy and read through vTop, so it may only be touched after initView has bound vTop.
     */
    private val cctBitmap :Bitmap by lazy{getImage(vTop.context.resources, 183, R.drawable.im_temperature) }
    private val quickDrawable = QuickDrawable()
    /**
     * Position of the OPT_COLOR child in mItem.controls, or -1 if there is none. The cct, gm, hue
     * and sat setters index with it unguarded, so they need it to be 0 or more.
     */
    private var radioIndex = -1
    private var isLt1000 : Boolean = false

    /**
     * The item must be a Control, or the cast throws. Views must be bound before initListener,
     * because initView already runs initControls, whose setters write into those views.
     */
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        mItem = item as Control
        mDevice = device
        // Cached for the dim label. onDimChange and createCmdList read mDevice.luminance directly
        // instead.
        isLt1000 = device.luminance == "LT_1000"
        initView(helper)
        initListener()
    }

    private fun initView(helper: BaseViewHolder){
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
        tvName.text = "${tvName.context.getText(R.string.title_color)} ${idx+1}"
        // White placeholder swatch until initValue and initColor repaint it from the control
        // values.
        setVColor(Color.WHITE)
        initControls()
        drawView()
    }

    /**
     * Hides the black label, dividers and both title/value pairs. The setters then re-show only
     * the pair for the selected colour option. Labels use isInvisible so they keep their layout
     * space, while the dividers are removed with isGone.
     */
    private fun initColorText(){
        tvBlack.isInvisible = true
        v1.isGone = true
        v2.isGone = true
        tvValue1.isInvisible = true
        tvValue2.isInvisible = true
        tvTitle1.isInvisible = true
        tvTitle2.isInvisible = true
    }

    /**
     * Created on the first tap and reused for later openings.
     */
    private var colorDesPop: ColorDesPop ?= null

    private fun showColorDesPop(item: Control){
        if (colorDesPop == null){
            colorDesPop = ColorDesPop(vTop.context)
            colorDesPop!!.iniUi()
        }
        // Reassigned on every opening. Its parameter names shadow the fields, so inside the lambda
        // they are the popup's values. Here optColor is used as an option index into the OPT_COLOR
        // children. The loading dialog cast needs tvTitle1's context to be an Activity.
        colorDesPop!!.onCancel = {optColor, cctValue, colorGamma, hueValue, satValue, brIndVal, tabLeft, tabRight ->
            if (radioIndex > -1){
                // Guarded because these setters index mItem.controls with radioIndex.
                setCctValue(cctValue)
                setGmValue(colorGamma)
                setHueValue(hueValue)
                setSatValue(satValue)
            }
            resetControlValue(cctValue, colorGamma, hueValue, satValue, brIndVal)
            if (radioIndex > -1){
                // Runs after resetControlValue, so the popup's colour values were written into the
                // option selected before this switch. The switch then reloads and resends the
                // newly chosen option's values.
                onOptColorChange(mItem.controls[radioIndex], optColor)
            }
            circleLoadingDialog.showAsTime(tvTitle1.context as Activity, 2000)
        }
        // The popup receives the selected option index (0 without a radio), plus cct, gm, hue, sat
        // and dim from the fields.
        colorDesPop?.let {
            it.showAtLocation(vColor, Gravity.RIGHT, 0, 0)
            it.setData(mDevice, item.controls)
            it.setTitle("${vColor.context.getText(R.string.title_color)} ${idx+1}")
            it.setColor(tempColor)
            it.setParam(if(radioIndex > -1) mItem.controls[radioIndex].selectIndex else 0, cctValue, gmValue, hueValue, satValue, dimValue)
        }
        // Repaints the swatch from the current fields once the popup is open.
        initColor()
    }


    //
    // ———————————————— Ctl, View —————————————————
    //
    private fun resetControlValue(cct: Int, gm: Int, hue: Int, sat: Int, dim: Int) {
        // Only the first OPT_DIM control is updated.
        val dimControl = mItem.controls.firstOrNull { it.controlName == "OPT_DIM" }
        dimControl?.let {
            onDimChange(dim, it)
            // onDimChange has already sent the command. Writing the element and calling
            // callUIChange keeps the model and its bound slider in step with the popup's value.
            it.elements["item"] = "$dim"
            it.callUIChange?.invoke("item", dim)
        }
        if (radioIndex >= 0) {
            val control =
                mItem.controls[radioIndex].controls[mItem.controls[radioIndex].selectIndex]
            control.controls.forEach { ctl ->
                when (ctl.controlName) {
                    "OPT_GM" -> {
                        ctl.elements["item"] = gm.toString()
                        onGmChange(gm)
                    }
                    "OPT_CCT" -> {
                        ctl.elements["item"] = cct.toString()
                        onCctChange(cct)
                    }
                    "OPT_HUE" -> {
                        ctl.elements["item"] = hue.toString()
                        onHueChange(hue)
                    }
                    "OPT_SAT" -> {
                        ctl.elements["item"] = sat.toString()
                        onSatChange(sat)
                    }
                }
            }
        }
    }

    private fun initControls() {
        // If several children are named OPT_COLOR, the last one sets radioIndex.
        for (i in 0 until mItem.controls.size) {
            if (mItem.controls[i].controlName == "OPT_COLOR") {
                radioIndex = i
            } else if (mItem.controls[i].controlName == "OPT_DIM") {
                val uuid = mItem.controls[i].uuid
                // Uses dimValue (50 at construction) when the element has no "item".
                val item = getItem(mItem.controls[i].elements, "item", dimValue)
                initDimValue(uuid, item, mItem.controls[i])
                // The listener returns true, and only a change with isEnd set is stored as an undo
                // step, so one drag produces one step while each intermediate value is still sent.
                mItem.controls[i].onElementChange = { _ctrl, _name, _value, isEnd ->
                    onElementChange(_ctrl, _ctrl.controlName, _value.toInt())
                    if (isEnd) { saveSlipOptionStep(_ctrl, _name) }
                    true
                }
            }
        }
        if (radioIndex > -1) {
            // Listeners go on the leaves of every option, not only the selected one, so switching
            // options needs no re-wiring.
            mItem.controls[radioIndex].onChildIndexChange = { _ctrl, _index -> onOptColorChange(_ctrl, _index) }
            mItem.controls[radioIndex].controls.forEach { option ->
                option.controls.forEach { ctrl ->
                    ctrl.onElementChange = { _ctrl, _name, _value, isEnd ->
                        onElementChange(_ctrl, _ctrl.controlName, _value.toInt())
                        if (isEnd) { saveSlipOptionStep(_ctrl, _name) }
                        true
                    }
                }
            }
        }
        initColorText()
        // Hides all labels first, so that initValue re-shows only those of the selected option.
        initValue(mItem)
    }

    /**
     * Stores the new index before initValue, because the setters check selectIndex to decide which
     * labels to show.
     */
    private fun onOptColorChange(ctl: Control, idx: Int) {
        ctl.selectIndex = idx
        initColorText()
        initValue(ctl.controls[idx])
        // The option's cmd is parsed as hex, for example "2" gives 2, which selects the hue/sat
        // payload. A non-hex string throws NumberFormatException.
        sendOptColorCmd(Integer.valueOf(ctl.controls[idx].cmd,16))
        saveRadioOptionStep(ctl)
    }

    /** 存储记录 */
    private fun saveSlipOptionStep(ctl: Control, key: String) {
        // On undo or redo, doOnApply copies the key's value from the new control state into the
        // old one and re-applies it through onElementChange, which resends the command.
        val step = FastOptionStep()
        step.doOnApply = { _new, _old ->
            _old.elements[key] = getItem(_new.elements, key, "0")
            onElementChange(_new, _new.controlName, getItem(_new.elements, key, 0))
        }
        // Without a redo/undo manager, nothing is recorded.
        mDevice.redoAndUndoManger?.onFastCommand(ctl, step)
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
    }

    /** 存储记录 */
    private fun saveRadioOptionStep(ctl: Control) {
        val step = FastOptionStep()
        // Restores the selected index and resends the mode command only. Labels and swatch are not
        // refreshed here.
        step.doOnApply = {  _new, _old ->
            _old.selectIndex = _new.selectIndex
            sendOptColorCmd(Integer.valueOf(_old.controls[_new.selectIndex].cmd,16))
        }
        mDevice.redoAndUndoManger?.onFastCommand(ctl, step)
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
    }

    /**
     * Names other than these five are ignored.
     */
    private fun onElementChange(ctrl: Control, name: String, v: Int) {
        when(name){
            "OPT_GM" ->       onGmChange(v)
            "OPT_CCT" ->      onCctChange(v)
            "OPT_DIM" ->      onDimChange(v, ctrl)
            "OPT_HUE" ->      onHueChange(v)
            "OPT_SAT" ->      onSatChange(v)
        }
    }

    private fun initListener(){
        vTop.setOnClickListener {
            showColorDesPop(mItem)
        }
    }


    //
    // ———————————————— onChange，set ctl —————————————————
    //
    private fun onDimChange(v: Int, ctl: Control) {
        // For idx 0 and dim 50 on a device that is not LT_1000, the payload is to1Byte(1),
        // to1Byte(2), then to2Byte(50). It is sent under the command string "4e", the hex form of
        // 78.
        LogUtil.d("onDimChange")
        setDimValue(v, ctl)
        val cmds = ArrayList<Byte>()
        cmds.add(to1Byte(idx+1))
        cmds.add(to1Byte(2))
        // For LT_1000 devices, only the sent bytes go through toLt1000Dim. dimValue keeps the raw
        // value.
        val v2: MutableList<Byte> = if(mDevice.luminance == "LT_1000") {
            to2Byte(toLt1000Dim(v))
        } else {
            to2Byte(v)
        }
        cmds.addAll(v2)
        // createCmdList runs after the setter, so the stored state string already holds the new
        // value when the command goes out.
        createCmdList()
        MessageHelper.sendNormalCmd(mDevice, Integer.toString(78, 16), cmds)
    }

    /**
     * Sub-command 3. It also forces mode 1, because cct belongs to the CCT mode.
     */
    private fun onCctChange(v : Int) {
        setCctValue(v)
        val cmds = ArrayList<Byte>()
        cmds.add(to1Byte(idx+1))
        cmds.add(to1Byte(3))
        cmds.addAll(to2Byte(v))
        optColor = 1
        createCmdList()
        MessageHelper.sendNormalCmd(mDevice, Integer.toString(78, 16), cmds)
    }

    /**
     * Sub-command 5, mode 1.
     */
    private fun onGmChange(v: Int) {
        setGmValue(v)
        val cmds = ArrayList<Byte>()
        cmds.add(to1Byte(idx+1))
        cmds.add(to1Byte(5))
        cmds.addAll(to2Byte(v))
        optColor = 1
        createCmdList()
        MessageHelper.sendNormalCmd(mDevice, Integer.toString(78, 16), cmds)
    }

    /**
     * Sub-command 4. It forces mode 2, because hue belongs to the HSI mode.
     */
    private fun onHueChange(v : Int) {
        setHueValue(v)
        val cmds = ArrayList<Byte>()
        cmds.add(to1Byte(idx+1))
        cmds.add(to1Byte(4))
        cmds.addAll(to2Byte(v))
        optColor = 2
        createCmdList()
        MessageHelper.sendNormalCmd(mDevice, Integer.toString(78, 16), cmds)
    }

    /**
     * Sub-command 6, mode 2.
     */
    private fun onSatChange(v: Int) {
        setSatValue(v)
        val cmds = ArrayList<Byte>()
        cmds.add(to1Byte(idx+1))
        cmds.add(to1Byte(6))
        cmds.addAll(to2Byte(v))
        optColor = 2
        createCmdList()
        MessageHelper.sendNormalCmd(mDevice, Integer.toString(78, 16), cmds)
    }

    /**
     * Payload is slot, 1, mode, then two parameters. For idx 0, mode 2, hue 120 and sat 50 it is
     * to1Byte(1), to1Byte(1), to1Byte(2), to2Byte(120), to2Byte(50). Any mode other than 1 or 2
     * sends only the first three bytes.
     */
    private fun sendOptColorCmd(optColor: Int) {
        val cmds = ArrayList<Byte>()
        cmds.add(to1Byte(idx+1))
        cmds.add(to1Byte(1))
        cmds.add(to1Byte(optColor))
        when (optColor){
            1 -> {
                cmds.addAll(to2Byte(cctValue))
                cmds.addAll(to2Byte(gmValue))
            }
            2 -> {
                cmds.addAll(to2Byte(hueValue))
                cmds.addAll(to2Byte(satValue))
            }
        }
        // Stored so that createCmdList and later per-parameter changes use the new mode.
        this.optColor = optColor
        createCmdList()
        MessageHelper.sendNormalCmd(mDevice, Integer.toString(78, 16), cmds)
    }

    //
    // ————————————————————————————————————————————————
    //
    private fun createCmdList() {
        // Layout is slot, mode, dim, then two parameters, formatted as hex by CmdUtil and stored
        // under the parent control's name plus idx+1. With the mode set to neither 1 nor 2, both
        // parameters are zero.
        val result = ArrayList<Byte>()
        result.add(to1Byte(idx+1))
        result.add(to1Byte(optColor))
        val v2: MutableList<Byte> = if(mDevice.luminance == "LT_1000") {
            to2Byte(toLt1000Dim(dimValue))
        } else {
            to2Byte(dimValue)
        }
        result.addAll(v2)
        when (optColor){
            1 -> {
                result.addAll(to2Byte(cctValue))
                result.addAll(to2Byte(gmValue))
            }
            2 -> {
                result.addAll(to2Byte(hueValue))
                result.addAll(to2Byte(satValue))
            }
            else -> {
                result.addAll(to2Byte(0))
                result.addAll(to2Byte(0))
            }
        }
        FullCmdUtil.setCmdValue("${mItem.controlName}${idx+1}", CmdUtil.formatHexString(result.toByteArray()))
    }

    /**
     * Depth-first over the whole subtree, so the leaves of every option are read, not only the
     * selected one. Each recursive call also ends in initColor, which just repaints again.
     */
    private fun initValue(item: Control) {
        item.controls.forEach { control ->
            if (control.controls.isNotEmpty()){ initValue(control) }
            when (control.controlName){
                "OPT_GM" ->       setGmValue(getItem(control.elements, "item", 0))
                "OPT_CCT" ->      setCctValue(getItem(control.elements, "item", 5600))
                "OPT_DIM" ->      setDimValue(getItem(control.elements, "item", 0), control)
                "OPT_HUE" ->      setHueValue(getItem(control.elements, "item", 0))
                "OPT_SAT" ->      setSatValue(getItem(control.elements, "item", 0))
            }
        }
        if (radioIndex > -1) initColor()
    }

    /**
     * For C_HSI with hue 120 and sat 50, HSVToColor gets (120, 0.5, 1), roughly #80FF80. Other
     * option names leave the swatch unchanged.
     */
    private fun initColor(){
        if (radioIndex != -1) {
            val optColor = mItem.controls[radioIndex].controls
            val option = optColor[mItem.controls[radioIndex].selectIndex]
            when (option.controlName) {
                "C_BLACK" -> setVColor(Color.BLACK)
                "C_HSI" -> setVColor(Color.HSVToColor(floatArrayOf(hueValue.toFloat(), satValue.toFloat() / 100.0f, 1.0f)))
                "C_CCT" -> setVColor(ColorUtil.getCctColor(cctBitmap, cctValue, gmValue))
            }
        }
    }

    /**
     * Sets dimValue without touching the labels and registers the starting value with FullCmdUtil.
     */
    private fun initDimValue(uuid: String, v: Int, ctl: Control){
        dimValue = v
        FullCmdUtil.initEffectMaxDim(uuid, v, ctl)
    }

    /**
     * For LT_1000, 555 shows "55.5%" (decimal separator per the default locale). Otherwise 50
     * shows "50%". Negative values display as 0, but dimValue keeps the raw number.
     */
    private fun setDimValue(v: Int, ctl: Control){
        tvDimTitle.text = tvDimTitle.context.resources.getText(com.mimerex.index.R.string.ctl_dim)
        val brightness = v.coerceAtLeast(0)
        tvDimValue.text = "${if(isLt1000) String.format("%.1f", brightness/10.0f) else brightness}%"
        dimValue = v
        FullCmdUtil.setEffectMaxDim(ctl.uuid, v, ctl)
        // setDim is given FullCmdUtil.effectDim as read after setEffectMaxDim has run for this
        // control.
        FullCmdUtil.setDim(FullCmdUtil.effectDim)
    }

    /**
     * The field is always stored. Labels and swatch change only while option 0 is selected.
     */
    private fun setCctValue(v: Int) {
        cctValue = v
        if (mItem.controls[radioIndex].selectIndex == 0) {
            tvTitle1.text = tvTitle1.context.resources.getText(com.mimerex.index.R.string.ctl_cct)
            tvValue1.text = "${v}K"
            tvTitle1.isVisible = true
            tvValue1.isVisible = true
            v1.isVisible = true
            cl2.isVisible = true
            setVColor(ColorUtil.getCctColor(cctBitmap, cctValue, gmValue))
        }
    }

    /**
     * Labels change only while option 0 is selected, but the swatch is repainted from cct and gm
     * whatever the selection.
     */
    private fun setGmValue(v:Int) {
        gmValue = v
        if (mItem.controls[radioIndex].selectIndex == 0) {
            tvTitle2.text = tvTitle1.context.resources.getText(com.mimerex.index.R.string.ctl_gm)
            tvValue2.text = v.toString()
            tvTitle2.isVisible = true
            tvValue2.isVisible = true
            v2.isVisible = true
            cl3.isVisible = true
        }
        gmValue = v
        setVColor(ColorUtil.getCctColor(cctBitmap, cctValue, gmValue))
    }

    /**
     * Labels and swatch change only while option 1 is selected.
     */
    private fun setHueValue(v:Int) {
        hueValue = v
        if (mItem.controls[radioIndex].selectIndex == 1) {
            tvTitle1.text = tvTitle1.context.resources.getText(com.mimerex.index.R.string.ctl_hue)
            tvValue1.text = v.toString()
            tvTitle1.isVisible = true
            tvValue1.isVisible = true
            v1.isVisible = true
            cl2.isVisible = true
            setVColor(Color.HSVToColor(floatArrayOf(hueValue.toFloat(), satValue.toFloat() / 100.0f, 1.0f)))
        }
    }

    /**
     * Same as hue, with the value shown as a percentage.
     */
    private fun setSatValue(v:Int) {
        satValue = v
        if (mItem.controls[radioIndex].selectIndex == 1) {
            tvTitle2.text = tvTitle1.context.resources.getText(com.mimerex.index.R.string.ctl_sat)
            tvValue2.text = "${v}%"
            tvTitle2.isVisible = true
            tvValue2.isVisible = true
            v2.isVisible = true
            cl3.isVisible = true
            setVColor(Color.HSVToColor(floatArrayOf(hueValue.toFloat(), satValue.toFloat() / 100.0f, 1.0f)))
        }
    }

    /**
     * Paints vColor with rounded corners, mirrors the colour into an existing popup, and remembers
     * it for the next opening.
     */
    private fun setVColor(color: Int){
        quickDrawable.color(color).corner(6).into(vColor)
        colorDesPop?.setColor(color)
        tempColor = color
    }

    private fun drawView(){
        // Gives the tappable row a dark rounded background.
        quickDrawable.color(ContextCompat.getColor(vTop.context, com.mimerex.index.R.color.cDark2)).corner(6).into(vTop)
    }

}
