/*
 * Renders a palette of color swatches, one per MenuItem, and outlines the swatch at position
 * selectIndex with a ring in its own color; callers change selectIndex and rebind to move the
 * ring.
 */
package com.mimerex.lightingdiagram.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.bean.MenuItem

/**
 *
 * 布局：@layout/item_font_color
 */
class FontColorAdapter(data: MutableList<MenuItem>) :
    BaseQuickAdapter<MenuItem, BaseViewHolder>(R.layout.item_font_color, data) {

    private val quickDrawable = QuickDrawable()
    /**
     * Adapter position of the selected swatch; starting at 0 outlines the first swatch until it is
     * changed.
     */
    var selectIndex = 0

    override fun convert(helper: BaseViewHolder, item: MenuItem) {

        quickDrawable.color(item.color).border(0).corner(12).into(helper.getView(R.id.v_color))
        if (selectIndex == helper.bindingAdapterPosition) {
            quickDrawable.color(Color.TRANSPARENT).corner(16)
                .border(1).borderColor(item.color).into(helper.getView(R.id.v_select))
            helper.setVisible(R.id.v_select,true)
        } else {
            helper.setVisible(R.id.v_select,false)
        }

    }
}
