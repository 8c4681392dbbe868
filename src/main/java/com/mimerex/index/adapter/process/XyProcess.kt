/*
 * Wires an x/y colour-coordinate control to a light device: an XyPicker, two SingleSeekView bars,
 * two labels and a colour swatch, all kept in step with each other. mount must run first, because
 * it fills the lateinit fields that every listener later reads; it calls initView, then
 * initListener, then initCctCurve, in that order. Coordinates are held as integers in millionths,
 * so 330000 means 0.33. The picker works in units of 10000, the labels show four decimals, and
 * commands send v/100. Each change flows through updValueX/updValueY into the Control, the shared
 * FullCmdUtil values and a throttled send, and a finished change records an undo step.
 */
package com.mimerex.index.adapter.process

import android.text.InputType
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.getItem
import com.mimerex.common.netrix.NetrixLightSdk
import com.mimerex.common.widget.control.SingleSeekView
import com.mimerex.common.widget.control.XyPicker
import com.mimerex.common.widget.controlv2.BaseMultiBlockView
import com.mimerex.common.widget.controlv2.MultiBlockIconView
import com.mimerex.common.widget.controlv2.MultiBlockItem
import com.mimerex.index.R
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.nancomponent.view.NormalSeek
import com.mimerex.nanlinksdk.msg.NanMessage
import com.mimerex.nanlinksdk.utils.to2Byte
import java.math.BigDecimal

class XyProcess : IControlProcess {

    private lateinit var picker: XyPicker
    private lateinit var vColor: View
    private lateinit var tvX: TextView
    private lateinit var tvY: TextView
    /**
     * The elements map holds x, y and curve as strings. It is the state that initView reads on the
     * next mount, and it is passed to undo steps.
     */
    private lateinit var mItem: Control
    private lateinit var mDevice: TargetDevice
    private val quickDrawable = QuickDrawable()
    private lateinit var tvCurve: TextView
    /**
     * These hold the last send times used to throttle X and Y. Because they start at construction
     * time, drag events in the first 200–400 ms are dropped unless they are final events.
     */
    private var currentXTime = System.currentTimeMillis()
    private var currentYTime = System.currentTimeMillis()
    private lateinit var mvCurve: BaseMultiBlockView
    /**
     * mItem must be set before any listener can fire, because updValueX/Y write into its elements.
     * initView must also precede initCctCurve, which uses tvCurve. A non-Control item makes the
     * cast throw ClassCastException.
     */
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        mDevice = device
        val control = item as Control
        mItem = control
        initView(helper, control)
        initListener(device, helper, control)
        initCctCurve(helper)
    }

    private fun initView(
        helper: BaseViewHolder,
        item: Control
    ) {
        picker = helper.getView(R.id.picker_xy)
        // A non-empty nebula config changes the picker style and, further down, the bounds of both
        // seek bars.
        val nebula = FullCmdUtil.getConfigRoot().nebula
        if (!nebula.isNullOrEmpty()) picker.setStyle(FullCmdUtil.getConfigRoot().nebula)
        val nebulaEffect = FullCmdUtil.getConfigRoot().nebula.isNotEmpty()
        val seekX = helper.getView<SingleSeekView>(R.id.seek_x)
        val seekY = helper.getView<SingleSeekView>(R.id.seek_y)
        vColor = helper.getView(R.id.v_color)
        tvX = helper.getView(R.id.tv_x)
        tvY = helper.getView(R.id.tv_y)
        tvCurve = helper.getView(R.id.tv_curve)
        // Seek values are in millionths, so 331234 displays as 0.3312, with %.4f rounding to four
        // places.
        seekX.setConvertValue {
            return@setConvertValue "%.4f".format((it as Int / 1000000f))
        }
        seekY.setConvertValue {
            return@setConvertValue "%.4f".format((it as Int / 1000000f))
        }
        // Typed text may use a comma as the decimal separator, and "0.3312" becomes roughly
        // 331200. Non-numeric text makes toFloat throw NumberFormatException.
        seekX.setConvertInput {
            return@setConvertInput (it.replace(',', '.').toFloat() * 1000000f).toInt()
        }
        seekY.setConvertInput {
            return@setConvertInput (it.replace(',', '.').toFloat() * 1000000f).toInt()
        }
        // A missing key defaults to 330000, which is 0.33. A present but non-numeric value makes
        // toInt throw.
        val x = if (item.elements.containsKey("x")) item.elements["x"]!!.toInt() else 330000
        val y = if (item.elements.containsKey("y")) item.elements["y"]!!.toInt() else 330000
        // both seek bars share one seek style instance
        val seek = NormalSeek()
        // The first two arguments are bound pairs chosen by nebulaEffect. The step of 100
        // millionths equals one unit of the value that sendX transmits (v / 100).
        seekX.initData(
            if (nebulaEffect) 703900 else 680000,
            if (nebulaEffect) 93800 else 160000,
            x,
            100,
            "",
            seek
        )
        seekX.setTitle("X")
        // Y keeps the same first bound in both styles; only the second bound changes with
        // nebulaEffect.
        seekY.initData(
            690000,
            if (nebulaEffect) 21700 else 70000,
            y,
            100,
            "",
            seek
        )
        seekY.setTitle("Y")
        seekX.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
        seekY.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
        // The picker takes coordinates in units of 10000, so 330000 becomes 33.0. initSelect
        // returns the colour at that point, which paints the swatch.
        val color = picker.initSelect(x / 10000f, y / 10000f)
        tvX.text = "X:${String.format("%.4f", (x / 1000000f))}"
        tvY.text = "Y:${String.format("%.4f", (y / 1000000f))}"
        setVColor(vColor, color)
    }

    private fun initListener(
        device: TargetDevice,
        helper: BaseViewHolder,
        item: Control
    ) {
        val picker = helper.getView<XyPicker>(R.id.picker_xy)
        val seekX = helper.getView<SingleSeekView>(R.id.seek_x)
        val seekY = helper.getView<SingleSeekView>(R.id.seek_y)
        // Scaling through BigDecimal on the string form avoids extra float error, so a picker x of
        // 33.1234 becomes 331234, with toInt truncating. When f is true, only the swatch and seek
        // bar move and nothing is stored or sent. Otherwise at most one send goes out per 400 ms,
        // although isup always sends.
        picker.setOnXChange { color, x, f, isup ->
            LogUtil.d("x=${x},f=${f},isup=${isup}")
            val vColor = helper.getView<View>(R.id.v_color)
            setVColor(vColor, color)
            seekX.setProcessUnCall(BigDecimal(x.toString()).multiply(BigDecimal(10000.0f.toString())).toInt())
            if (f) return@setOnXChange
            // The value is read back from the seek bar, so updValueX and sendX use whatever the
            // seek view holds rather than the computed number.
            updValueX(seekX.getProcess())
            if (System.currentTimeMillis() - currentXTime > 400 || isup) {
                currentXTime = System.currentTimeMillis()
                sendX(seekX.getProcess(), 50)
            }

        }
        picker.setOnYChange { color, y, f, isup ->
            LogUtil.d("y=${y},f=${f}")
            val vColor = helper.getView<View>(R.id.v_color)
            setVColor(vColor, color)
            seekY.setProcessUnCall(BigDecimal(y.toString()).multiply(BigDecimal(10000.0f.toString())).toInt())
            if (f) return@setOnYChange
            updValueY(seekY.getProcess())
            if (System.currentTimeMillis() - currentYTime > 400 || isup) {
                currentYTime = System.currentTimeMillis()
                sendY(seekY.getProcess(), 50)
            }

        }
        // Combined moves are acted on only when protocolVersion is above 0; for version 0 this
        // callback does nothing.
        picker.setOnXYChange { color, x, y, isup, f ->
            if (device.protocolVersion > 0) {
                val vColor = helper.getView<View>(R.id.v_color)
                setVColor(vColor, color)
                seekX.setProcessUnCall(
                    BigDecimal(x.toString()).multiply(BigDecimal(10000.0f.toString()))
                        .toInt()
                )
                seekY.setProcessUnCall(
                    BigDecimal(y.toString()).multiply(BigDecimal(10000.0f.toString()))
                        .toInt()
                )
                updValueX(seekX.getProcess())
                updValueY(seekY.getProcess())
                // isup sends the fuller sendXYNormal frame and returns, skipping the throttle.
                // Otherwise sends are limited to one per 200 ms unless f is set. This path uses
                // currentYTime for both axes.
                if (isup) {
                    currentYTime = System.currentTimeMillis()
                    sendXYNormal(seekX.getProcess(), seekY.getProcess())
                    return@setOnXYChange
                }
                if (System.currentTimeMillis() - currentYTime > 200 || f) {
                    currentYTime = System.currentTimeMillis()
                    sendXY(seekX.getProcess(), seekY.getProcess(), 50)
                }
            }
        }
        // On touch-up the whole FullCmdUtil command list is sent. It already holds the OPT_X/OPT_Y
        // values written by updValueX/updValueY just above, and the final position is then
        // recorded as an undo step.
        picker.setOnTouchUp { color, x, y ->
            val vColor = helper.getView<View>(R.id.v_color)
            setVColor(vColor, color)
            val xx = BigDecimal(x.toString()).multiply(BigDecimal(10000.0f.toString())).toInt()
            val yy = BigDecimal(y.toString()).multiply(BigDecimal(10000.0f.toString())).toInt()
            seekX.setProcessUnCall(xx)
            seekY.setProcessUnCall(yy)
            LogUtil.d("x=${x},y=${y}")
            LogUtil.d("xx=${seekX.getProcess()},yy=${seekY.getProcess()}")
            updValueX(xx)
            updValueY(yy)
            MessageHelper.sendFullCmd(device, FullCmdUtil.getCmdList())
            saveOptionStep()
        }
        picker.setOnColorChange {
            val vColor = helper.getView<View>(R.id.v_color)
            setVColor(vColor, it)
        }
        initXListener(helper)
        initYListener(helper)
    }

    private fun initXListener(helper: BaseViewHolder) {
        val picker = helper.getView<XyPicker>(R.id.picker_xy)
        val seekX = helper.getView<SingleSeekView>(R.id.seek_x)
        // The first callback moves the picker with false and sends at most once per 200 ms; the
        // label and stored value update only on accepted events. The second callback always
        // updates, sends with a gap of twice commandGapTime and with reSend true, then records an
        // undo step.
        seekX.setSeekListener({
            picker.setSelX((it as Int / 10000f), false)
            if (System.currentTimeMillis() - currentXTime > 200) {
                currentXTime = System.currentTimeMillis()
                updValueX(it as Int)
                sendX(it, 50)
            }
        }, {
            picker.setSelX((it as Int / 10000f), true)
            updValueX(it as Int)
            sendX(it, mDevice.commandGapTime.toInt() * 2, true)
            saveOptionStep()
        })
    }

    /**
     * This is the single sink for a new X value. It updates the label, the Control's elements map
     * and the shared OPT_X value that full-command sends use.
     */
    private fun updValueX(v: Int) {
        tvX.text = "X:${String.format("%.4f", (v / 1000000f))}"
        mItem.elements["x"] = v.toString()
        FullCmdUtil.setCmdValue("OPT_X", v)
    }

    private fun updValueY(v: Int) {
        tvY.text = "Y:${String.format("%.4f", (v / 1000000f))}"
        mItem.elements["y"] = v.toString()
        FullCmdUtil.setCmdValue("OPT_Y", v)

    }

    /**
     * Command 6C carries a 2-byte value in ten-thousandths: 331234 / 100 = 3312. Integer division
     * drops the last two digits.
     */
    private fun sendX(v: Int, delayTime: Int = 0,reSend:Boolean=false) {
        MessageHelper.sendNormalCmd(mDevice, "6C", v / 100, 2,delayTime,reSend)
    }

    private fun sendY(v: Int, delayTime: Int = 0,reSend:Boolean=false) {
        MessageHelper.sendNormalCmd(mDevice, "6D", v / 100, 2,delayTime,reSend)
    }

    /**
     * x/100 and y/100 are packed as two 2-byte values under option 0x73. Groups go through
     * sendGroup on the mesh address, and netrix devices go through NetrixLightSdk with 6C/6D keys
     * instead of the built frame. Everything else goes through send(). Only the netrix path uses
     * delayTime.
     */
    private fun sendXY(x: Int, y: Int, delayTime: Int = 0) {
        val list1 = arrayListOf<Byte>().apply {
            addAll(to2Byte(x / 100))
            addAll(to2Byte(y / 100))
        }
        NanMessage()
            .mac(mDevice.address)
            .deviceType(mDevice.deviceType)
            .option(0x73)
            .valueArray(list1)
            .apply {
                if (mDevice.isGroup) {
                    sendGroup(mDevice.meshAddress)
                } else if (mDevice.deviceType == "netrix") {
                    val valueCommon = mapOf("6C" to x / 100, "6D" to y / 100)
                    NetrixLightSdk.sendLightControl(mDevice.address, valueCommon, delayTime = delayTime)
                } else {
                    send()
                }
            }
    }

    /**
     * This builds the same frame as sendXY, plus mode, flm and slm codes and a channel. For groups
     * the channel gets bit 0x8000 set before sendGroup. The netrix path uses a fixed delay of 50.
     */
    private fun sendXYNormal(x: Int, y: Int) {
        val list1 = arrayListOf<Byte>().apply {
            addAll(to2Byte(x / 100))
            addAll(to2Byte(y / 100))
        }
        NanMessage()
            .mac(mDevice.address)
            .deviceType(mDevice.deviceType)
            .option(0x73)
            .withModeCode(true)
            .flmCode(mDevice.flmCode)
            .slmCode(mDevice.slmCode)
            .valueArray(list1)
            .apply {
                if (mDevice.isGroup) {
                    channel(mDevice.ch.toInt() or 0x8000)
                    sendGroup(mDevice.meshAddress)
                } else if (mDevice.deviceType == "netrix") {
                    val valueCommon = mapOf("6C" to x / 100, "6D" to y / 100)
                    NetrixLightSdk.sendLightControl(mDevice.address,valueCommon,mDevice.flmCode,mDevice.slmCode,50)
                } else {
                    channel(mDevice.ch)
                    send()
                }
            }
    }

    /**
     * doOnApply copies x and y from the snapshot into item and refreshes OPT_X/OPT_Y. It then
     * resends, using two single-axis commands for protocolVersion 0 and one sendXY otherwise.
     * Missing keys fall back to 0. If redoAndUndoManger is null, no step is recorded.
     */
    private fun saveOptionStep() {
        val step = FastOptionStep()
        step.doOnApply = { it, item ->
            item.elements["x"] = it.elements.getItem("x", "0")
            item.elements["y"] = it.elements.getItem("y", "0")
            FullCmdUtil.setCmdValue("OPT_X", it.elements.getItem("x", 0))
            FullCmdUtil.setCmdValue("OPT_Y", it.elements.getItem("y", 0))
            if (mDevice.protocolVersion == 0) {
                MessageHelper.sendNormalCmd(mDevice, "6C", it.elements.getItem("x", 0) / 100, 2)
                MessageHelper.sendNormalCmd(mDevice, "6D", it.elements.getItem("y", 0) / 100, 2)
            } else {
                sendXY(it.elements.getItem("x", 0),it.elements.getItem("y", 0))
            }
        }
        mDevice.redoAndUndoManger?.onFastCommand(mItem, step)
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
    }

    private fun initYListener(helper: BaseViewHolder) {
        val picker = helper.getView<XyPicker>(R.id.picker_xy)
        val seekY = helper.getView<SingleSeekView>(R.id.seek_y)
        seekY.setSeekListener({
            picker.setSelY((it as Int / 10000f), false)
            if (System.currentTimeMillis() - currentYTime > 200) {
                currentYTime = System.currentTimeMillis()
                updValueY(it as Int)
                sendY(it, 50)
            }
        }, {
            picker.setSelY((it as Int / 10000f), true)
            updValueY(it as Int)
            sendY(it, mDevice.commandGapTime.toInt() * 2, true)
            saveOptionStep()
        })
    }

    /**
     * The blocks are ordered display (index 0), then hide (index 1). The stored curve element uses
     * 1 for shown and 0 for hidden, so the index is the inverse: curve 0 selects index 1.
     */
    private fun initCctCurve(helper: BaseViewHolder) {
        val picker = helper.getView<XyPicker>(R.id.picker_xy)
        mvCurve = helper.getView(R.id.mv_curve)
        mvCurve.setIMultiBlock(MultiBlockIconView())
        val list = arrayListOf<MultiBlockItem>()
        list.add(
            MultiBlockItem(R.drawable.ic_curve_show_n, R.drawable.ic_curve_show_c,
                mvCurve.context.resources
                    .getString(R.string.ctl_cct_curve_display)
            )
        )
        list.add(
            MultiBlockItem(R.drawable.ic_curve_hide_n, R.drawable.ic_curve_hide_c,
                mvCurve.context.resources
                    .getString(R.string.ctl_cct_curve_hide)
            )
        )
        mvCurve.initData(list, if (mItem.elements.getItem("curve", 0) == 0) 1 else 0)
        if (mItem.elements.getItem("curve", 0) == 1) {
            picker.showCurve()
            tvCurve.text =
                "${mvCurve.context.resources.getString(R.string.ctl_cct_curve)}-${
                    mvCurve.context.resources.getString(
                        R.string.ctl_cct_curve_display
                    )
                }"
        } else {
            picker.hideCurve()
            tvCurve.text = "${mvCurve.context.resources.getString(R.string.ctl_cct_curve)}-${
                mvCurve.context.resources.getString(
                    R.string.ctl_cct_curve_hide
                )
            }"
        }
        // Index 0 stores "1" and shows the curve; index 1 stores "0" and hides it. Any other index
        // is ignored. The undo step is recorded after mItem is already updated.
        mvCurve.setOnChange {
            when (it) {
                0 -> {
                    mItem.elements["curve"] = "1"
                    picker.showCurve()
                    tvCurve.text =
                        "${mvCurve.context.resources.getString(R.string.ctl_cct_curve)}-${
                            mvCurve.context.resources.getString(
                                R.string.ctl_cct_curve_display
                            )
                        }"
                    saveCurveOptionStep()
                }
                1 -> {
                    mItem.elements["curve"] = "0"
                    picker.hideCurve()
                    tvCurve.text = "${mvCurve.context.resources.getString(R.string.ctl_cct_curve)}-${
                        mvCurve.context.resources.getString(
                            R.string.ctl_cct_curve_hide
                        )
                    }"
                    saveCurveOptionStep()
                }
                else -> {

                }
            }
        }
    }

    /**
     * On apply, the curve element is restored from the snapshot and the picker curve is shown or
     * hidden to match. Any value other than 1 counts as hidden.
     */
    private fun saveCurveOptionStep() {
        val step = FastOptionStep()
        step.doOnApply = { it, item ->
            //恢复
            val curveStatus = it.elements.getItem("curve", 0)
            if (curveStatus == 1) {
                item.elements["curve"] = "1"
                picker.showCurve()
            } else {
                item.elements["curve"] = "0"
                picker.hideCurve()
            }
        }
        mDevice.redoAndUndoManger?.onFastCommand(mItem, step)
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
    }

    /**
     * The swatch is painted as a drawable with corner radius 6, and the single QuickDrawable
     * builder is reused on every call.
     */
    private fun setVColor(view: View, color: Int) {
        quickDrawable.
        corner(6)
            .color(color)
            .into(view)

    }
}
