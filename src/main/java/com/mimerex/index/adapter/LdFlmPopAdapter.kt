/*
 * Lists selectable mode items whose display name and icon are looked up by the item's text through
 * FlmModeUtil, and outlines the row at selectIndex. Each lookup is applied only when it returns
 * non-null. For unknown text, the row keeps whatever text and image its recycled view already
 * held. The icon background is drawn on every bind, while the border overlay and white text mark
 * just the chosen row.
 */
package com.mimerex.index.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.interfaces.ISelectItem
import com.mimerex.index.R
import com.mimerex.index.bean.control.FlmModeUtil

class LdFlmPopAdapter(data:MutableList<ISelectItem>):BaseQuickAdapter<ISelectItem,BaseViewHolder>(R.layout.item_slm_v2,data) {
    /**
     * Shared by all rows and reconfigured before each into call, so the two drawings per bind do
     * not carry settings over.
     */
    private val quickDrawable = QuickDrawable()

    /**
     * -1 matches no position, so nothing is outlined until the caller sets an index and refreshes.
     */
    var selectIndex = -1
    override fun convert(helper: BaseViewHolder, item: ISelectItem) {
        FlmModeUtil.getModeName(item.getSelectItemText())?.let {
            helper.setText(R.id.tv_mode,mContext.resources.getString(it))
        }
        FlmModeUtil.getModeIcon(item.getSelectItemText())?.let {
            helper.setImageResource(R.id.iv_slm_icon,it)
        }
        quickDrawable.color(ContextCompat.getColor(mContext, R.color.colorDark2))
            .border(0).corner(9).into(helper.getView<View>(R.id.iv_slm_icon))
        // Set on every row, not just the chosen one; the choice is shown by v_select and the text
        // color instead.
        helper.getView<TextView>(R.id.tv_mode).isSelected = true
        if(selectIndex==helper.absoluteAdapterPosition){
            helper.setVisible(R.id.v_select,true)
            // Color 0 makes the fill transparent, so the overlay adds only a blue border around
            // the chosen row.
            quickDrawable.color(0).border(1)
                .borderColor(ContextCompat.getColor(mContext, R.color.colorBaseBlue))
                .corner(9).into(helper.getView<View>(R.id.v_select))
            helper.setTextColor(R.id.tv_mode, ContextCompat.getColor(mContext, R.color.colorWhite))
        }else{
            helper.setVisible(R.id.v_select,false)
            helper.setTextColor(R.id.tv_mode, ContextCompat.getColor(mContext, R.color.cDark4))
        }
    }
}
