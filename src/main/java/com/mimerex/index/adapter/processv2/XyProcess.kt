/*
 * Drives a chromaticity (x, y) control made of an XyPicker chart, two SingleSeekView sliders,
 * labels and a color swatch, all bound to one Control item of one TargetDevice. mount stores the
 * device and item and must run first, because the listeners and send helpers read mDevice and
 * mItem; it then fills the views, wires the listeners and sets up the curve toggle. Coordinates
 * are held as integers scaled by 1,000,000, the picker works in value/10000, and commands carry
 * value/100. Moving the chart or a slider updates the labels, the item's elements and FullCmdUtil
 * command values, sends throttled commands while dragging and a final one on release, which also
 * records an undo step.
 */
package com.mimerex.index.adapter.processv2

import android.graphics.Color
import android.text.InputType
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.getItem
import com.mimerex.common.netrix.NetrixLightSdk
import com.mimerex.common.widget.controlv2.BaseMultiBlockView
import com.mimerex.common.widget.controlv2.MultiBlockIconView
import com.mimerex.common.widget.controlv2.MultiBlockItem
import com.mimerex.common.widget.controlv2.SingleSeekView
import com.mimerex.common.widget.controlv2.XyPicker
import com.mimerex.index.R
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.nancomponent.view.NormalSeek
import com.mimerex.nanlinksdk.msg.NanMessage
import com.mimerex.nanlinksdk.utils.to2Byte
import java.math.BigDecimal

/**
 * 色坐标
 */
class XyProcess : IControlProcess {
  /**
   * Set in mount; the listeners, send helpers and undo steps all read it, so none of them may run
   * before mount.
   */
  private lateinit var mDevice: TargetDevice
  /**
   * Its elements map holds "x", "y" and "curve" as strings; updValueX/Y and the curve toggle write
   * back into it.
   */
  private lateinit var mItem: Control
  /**
   * One builder reused by every setVColor call.
   */
  private val quickDrawable = QuickDrawable()

  private lateinit var tvX: TextView
  private lateinit var tvY: TextView
  private lateinit var vColor: View
  private lateinit var tvCurve: TextView
  private lateinit var mvCurve: BaseMultiBlockView
  /**
   * Kept as a field so the undo action built in saveCurveOptionStep can show or hide the curve
   * later.
   */
  private lateinit var picker: XyPicker

  override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
    mDevice = device
    mItem = item as Control

    // Order matters: initView assigns picker, tvX, tvY and tvCurve, which the listeners and
    // initCctCurve then use.
    initView(helper, item)
    initListener(device, helper, item)
    initCctCurve(helper)
  }

  private fun initView(helper: BaseViewHolder, item: Control) {
    picker = helper.getView(R.id.picker_xy)
    // The style is only applied when the config has a nebula value; the same condition sets
    // xyMode, which picks narrower slider bounds below.
    if (!FullCmdUtil.configRoot.nebula.isNullOrEmpty()) {
      picker.setStyle(FullCmdUtil.configRoot.nebula)
    }
    val xyMode = FullCmdUtil.configRoot.nebula.isNotEmpty()
    val seekX: SingleSeekView = helper.getView(R.id.seek_x)
    val seekY: SingleSeekView = helper.getView(R.id.seek_y)
    vColor = helper.getView(R.id.v_color)
    tvX = helper.getView(R.id.tv_x)
    tvY = helper.getView(R.id.tv_y)
    tvCurve = helper.getView(R.id.tv_curve)

    // Slider ints are shown with 4 decimals, so 330000 becomes "0.3300"; typed text is multiplied
    // back by 1,000,000, so "0.3300" becomes 330000.
    seekX.setConvertValue { it -> "%.4f".format(it as Int / 1000000f) }
    seekY.setConvertValue { it -> "%.4f".format(it as Int / 1000000f) }

    seekX.setConvertInput { it -> (it.toFloat() * 1000000f).toInt() }
    seekY.setConvertInput { it -> (it.toFloat() * 1000000f).toInt() }

    // Missing keys fall back to 330000, i.e. 0.33 on both axes.
    val x = if (item.elements.containsKey("x")) item.elements["x"]!!.toInt() else 330000
    val y = if (item.elements.containsKey("y")) item.elements["y"]!!.toInt() else 330000

    val seekModel = NormalSeek()
    // The first two numbers given to initData depend on the mode: with xyMode X uses 703900 and
    // 93800, otherwise 680000 and 160000; Y uses 690000 with 21700 or 70000.
    val xStart = if (xyMode) 703900 else 680000
    val xRange = if (xyMode) 93800 else 160000
    seekX.initData(xStart, xRange, x, 100, "", seekModel)
    seekX.setTitle("X")
    seekY.initData(690000, if (xyMode) 21700 else 70000, y, 100, "", seekModel)
    seekY.setTitle("Y")

    seekX.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
    seekY.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)

    // The picker takes value/10000, so 330000 becomes 33.0; the color it returns for that point
    // fills the swatch.
    val color = picker.initSelect(x.toFloat() / 10000f, y.toFloat() / 10000f)
    tvX.text = "X:${"%.4f".format(x.toFloat() / 1000000f)}"
    tvY.text = "Y:${"%.4f".format(y.toFloat() / 1000000f)}"
    setVColor(vColor, color)
  }

  /**
   * Wires the picker callbacks, which push chart moves into the sliders, then the slider
   * listeners, which push slider moves into the chart.
   */
  private fun initListener(
    device: TargetDevice,
    helper: BaseViewHolder,
    item: Control
  ) {
    helper.getView<XyPicker>(R.id.picker_xy).run {
      val seek_x = helper.getView<SingleSeekView>(R.id.seek_x)
      val seek_y = helper.getView<SingleSeekView>(R.id.seek_y)

      // f arrives in picker units. When b is false the value is also stored and sent, at most once
      // per 400 ms unless isup marks the finger lifting.
      setOnXChange { color, f, b, isup ->
        LogUtil.d("x=$f,f=$b,isup=$isup")
        helper.getView<View>(R.id.v_color).let { setVColor(it, color) }
        // Scaling through BigDecimal of the float's decimal string avoids binary rounding: f =
        // 33.01 gives 330100, where a plain float multiply could truncate to 330099.
        seek_x.setProcessUnCall(BigDecimal(f.toString()).multiply(BigDecimal((10000f).toString())).toInt())
        if (!b) {
          seek_x.process.run {
            updValueX(this)
            if (System.currentTimeMillis() - currentXTime > 400 || isup) {
              currentXTime = System.currentTimeMillis()
              sendX(this, 50)
            }
          }
        }
      }
      // Same as the X handler, but for Y and throttled on currentYTime.
      setOnYChange { color, f, b, isUp ->
        LogUtil.d("y=$f,f=$b")
        helper.getView<View>(R.id.v_color).let { setVColor(it, color) }
        seek_y.setProcessUnCall(BigDecimal(f.toString()).multiply(BigDecimal((10000f).toString())).toInt())
        if (!b) {
          seek_y.process.run {
            updValueY(this)
            if (System.currentTimeMillis() - currentYTime > 400 || isUp) {
              currentYTime = System.currentTimeMillis()
              sendY(this, 50)
            }
          }
        }
      }
      // Handled only when protocolVersion > 0, where one 0x73 message carries both axes. On isUp
      // it always sends through sendXYNormal; otherwise sends are limited to one per 200 ms unless
      // b is true. It shares currentYTime with the Y handlers, so their throttles affect each
      // other.
      setOnXYChange { color, x, y, b, isUp ->
        if (device.protocolVersion > 0) {
          helper.getView<View>(R.id.v_color).let { setVColor(it, color) }
          seek_x.setProcessUnCall(BigDecimal(x.toString()).multiply(BigDecimal((10000f).toString())).toInt())
          seek_y.setProcessUnCall(BigDecimal(y.toString()).multiply(BigDecimal((10000f).toString())).toInt())
          seek_x.process.run {
            updValueX(this)
          }
          seek_y.process.run {
            updValueY(this)
          }
          if (isUp) {
            currentYTime = System.currentTimeMillis()
            sendXYNormal(seek_x.process, seek_y.process)
          } else {
            if (System.currentTimeMillis() - currentYTime > 200 || b) {
              currentYTime = System.currentTimeMillis()
              sendXY(seek_x.process, seek_y.process, 50)
            }
          }
        }
      }
      // Commits both axes, sends the full command list and records an undo step.
      setOnTouchUp { color, x, y ->
        helper.getView<View>(R.id.v_color).let { setVColor(it, color) }
        val xx = BigDecimal(x.toString()).multiply(BigDecimal((10000f).toString())).toInt()
        val yy = BigDecimal(y.toString()).multiply(BigDecimal((10000f).toString())).toInt()
        seek_x.setProcessUnCall(xx)
        seek_y.setProcessUnCall(yy)
        LogUtil.d("x=$x,y=$y")
        LogUtil.d("xx=${seek_x.process},yy=${seek_y.process}")
        updValueX(xx)
        updValueY(yy)
        // Must come after updValueX/Y, since it sends whatever OPT_X and OPT_Y FullCmdUtil holds
        // at this point.
        MessageHelper.sendFullCmd(device, FullCmdUtil.getCmdList())
        saveOptionStep()
      }
      setOnColorChange { color ->
        helper.getView<View>(R.id.v_color).let { setVColor(it, color) }
      }
    }
    initXListener(helper)
    initYListener(helper)

  }

  /**
   * Time of the last throttled send per axis. Both start at construction, so a drag in the first
   * 200 ms after creation is not sent until a later move or the release.
   */
  private var currentXTime = System.currentTimeMillis()
  private var currentYTime = System.currentTimeMillis()

  private fun initXListener(helper: BaseViewHolder) {
    val seek_x = helper.getView<SingleSeekView>(R.id.seek_x)
    with(seek_x) {
      helper.getView<XyPicker>(R.id.picker_xy).let { picker ->
        this.setSeekListener({
          // While dragging, the picker marker follows every move (value/10000), but the value is
          // stored and sent at most once per 200 ms.
          picker.setSelX(it.toFloat() / 10000f, false)
          if (System.currentTimeMillis() - currentXTime > 200) {
            currentXTime = System.currentTimeMillis()
            updValueX(it)
            sendX(it, 50)
          }
        }, {
          // On release the value is always stored and sent with a delay of twice commandGapTime
          // and reSend set, then an undo step is recorded.
          picker.setSelX(it.toFloat() / 10000f, true)
          updValueX(it)
          sendX(it, mDevice.commandGapTime.toInt() * 2, true)
          saveOptionStep()
        })

      }

    }
  }

  /**
   * Keeps the label, the item's "x" element and FullCmdUtil's OPT_X in step.
   */
  private fun updValueX(v: Int) {
    tvX.text = "X:${"%.4f".format(v.toFloat() / 1000000f)}"
    mItem.elements["x"] = v.toString()
    FullCmdUtil.setCmdValue("OPT_X", v)
  }

  private fun updValueY(v: Int) {
    tvY.text = "Y:${"%.4f".format(v.toFloat() / 1000000f)}"
    mItem.elements["y"] = v.toString()
    FullCmdUtil.setCmdValue("OPT_Y", v)
  }

  /**
   * Command 6C takes v/100 with 2 as the next argument, so 330000 is sent as 3300; delayTime and
   * reSend are passed through to MessageHelper.
   */
  private fun sendX(v: Int, delayTime: Int = 0, reSend: Boolean = false) {
    MessageHelper.sendNormalCmd(mDevice, "6C", v / 100, 2, delayTime, reSend)
  }

  private fun sendY(v: Int, delayTime: Int = 0, reSend: Boolean = false) {
    MessageHelper.sendNormalCmd(mDevice, "6D", v / 100, 2, delayTime, reSend)
  }

  /**
   * Builds one 0x73 message of four bytes, x/100 then y/100 each through to2Byte. Groups send by
   * mesh address, "netrix" devices go through NetrixLightSdk as separate 6C/6D values with
   * delayTime, and other devices use send(); delayTime is used only on the netrix path.
   */
  private fun sendXY(x: Int, y: Int, delayTime: Int = 0) {
    val array = mutableListOf<Byte>()
    val xx = (x / 100)
    val yy = (y / 100)
    array.addAll(xx.to2Byte())
    array.addAll(yy.to2Byte())
    NanMessage()
      .mac(mDevice.address)
      .deviceType(mDevice.deviceType)
      .option(0x73)
      .valueArray(array).run {
        if (mDevice.isGroup) {
          this.sendGroup(mDevice.meshAddress)
        } else {
          if (mDevice.deviceType == "netrix") {
            NetrixLightSdk.sendLightControl(
            mDevice.address,
            mapOf(
              "6C" to xx,
              "6D" to yy
            ),
            delayTime = delayTime,
            )
          } else {
            this.send()
          }
        }
      }
  }

  /**
   * Same payload as sendXY, but the message also carries the mode code, the device's flmCode and
   * slmCode and a channel: ch with bit 0x8000 set for groups, plain ch otherwise. The netrix path
   * passes both codes and a fixed 50.
   */
  private fun sendXYNormal(x: Int, y: Int) {
    val array = mutableListOf<Byte>()
    val xx = (x / 100)
    val yy = (y / 100)
    array.addAll(xx.to2Byte())
    array.addAll(yy.to2Byte())
    NanMessage()
      .mac(mDevice.address)
      .deviceType(mDevice.deviceType)
      .option(0x73)
      .withModeCode(true)
      .flmCode(mDevice.flmCode)
      .slmCode(mDevice.slmCode)
      .valueArray(array).run {
        if (mDevice.isGroup) {
          this.channel(mDevice.ch.toInt() or 0x8000)
          this.sendGroup(mDevice.meshAddress)
        } else {
          if (mDevice.deviceType == "netrix") {
            NetrixLightSdk.sendLightControl(
            mDevice.address,
            mapOf(
              "6C" to xx,
              "6D" to yy
            ),
            mDevice.flmCode,
            mDevice.slmCode,
            50
            )
          } else {
            this.channel(mDevice.ch)
            this.send()
          }
        }
      }

  }

  private fun saveOptionStep() {
    // When applied, the step copies x and y from its first argument into the second, updates OPT_X
    // and OPT_Y, and resends: two separate 6C/6D commands for protocolVersion 0, one combined
    // sendXY otherwise. Missing values default to 0.
    val step = FastOptionStep().apply {
      doOnApply = { it, it2 ->
        it2.elements["x"] = it.elements.getItem("x", "0")
        it2.elements["y"] = it.elements.getItem("y", "0")
        FullCmdUtil.setCmdValue("OPT_X", it.elements.getItem("x", 0))
        FullCmdUtil.setCmdValue("OPT_Y", it.elements.getItem("y", 0))
        if (mDevice.protocolVersion == 0) {
          MessageHelper.sendNormalCmd(
            mDevice,
            "6C",
            it.elements.getItem("x", 0) / 100,
            2
          )
          MessageHelper.sendNormalCmd(
            mDevice,
            "6D",
            it.elements.getItem("y", 0) / 100,
            2
          )
        } else {
          sendXY(it.elements.getItem("x", 0), it.elements.getItem("y", 0))
        }
      }
    }

    // Both calls are skipped when the device has no redo/undo manager.
    mDevice.redoAndUndoManger?.onFastCommand(mItem, step)
    mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
  }

  /**
   * Mirrors initXListener for Y: the picker's setSelY, the currentYTime throttle and command 6D.
   */
  private fun initYListener(helper: BaseViewHolder) {
    helper.getView<SingleSeekView>(R.id.seek_y).run {
      helper.getView<XyPicker>(R.id.picker_xy).let { picker ->
        this.setSeekListener({
          picker.setSelY(it.toFloat() / 10000f, false)
          if (System.currentTimeMillis() - currentYTime > 200) {
            currentYTime = System.currentTimeMillis()
            updValueY(it)
            sendY(it, 50)
          }
        }, {
          picker.setSelY(it.toFloat() / 10000f, true)
          updValueY(it)
          sendY(it, mDevice.commandGapTime.toInt() * 2, true)
          saveOptionStep()
        })

      }

    }
  }

  /**
   * Paints the swatch as a fill of the given color with corner value 6.
   */
  private fun setVColor(view: View, color: Int) {
    quickDrawable
      .corner(6)
      .color(color)
      .into(view)
  }

  /**
   * Two-block toggle in which block 0 shows the curve and block 1 hides it, while
   * elements["curve"] stores "1" for shown and "0" for hidden.
   */
  private fun initCctCurve(helper: BaseViewHolder) {
    val picker = helper.getView<XyPicker>(R.id.picker_xy)
    mvCurve = helper.getView<BaseMultiBlockView>(R.id.mv_curve).apply {
      setIMultiBlock(MultiBlockIconView().apply {
        setBgColor(Color.parseColor("#262626"))
      })
    }
    val models = mutableListOf<MultiBlockItem>().apply {
      add(
        MultiBlockItem(
          R.drawable.ic_curve_show_n,
          R.drawable.ic_curve_show_c, mvCurve.context.resources.getString(
            R.string.ctl_cct_curve_display
          )
        )
      )
      add(
        MultiBlockItem(
          R.drawable.ic_curve_hide_n,
          R.drawable.ic_curve_hide_c, mvCurve.context.resources.getString(
            R.string.ctl_cct_curve_hide
          )
        )
      )
    }
    // The index is the inverse of the stored value: a curve of 0, or a missing one, selects block
    // 1, hidden.
    mvCurve.initData(models, if (mItem.elements.getItem("curve", 0) == 0) 1 else 0)
    if (mItem.elements.getItem("curve", 0) == 1) {
      picker.showCurve()
      tvCurve.text =
        "${mvCurve.context.resources.getString(R.string.ctl_cct_curve)}-${mvCurve.context.resources.getString(R.string.ctl_cct_curve_display)}"
    } else {
      picker.hideCurve()
      tvCurve.text =
        "${mvCurve.context.resources.getString(R.string.ctl_cct_curve)}-${mvCurve.context.resources.getString(R.string.ctl_cct_curve_hide)}"
    }
    // Each choice writes the element, updates the picker and label, and records an undo step.
    mvCurve.setOnChange {
      when (it) {
        0 -> {
          mItem.elements["curve"] = "1"
          picker.showCurve()
          tvCurve.text =
            "${mvCurve.context.resources.getString(R.string.ctl_cct_curve)}-${mvCurve.context.resources.getString(R.string.ctl_cct_curve_display)}"
          saveCurveOptionStep()
        }
        1 -> {
          mItem.elements["curve"] = "0"
          picker.hideCurve()
          tvCurve.text =
            "${mvCurve.context.resources.getString(R.string.ctl_cct_curve)}-${mvCurve.context.resources.getString(R.string.ctl_cct_curve_hide)}"
          saveCurveOptionStep()
        }
      }
    }
  }
  /**
   * Undo step for the curve toggle: on apply it reads "curve" from the first argument, shows or
   * hides the picker curve to match, and writes "1" or "0" into the second.
   */
  private fun saveCurveOptionStep() {
    val step = FastOptionStep().apply {
      doOnApply = { it, it2 ->
        it2.elements["curve"] = if (it.elements.getItem("curve", 0) == 1) {
          picker.showCurve()
          "1"
        } else {
          picker.hideCurve()
          "0"
        }
      }
    }

    mDevice.redoAndUndoManger?.onFastCommand(mItem, step)
    mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
  }
}
