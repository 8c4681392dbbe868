/*
 * Lists ColorBlock rows, each with a color swatch and a hue slider from 0 to 360 that drives a
 * device. Moving the slider writes the new hue into the control's elements, into shared
 * FullCmdUtil state and to the device through MessageHelper, then repaints the swatch. The
 * trailing lambda given to SeekDelegate.initListener records a FastOptionExtraStep with the
 * device's redo/undo manager and resends the current hue. That step's apply hook replays a hue
 * taken from a document along the same path.
 */
package com.mimerex.index.adapter

import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.utils.getItem
import com.mimerex.index.R
import com.mimerex.index.adapter.process.util.SeekDelegate
import com.mimerex.index.bean.ColorBlock
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionExtraStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.nancomponent.view.SingleSeek
import com.mimerex.nanlinksdk.utils.to2Byte

class ColorSeekAdapter(
    val device: TargetDevice,
    val control: Control,
    data: MutableList<ColorBlock>
) : BaseQuickAdapter<ColorBlock, BaseViewHolder>(R.layout.item_control_color_seek, data) {

    /**
     * Saturation for the slider's gradient track only; each block's own sat is separate.
     */
    val hueSat = 0.6f
    /**
     * One SingleSeek is shared by every row. Its track is a hue gradient with stops every 60
     * degrees, running from 0 to 360, which is red again.
     */
    private val iSeek =
        SingleSeek().apply {
            initColorList(
                mutableListOf(Color.HSVToColor(floatArrayOf(0f, hueSat, 1f))
                    , Color.HSVToColor(floatArrayOf(60f, hueSat, 1f))
                    , Color.HSVToColor(floatArrayOf(120f, hueSat, 1f))
                    , Color.HSVToColor(floatArrayOf(180f, hueSat, 1f))
                    , Color.HSVToColor(floatArrayOf(240f, hueSat, 1f))
                    , Color.HSVToColor(floatArrayOf(300f, hueSat, 1f))
                    , Color.HSVToColor(floatArrayOf(360f, hueSat, 1f))
                ), mutableListOf()
            )
        }
    /**
     * One drawable builder is shared by all swatches; each use sets the color and corner again
     * before drawing.
     */
    private val quickDrawable = QuickDrawable()

    override fun convert(helper: BaseViewHolder, item: ColorBlock) {
        quickDrawable.color(Color.HSVToColor(floatArrayOf(item.hue.toFloat(), item.sat / 100f, 1f))).corner(6)
            .into(helper.getView(R.id.v_color))
        // Slider range is 0–360 in steps of 1, starting at the block's current hue.
        SeekDelegate.initView(helper.getView(R.id.seekBar),
            mutableMapOf<String, Int>("max" to 360, "min" to 0, "step" to 1, "item" to item.hue),
            "",
            item.title,
            iSeek)
        // Cursor width and height are both 23dp, converted with the system display metrics; at
        // density 2 this gives 46px.
        iSeek.initCursorSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                23f,
                Resources.getSystem().displayMetrics),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                23f,
                Resources.getSystem().displayMetrics), 0f, 0f
        )
        SeekDelegate.initListener(helper,
            device,
            helper.getView(R.id.seekBar),
            null,
            null,
            {
                // it is the slider's new hue, stored as a string under the block's name.
                control.elements[item.name] = it.toString()
                FullCmdUtil.setCmdValue(item.name, it)
                // The hue goes out as two bytes, because values up to 360 do not fit in one byte.
                MessageHelper.sendNormalCmd(device, item.hueCmd, it.to2Byte())
                item.hue = it
                quickDrawable.color(Color.HSVToColor(floatArrayOf(item.hue.toFloat(), item.sat / 100f, 1f)))
                    .corner(6)
                    .into(helper.getView(R.id.v_color))
                true
            }, null, item.hueCmd
        ) {
            // Name and command are stored in extra, so the apply hook reads them from the step
            // itself.
            val step = FastOptionExtraStep()
            step.extra["huename"] = item.name
            step.extra["huecmd"] = item.hueCmd
            step.doOnApplyExtra = l@{ document, oldDocument, extra ->
                val name = extra["huename"]!! as String
                // Reads the hue for name from the incoming document with 0 as the fallback, then
                // copies it into oldDocument so both documents agree.
                val value = document.elements.getItem(name, 0)
                oldDocument.elements[name] = value.toString()
                FullCmdUtil.setCmdValue(name, value)
                // This call passes reSend = true, unlike the slider callback.
                MessageHelper.sendNormalCmd(device, extra["huecmd"]!! as String, value.to2Byte(), reSend = true)
                item.hue = value
                quickDrawable.color(Color.HSVToColor(floatArrayOf(item.hue.toFloat(), item.sat / 100f, 1f)))
                    .corner(6)
                    .into(helper.getView(R.id.v_color))
            }
            // Nothing is recorded when the device has no redoAndUndoManger.
            device.redoAndUndoManger?.onFastCommand(control, step)
            // resetTemp gets the current FullCmdUtil.configRoot after the step is recorded.
            device.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
            MessageHelper.sendNormalCmd(device, item.hueCmd, item.hue.to2Byte(), reSend = true)
        }
    }

}
