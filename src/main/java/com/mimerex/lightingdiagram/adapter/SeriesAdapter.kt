/*
 * Lists series names as rounded chips. The row at selectIndex gets a translucent blue fill, a blue
 * border and blue text. Every other row gets a borderless theme-colored fill and theme-colored
 * text.
 */
package com.mimerex.lightingdiagram.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.common.ColorManger

class SeriesAdapter(data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_series, data) {
    var selectIndex = 0//选中下标
    private var quickDrawable = QuickDrawable()
    override fun convert(helper: BaseViewHolder, item: String) {
        // selectIndex is compared with adapterPosition only at bind time, so after changing it the
        // host must notify both the old and the new row for both to redraw.
        if (selectIndex == helper.adapterPosition) {
            quickDrawable
                .color(Color.parseColor("#1900AFEC")).corner(14)
                .border(1).borderColor(Color.parseColor("#00AFEC"))
                .into(helper.itemView)
            helper.setTextColor(R.id.tv_name,Color.parseColor("#00AFEC"))
        } else {
            // Unselected rows clear the border; the shared builder may still hold the
            // border from a selected row.
            quickDrawable
                .color(ColorManger.getColor(mContext, 133)).corner(14)
                .border(0).borderColor(Color.TRANSPARENT)
                .into(helper.itemView)
            helper.setTextColor(R.id.tv_name, ColorManger.getColor(mContext, 105))
        }
        helper.setText(R.id.tv_name, item)

    }
}
