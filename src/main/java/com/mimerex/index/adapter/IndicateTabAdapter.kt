/*
 * Shows a row of text tabs where the tab at selectIndex gets a visible, animated indicator and
 * white text, and every other tab hides the indicator and uses a dim text color.
 */
package com.mimerex.index.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mimerex.common.widget.IndicatorView
import com.mimerex.index.R

class IndicateTabAdapter(data:List<String>):BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_preset_tab,data) {
    /**
     * Compared with each holder's adapterPosition on bind; setting it redraws nothing, so the
     * caller must notify the adapter afterwards.
     */
    var selectIndex = 0

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_name,item)
        if(selectIndex==helper.adapterPosition){
            helper.setVisible(R.id.idk,true)
            helper.getView<IndicatorView>(R.id.idk).startAnimal()
            helper.setTextColor(R.id.tv_name, ContextCompat.getColor(mContext,R.color.colorWhite))
        }else{
            helper.setVisible(R.id.idk,false)
            helper.setTextColor(R.id.tv_name,ContextCompat.getColor(mContext,R.color.cDark5))
        }
    }
}
