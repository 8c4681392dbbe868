/*
 * Paints each ColorBlock row's swatch in the v2 layout from hue in degrees and saturation in
 * percent at full brightness, with corner radius 6.
 */
package com.mimerex.index.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.index.R
import com.mimerex.index.bean.ColorBlock

class ColorBlockV2Adapter(data: MutableList<ColorBlock>) :
    BaseQuickAdapter<ColorBlock, BaseViewHolder>(R.layout.item_control_color_block_v2, data) {
    private val quickDrawable = QuickDrawable()

    override fun convert(helper: BaseViewHolder, item: ColorBlock) {
        // Dividing sat by 100 maps it to HSV's 0–1 range; for example, sat 100 gives a fully
        // saturated color.
        quickDrawable.color(Color.HSVToColor(floatArrayOf(item.hue.toFloat(), item.sat / 100f, 1f))).corner(6)
            .into(helper.getView(R.id.v_color))
    }
}
