/*
 * Shows 2.4G type choices as Control items, each labelled with the SlmModeUtil name for its
 * controlName. Each row can be forced to a fixed width, and the row at selectIndex is highlighted
 * with a distinct fill and white text.
 */
package com.mimerex.index.adapter

import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.index.R
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.SlmModeUtil

class LightType24GAdapter(data:MutableList<Control>):BaseQuickAdapter<Control,BaseViewHolder>(R.layout.item_control_24g_type_child,data){
    private val quickDrawable = QuickDrawable()
    /**
     * In dp; values of 0 or less leave the layout's own width. For example 80f on a screen with
     * density 2.0 becomes 160 px.
     */
    var itemWidth = 0f
    /**
     * Starts at 0, so the first row is highlighted before any choice is made.
     */
    var selectIndex = 0
    override fun convert(helper: BaseViewHolder, item: Control) {
        // getString needs the name lookup to return a valid string resource for every controlName.
        helper.setText(
            R.id.tv_name, mContext.resources.getString(
                SlmModeUtil.getModeName(item.controlName)
            )
        )
        if(itemWidth>0f)
        // Uses system display metrics rather than the context's, and only sets the width, so a row
        // already widened keeps that width if itemWidth later drops to 0.
        helper.itemView.layoutParams.width =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,itemWidth,Resources.getSystem().displayMetrics).toInt()
        if(selectIndex==helper.absoluteAdapterPosition){
            // A fixed color parsed from a string, not a color resource like the unselected branch.
            quickDrawable.color(Color.parseColor("#2600AFEC")).corner(9).into(helper.itemView)
            helper.setTextColor(R.id.tv_name,Color.WHITE)
        }else{
            quickDrawable.color(ContextCompat.getColor(mContext,R.color.cDark1)).corner(9).into(helper.itemView)
            helper.setTextColor(R.id.tv_name,ContextCompat.getColor(mContext,R.color.cDark4))
        }
    }
}
