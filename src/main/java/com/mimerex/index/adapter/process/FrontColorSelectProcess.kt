/*
 * Binds a front-color list row to a Control tree: it shows the dim level, a color swatch and the
 * two values of the selected color mode, and sends a device command whenever one of them changes.
 * mount stores the item and device, reads the views, lets initControls find the OPT_COLOR control
 * and attach change callbacks, then fills the labels through initValue. Slider and mode changes
 * pass through onElementChange or onOptColorChange, record the value with FullCmdUtil, send it
 * with MessageHelper and hand a FastOptionStep to the device's redo/undo manager. Tapping the top
 * view opens a ColorDesVerticalPop seeded from the cached cct, gm, hue, sat and dim values, and
 * closing it writes the chosen values back into the controls and resends them. The cached value
 * fields and tempColor are shared by the label setters, the swatch and the pop-up.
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
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.getItem
import com.mimerex.common.R as CommonR
import com.mimerex.common.util.ColorUtil
import com.mimerex.common.util.getImage
import com.mimerex.common.widget.CircleLoadingDialog
import com.mimerex.index.R
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.SlmModeUtil
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.index.nanhelper.RedoAndUndoManger
import com.mimerex.index.utils.toCommandDim
import com.mimerex.index.widget.ColorDesVerticalPop

/**
 * Mode index 0 of the OPT_COLOR control is shown as CCT and GM, and mode index 1 as hue and
 * saturation; other indexes only update the cached values.
 */
class FrontColorSelectProcess : IControlProcess {
    private lateinit var vTop: View
    private lateinit var vColor: View
    private lateinit var tvName: TextView
    private lateinit var tvDimTitle: TextView
    private lateinit var tvDimValue: TextView
    private lateinit var tvTitle1: TextView
    private lateinit var tvValue1: TextView
    private lateinit var tvTitle2: TextView
    private lateinit var tvValue2: TextView
    private lateinit var tvBlack: TextView
    private lateinit var v1: View
    private lateinit var cl1: View
    private lateinit var v2: View
    private lateinit var cl2: View
    private lateinit var cl3: View
    /**
     * Assigned in mount, so every method that reads mItem or mDevice may only run after mount.
     */
    private lateinit var mItem : Control
    private lateinit var mDevice: TargetDevice
    /**
     * Created on first use, when the pop-up is closed for the first time.
     */
    private val circleLoadingDialog by lazy{
        CircleLoadingDialog()
    }

    /**
     * Built once on the first tap and reused; while it is null, setVColor does not forward the
     * swatch color.
     */
    private var colorDesPop: ColorDesVerticalPop? = null
    /**
     * Stays -1 when no child is named OPT_COLOR; with duplicates the last match wins. The value
     * setters index mItem.controls with it, so they need it to be 0 or more.
     */
    private var optColorIndex = -1


    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        this.mItem = item as Control
        this.mDevice = device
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

        // Hide all value labels and start from a white swatch; initControls may then replace this
        // with the selected mode's color or black.
        initColorText()
        tvName.text = tvName.context.getText(CommonR.string.title_front_color).toString()
        setVColor(Color.WHITE)
        initControls()
        drawView()
    }

    private fun initColorText(){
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
     * Opens the pop-up at the right edge and seeds it. The cancel callback is set again on every
     * open, so it always uses the current fields.
     */
    private fun showColorDesPop(item: Control) {
        if (colorDesPop == null) {
            colorDesPop = ColorDesVerticalPop(vColor.context)
            colorDesPop!!.iniUi()
        }
        // Apply the values chosen in the pop-up back to the controls and the device
        colorDesPop!!.setOnCancel { index, cct, gm, hue, sat,dim,pixelLength,transition ->
            if(optColorIndex > -1){
                // These setters index mItem.controls[optColorIndex], so the guard keeps an index
                // of -1 from throwing.
                setCctValue(cct)
                setGmValue(gm)
                setHueValue(hue)
                setSatValue(sat)
            }
            // Writes dim, pixel length, transition and the four color values into the controls.
            // The pixel length and transition commands are sent by the loop below.
            resetControlValue(cct,gm,hue,sat,dim,pixelLength,transition)
            for (i in 0 until  mItem.controls.size){
                if(mItem.controls[i].controlName == "OPT_PIXEL_LENGTH"){
                    MessageHelper.sendNormalCmd(mDevice, mItem.controls[i].cmd,pixelLength,byteCount = 1)
                }else if(mItem.controls[i].controlName == "OPT_TRANSITION"){
                    // transition is a child index, and that child's hex cmd is sent as one byte;
                    // for example "02" becomes 2. An index past the children throws.
                    MessageHelper.sendNormalCmd(mDevice, mItem.controls[i].cmd,mItem.controls[i].controls[transition].cmd.toInt(16),byteCount = 1)
                }
            }
            if(optColorIndex > -1) {
                // Runs after resetControlValue so that the mode switch redraws the labels for the
                // new mode and records its own radio step.
                onOptColorChange(mItem.controls[optColorIndex], index )
            }
            // Pairs with the save() made when the pop-up opened.
            mDevice.redoAndUndoManger?.restore()

            // The view's context must be an Activity; otherwise the cast throws.
            circleLoadingDialog.showAsTime(tvTitle1.context as Activity, 2000L)
        }
        colorDesPop!!.showAtLocation(vColor, Gravity.RIGHT, 0, 0)
        colorDesPop!!.setData(mDevice,item.controls)
        colorDesPop!!.setTitle(R.string.title_front_color)
        // tempColor holds the last swatch color given to setVColor.
        colorDesPop!!.setColor(tempColor)
        // Taken before any value is changed, so that restore() in the cancel callback has a state
        // to return to.
        mDevice.redoAndUndoManger?.save()
        // Defaults are used when the item has no OPT_PIXEL_LENGTH or OPT_TRANSITION child: length
        // 1 and transition index 0.
        var pixelLength = 1
        var transition = 0
        for (i in 0 until  mItem.controls.size) {
            if(mItem.controls[i].controlName == "OPT_PIXEL_LENGTH") {
                pixelLength = getItem(mItem.controls[i].elements, "item", 1)
            }else if(mItem.controls[i].controlName == "OPT_TRANSITION"){
                transition = mItem.controls[i].selectIndex
            }
        }
        val baseDim =  mItem.controls.firstOrNull { it.controlName == "OPT_BASE_DIM" }?.let { getItem(it.elements, "item", 0) }?:0
        // Without an OPT_COLOR control the pop-up opens on mode 0.
        colorDesPop!!.setParam(if(optColorIndex > -1) mItem.controls[optColorIndex].selectIndex else 0,cctValue, gmValue,hueValue, satValue,
            baseDim,  pixelLength, transition);
    }


    /**
     * Applies the pop-up's values to the control tree. Dim is sent at once; pixel length and
     * transition are only stored here, and color values are sent through the on*Change handlers.
     */
    private fun resetControlValue(cct: Int, gm: Int, hue: Int, sat: Int, dim: Int, pixelLength: Int, transition: Int){

        mItem.controls.firstOrNull { it.controlName == "OPT_BASE_DIM" }?.let {
            FullCmdUtil.setEffectMaxDim(it.uuid, dim, it)
            // Passes on whatever effectDim is after setEffectMaxDim, not the raw dim argument.
            FullCmdUtil.setDim(FullCmdUtil.effectDim)
            MessageHelper.sendNormalCmd(mDevice, it.cmd, toCommandDim(dim), delayTime = 50)
            onDimChange(dim)
            // Stored as a string, because getItem reads elements by the "item" key.
            it.elements.put("item", dim.toString())
            it.callUIChange?.let { it1 -> it1("item", dim) }
        }
        for(i in 0 until  mItem.controls.size) {
            if(mItem.controls[i].controlName == "OPT_PIXEL_LENGTH") {
                mItem.controls[i].elements.put("item", pixelLength.toString())
                FullCmdUtil.setCmdValue(mItem.controls[i].controlName, pixelLength)
            }else if(mItem.controls[i].controlName == "OPT_TRANSITION"){
                FullCmdUtil.setCmdValue(mItem.controls[i].controlName, transition)
                mItem.controls[i].selectIndex = transition
            }else if(mItem.controls[i].controlName == "OPT_BG_DIM"){
                onDimChange(dim)
            }
        }
        // Everything below indexes optColorIndex.
        if(optColorIndex < 0) return;

        // Walks the children of every mode, not only the selected one, so each matching child is
        // updated and sends its own command.
        for (control in mItem.controls[optColorIndex].controls) {
            for (control in control.controls) {
                when (control.controlName) {
                    "OPT_GM" -> { onGmChange(control,  gm) }
                    "OPT_CCT" -> { onCctChange(control,  cct) }
                    "OPT_HUE" -> { onHueChange(control,  hue) }
                    "OPT_SAT" -> { onSatChange(control,  sat) }
                }
            }
        }
        // Redraws the labels for the mode that is still selected.
        initValue(mItem.controls[optColorIndex].controls[mItem.controls[optColorIndex].selectIndex])

    }

    /**
     * Finds OPT_COLOR, hooks the dim and color-parameter callbacks, then shows the selected mode.
     * Callbacks are attached on every mount and replace earlier ones.
     */
    private fun initControls(){
        for (i in 0 until  mItem.controls.size){
            if(mItem.controls[i].controlName == "OPT_COLOR"){
                optColorIndex = i
            }else if(mItem.controls[i].controlName == "OPT_BASE_DIM") {
                // A dim slider change updates the label, and a slide also records an undo step.
                mItem.controls[i].onElementChange ={
                        ctl, key, value, isSlide ->
                    LogUtil.d("on BaseDim Change")
                    onElementChange(ctl, value.toInt())
                    if (isSlide) saveSlipOptionStep(ctl, key)
                    false
                }
                // Shows the stored dim, or 0% when no "item" element is present.
                onDimChange(getItem(mItem.controls[i].elements,"item",0))
            }
        }
        if(optColorIndex > -1){
            // A mode pick sends the mode command and records a radio step through
            // onOptColorChange.
            mItem.controls[optColorIndex].onChildIndexChange = {
                    ctl, idx -> onOptColorChange(ctl,idx)
            }

            for (i in mItem.controls[optColorIndex].controls) {
                for (child in i.controls) {
                    // Attached to the grandchildren (the CCT, GM, hue and sat controls of each
                    // mode), which are the ones that carry values.
                    child.onElementChange = {
                            ctl, key, value, isSlide ->
                        onElementChange(ctl,value.toInt())
                        if(isSlide) saveSlipOptionStep(ctl, key)
                        true
                    }
                }
            }
        }
        if(optColorIndex > -1)
            // selectIndex must be a valid child index here, or the lookup throws.
            initValue(mItem.controls[optColorIndex].controls[mItem.controls[optColorIndex].selectIndex])
    }

    /**
     * Builds an undo step for a slider. Applying it copies the item's current value into the step
     * and replays it through onElementChange, which resends the color commands.
     */
    private fun saveSlipOptionStep(ctl: Control, key: String){


        val s = FastOptionStep()
        s.doOnApply = {
            item, step ->
            step.elements.put(key,getItem(item.elements,key,"0"))
            onElementChange(item,getItem(item.elements,key,0))

            if(item.controlName == "OPT_BASE_DIM"){
                // For base dim, onElementChange only changes the label, so the dim command has to
                // be sent here.
                MessageHelper.sendNormalCmd(mDevice,step.cmd, toCommandDim(getItem(item.elements,key,0)))
            }
        }

        mDevice.redoAndUndoManger?.onFastCommand(ctl,s)
        // Hands the current config root from FullCmdUtil to resetTemp after the step is
        // registered.
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
    }

    /**
     * Undo step for a mode change. Applying it copies selectIndex and resends that child's hex cmd
     * as one byte.
     */
    private fun saveRadioOptionStep(ctl: Control){
        val s = FastOptionStep()
        s.doOnApply = {
            item, step ->

            step.selectIndex =  item.selectIndex

            FullCmdUtil.setCmdValue(step.controlName, step.controls[item.selectIndex].cmd.toInt(16))
            MessageHelper.sendNormalCmd(mDevice, step.cmd, step.controls[item.selectIndex].cmd.toInt(16), byteCount = 1)
        }

        mDevice.redoAndUndoManger?.onFastCommand(ctl,s)
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
    }

    /**
     * Child cmd strings are parsed as hex; for example "0A" becomes 10, which is stored and sent
     * as one byte.
     */
    private fun onOptColorChange(ctl: Control, idx: Int){
        ctl.selectIndex = idx
        initValue(ctl.controls[idx])
        FullCmdUtil.setCmdValue(ctl.controlName, ctl.controls[idx].cmd.toInt(16))
        MessageHelper.sendNormalCmd(mDevice, ctl.cmd, ctl.controls[idx].cmd.toInt(16), byteCount = 1)
        saveRadioOptionStep(ctl)
    }

    /**
     * Names not listed are ignored. OPT_BASE_DIM only updates the label here.
     */
    private fun onElementChange(ctl: Control, value: Int){
        when (ctl.controlName) {
            "OPT_GM" -> { onGmChange(ctl, value) }
            "OPT_BASE_DIM" -> { onDimChange(value) }
            "OPT_CCT" -> { onCctChange(ctl, value) }
            "OPT_HUE" -> { onHueChange(ctl, value) }
            "OPT_SAT" -> { onSatChange(ctl, value) }
        }
    }

    private fun initListener() {
        vTop.setOnClickListener { showColorDesPop(mItem) }
    }

    private fun onDimChange(value: Int) {
        tvDimTitle.text = tvDimTitle.context.resources.getText(R.string.ctl_dim)

        // For example, 80 is shown as "80%".
        tvDimValue.text =  "$value%"
    }

    private fun onCctChange(ctl: Control, value: Int) {
        setCctValue(value)
        updValue(ctl,value)
    }

    private fun onGmChange(ctl: Control, value: Int) {
        setGmValue(value)
        updValue(ctl,value)
    }

    private fun onHueChange(ctl: Control, value: Int) {
        setHueValue(value)
        updValue(ctl,value)
    }
    private fun onSatChange(ctl: Control, value: Int) {
        setSatValue(value)
        updValue(ctl,value,1)
    }

    /**
     * Stores the value as a string, records it and sends it after a 50 ms delay. Two bytes are
     * used by default, and saturation passes 1.
     */
    private fun updValue(ctl:Control,value: Int,length: Int = 2) {
        ctl.elements.put("item",value.toString())
        FullCmdUtil.setCmdValue(ctl.controlName, value)
        MessageHelper.sendNormalCmd(mDevice, ctl.cmd, value, byteCount = length, delayTime = 50)
    }


    /**
     * Resets the labels, then fills them from the mode control's children. A mode without children
     * shows its mode name on a black swatch.
     */
    private fun initValue(item:Control) {
        initColorText()

        if(item.controls.size == 0){
            tvBlack.text = tvValue1.context.getString(SlmModeUtil.getModeName(item.controlName))
            tvBlack.visibility = View.VISIBLE
            setVColor(Color.BLACK);
        }else {
            for (i in item.controls) {
                when (i.controlName) {
                    "OPT_GM" -> {
                        gmValue = getItem(i.elements, "item", 0)
                        setGmValue(gmValue)
                    }
                    "OPT_CCT" -> {
                        // Defaults come into play when the element is missing: CCT 5600, and GM,
                        // hue and sat 0.
                        cctValue = getItem(i.elements, "item", 5600)
                        setCctValue(cctValue)
                    }
                    "OPT_HUE" -> {
                        hueValue = getItem(i.elements, "item", 0)
                        setHueValue(hueValue)
                    }
                    "OPT_SAT" -> {
                        satValue = getItem(i.elements, "item", 0)
                        setSatValue(satValue)
                    }
                }
            }
        }
    }

    /**
     * The last values shown or received. They are passed to the pop-up and combined to draw the
     * swatch.
     */
    private var cctValue:Int = 5600
    private var gmValue:Int = 0
    private var hueValue:Int = 0
    private var satValue:Int = 100

    /**
     * Loaded on first use, which reads vTop, so it is only valid after initView.
     */
    private val cctBitmap: Bitmap by lazy{
        getImage(vTop.context.resources, 183, CommonR.drawable.im_temperature)
    }

    /**
     * Always caches the value, but changes the labels and swatch only in mode 0. The swatch color
     * comes from the bitmap together with the current gmValue.
     */
    private fun setCctValue(value: Int) {
        cctValue = value
        if(mItem.controls[optColorIndex].selectIndex == 0) {
            tvTitle1.text = tvTitle1.context.resources.getText(R.string.ctl_cct)
            tvValue1.text =   "$value" + "K"

            tvTitle1.visibility = View.VISIBLE
            tvValue1.visibility = View.VISIBLE
            v1!!.visibility = View.VISIBLE
            cl2!!.visibility = View.VISIBLE
            setVColor(ColorUtil.getCctColor(cctBitmap,cctValue, gmValue))
        }
    }

    private fun setGmValue(value: Int) {
        gmValue = value
        if(mItem.controls[optColorIndex].selectIndex == 0) {
            tvTitle2.text = tvTitle1.context.resources.getText(R.string.ctl_gm)
            tvValue2.text =  "" + value
            tvTitle2.visibility = View.VISIBLE
            tvValue2.visibility = View.VISIBLE
            v2!!.visibility = View.VISIBLE
            cl3!!.visibility = View.VISIBLE
        }
        setVColor(ColorUtil.getCctColor(cctBitmap,cctValue, gmValue))
    }

    /**
     * In mode 1 the swatch uses HSV with saturation scaled from percent; for example hue 120 and
     * sat 50 give (120, 0.5, 1.0), a half-saturated green at full brightness.
     */
    private fun setHueValue(value: Int) {
        hueValue = value
        if(mItem.controls[optColorIndex].selectIndex == 1){
            tvTitle1.text = tvTitle1.context.resources.getText(R.string.ctl_hue)
            tvValue1.text =  "" + value

            tvTitle1.visibility = View.VISIBLE
            tvValue1.visibility = View.VISIBLE
            v1!!.visibility = View.VISIBLE
            cl2!!.visibility = View.VISIBLE
            setVColor(Color.HSVToColor(floatArrayOf(hueValue.toFloat(), satValue.toFloat() / 100.0f, 1.0f)))

            LogUtil.d("setHue=$value")
        }
    }

    /**
     * satValue holds a percent, shown as "50%" for 50. It is divided by 100 for the HSV swatch.
     */
    private fun setSatValue(value: Int) {
        satValue = value
        if(mItem.controls[optColorIndex].selectIndex == 1){
        tvTitle2.text = tvTitle1.context.resources.getText(R.string.ctl_sat)
        tvValue2.text = "$value%"
        tvTitle2.visibility = View.VISIBLE
        tvValue2.visibility = View.VISIBLE
        v2!!.visibility = View.VISIBLE
        cl3!!.visibility = View.VISIBLE
        setVColor(Color.HSVToColor(floatArrayOf(hueValue.toFloat(), satValue.toFloat() / 100.0f, 1.0f)))
        }
    }

    /**
     * The same QuickDrawable builder paints both vTop and vColor.
     */
    private var quickDrawable: QuickDrawable = QuickDrawable()

    private fun drawView() {
        quickDrawable.color( ContextCompat.getColor(vTop.context, R.color.cDark1)).corner(6).into(vTop)
    }

    private var tempColor = 0
    /**
     * Paints the swatch, mirrors the color into an open pop-up and caches it in tempColor for the
     * next pop-up open.
     */
    private fun setVColor(tempColor: Int) {
        quickDrawable.color( tempColor).corner(4).into(vColor)
        if (colorDesPop != null) {
            colorDesPop!!.setColor(tempColor)
        }
        this.tempColor = tempColor
    }
}
