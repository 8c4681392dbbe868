/*
 * Paints each ColorBlock row's swatch from the block's hue in degrees and its saturation in
 * percent, at full brightness, with corner radius 4.
 */
package com.mimerex.index.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.index.R
import com.mimerex.index.bean.ColorBlock

class ColorBlockAdapter(data: MutableList<ColorBlock>) :
    BaseQuickAdapter<ColorBlock, BaseViewHolder>(R.layout.item_control_color_block, data) {
    private val quickDrawable = QuickDrawable()

    override fun convert(helper: BaseViewHolder, item: ColorBlock) {
        // Example: hue 120 and sat 50 give HSV (120, 0.5, 1), a light green.
        quickDrawable.color(Color.HSVToColor(floatArrayOf(item.hue.toFloat(), item.sat / 100f, 1f))).corner(4)
            .into(helper.getView(R.id.v_color))
    }
}
