/*
 * Shows ColorPaper gels as rows with a color swatch, name, DMX value and optional gel number, on a
 * rounded cDark1 card. selectIndex picks one row to frame in blue. A non-empty keyWord sends the
 * name through TextUtil.changeColorByKeyWord with the blue color.
 */
package com.mimerex.index.adapter

import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.utils.TextUtil
import com.mimerex.index.R
import com.mimerex.index.bean.control.ColorPaper

class GelAdapter : BaseQuickAdapter<ColorPaper, BaseViewHolder> {

    var selectIndex = -1
    /**
     * The empty string means no keyword, and the name is then shown unchanged.
     */
    var keyWord = ""

    constructor(data: MutableList<ColorPaper>) : super(R.layout.item_gel, data)

    private val quickDrawable = QuickDrawable()

    override fun convert(helper: BaseViewHolder, item: ColorPaper) {
        quickDrawable
            .corner(4)
            .color(item.cursorColor)
            .into(helper.getView(R.id.v_color))

        // The selection frame is drawn on the separate v_select view with a transparent fill, so
        // only the blue border overlays the row.
        if (selectIndex == helper.absoluteAdapterPosition) {
            quickDrawable
                .corner(9)
                .borderColor(ContextCompat.getColor(mContext, R.color.colorBaseBlue))
                .color(Color.TRANSPARENT)
                .into(helper.getView(R.id.v_select))
            helper.setVisible(R.id.v_select, true)
        } else {
            helper.setVisible(R.id.v_select, false)
        }
        if (keyWord != "") {
            helper.setText(
                R.id.tv_gel_name,
                TextUtil.changeColorByKeyWord(
                    item.name,
                    keyWord,
                    ContextCompat.getColor(mContext, R.color.colorBaseBlue)
                )
            )
        } else {
            helper.setText(R.id.tv_gel_name, item.name)
        }
        helper.getView<TextView>(R.id.tv_gel_name).isSelected = true
        helper.setText(R.id.tv_gel_dmx, "DMX: ${item.dmx}")
        helper.setText(R.id.tv_gel_number, item.gelNumber)
        // setGone shows the number only when it is non-empty, so a gel with an empty gelNumber
        // collapses the view instead of leaving a blank gap.
        helper.setGone(R.id.tv_gel_number, !TextUtils.isEmpty(item.gelNumber))

        quickDrawable
            .color(ContextCompat.getColor(mContext, R.color.cDark1))
            .corner(9)
            .into(helper.itemView)
    }
}
