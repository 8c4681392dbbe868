/*
 * Renders ISelectItem entries as FLM mode choices, using each item's text as a key that
 * FlmModeUtil maps to a mode name resource and an icon. Each icon sits on a rounded cDark3 tile.
 * The row whose position equals selectIndex gets a blue outline and a white label, and the other
 * rows use cDark4.
 */
package com.mimerex.index.adapter

import android.graphics.Color
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.interfaces.ISelectItem
import com.mimerex.index.R
import com.mimerex.index.bean.control.FlmModeUtil

class FlmPopAdapter : BaseQuickAdapter<ISelectItem, BaseViewHolder> {

    var selectIndex: Int = -1

    constructor(data: MutableList<ISelectItem>) : super(R.layout.item_pop_flm, data)

    private val quickDrawable = QuickDrawable()

    override fun convert(helper: BaseViewHolder, item: ISelectItem) {

        // Name and icon are set only when FlmModeUtil finds a mapping for the key. With no
        // mapping, the views keep whatever a recycled row last showed.
        FlmModeUtil.getModeName(item.getSelectItemText())?.let {
            helper.setText(R.id.tv_mode, mContext.resources.getString(it))
        }
        FlmModeUtil.getModeIcon(item.getSelectItemText())?.let {
            helper.setImageResource(R.id.iv_flm_icon, it)
        }
        helper.getView<TextView>(R.id.tv_mode).isSelected = true

        quickDrawable
            .color(ContextCompat.getColor(mContext, R.color.cDark3))
            .border(0).corner(9)
            .into(helper.getView(R.id.iv_flm_icon))

        // Both branches set visibility and text color, so recycled rows never keep another row's
        // highlight.
        if (selectIndex == helper.absoluteAdapterPosition) {
            helper.setVisible(R.id.v_select, true)
            quickDrawable
                .color(Color.TRANSPARENT)
                .border(1)
                .borderColor(ContextCompat.getColor(mContext, R.color.colorBaseBlue))
                .corner(9)
                .into(helper.getView(R.id.v_select))
            helper.setTextColor(R.id.tv_mode, ContextCompat.getColor(mContext, R.color.colorWhite))
        } else {
            helper.setVisible(R.id.v_select, false)
            helper.setTextColor(R.id.tv_mode, ContextCompat.getColor(mContext, R.color.cDark4))
        }
    }
}
