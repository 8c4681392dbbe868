/*
 * Fills each gel row with a colour swatch, the name, the DMX value and the gel number, and draws a
 * blue outline on the row whose adapter position equals selectIndex. convert only reads
 * selectIndex, so a change to it appears only after the rows are bound again.
 */
package com.mimerex.index.adapter.v2

import android.text.TextUtils
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.index.R
import com.mimerex.index.bean.control.ColorPaper

class GelAdapter constructor(data: MutableList<ColorPaper>) :
    BaseQuickAdapter<ColorPaper, BaseViewHolder>(R.layout.item_gel_v2, data) {
    /**
     * -1 matches no adapter position, so no row is outlined.
     */
    var selectIndex = -1
    private val quickDrawable=QuickDrawable()
    override fun convert(helper: BaseViewHolder, item: ColorPaper) {
        quickDrawable.corner(4).color(item.cursorColor).into(helper.getView(R.id.v_color))
        if (selectIndex == helper.absoluteAdapterPosition) {
            // A fill colour of 0 is transparent, so only the blue border of the outline shows.
            quickDrawable.corner(8).borderColor(ContextCompat.getColor(mContext, R.color.colorBaseBlue)).color(0).into(helper.getView(R.id.v_select))
            helper.setVisible(R.id.v_select,true)
        } else {
            helper.setVisible(R.id.v_select,false)
        }
        quickDrawable.corner(9).color(ContextCompat.getColor(mContext, R.color.colorDark2)).into(helper.itemView)
        helper.setText(R.id.tv_gel_name, item.name)
        helper.setText(R.id.tv_gel_dmx, "DMX: ${item.dmx}")
        helper.setText(R.id.tv_gel_number, item.gelNumber)
        // The gel number view is shown only when gelNumber is non-empty; otherwise it is set to
        // gone.
        helper.setGone(R.id.tv_gel_number,!TextUtils.isEmpty(item.gelNumber))
        helper.getView<TextView>(R.id.tv_gel_name).isSelected=true
    }
}
