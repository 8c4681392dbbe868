/*
 * Lists selectable mode items using SlmModeUtil: the item's text picks a mode name and an icon,
 * and the row at selectIndex gets a blue outline and white text. Unlike the FLM list, the name
 * lookup is passed straight to getString, so it must resolve to a valid string resource. The icon
 * is applied only when the lookup is non-zero. A reused builder draws the icon background on every
 * row and the outline only on the chosen one.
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
import com.mimerex.index.bean.control.SlmModeUtil

class LdSlmPopAdapter(data: MutableList<ISelectItem>) :
    BaseQuickAdapter<ISelectItem, BaseViewHolder>(R.layout.item_slm_v2, data) {

    private val quickDrawable = QuickDrawable()

    /**
     * -1 matches no position, so no row is outlined until the caller picks one and refreshes.
     */
    var selectIndex = -1
    override fun convert(helper: BaseViewHolder, item: ISelectItem) {
        val modeName = SlmModeUtil.getModeName(item.getSelectItemText())
        // getString throws if modeName is not a string resource id, so every item text must be
        // known to SlmModeUtil.
        helper.setText(R.id.tv_mode,mContext.resources.getString(modeName))

        val slmModeIcon = SlmModeUtil.getSlmModeIcon(item.getSelectItemText())
        // 0 stands for no icon; the view then keeps its previous image.
        if (slmModeIcon!=0) {
            helper.setImageResource(R.id.iv_slm_icon,slmModeIcon)
        }
        quickDrawable.color(ContextCompat.getColor(mContext, R.color.colorDark2))
            .border(0).corner(9).into(helper.getView<View>(R.id.iv_slm_icon))
        helper.getView<TextView>(R.id.tv_mode).isSelected = true
        // Rows before a header or other offset are counted too, since this is the absolute
        // position.
        if(selectIndex==helper.absoluteAdapterPosition){
            helper.setVisible(R.id.v_select,true)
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
