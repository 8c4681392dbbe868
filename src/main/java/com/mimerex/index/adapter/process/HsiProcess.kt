/*
 * Drives an HSI colour row in which the wheel and two sliders edit one hue and saturation pair,
 * stored as strings in the control's elements. Every edit goes through setHsi, which writes those
 * elements and the OPT_HUE and OPT_SAT command values, repaints the swatch and sends the full
 * command list. Whichever input moved, the other inputs are moved with setProcessUnCall or
 * picker.setHsi, so they follow without firing their own listeners. Finished edits (release,
 * preset tap, camera pick) send at once, refresh the recent-colour marks and record an undo step
 * through saveOptionStep. mount must run first, because every callback reads the lateinit views
 * and the device it assigns.
 */
package com.mimerex.index.adapter.process

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.base.utils.getItem
import com.mimerex.base.router.utils.RouterUtil
import com.mimerex.common.common.DataCenter
import com.mimerex.common.router.path.CommonRouterPath
import com.mimerex.common.ui.ColorPreViewAty
import com.mimerex.common.widget.controlv2.BaseMultiBlockView
import com.mimerex.common.widget.controlv2.ColorPicker
import com.mimerex.common.widget.controlv2.MultiBlockIconView
import com.mimerex.common.widget.controlv2.MultiBlockItem
import com.mimerex.common.widget.control.SingleSeekView
import com.mimerex.index.R
import com.mimerex.index.adapter.process.util.SeekDelegate
import com.mimerex.index.bean.HsiColorPreset
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.nancomponent.view.NormalSeek
import org.greenrobot.eventbus.EventBus

/**
 * HSI colour (OPT_HSI): hue 0..360 and saturation 0..100 kept in the control's "hue" and "sat"
 * elements and in the OPT_HUE and OPT_SAT commands. Two panels: the colour wheel with six recent
 * colours (selectIndex 0) and the hue and saturation sliders (selectIndex 1); the screen switches
 * them through the device's onHsiChange or the row's own mode bar (mvMode) and hands camera picks
 * to onColorSelected. Each change
 * sends the mode's full command; a finished change is one undo step.
 */
open class HsiProcess : IControlProcess {
    /**
     * Set by mount and read by every later callback. The device callbacks are replaced on each
     * mount, so they act on the row that mounted last.
     */
    protected lateinit var mDevice: TargetDevice
    protected lateinit var mItem: Control
    protected lateinit var mHelper: BaseViewHolder

    /**
     * One QuickDrawable builder is shared by the swatch and the preset slots. Each use sets its
     * own corner and colour before into.
     */
    private val quickDrawable = QuickDrawable()
    private lateinit var picker: ColorPicker
    private lateinit var seekHue: SingleSeekView
    private lateinit var seekSat: SingleSeekView
    private lateinit var vColor: View
    /**
     * Nullable and written only through ?., so a layout without the H and S labels skips the text
     * step.
     */
    private var tvHue: TextView? = null
    private var tvSat: TextView? = null

    /**
     * Time of the last send during a drag; drags send at most once per 200 ms.
     */
    private var lastSendTime = 0L

    /**
     * The six recent-colour slots. presetLViews is a second row of six that shows the same
     * presets, because both rows are indexed with i % 6.
     */
    private val presetViews = listOf(
        R.id.v_color_1, R.id.v_color_2, R.id.v_color_3,
        R.id.v_color_4, R.id.v_color_5, R.id.v_color_6
    )
    private val presetLViews = listOf(
        R.id.v_l_color_1, R.id.v_l_color_2, R.id.v_l_color_3,
        R.id.v_l_color_4, R.id.v_l_color_5, R.id.v_l_color_6
    )
    /**
     * One breathing dot per slot, in the same order as presetViews and presetLViews; markPreset
     * shows or hides them.
     */
    private val breathViews = listOf(R.id.bv_1, R.id.bv_2, R.id.bv_3, R.id.bv_4, R.id.bv_5, R.id.bv_6)
    private val breathLViews = listOf(R.id.bv_l_1, R.id.bv_l_2, R.id.bv_l_3, R.id.bv_l_4, R.id.bv_l_5, R.id.bv_l_6)

    /**
     * The ids of the two panels in this layout.
     */
    protected open val pickerPanelId = R.id.cl_picker
    protected open val paramPanelId = R.id.cl_param

    /**
     * initView binds the views that initListener's callbacks and initPresets use, so it must come
     * first. showPanel and the presets need mHelper and mDevice, which are assigned just above.
     */
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        mDevice = device
        mItem = item as Control
        mHelper = helper
        initView(helper, mItem)
        initListener(device, helper, mItem)
        initPresets(helper)
        showPanel(mItem.selectIndex)
        initModeBar(helper)
        initChildren(device, helper, mItem)
    }

    /**
     * Read back from the elements on every access, so they always reflect the last value written
     * by setHsi or an undo. A missing key gives hue 0 and saturation 100, which showColor draws as
     * full red.
     */
    protected val hue: Int get() = getItem(mItem.elements, "hue", 0)
    protected val sat: Int get() = getItem(mItem.elements, "sat", 100)

    private fun initView(helper: BaseViewHolder, item: Control) {
        picker = helper.getView(R.id.picker_hsi)
        seekHue = helper.getView(R.id.seek_hue)
        seekSat = helper.getView(R.id.seek_sat)
        vColor = helper.getView(R.id.v_color)
        tvHue = helper.getView(R.id.tv_hue)
        tvSat = helper.getView(R.id.tv_sat)

        // Both sliders share one NormalSeek. The ranges 0..360 and 0..100 in steps of 1 match the
        // wheel's degrees and percent.
        val normalSeek = NormalSeek()
        SeekDelegate.initView(
            seekHue,
            mutableMapOf("max" to 360, "min" to 0, "step" to 1, "item" to hue),
            "°", com.mimerex.common.R.string.ctl_hue, normalSeek
        )
        SeekDelegate.initView(
            seekSat,
            mutableMapOf("max" to 100, "min" to 0, "step" to 1, "item" to sat),
            "%", com.mimerex.common.R.string.ctl_sat, normalSeek
        )
        // The wheel is placed from the stored colour without sending anything; showColor only
        // repaints.
        picker.setHsi(hue, sat)
        showColor()
    }

    /**
     * Registers the wheel, slider and device callbacks. A camera pick of (255, 128, 0) gives
     * RGBToHSV a hue of about 30.1 and a saturation of 1.0, stored as 30 and 100. A hue that
     * rounds to 360 wraps to 0 through % 360.
     */
    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        // Live wheel drags use the throttled path of setHsi. The sliders follow silently, so their
        // own listeners do not send a second command.
        picker.setOnColorChange { h, s ->
            setHsi(h, s, false)
            seekHue.setProcessUnCall(h)
            seekSat.setProcessUnCall(s)
        }
        // Release forces a send and then records one undo step for the whole drag.
        picker.setOnTouchUp { h, s ->
            setHsi(h, s, true)
            seekHue.setProcessUnCall(h)
            seekSat.setProcessUnCall(s)
            saveOptionStep()
        }
        // A hue slider move keeps the current saturation, and block returns true to SeekDelegate.
        // onEnd closes the drag in the same way as a wheel release.
        SeekDelegate.initListener(helper, device, seekHue, item, key = "hue", block = {
            setHsi(it, sat, false)
            picker.setHsi(it, sat)
            true
        }, onEnd = {
            setHsi(it, sat, true)
            saveOptionStep()
        })
        // Saturation mirrors hue and keeps the current hue.
        SeekDelegate.initListener(helper, device, seekSat, item, key = "sat", block = {
            setHsi(hue, it, false)
            picker.setHsi(hue, it)
            true
        }, onEnd = {
            setHsi(hue, it, true)
            saveOptionStep()
        })

        // 0 shows the colour wheel, 1 the sliders; the camera (2) is handled by the screen.
        device.onHsiChange = { index ->
            if (index == 0 || index == 1) {
                // Stored so that a later mount and initModeBar reopen the same panel.
                mItem.selectIndex = index
                showPanel(index)
            }
        }
        // A colour picked by the camera becomes the hue and saturation of the light.
        device.onColorSelected = { r, g, b ->
            val hsv = FloatArray(3)
            Color.RGBToHSV(r, g, b, hsv)
            val h = Math.round(hsv[0]) % 360
            val s = Math.round(hsv[1] * 100)
            setHsi(h, s, true)
            picker.setHsi(h, s)
            seekHue.setProcessUnCall(h)
            seekSat.setProcessUnCall(s)
            saveOptionStep()
        }
    }

    /**
     * The colour temperature (OPT_CCT) and green-magenta (OPT_GM) children that HSIW carries, on
     * seek_cct and seek_gm where the layout has them; a seek with no such child is hidden. They
     * send their own commands like any single seek.
     */
    private fun initChildren(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        // Each entry maps a seek id to the child control name, its label and its unit; GM has no
        // unit.
        val seeks = mapOf(
            R.id.seek_cct to Triple("OPT_CCT", com.mimerex.common.R.string.ctl_cct, "K"),
            R.id.seek_gm to Triple("OPT_GM", com.mimerex.common.R.string.ctl_gm, "")
        )
        seeks.forEach { (id, info) ->
            val seek: SingleSeekView = helper.getView(id) ?: return@forEach
            // The first child with a matching controlName drives the seek; any later duplicates
            // are not used.
            val child = item.controls.firstOrNull { it.controlName == info.first }
            if (child == null) {
                seek.visibility = View.GONE
                return@forEach
            }
            seek.visibility = View.VISIBLE
            val isCct = info.first == "OPT_CCT"
            // Missing child elements fall back to CCT 2000..10000 in steps of 100 starting at
            // 5600, or GM -10..10 in steps of 1 starting at 0.
            SeekDelegate.initView(
                seek,
                mutableMapOf(
                    "max" to getItem(child.elements, "max", if (isCct) 10000 else 10),
                    "min" to getItem(child.elements, "min", if (isCct) 2000 else -10),
                    "step" to getItem(child.elements, "step", if (isCct) 100 else 1),
                    "item" to getItem(child.elements, "item", if (isCct) 5600 else 0)
                ),
                info.third, info.second, NormalSeek()
            )
            // CCT uses two bytes because values up to 10000 exceed one byte, while GM's -10..10
            // uses one. Only byteCount is passed here, not key, block or onEnd as with the hue and
            // saturation seeks.
            SeekDelegate.initListener(helper, device, seek, child, byteCount = if (isCct) 2 else 1)
        }
    }

    /**
     * The row's own switch between the wheel (0) and the sliders (1).
     */
    private fun initModeBar(helper: BaseViewHolder) {
        // A layout without a mode bar skips this setup through ?: return.
        val mvMode: BaseMultiBlockView = helper.getView(R.id.mvMode) ?: return
        mvMode.setIMultiBlock(MultiBlockIconView())
        mvMode.initData(
            listOf(
                MultiBlockItem(R.drawable.ic_hsi_picker_n_v2, R.drawable.ic_hsi_picker_c_v2),
                MultiBlockItem(R.drawable.ic_hsi_param_n_v2, R.drawable.ic_hsi_param_c_v2),
                MultiBlockItem(R.drawable.ic_hsi_photo_n_v2, R.drawable.ic_hsi_photo_c_v2)
            ), if (mItem.selectIndex == 1) 1 else 0
        )
        mvMode.setOnChange { index ->
            // The camera entry (2): the colour preview's pick goes to onColorSelected, as in ControlFragment.
            if (index == 2) {
                // These callbacks are assigned on ColorPreViewAty itself, so each tap replaces the
                // previous ones. The pick is split into red, green and blue and goes through the
                // same handler as a device camera pick.
                ColorPreViewAty.onColorSelected = { c, _, _ -> mDevice.onColorSelected?.invoke(Color.red(c), Color.green(c), Color.blue(c)) }
                // Cancelling puts the bar back on the panel still shown, because tapping index 2
                // never changed selectIndex.
                ColorPreViewAty.onCancel = { mvMode.changeIndex(mItem.selectIndex) }
                // Opens the colour preview through the router, passing the device's name and ch.
                RouterUtil.getActivity(CommonRouterPath.COLOR_PREVIEW).withString("name", mDevice.name).withString("ch", mDevice.ch).navigation()
                return@setOnChange
            }
            mItem.selectIndex = index
            showPanel(index)
        }
    }

    /**
     * Any index other than 1, including 2, shows the wheel.
     */
    private fun showPanel(index: Int) {
        val picker = mHelper.getView<View>(pickerPanelId)
        val param = mHelper.getView<View>(paramPanelId)
        if (index == 1) {
            picker.visibility = View.GONE
            param.visibility = View.VISIBLE
        } else {
            picker.visibility = View.VISIBLE
            param.visibility = View.GONE
        }
    }

    /**
     * Stores the colour and sends the full command: at once when done, else at most every 200 ms.
     */
    protected fun setHsi(h: Int, s: Int, done: Boolean) {
        // The elements are written first because showColor and markPreset read hue and sat back
        // from them.
        mItem.elements["hue"] = h.toString()
        mItem.elements["sat"] = s.toString()
        FullCmdUtil.setCmdValue("OPT_HUE", h)
        FullCmdUtil.setCmdValue("OPT_SAT", s)
        showColor()
        // lastSendTime starts at 0, so the first drag event always sends. After a send at t = 1000
        // ms, a move at 1150 is skipped (150 ≤ 200) and one at 1250 sends (250 > 200). A done call
        // sends regardless and restarts the window.
        if (done || System.currentTimeMillis() - lastSendTime > 200) {
            lastSendTime = System.currentTimeMillis()
            // The whole cmdList goes out, not only hue and saturation, spaced by the device's
            // commandGapTime.
            MessageHelper.sendFullCmd(mDevice, FullCmdUtil.cmdList, mDevice.commandGapTime.toInt())
        }
        if (done) {
            // Marks are refreshed only on finished changes, so a drag that passes over a preset's
            // colour does not flash its dot.
            markPreset()
        }
    }

    private fun showColor() {
        // The value is fixed at 1, so the swatch shows only hue and saturation; for example, hue
        // 240 with sat 100 gives pure blue, 0xFF0000FF.
        val color = Color.HSVToColor(floatArrayOf(hue.toFloat(), sat / 100f, 1f))
        quickDrawable.corner(6).color(color).into(vColor)
        tvHue?.text = "H:${hue}°"
        tvSat?.text = "S:${sat}%"
    }

    /**
     * One undo step holding the colour before and after; applying it restores the colour, moves
     * the wheel and sliders silently and sends the full command.
     */
    protected fun saveOptionStep() {
        // source is the state being restored and target the control to change. Both the elements
        // and the command values are written before the send.
        val step = FastOptionStep()
        step.doOnApply = { source, target ->
            target.elements["hue"] = getItem(source.elements, "hue", 0).toString()
            target.elements["sat"] = getItem(source.elements, "sat", 100).toString()
            FullCmdUtil.setCmdValue("OPT_HUE", getItem(source.elements, "hue", 0))
            FullCmdUtil.setCmdValue("OPT_SAT", getItem(source.elements, "sat", 100))
            if (target === mItem) {
                // Only the mounted row's views are moved. For any other target, the elements and
                // command values still change and the full command is still sent.
                picker.setHsi(hue, sat)
                seekHue.setProcessUnCall(hue)
                seekSat.setProcessUnCall(sat)
                showColor()
                markPreset()
            }
            MessageHelper.sendFullCmd(mDevice, FullCmdUtil.cmdList, mDevice.commandGapTime.toInt())
        }
        // The step is recorded first, then resetTemp rebases the snapshot on the current config,
        // so the next step starts from here.
        mDevice.redoAndUndoManger?.onFastCommand(mItem, step)
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
    }

    // ---- recent colours: the six most recent presets of the user, newest first ----

    private fun presets(): List<HsiColorPreset> = mDevice.hsiColorPreset.takeLast(6).reversed()

    /**
     * Both add buttons share one listener. A tap on any slot applies that preset as a finished
     * change, with an immediate send and an undo step.
     */
    private fun initPresets(helper: BaseViewHolder) {
        val add = View.OnClickListener { addPreset() }
        helper.getView<View>(R.id.iv_preset_add).setOnClickListener(add)
        helper.getView<View>(R.id.iv_preset_add_l).setOnClickListener(add)
        (presetViews + presetLViews).forEachIndexed { i, id ->
            helper.getView<View>(id).setOnClickListener {
                // A slot with no preset ignores the tap. i % 6 maps the second row onto the same
                // six presets.
                val p = presets().getOrNull(i % 6) ?: return@setOnClickListener
                setHsi(p.colorHue, p.colorSat, true)
                picker.setHsi(p.colorHue, p.colorSat)
                seekHue.setProcessUnCall(p.colorHue)
                seekSat.setProcessUnCall(p.colorSat)
                saveOptionStep()
            }
        }
        showPresets()
    }

    private fun showPresets() {
        // With eight stored presets A..H in insertion order, the slots show H, G, F, E, D, C. With
        // fewer than six, the trailing slots become INVISIBLE but keep their space.
        val list = presets()
        (presetViews + presetLViews).forEachIndexed { i, id ->
            val view = mHelper.getView<View>(id)
            val p = list.getOrNull(i % 6)
            if (p == null) {
                view.visibility = View.INVISIBLE
            } else {
                view.visibility = View.VISIBLE
                // Slots use corner 12, against 6 for the swatch, and the same fixed value of 1 as
                // showColor.
                quickDrawable.corner(12)
                    .color(Color.HSVToColor(floatArrayOf(p.colorHue.toFloat(), p.colorSat / 100f, 1f)))
                    .into(view)
            }
        }
        markPreset()
    }

    /**
     * The breathing dot marks the recent colour that the light shows now.
     */
    private fun markPreset() {
        // Matching uses the exact hue and saturation integers, so a colour one degree off shows no
        // dot.
        val list = presets()
        (breathViews + breathLViews).forEachIndexed { i, id ->
            val p = list.getOrNull(i % 6)
            mHelper.getView<View>(id).visibility =
                if (p != null && p.colorHue == hue && p.colorSat == sat) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Keeps the current colour as a recent colour; the screen stores it (event 536).
     */
    private fun addPreset() {
        // Built from the current hue and sat with DataCenter's user id.
        val preset = HsiColorPreset(0, hue, sat, DataCenter.userId)
        val list = mDevice.hsiColorPreset.toMutableList()
        // An existing entry with the same colour is removed, so re-adding a colour moves it to the
        // newest slot instead of duplicating it.
        list.removeAll { it.colorHue == hue && it.colorSat == sat }
        list.add(preset)
        // Writing the list back to the device makes presets() see it at once; showPresets below
        // repaints both rows and the marks.
        mDevice.hsiColorPreset = list
        EventBus.getDefault().post(NormalEventBean(536, preset))
        showPresets()
    }
}
