/*
 * Binds each ColorBlock row to a colour swatch and a 0–360 hue slider. Moving the slider writes
 * the new hue into the control's elements and the shared command config, sends it to the device,
 * and repaints the swatch. The trailing slider callback records an undo/redo step that, when
 * applied, reads the stored hue back and repeats the same update. One SingleSeek and one
 * QuickDrawable are shared by every row.
 */
package com.mimerex.index.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.utils.getItem
import com.mimerex.common.widget.controlv2.SingleSeekView
import com.mimerex.index.R
import com.mimerex.index.adapter.processv2.util.SeekDelegate
import com.mimerex.index.bean.ColorBlock
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionExtraStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.nancomponent.view.SingleSeek
import com.mimerex.nanlinksdk.utils.to2Byte

class ColorSeekV2Adapter(
    val device: TargetDevice,
    val control: Control,
    data: MutableList<ColorBlock>
) : BaseQuickAdapter<ColorBlock, BaseViewHolder>(R.layout.item_control_color_seek_v2, data) {

    /**
     * Saturation used only for the slider's gradient stops; the swatch uses each block's own
     * saturation.
     */
    val hueSat = 0.6f
    private val iSeek = SingleSeek().apply {
        // Seven stops spaced 60° apart, from 0 to 360, so both ends of the gradient are red and
        // the colours line up with the slider's 0–360 range.
        initColorList(
            mutableListOf(
                Color.HSVToColor(floatArrayOf(0f, hueSat, 1f)),
                Color.HSVToColor(floatArrayOf(60f, hueSat, 1f)),
                Color.HSVToColor(floatArrayOf(120f, hueSat, 1f)),
                Color.HSVToColor(floatArrayOf(180f, hueSat, 1f)),
                Color.HSVToColor(floatArrayOf(240f, hueSat, 1f)),
                Color.HSVToColor(floatArrayOf(300f, hueSat, 1f)),
                Color.HSVToColor(floatArrayOf(360f, hueSat, 1f)),
            ), arrayListOf()
        )
    }
    /**
     * Each color() call reconfigures this shared builder before into(), so rows do not keep state
     * between binds.
     */
    private val quickDrawable: QuickDrawable = QuickDrawable()

    override fun convert(helper: BaseViewHolder, item: ColorBlock) {
        // The saturation is a percentage, so it is divided by 100 for HSV; for example, sat 60
        // becomes 0.6, with brightness fixed at 1.
        quickDrawable.color(Color.HSVToColor(floatArrayOf(item.hue.toFloat(), item.sat / 100f, 1f)))
            .corner(6)
            .into(helper.getView(R.id.v_color))
        val view = helper.getView<SingleSeekView>(R.id.seekBar)
        SeekDelegate.initView(
            view,
            mutableMapOf(
                "max" to 360,
                "min" to 0,
                "step" to 1,
                "item" to item.hue,
            ),
            "",
            item.title ,
            iSeek
        )
        SeekDelegate.initListener(
            helper,
            device,
            helper.getView(R.id.seekBar),
            null,
            null,
            { value ->
                control.elements[item.name] = value.toString()
                // The hue is sent as two bytes because values up to 360 do not fit in one byte.
                FullCmdUtil.setCmdValue(item.name, value)
                MessageHelper.sendNormalCmd(device, item.hueCmd, value.to2Byte())
                item.hue = value
                quickDrawable
                    .color(Color.HSVToColor(floatArrayOf(item.hue.toFloat(), item.sat / 100f, 1f)))
                    .corner(6)
                    .into(helper.getView(R.id.v_color))
                true
            },
            null,
            item.hueCmd,
            0
        ) { value ->
            val redoAndUndoManger = device.redoAndUndoManger
            // The keys "huename" and "huecmd" must match the ones read back in doOnApplyExtra,
            // which casts both values to String.
            redoAndUndoManger?.onFastCommand(control, FastOptionExtraStep().apply {
                extra["huename"] = item.name
                extra["huecmd"] = item.hueCmd
                // Re-applies the stored hue value when the step is undone or redone
                doOnApplyExtra = { c, t, e ->
                    val s = e["huename"] as String
                    val v = c.elements.getItem(s, 0)
                    t.elements[s] = v.toString()
                    FullCmdUtil.setCmdValue(s, v)
                    MessageHelper.sendNormalCmd(device, e["huecmd"] as String, v.to2Byte())
                    item.hue = v
                    quickDrawable
                        .color(Color.HSVToColor(floatArrayOf(item.hue.toFloat(), item.sat / 100f, 1f)))
                        .corner(6)
                        .into(helper.getView(R.id.v_color))
                }
            })
            device.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
        }
    }
}
