/*
 * Lists SLM modes in a popup, mapping each item's text through SlmModeUtil to a mode-name string
 * resource and an icon. The row at selectIndex gets a blue outline and a white label; all other
 * rows hide the outline and use cDark4 text.
 */
package com.mimerex.index.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.interfaces.ISelectItem
import com.mimerex.index.R
import com.mimerex.index.bean.control.SlmModeUtil

class SlmPopAdapter(data: MutableList<ISelectItem>) :
    BaseQuickAdapter<ISelectItem, BaseViewHolder>(R.layout.item_pop_slm, data) {

    /**
     * -1 selects no row, because bound rows have positions from 0 upward.
     */
    var selectIndex = -1
    private val quickDrawable by lazy { QuickDrawable() }


    override fun convert(helper: BaseViewHolder, item: ISelectItem) {
        val modeName = SlmModeUtil.getModeName(item.getSelectItemText())
        helper.setText(R.id.tv_mode, mContext.resources.getString(modeName))
        val slmModeIcon = SlmModeUtil.getSlmModeIcon(item.getSelectItemText())
        // An icon id of 0 leaves the icon view as it is; the rounded cDark3 background below is
        // applied to it either way.
        if (slmModeIcon != 0) {
            helper.setImageResource(R.id.iv_slm_icon, slmModeIcon)
        }
        // The same QuickDrawable is reused, with border 0 here and border 1 for the outline below,
        // so each use sets its border explicitly.
        quickDrawable.color(ContextCompat.getColor(mContext, R.color.cDark3)).border(0).corner(9)
            .into(helper.getView<View>(R.id.iv_slm_icon))
        helper.getView<TextView>(R.id.tv_mode).isSelected = true

        if (selectIndex == helper.absoluteAdapterPosition) {
            helper.setVisible(R.id.v_select, true)
            quickDrawable.color(Color.TRANSPARENT).border(1)
                .borderColor(ContextCompat.getColor(mContext, R.color.colorBaseBlue))
                .corner(9).into(helper.getView<View>(R.id.v_select))
            helper.setTextColor(R.id.tv_mode, ContextCompat.getColor(mContext, R.color.colorWhite))
        } else {
            helper.setVisible(R.id.v_select, false)
            helper.setTextColor(R.id.tv_mode, ContextCompat.getColor(mContext, R.color.cDark4))
        }
    }
}
