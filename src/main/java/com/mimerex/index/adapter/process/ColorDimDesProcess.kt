/*
 * Drives one numbered color channel in a control list row: mount binds the row's views, finds the
 * dimming control and the color-mode radio among the item's children, and hooks their change
 * callbacks. Each slider or mode change stores the value in a field, refreshes the labels and the
 * color swatch, sends a short command through MessageHelper, and rebuilds a full channel snapshot
 * kept in FullCmdUtil. Tapping the top view opens a ColorDesVerticalPop editor whose cancel
 * callback pushes its values back through the same handlers. Slider releases and mode switches
 * become FastOptionStep entries on the device's redo/undo manager, so replaying a step sends its
 * command again.
 */
package com.mimerex.index.adapter.process

import android.annotation.SuppressLint
import android.app.Activity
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
import com.mimerex.index.utils.toLt1000Dim
import com.mimerex.index.widget.ColorDesVerticalPop
import com.mimerex.nanlinksdk.utils.to1Byte
import com.mimerex.nanlinksdk.utils.to2Byte

/**
 * 类描述：观赏灯颜色加效果输出控制
 */
@SuppressLint("SetTextI18n")
class ColorDimDesProcess(val idx: Int)  : IControlProcess {

    /**
     * Created on first use and shown only from the popup's cancel callback.
     */
    private val circleLoadingDialog by lazy { CircleLoadingDialog() }
    /**
     * Bound in initView, so mount must run before any handler in this class, since every handler
     * touches these views.
     */
    private lateinit var cl1: View
    private lateinit var cl2: View
    private lateinit var cl3: View
    private lateinit var tvTitle1: TextView
    private lateinit var tvValue1: TextView
    private lateinit var tvTitle2: TextView
    private lateinit var tvValue2: TextView
    private lateinit var tvDimValue: TextView
    private lateinit var tvDimTitle: TextView
    private lateinit var tvName: TextView
    private lateinit var tvBlack: TextView
    private lateinit var vTop: View
    private lateinit var vColor: View
    private lateinit var v1: View
    private lateinit var v2: View

    /**
     * Mode byte written by createCmdList: the CCT and GM handlers set it to 1, the hue and
     * saturation handlers set it to 2, and sendOptColorCmd sets it to whatever mode it receives.
     */
    private var optColor = 1  // 1:cct 2:hue/sat
    private var dimValue = 50    // 调光值


    /**
     * Cached at mount and used only for the dim label; the command builders test mDevice.luminance
     * directly.
     */
    private var isLt1000 = false
    /**
     * Defaults hold until initValue reads the control elements; there the CCT fallback is also
     * 5600 while GM, hue and saturation fall back to 0.
     */
    private var cctValue = 5600 //色温
    private var gmValue = 0//gm值
    private var hueValue = 0 //Hue值
    private var satValue = 100 //饱和度
    private lateinit var mItem: Control
    private lateinit var mDevice: TargetDevice
    /**
     * Lazy so it loads only after initView has assigned vTop, whose context supplies the
     * resources; ColorUtil.getCctColor samples it to colour the CCT swatch.
     */
    private val cctBitmap by lazy {
        vTop.context.resources.getImage(183, R.drawable.im_temperature)
    }
    /**
     * One builder shared by drawView for vTop and by setVColor for vColor.
     */
    private var quickDrawable = QuickDrawable()

    /**
     * Last swatch color, handed to the popup each time it opens.
     */
    private var tempColor = 0
    private var colorDesPop : ColorDesVerticalPop? = null

    /**
     * The cast assumes the row item is a Control. The luminance flag is set before initView
     * because setDimValue reads it while the views are filled.
     */
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        mItem = item as Control
        mDevice = device
        isLt1000 = device.luminance == "LT_1000"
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
        initColorText()
        // Channel index 0 is shown to the user as 1, matching the id byte sent in every command.
        tvName.text = tvName.context.getText(com.mimerex.common.R.string.title_color).toString() + ' ' +(idx+1)
        // White placeholder; initControls replaces it through initColor once the selected color
        // mode is known.
        setVColor(0xFFFFFFFF.toInt())
        initControls()
        drawView()
    }

    /**
     * Hides every value label so that each setter shows only the labels for the active mode.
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
        // The popup is built once and reused, but its cancel handler is registered again on every
        // open.
        if (colorDesPop == null) {
            colorDesPop = ColorDesVerticalPop(vTop.context)
            colorDesPop!!.iniUi()
        }
        colorDesPop!!.setOnCancel { type, cct, gmValue, hueValue, satValue, dimValue, optItem, optChildItem ->
            if (radioIndex > -1) {
                setCctValue(cct)
                setGmValue(gmValue)
                setHueValue(hueValue)
                setSatValue(satValue)
            }

            resetControlValue(
                cct, gmValue, hueValue, satValue, dimValue
            )
            if (radioIndex > -1) {
                // type is the child index chosen in the popup; onOptColorChange stores it, resends
                // the mode command and records an undo step.
                onOptColorChange(mItem.controls[radioIndex], type)
            }
            // Restores the snapshot that save() took when the popup opened.
            mDevice.redoAndUndoManger?.restore()
            circleLoadingDialog.showAsTime(tvTitle1.context as Activity, 2000)
        }
        colorDesPop!!.showAtLocation(vColor, Gravity.RIGHT, 0, 0)
        colorDesPop!!.setData(mDevice, item.controls)
        colorDesPop!!.setTitle("${vColor.context.getText(com.mimerex.common.R.string.title_color)} ${idx + 1}")
        colorDesPop!!.setColor(tempColor)
        // Saves the redo/undo state before any edit made in the popup.
        mDevice.redoAndUndoManger?.save()

        // Index 0 is passed when the item has no color radio.
        colorDesPop!!.setParam(
            if (radioIndex > -1) mItem.controls[radioIndex].selectIndex else 0,
            cctValue,
            gmValue,
            hueValue,
            satValue,
            dimValue
        )
        initColor()
    }

    /**
     * Writes popup values back into the control elements and sends each one through its change
     * handler, so the device, the snapshot and the row labels all follow.
     */
    private fun resetControlValue(
        cct: Int,
        gmValue: Int,
        hueValue: Int,
        satValue: Int,
        dimValue: Int
    ) {

        mItem.controls.firstOrNull { it.controlName == "OPT_DIM" }?.also {
            onDimChange(dimValue, it)
            // Lets the row's dim slider show the value chosen in the popup.
            it.elements["item"] = dimValue.toString()
            it.callUIChange?.invoke("item", dimValue)
        }

        if (radioIndex >= 0) {
            // Only the grandchildren of the currently selected mode are written, so values stored
            // under the other mode stay as they were.
            mItem.controls[radioIndex].controls[mItem.controls[radioIndex].selectIndex].controls.forEach {
                when (it.controlName) {
                    "OPT_GM" -> {

                        it.elements["item"] = gmValue.toString()
                        onGmChange(gmValue)
                    }

                    "OPT_CCT" -> {
                        it.elements["item"] = cct.toString()
                        onCctChange(cct)
                    }

                    "OPT_HUE" -> {
                        it.elements["item"] = hueValue.toString()
                        onHueChange(hueValue)
                    }

                    "OPT_SAT" -> {
                        it.elements["item"] = satValue.toString()
                        onSatChange(satValue)
                    }
                }
            }
        }

    }

    /**
     * -1 means the item has no OPT_COLOR child. initControls sets it before calling initValue so
     * the setters can index it; with duplicates the last match wins.
     */
    private var radioIndex = -1
    private fun initControls() {
        for (i in mItem.controls.indices) {
            if (mItem.controls[i].controlName == "OPT_COLOR") {
                radioIndex = i
            } else if (mItem.controls[i].controlName == "OPT_DIM") {
                // Falls back to the current dimValue field (50) when the element has no "item".
                initDimValue(
                    mItem.controls[i].uuid,
                    getItem(mItem.controls[i].elements, "item", dimValue),
                    mItem.controls[i]
                )
                // Every move sends a command, but an undo step is saved only when last is true, so
                // a full drag becomes one undoable step.
                mItem.controls[i].setOnElementChange { control,key, value, last ->
                    onElementChange(control, control.controlName, value.toInt())
                    if (last) {
                        saveSlipOptionStep(control, key)
                    }
                    true
                }
            }
        }
        if (radioIndex > -1) {
            // The lambda's idx is the chosen child index and shadows the channel index of this
            // class.
            mItem.controls[radioIndex].setOnChildIndexChange{ctrl, idx->
                onOptColorChange(ctrl, idx)
            }
            mItem.controls[radioIndex].controls.forEach {
                it.controls.forEach { control ->
                    control.setOnElementChange{ctrl, key, value, last->
                        onElementChange(ctrl, ctrl.controlName, value.toInt())
                        if (last) {
                            saveSlipOptionStep(ctrl, key)
                        }
                        true
                    }
                }
            }
        }
        initColorText()
        initValue(mItem)
    }

    /**
     * idx here is the child index, not the channel. A child whose cmd is "2" parses as hex to mode
     * 2, so hue and saturation are sent. Labels are hidden before initValue so that only the new
     * mode's labels reappear.
     */
    private fun onOptColorChange(ctl: Control, idx: Int) {
        ctl.selectIndex = idx
        initColorText()
        initValue(ctl.controls[idx])
        val optColor = ctl.controls[idx].cmd.toInt(16)
        sendOptColorCmd(optColor)
        saveRadioOptionStep(ctl)
    }

    /**
     * When the step is applied, the key's value is copied from the new control into the old one
     * (default "0") and onElementChange runs again, sending the command once more.
     */
    private fun saveSlipOptionStep(ctl : Control, key : String) {
        val slipOptionStep = FastOptionStep()
        slipOptionStep.doOnApply = { newCtl, oldCtl ->
            oldCtl.elements[key] =
                getItem(newCtl.elements, key, "0")
            onElementChange(newCtl, newCtl.controlName, getItem(newCtl.elements, key, 0))
        }
        mDevice.redoAndUndoManger?.onFastCommand(ctl, slipOptionStep)
        // Re-bases the manager's temporary state on FullCmdUtil.configRoot once the step is
        // recorded.
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
    }

    /**
     * When applied, this step copies selectIndex and sends the mode command for that child's hex
     * cmd again.
     */
    private fun saveRadioOptionStep(ctl:Control) {
        val radioOptionStep = FastOptionStep()
        radioOptionStep.doOnApply = { newCtl, oldCtl ->
            oldCtl.selectIndex = newCtl.selectIndex
            val optColor = oldCtl.controls[newCtl.selectIndex].cmd.toInt(16)
            sendOptColorCmd(optColor)
        }
        mDevice.redoAndUndoManger?.onFastCommand(ctl, radioOptionStep)
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
    }

    /**
     * Names not listed here, such as OPT_COLOR, are ignored.
     */
    private fun onElementChange(ctrl: Control, name: String, v: Int) {
        when (name) {
            "OPT_GM" -> {
                onGmChange(v)
            }

            "OPT_CCT" -> {
                onCctChange(v)
            }

            "OPT_DIM" -> {
                onDimChange(v, ctrl)
            }

            "OPT_HUE" -> {
                onHueChange(v)
            }

            "OPT_SAT" -> {
                onSatChange(v)
            }
        }
    }

    private fun initListener() {
        vTop.setOnClickListener {
            showColorDesPop(mItem)
        }
    }

    /**
     * Payload is channel id, type 2, then the dim value as two bytes; on LT_1000 devices it is
     * converted by toLt1000Dim first.
     */
    private fun onDimChange(v: Int, ctl: Control) {
        LogUtil.d("onDimChange")
        setDimValue(v, ctl)
        val listCmds: ArrayList<Byte> = arrayListOf()
        listCmds.add(idx.plus(1).to1Byte())    //id
        listCmds.add((2).to1Byte())    // type
        if (mDevice.luminance == "LT_1000") {
            listCmds.addAll(v.toLt1000Dim().to2Byte())
        } else {
            listCmds.addAll(v.to2Byte())
        }

        // The snapshot is rebuilt before sending so FullCmdUtil always holds the values just
        // applied.
        createCmdList()
        // 78.toString(16) is the string "4e"; every command from this class uses it.
        MessageHelper.sendNormalCmd(mDevice, 78.toString(16), listCmds)
    }

    private fun onCctChange(v: Int) {
        setCctValue(v)
        val listCmds: ArrayList<Byte> = arrayListOf()
        listCmds.add(idx.plus(1).to1Byte())    //id
        listCmds.add((3).to1Byte())     // type
        listCmds.addAll(v.to2Byte())
        // Switching any CCT-side value puts the snapshot in mode 1, whatever mode was selected.
        optColor = 1
        createCmdList()
        MessageHelper.sendNormalCmd(mDevice, 78.toString(16), listCmds)
    }

    private fun onGmChange(v: Int) {

        setGmValue(v)
        val listCmds: ArrayList<Byte> = arrayListOf()
        listCmds.add(idx.plus(1).to1Byte())    //id
        listCmds.add((5).to1Byte())     // type
        listCmds.addAll(v.to2Byte())
        optColor = 1
        createCmdList()
        MessageHelper.sendNormalCmd(mDevice, 78.toString(16), listCmds)
    }

    private fun onHueChange(v: Int) {
        setHueValue(v)
        val listCmds: ArrayList<Byte> = arrayListOf()
        listCmds.add(idx.plus(1).to1Byte())    //id
        listCmds.add((4).to1Byte())     // type
        listCmds.addAll(v.to2Byte())
        // Hue and saturation changes put the snapshot in mode 2.
        optColor = 2
        createCmdList()
        MessageHelper.sendNormalCmd(mDevice, 78.toString(16), listCmds)
    }

    private fun onSatChange(v: Int) {
        setSatValue(v)
        val listCmds: ArrayList<Byte> = arrayListOf()
        listCmds.add(idx.plus(1).to1Byte())    //id
        listCmds.add((6).to1Byte())     // type
        listCmds.addAll(v.to2Byte())
        optColor = 2
        createCmdList()
        MessageHelper.sendNormalCmd(mDevice, 78.toString(16), listCmds)
    }

    /**
     * Payload is channel id, type 1, the mode byte, then two values as two bytes each: CCT and GM
     * for mode 1, hue and saturation for mode 2, and nothing more for other modes.
     */
    private fun sendOptColorCmd(opColor: Int) {
        val listCmds: ArrayList<Byte> = arrayListOf()
        listCmds.add(idx.plus(1).to1Byte())    //id
        listCmds.add((1).to1Byte())    // type
        listCmds.add(opColor.to1Byte())
        when (opColor) {
            1 /* OPT_CCT */ -> {
                listCmds.addAll(cctValue.to2Byte())
                listCmds.addAll(gmValue.to2Byte())
            }

            2 /* OPT_HUE */ -> {
                listCmds.addAll(hueValue.to2Byte())
                listCmds.addAll(satValue.to2Byte())
            }
        }
        optColor = opColor
        createCmdList()
        MessageHelper.sendNormalCmd(mDevice, 78.toString(16), listCmds)
    }

    /**
     * Builds the whole channel state: id, mode, dim and two values. For example, channel 0 in mode
     * 1 with dim 50, CCT 5600 and GM 0 gives 8 bytes: 1, 1, then the three values as two bytes
     * each.
     */
    private fun createCmdList() {
        val listCmds: ArrayList<Byte> = arrayListOf()
        listCmds.add(idx.plus(1).to1Byte())    //id
        listCmds.add(optColor.to1Byte())
        if (mDevice.luminance == "LT_1000") {
            listCmds.addAll(dimValue.toLt1000Dim().to2Byte())
        } else {
            listCmds.addAll(dimValue.to2Byte())
        }
        when (optColor) {
            1 /* OPT_CCT */ -> {
                listCmds.addAll(cctValue.to2Byte())
                listCmds.addAll(gmValue.to2Byte())
            }

            2 /* OPT_HUE */ -> {
                listCmds.addAll(hueValue.to2Byte())
                listCmds.addAll(satValue.to2Byte())
            }

            else -> {
                listCmds.addAll(0.to2Byte())
                listCmds.addAll(0.to2Byte())
            }
        }

        // The key is the item's controlName plus the channel number, so each channel keeps its own
        // entry.
        FullCmdUtil.setCmdValue(
            "${mItem.controlName}${idx + 1}",
            CmdUtil.formatHexString(listCmds.toByteArray())
        )
    }

    /**
     * Recurses into children first, so nested controls are read at any depth. Each known name
     * loads its "item" element through a setter, and initColor then repaints the swatch.
     */
    private fun initValue(item: Control) {
        item.controls.forEach {
            if (it.controls.isNotEmpty()) initValue(it)
            when (it.controlName) {
                "OPT_GM" -> {
                    setGmValue(getItem(it.elements, "item", 0))
                }

                "OPT_CCT" -> {
                    setCctValue(getItem(it.elements, "item", 5600))
                }

                "OPT_DIM" -> {
                    setDimValue(getItem(it.elements, "item", 0), it)
                }

                "OPT_HUE" -> {
                    setHueValue(getItem(it.elements, "item", 0))
                }

                "OPT_SAT" -> {
                    setSatValue(getItem(it.elements, "item", 0))
                }
            }

        }
        initColor()
    }

    /**
     * Picks the swatch from the selected mode child: black, an HSV color at full brightness, or a
     * CCT sample. For example, hue 120 and saturation 50 give HSV (120, 0.5, 1), a pale green;
     * other names leave the swatch as it is.
     */
    private fun initColor() {
        if (radioIndex != -1) {
            val ctl = mItem.controls[radioIndex].controls[mItem.controls[radioIndex].selectIndex]
            when (ctl.controlName) {
                "C_BLACK" -> setVColor(0xFF000000.toInt())
                "C_HSI" -> setVColor(
                    Color.HSVToColor(
                        floatArrayOf(
                            hueValue.toFloat(), satValue.toFloat() / 100, 1f
                        )
                    )
                )

                "C_CCT" -> setVColor(
                    ColorUtil.getCctColor(
                        cctBitmap, cctValue, gmValue
                    )
                )
            }
        }
    }

    /**
     * Sets the value and FullCmdUtil's maximum without touching labels; setDimValue during
     * initValue updates the text.
     */
    private fun initDimValue(uuid: String, v: Int, ctl: Control) {
        dimValue = v
        FullCmdUtil.initEffectMaxDim(uuid, dimValue, ctl)
    }

    /**
     * Both the label and FullCmdUtil are updated, and FullCmdUtil.effectDim is then applied
     * through setDim.
     */
    private fun setDimValue(v: Int, ctl:Control) {
        tvDimTitle.text = tvDimTitle.context.resources.getText(com.mimerex.index.R.string.ctl_dim)
        // The clamp affects only the text, while dimValue keeps the raw value. For example, 455 on
        // LT_1000 shows "45.5%", and 50 elsewhere shows "50%".
        var n = v.coerceAtLeast(0)
        tvDimValue.text = "${ if (isLt1000)  String.format("%.1f", n / 10f) else n}%"
        dimValue = v
        FullCmdUtil.setEffectMaxDim(ctl.uuid, v, ctl)
        FullCmdUtil.setDim(FullCmdUtil.effectDim)
    }

    /**
     * The value is always stored, but labels and swatch change only while the CCT child (index 0)
     * is selected.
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
            setVColor(
                ColorUtil.getCctColor(
                    cctBitmap, cctValue, gmValue
                )
            )
        }
    }

    /**
     * Labels change only in CCT mode, but the swatch is recomputed from CCT and GM on every call.
     */
    private fun setGmValue(v: Int) {
        if (mItem.controls[radioIndex].selectIndex == 0) {
            tvTitle2.text = tvTitle1.context.resources.getText(com.mimerex.index.R.string.ctl_gm)
            tvValue2.text = "$v"
            tvTitle2.visibility = View.VISIBLE
            tvValue2.visibility = View.VISIBLE
            v2.visibility = View.VISIBLE
            cl3.visibility = View.VISIBLE
        }
        gmValue = v
        setVColor(
            ColorUtil.getCctColor(
                cctBitmap, cctValue, gmValue
            )
        )
    }

    /**
     * Labels and swatch change only while index 1 is selected; saturation is divided by 100 for
     * HSV.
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
            setVColor(
                Color.HSVToColor(
                    floatArrayOf(
                        hueValue.toFloat(), satValue.toFloat() / 100, 1f
                    )
                )
            )
        }
    }

    /**
     * Shown with a percent sign, for example 100 as "100%".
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
            setVColor(
                Color.HSVToColor(
                    floatArrayOf(
                        hueValue.toFloat(), satValue.toFloat() / 100, 1f
                    )
                )
            )
        }
    }

    /**
     * Paints the top view's dark rounded background; initView calls it last.
     */
    private fun drawView() {
        quickDrawable
            .color(ContextCompat.getColor(vTop.context, com.mimerex.index.R.color.cDark1))
            .corner(6)
            .into(vTop)
    }

    /**
     * Also refreshes an open popup and remembers the color for the next time it opens.
     */
    private fun setVColor(color: Int){
        quickDrawable
            .color(color)
            .corner(4)
            .into(vColor)
        colorDesPop?.setColor(color)
        tempColor = color
    }

}
