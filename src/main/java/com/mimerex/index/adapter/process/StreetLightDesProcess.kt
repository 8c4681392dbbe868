/*
 * Binds one street-light entry of a control list to a device. It reads the entry's control tree
 * into local fields, shows the brightness and colour summary, and opens a popup editor when the
 * card is tapped. Each edit updates a field and rebuilds a combined hex command string stored in
 * FullCmdUtil. It then sends a small byte command, prefixed with the lamp number and an operation
 * type, and may record an undo step. mount must run first, because every other method reads mItem,
 * mDevice and the bound views.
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
import com.mimerex.common.R
import com.mimerex.common.nancmd.CmdUtil
import com.mimerex.common.util.ColorUtil
import com.mimerex.common.util.getImage
import com.mimerex.common.widget.CircleLoadingDialog
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.index.utils.toCommandDim
import com.mimerex.index.utils.toLt1000Dim
import com.mimerex.index.widget.ColorDesVerticalPop
import com.mimerex.nanlinksdk.utils.to1Byte
import com.mimerex.nanlinksdk.utils.to2Byte

//路灯
class StreetLightDesProcess(val idx: Int) : IControlProcess {
    /**
     * The control tree for this entry, assigned in mount; its children are read by name
     * ("OPT_COLOR", "OPT_DIM", ...).
     */
    private lateinit var mItem: Control
    /**
     * Device that receives every command and owns the optional redo/undo manager.
     */
    private lateinit var mDevice: TargetDevice

    /**
     * Created on first use; only shown after the popup's cancel callback runs.
     */
    private val circleLoadingDialog: CircleLoadingDialog by lazy {
        CircleLoadingDialog()
    }

    /**
     * Colour mode written into the combined command: 1 after CCT/GM edits, 2 after HUE/SAT edits,
     * or the raw type passed to sendOptColorCmd; any other value makes createCmdList write zero
     * pairs.
     */
    private var optColor = 1

    /**
     * Fallback values used until initValue reads the real ones from the control elements.
     */
    private var dimValue: Int = 50 //亮度值
    private var cctValue: Int = 5600
    private var gmValue: Int = 0
    private var hueValue: Int = 0
    private var satValue: Int = 100

    /**
     * Pattern parameters; each is written into the combined command as a 2-digit field.
     */
    private var pixelLength: Int = 1
    private var intervalL: Int = 1
    private var intervalH: Int = 60
    private var moveSpeed: Int = 1

    /**
     * Lazy because it needs vTop's context, which exists only after initView has bound vTop.
     */
    private val cctBitmap: Bitmap by lazy {
        vTop.context.resources.getImage(183, R.drawable.im_temperature)
    }

    private lateinit var vTop: View
    private lateinit var tvName: TextView
    private lateinit var tvTitle1: TextView
    private lateinit var tvTitle2: TextView
    private lateinit var tvValue1: TextView
    private lateinit var tvValue2: TextView
    private lateinit var tvDimTitle: TextView
    private lateinit var tvDimValue: TextView
    private lateinit var vColor: View
    private lateinit var v1: View
    private lateinit var v2: View

    private lateinit var tvBlack: TextView

    private lateinit var cl1: View
    private lateinit var cl2: View
    private lateinit var cl3: View


    /**
     * One builder is shared by drawView and setVColor; each call sets colour and corner before
     * applying it to its target view.
     */
    private val quickDrawable: QuickDrawable = QuickDrawable()
    private lateinit var colorDesPop: ColorDesVerticalPop

    /**
     * Position of the "OPT_COLOR" radio control in mItem.controls, or -1 when the entry has none;
     * its selectIndex picks the colour mode (0 shows CCT/GM text, 1 shows HUE/SAT text).
     */
    private var radioIndex = -1
    /**
     * The order matters: views must be bound and values loaded before the click listener can open
     * the popup.
     */
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        mItem = item as Control
        mDevice = device
        initView(helper)
        initListener()
    }


    /**
     * Binds the views, hides the mode-specific labels, then lets initControls install callbacks
     * and load values, which re-show the labels for the selected mode.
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
        // For example, idx 0 gives the localized street-light title followed by " 1".
        tvName.text = "${tvName.context.getText(R.string.title_street_light)} ${idx + 1}"
        setVColor(Color.WHITE)
        initControls()
        drawView()
    }

    /**
     * Resets the mode-specific labels and separators; setCct/Gm/Hue/SatValue make visible again
     * only the ones for the selected mode.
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
     * The popup is built once and reused; the cancel callback is reassigned on every open so it
     * closes over the current state.
     */
    private fun showColorDesPop(item: Control) {
        if (!this::colorDesPop.isInitialized) {
            colorDesPop = ColorDesVerticalPop(vTop.context)
            colorDesPop.iniUi()
        }

        // Runs when the popup is cancelled. It pushes the popup's values back into the fields,
        // model, FullCmdUtil and device, resends the colour mode, and restores the undo history
        // saved on open. It then shows the loading dialog for 2000 ms.
        colorDesPop.onCancelStreetLight = {
                optColor: Int,
                cct: Int,
                gm: Int,
                hue: Int,
                sat: Int,
                dim: Int,
                pixelLength: Int,
                intervalL: Int,
                intervalH: Int,
                moveSpeed: Int,
            ->
            if (radioIndex > -1) {
                // The setters read mItem.controls[radioIndex], so they are only called when a
                // radio control exists.
                setCctValue(cct)
                setGmValue(gm)
                setHueValue(hue)
                setSatValue(sat)
            }

            resetControlValue(cct, gm, hue, sat, dim, pixelLength, intervalL, intervalH, moveSpeed)

            for (i in mItem.controls.indices) {
                // Rescans the controls, so radioIndex is refreshed before it is used below.
                when (mItem.controls[i].controlName) {
                    "OPT_COLOR" -> {
                        radioIndex = i
                    }
                    "OPT_PIXEL_LENGTH" -> {
                        onPixelLengthChange(pixelLength)
                    }
                    "OPT_INTERVAL_RANGE" -> {
                        onIntervalRangeChange("minItem", intervalL)
                        onIntervalRangeChange("maxItem", intervalH)
                    }
                    "OPT_MOVE_SPEED" -> {
                        onMoveSpeedChange(moveSpeed)
                    }
                }
            }


            if (radioIndex > -1) onOptColorChange(mItem.controls[radioIndex], optColor)
            mDevice.redoAndUndoManger?.restore()
            circleLoadingDialog.showAsTime(tvTitle1.context as Activity, 2000)
        }

        // The popup is shown before setData/setParamStreetLight, so it is filled while already
        // visible.
        colorDesPop.showAtLocation(vColor, Gravity.RIGHT, 0, 0)
        colorDesPop.setData(mDevice, item.controls)
        colorDesPop.setTitle("" + vColor.context.getText(R.string.title_street_light) + " ${idx + 1}")
        // tempColor holds the last swatch colour, so the popup opens with the colour the card
        // shows.
        colorDesPop.setColor(tempColor)
        // Snapshot taken before any edit, so the cancel path can call restore() to return to it.
        mDevice.redoAndUndoManger?.save()

        // The selected colour tab, or 0 when the entry has no radio control.
        val index = if (radioIndex > -1) {
            mItem.controls[radioIndex].selectIndex
        } else {
            0
        }

        colorDesPop.setParamStreetLight(
            index, cctValue, gmValue, hueValue, satValue, dimValue,
            pixelLength, intervalL, intervalH, moveSpeed
        )

        // Repaints the swatch from the current fields for the selected mode.
        if (radioIndex > -1) initColor()

    }

    /**
     * Writes every popup value into the model elements (as strings) and FullCmdUtil, and sends the
     * device commands. It then reloads the labels from the model.
     */
    private fun resetControlValue(cct: Int, gm: Int, hue: Int, sat: Int, dim: Int, pixelLength: Int, intervalL: Int, intervalH: Int, moveSpeed: Int) {
        // Only the first "OPT_BASE_DIM" child is used; when none exists, only the local dim label
        // and field change.
        mItem.controls.firstOrNull { it.controlName == "OPT_BASE_DIM" }?.also { control ->
            FullCmdUtil.setEffectMaxDim(control.uuid, dim, control)
            FullCmdUtil.setDim(FullCmdUtil.getEffectDim())

            // Uses the control's own cmd, unlike the per-field street-light commands; the dim
            // value goes through toCommandDim and, for LT_1000 devices, also through toLt1000Dim.
            MessageHelper.sendNormalCmd(
                mDevice,
                control.cmd,
                if (mDevice.luminance == "LT_1000") dim.toCommandDim().toLt1000Dim() else dim.toCommandDim()
            )

            // Stored as a string so initValue can later read it back through getItem.
            control.elements["item"] = dim.toString()
            control.callUIChange?.invoke("item", dim)
        }
        setDimValue(dim)

        for (i in mItem.controls.indices) {
            when (mItem.controls[i].controlName) {
                "OPT_PIXEL_LENGTH" -> {
                    mItem.controls[i].elements["item"] = pixelLength.toString()
                    FullCmdUtil.setCmdValue(mItem.controls[i].controlName, pixelLength)
                }
                "OPT_INTERVAL_RANGE" -> {
                    FullCmdUtil.setCmdValue("OPT_INTERVAL_RANGE_L", intervalL)
                    FullCmdUtil.setCmdValue("OPT_INTERVAL_RANGE_H", intervalH)

                    mItem.controls[i].elements["minItem"] = intervalL.toString()
                    mItem.controls[i].elements["maxItem"] = intervalH.toString()
                }
                "OPT_MOVE_SPEED" -> {
                    mItem.controls[i].elements["item"] = moveSpeed.toString()
                    FullCmdUtil.setCmdValue(mItem.controls[i].controlName, moveSpeed)
                }
            }
        }

        // Without a radio control there are no colour-mode children to update.
        if (radioIndex < 0) return
        // The radio's children are the colour modes; their children hold the actual parameter
        // controls.
        for (temp in mItem.controls[radioIndex].controls) {
            for (control in temp.controls) {
                when (control.controlName) {
                    "OPT_GM" -> {
                        control.elements["item"] = gm.toString()
                        onGmChange(gm)
                    }
                    "OPT_INTERVAL_RANGE" -> {
                        onIntervalRangeChange("minItem", intervalL)
                        onIntervalRangeChange("maxItem", intervalH)
                    }
                    "OPT_CCT" -> {
                        control.elements["item"] = cct.toString()
                        onCctChange(cct)
                    }
                    "OPT_HUE" -> {
                        control.elements["item"] = hue.toString()
                        onHueChange(hue)
                    }
                    "OPT_SAT" -> {
                        control.elements["item"] = sat.toString()
                        onSatChange(sat)
                    }
                    "OPT_MOVE_SPEED" -> onMoveSpeedChange(moveSpeed)

                    "OPT_PIXEL_LENGTH" -> {
                        onPixelLengthChange(pixelLength)
                    }
                }
            }
        }

        // Clears the mode labels, then re-reads the selected mode's controls so only its labels
        // reappear.
        initColorText()
        initValue(mItem.controls[radioIndex].controls[mItem.controls[radioIndex].selectIndex])
    }

    /**
     * Installs the change callbacks. In each one, the flag bl decides whether the change is
     * recorded as an undo step. The lambda returns true.
     */
    private fun initControls() {

        // 提前批量定义一些回调
        for (i in mItem.controls.indices) {
            // 得到radio 的序号
            if (mItem.controls[i].controlName == "OPT_COLOR") {
                // The radio control gets its own handler below instead of onElementChange.
                radioIndex = i
                continue
            }


            when (mItem.controls[i].controlName) {
                "OPT_INTERVAL_RANGE" -> {
                    val control = mItem.controls[i]
                    // Slider edits of either end arrive here with k set to "minItem" or "maxItem".
                    control.onElementChange = { ctl, k, v, bl ->
                        LogUtil.d("onElementChangeonElementChange")
                        onElementChange(ctl, ctl.controlName, k, v.toInt())
                        if (bl) {
                            saveSlipOptionStep(ctl, k)
                        }
                        true
                    }
                    // A whole-range change resends both ends from the stored elements (0 when
                    // missing) and records a single undo step for the pair.
                    control.onRangeChange = {
                        onElementChange(it, it.controlName, "minItem", control.elements.getItem("minItem",0))
                        onElementChange(it, it.controlName, "maxItem", control.elements.getItem("maxItem",0))
                        saveSlipRangeOptionStep(control)
                    }
                }
                else -> {
                    mItem.controls[i].onElementChange = { ctl, k, v, bl ->
                        onElementChange(ctl, ctl.controlName, k, v.toInt())
                        if (bl) {
                            saveSlipOptionStep(ctl, k)
                        }
                        true
                    }
                }
            }

        }

        if (radioIndex > -1) {
            // A tab switch changes the colour mode, sends it and records an undo step.
            mItem.controls[radioIndex].onChildIndexChange = {
                ctl, i ->
                onOptColorChange(ctl, i)
            }
            for (temp in mItem.controls[radioIndex].controls) {
                for (control in temp.controls) {
                    // The parameter sliders inside each colour mode share the same dispatch as
                    // top-level controls.
                    control.onElementChange = { ctl, k, v, bl ->
                        onElementChange(ctl, ctl.controlName, k, v.toInt())
                        if (bl) {
                            saveSlipOptionStep(ctl, k)
                        }
                        true
                    }
                }
            }
        }

        initColorText()
        // Loads starting values from the whole tree, which also paints the swatch when a radio
        // exists.
        initValue(mItem)
    }

    /**
     * Records a one-key undo step. When applied, it copies key from ctlx to ctly ("0" if missing)
     * and resends the value. resetTemp then takes the current config root from FullCmdUtil.
     */
    private fun saveSlipOptionStep(ctl:Control, key:String){
        val optionStep = FastOptionStep()
        optionStep.doOnApply = { ctlx, ctly ->
            ctly.elements[key] = ctlx.elements.getItem(key,"0")
            onElementChange(ctlx, ctlx.controlName, key, ctlx.elements.getItem(key,0))
        }

        mDevice.redoAndUndoManger?.onFastCommand(ctl, optionStep)
        mDevice.redoAndUndoManger?.resetTemp(com.mimerex.index.nanhelper.FullCmdUtil.getConfigRoot())
    }
    /**
     * Same as saveSlipOptionStep, but copies and resends both range ends in one step.
     */
    private fun saveSlipRangeOptionStep(ctl:Control){
        val optionStep = FastOptionStep()
        optionStep.doOnApply = { ctlx, ctly ->
            ctly.elements["minItem"] = ctlx.elements.getItem("minItem","0")
            ctly.elements["maxItem"] = ctlx.elements.getItem("maxItem", "0")
            onElementChange(ctlx, ctlx.controlName, "minItem", ctlx.elements.getItem("minItem",0))
            onElementChange(ctlx, ctlx.controlName, "maxItem", ctlx.elements.getItem("maxItem",0))
        }
        mDevice.redoAndUndoManger?.onFastCommand(ctl, optionStep)
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
    }

    /**
     * When applied, the step copies the selected tab and resends it, using the child's cmd parsed
     * as hex (for example "2" gives 2, "0A" gives 10).
     */
    private fun saveRadioOptionStep(ctl:Control){
        val optionStep = FastOptionStep()
        optionStep.doOnApply = { ctlx, ctly ->
            ctly.selectIndex = ctlx.selectIndex
            sendOptColorCmd(ctly.controls[ctlx.selectIndex].cmd.toInt(16))
        }
        mDevice.redoAndUndoManger?.onFastCommand(ctl, optionStep)
        mDevice.redoAndUndoManger?.resetTemp(com.mimerex.index.nanhelper.FullCmdUtil.getConfigRoot())
    }

    /**
     * selectIndex is set first because the setters reached through initValue check it to decide
     * which labels to show.
     */
    private fun onOptColorChange(ctl: Control, index: Int) {
        ctl.selectIndex = index
        initColorText()
        initValue(ctl.controls[index])
        sendOptColorCmd(ctl.controls[index].cmd.toInt(16))
        saveRadioOptionStep(ctl)
    }

    /**
     * Routes a control change by name; names not listed, including "OPT_BASE_DIM", do nothing
     * here.
     */
    private fun onElementChange(ctl: Control, ctlName: String, k: String, v: Int) {
        when (ctlName) {
            "OPT_CCT" -> onCctChange(v)
            "OPT_GM" -> onGmChange(v)
            "OPT_HUE" -> onHueChange(v)
            "OPT_SAT" -> onSatChange(v)
            "OPT_DIM" -> onDimChange(ctl.uuid, v, ctl)
            "OPT_PIXEL_LENGTH" -> onPixelLengthChange(v)
            "OPT_INTERVAL_RANGE" -> onIntervalRangeChange(k, v)
            "OPT_MOVE_SPEED" -> onMoveSpeedChange(v)
        }

    }

    private fun initListener() {
        vTop.setOnClickListener {
            showColorDesPop(mItem)
        }
    }

    /**
     * Builds [lamp number][opType][payload]; for example, idx 0 with opType 2 and dim 50 gives 1,
     * 2, then the two bytes from 50.to2Byte().
     */
    private fun getStreetLightDesCmd(opType: Int, v: List<Byte>): List<Byte> {
        val byteArrayList = ArrayList<Byte>()

        byteArrayList.add((idx + 1).to1Byte())
        byteArrayList.add(opType.to1Byte())
        byteArrayList.addAll(v)

        return byteArrayList
    }

    /**
     * Updates the effect dim in FullCmdUtil, the label and the field, then rebuilds the combined
     * command before sending operation type 2. LT_1000 devices get the value converted by
     * toLt1000Dim. 80.toString(16) is the command code "50".
     */
    private fun onDimChange(uuid: String, v: Int, ctl: Control) {
        FullCmdUtil.setEffectMaxDim(uuid, v, ctl)
        FullCmdUtil.setDim(FullCmdUtil.getEffectDim())
        setDimValue(v)
        if (mDevice.luminance == "LT_1000") {
            createCmdList()
            MessageHelper.sendNormalCmd(mDevice, 80.toString(16), getStreetLightDesCmd(2, v.toLt1000Dim().to2Byte()))
            return
        }
        createCmdList()
        MessageHelper.sendNormalCmd(mDevice, 80.toString(16), getStreetLightDesCmd(2, v.to2Byte()))
    }

    /**
     * Operation type 7 with a one-byte payload; pixelLength is set before createCmdList so the
     * stored string has the new value.
     */
    private fun onPixelLengthChange(v: Int) {
        setPixelLengthValue(v)
        createCmdList()
        MessageHelper.sendNormalCmd(mDevice, 80.toString(16), getStreetLightDesCmd(7, mutableListOf(v.to1Byte())))
    }

    /**
     * "minItem" sends type 8; any other key is treated as the upper end and sends type 9.
     */
    private fun onIntervalRangeChange(k: String, v: Int) {
        if (k == "minItem") {
            setIntervalLValue(v)
            createCmdList()
            MessageHelper.sendNormalCmd(mDevice, 80.toString(16), getStreetLightDesCmd(8, mutableListOf(v.to1Byte())))
        } else {
            setIntervalHValue(v)
            createCmdList()
            MessageHelper.sendNormalCmd(mDevice, 80.toString(16), getStreetLightDesCmd(9, mutableListOf(v.to1Byte())))
        }
    }

    /**
     * Operation type 10 with a one-byte payload.
     */
    private fun onMoveSpeedChange(v: Int) {
        setMoveSpeedValue(v)
        createCmdList()
        MessageHelper.sendNormalCmd(mDevice, 80.toString(16), getStreetLightDesCmd(10, mutableListOf(v.to1Byte())))
    }

    /**
     * CCT (type 3) and GM (type 5) switch optColor to 1; hue (type 4) and saturation (type 6)
     * below switch it to 2, so the combined command carries the last edited pair.
     */
    private fun onCctChange(v: Int) {
        setCctValue(v)
        optColor = 1
        createCmdList()
        MessageHelper.sendNormalCmd(mDevice, 80.toString(16), getStreetLightDesCmd(3, v.to2Byte()))
    }

    private fun onGmChange(v: Int) {
        setGmValue(v)
        optColor = 1
        createCmdList()
        MessageHelper.sendNormalCmd(mDevice, 80.toString(16), getStreetLightDesCmd(5, v.to2Byte()))
    }

    private fun onHueChange(v: Int) {
        setHueValue(v)
        optColor = 2
        createCmdList()
        MessageHelper.sendNormalCmd(mDevice, 80.toString(16), getStreetLightDesCmd(4, v.to2Byte()))
    }

    private fun onSatChange(v: Int) {
        setSatValue(v)
        optColor = 2
        createCmdList()
        MessageHelper.sendNormalCmd(mDevice, 80.toString(16), getStreetLightDesCmd(6, v.to2Byte()))
    }

    /**
     * Sends operation type 1: lamp number, 1, the mode type, then the pair for that mode. For
     * example, type 1 with cct 5600 and gm 0 appends 5600.to2Byte() and 0.to2Byte(); other types
     * send only the three header bytes.
     */
    private fun sendOptColorCmd(type: Int) {

        val byteArrayList = ArrayList<Byte>()
        byteArrayList.add((idx + 1).to1Byte())
        byteArrayList.add(1.to1Byte())
        byteArrayList.add(type.to1Byte())

        when (type) {
            1 -> {
                byteArrayList.addAll(cctValue.to2Byte())
                byteArrayList.addAll(gmValue.to2Byte())
            }
            2 -> {
                byteArrayList.addAll(hueValue.to2Byte())
                byteArrayList.addAll(satValue.to2Byte())
            }
        }

        // optColor takes the raw type, so a type other than 1 or 2 makes createCmdList write zero
        // pairs.
        optColor = type
        createCmdList()

        MessageHelper.sendNormalCmd(mDevice, 80.toString(16), byteArrayList)
    }

    /**
     * Concatenates fixed-width hex fields: lamp number (2), optColor (2), dim (4), two colour
     * values (4 each), then pixel length, interval low, interval high and move speed (2 each). The
     * result is stored in FullCmdUtil under the entry's controlName plus the lamp number.
     */
    private fun createCmdList() {
        val cmdStringList = ArrayList<String>()
        cmdStringList.add(CmdUtil.getHexStr((idx + 1), 2))
        cmdStringList.add(CmdUtil.getHexStr(optColor, 2))
        // On LT_1000 devices the stored dim is converted, matching what onDimChange sends.
        if (mDevice.luminance == "LT_1000"){
            cmdStringList.add(CmdUtil.getHexStr(dimValue.toLt1000Dim(), 4))
        }else{
            cmdStringList.add(CmdUtil.getHexStr(dimValue, 4))
        }

        when (optColor) {
            1 -> {
                cmdStringList.add(CmdUtil.getHexStr(cctValue, 4))
                cmdStringList.add(CmdUtil.getHexStr(gmValue, 4))
            }
            2 -> {
                cmdStringList.add(CmdUtil.getHexStr(hueValue, 4))
                cmdStringList.add(CmdUtil.getHexStr(satValue, 4))
            }
            else -> {
                // Modes other than 1 and 2 keep the field widths by filling both colour slots with
                // zeros.
                cmdStringList.add("0000")
                cmdStringList.add("0000")
            }
        }

        cmdStringList.add(CmdUtil.getHexStr(pixelLength, 2))
        cmdStringList.add(CmdUtil.getHexStr(intervalL, 2))
        cmdStringList.add(CmdUtil.getHexStr(intervalH, 2))
        cmdStringList.add(CmdUtil.getHexStr(moveSpeed, 2))

        FullCmdUtil.setCmdValue("${mItem.controlName}${idx + 1}", cmdStringList.joinToString(""))
    }

    /**
     * Walks the tree depth first, so nested colour-mode parameters are loaded as well. Missing
     * elements use the defaults shown, for example 5600 for CCT and 60 for the upper interval.
     */
    private fun initValue(item: Control) {
        for (control in item.controls) {
            if (control.controls.isNotEmpty()) {
                initValue(control)
            }
            when (control.controlName) {
                "OPT_CCT" -> setCctValue(control.elements.getItem("item",5600))
                "OPT_GM" -> setGmValue(control.elements.getItem("item",0))
                "OPT_HUE" -> setHueValue(control.elements.getItem("item",0))
                "OPT_SAT" -> setSatValue(control.elements.getItem("item",0))
                "OPT_DIM" -> setDimValue(control.elements.getItem("item",0))

                "OPT_PIXEL_LENGTH" -> setPixelLengthValue(control.elements.getItem("item",1))
                "OPT_INTERVAL_RANGE" -> {
                    setIntervalLValue(control.elements.getItem("minItem",0))
                    setIntervalHValue(control.elements.getItem("maxItem",60))
                }
                "OPT_MOVE_SPEED" -> setMoveSpeedValue(control.elements.getItem("item",1))
            }
        }
        // Repaints the swatch once all fields are loaded.
        if (radioIndex > -1) initColor()
    }

    /**
     * Picks the swatch colour from the selected colour mode's name; names other than the three
     * listed leave the swatch unchanged.
     */
    private fun initColor() {
        when (mItem.controls[radioIndex].controls[mItem.controls[radioIndex].selectIndex].controlName) {
            "C_CCT" -> {
                setVColor(ColorUtil.getCctColor(cctBitmap, cctValue, gmValue))
            }
            "C_HSI" -> {
                // Saturation is scaled from percent to 0..1 at full brightness; for example, hue 0
                // with sat 100 gives pure red.
                setVColor(Color.HSVToColor(floatArrayOf(hueValue.toFloat(), satValue.toFloat() / 100, 1f)))
            }
            "C_BLACK" -> {
                setVColor(Color.BLACK)
            }
        }
    }

    /**
     * Updates the dim field and its label; the label is shown as a percentage, for example "50%".
     */
    private fun setDimValue(v: Int) {
        tvDimTitle.text = tvDimTitle.context.resources.getText(com.mimerex.index.R.string.ctl_dim)
        tvDimValue.text = "$v%"
        dimValue = v
    }

    /**
     * The field always updates; the CCT label and swatch change only while tab 0 is selected.
     */
    private fun setCctValue(v: Int) {
        cctValue = v
        if (mItem.controls[radioIndex].selectIndex == 0) {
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
     * The GM label changes only on tab 0, but the swatch is recomputed from CCT/GM after every
     * call.
     */
    private fun setGmValue(v: Int) {
        gmValue = v
        if (mItem.controls[radioIndex].selectIndex == 0) {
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
     * The field always updates; the hue label and swatch change only while tab 1 is selected.
     */
    private fun setHueValue(v: Int) {
        hueValue = v
        if (mItem.controls[radioIndex].selectIndex == 1) {
            tvTitle1.text = tvTitle1.context.resources.getText(com.mimerex.index.R.string.ctl_hue)
            tvValue1.text = "$v"

            tvTitle1.visibility = View.VISIBLE
            tvValue1.visibility = View.VISIBLE
            v1.visibility = View.VISIBLE
            cl2.visibility = View.VISIBLE
            setVColor(Color.HSVToColor(floatArrayOf(hueValue.toFloat(), satValue.toFloat() / 100, 1f)))
        }
    }

    /**
     * The field always updates; the saturation label (shown as a percentage) and swatch change
     * only while tab 1 is selected.
     */
    private fun setSatValue(v: Int) {
        satValue = v
        if (mItem.controls[radioIndex].selectIndex == 1) {
            tvTitle2.text = tvTitle1.context.resources.getText(com.mimerex.index.R.string.ctl_sat)
            tvValue2.text = "$v%"

            tvTitle2.visibility = View.VISIBLE
            tvValue2.visibility = View.VISIBLE
            v2.visibility = View.VISIBLE
            cl3.visibility = View.VISIBLE
            setVColor(Color.HSVToColor(floatArrayOf(hueValue.toFloat(), satValue.toFloat() / 100, 1f)))
        }
    }

    /**
     * The pattern setters only store the value; createCmdList reads them later.
     */
    private fun setPixelLengthValue(v: Int) {
        pixelLength = v
    }

    private fun setIntervalLValue(v: Int) {
        intervalL = v
    }

    private fun setIntervalHValue(v: Int) {
        intervalH = v
    }

    private fun setMoveSpeedValue(v: Int) {
        moveSpeed = v
    }


    /**
     * Paints the card background with 6 px rounded corners in the app's dark colour.
     */
    private fun drawView() {
        quickDrawable.color(ContextCompat.getColor(vTop.context, com.mimerex.index.R.color.cDark1))
            .corner(6)
            .into(vTop)
    }

    /**
     * The last swatch colour, passed to the popup when it opens.
     */
    private var tempColor: Int = 0
    /**
     * Paints the swatch with 4 px corners and mirrors the colour into the popup when it has been
     * created.
     */
    private fun setVColor(colorI: Int) {
        quickDrawable.color(colorI)
            .corner(4)
            .into(vColor)
        if (this::colorDesPop.isInitialized) {
            colorDesPop.setColor(colorI)
        }
        tempColor = colorI
    }

}
