/*
 * Lists brand names and highlights the row at selectIndex with a visible IndicatorView, started
 * with startAnimal, and a different text color. Each name is shown translated through
 * ElementLanguageManger when an entry with the same English name exists.
 */
package com.mimerex.lightingdiagram.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mimerex.base.utils.LanguageUtil
import com.mimerex.common.widget.IndicatorView
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.common.ColorManger
import com.mimerex.lightingdiagram.common.ElementLanguageManger

class BrandAdapter(data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_brand, data) {

    /**
     * Defaults to 0, so the first row is highlighted until this is changed; a new value only shows
     * once the rows are bound again.
     */
    var selectIndex = 0

    override fun convert(helper: BaseViewHolder, item: String) {
        if (selectIndex == helper.adapterPosition) {
            helper.setVisible(R.id.idk, true)
                .getView<IndicatorView>(R.id.idk).startAnimal()
            helper.setTextColor(R.id.tv_name, ColorManger.getColor(mContext, 106))
        } else {
            helper.setVisible(R.id.idk, false)
            helper.setTextColor(R.id.tv_name, ColorManger.getColor(mContext, 105))
        }


        // Takes the first entry whose en field equals the item; with no match, the raw brand
        // string is shown instead.
        val name = ElementLanguageManger.list.firstOrNull {
            it.en == item
        }
        if(name != null){
            helper.setText(R.id.tv_name, name.getNameByLanguage(LanguageUtil.getLanguage()))
        }else{
            helper.setText(R.id.tv_name,item)
        }

    }
}
