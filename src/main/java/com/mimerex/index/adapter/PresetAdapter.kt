/*
 * Binds PresetItem rows to a label, a right-hand image and a rounded cDark1 background painted by
 * one shared QuickDrawable.
 */
package com.mimerex.index.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.index.R
import com.mimerex.index.bean.PresetItem

class PresetAdapter(data: MutableList<PresetItem>) :
    BaseQuickAdapter<PresetItem, BaseViewHolder>(R.layout.item_preset, data) {

    private val quickDrawable by lazy { QuickDrawable() }

    override fun convert(helper: BaseViewHolder, item: PresetItem) {
        helper.setText(R.id.tv_item, item.item)
        // icon is passed as a drawable resource id, so every item needs a valid one.
        helper.setImageResource(R.id.iv_right, item.icon)
        quickDrawable.color(ContextCompat.getColor(mContext, R.color.cDark1)).corner(9).into(helper.itemView)
    }
}
