/*
 * Binds each DialogItemBean to one rounded text row. The label comes from itemText, or from item
 * when itemText is empty. The text color comes from itemColor, or from a ColorManger default when
 * itemColor is 0. When itemWidth is set, every row is given that same width.
 */
package com.mimerex.lightingdiagram.adapter

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.common.bean.DialogItemBean
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.common.ColorManger

class DialogListAdapter(data: MutableList<DialogItemBean>) :
    BaseQuickAdapter<DialogItemBean, BaseViewHolder>(R.layout.item_dialog_list, data) {

    private val quickDrawable = QuickDrawable()
    /**
     * Zero keeps the layout's own width; any other value is written into each row's layout params
     * during convert.
     */
    var itemWidth = 0
        /**
         * The JvmName renames the generated setter so it does not clash on the JVM with the
         * explicit setItemWidth function.
         */
        @JvmName("itemWidthSet") set

    fun setItemWidth(itemWidth: Int) {
        this.itemWidth = itemWidth
    }

    override fun convert(helper: BaseViewHolder, item: DialogItemBean) {
        // An item whose itemText is "" shows its item value instead.
        if (item.itemText != "") {
            helper.setText(R.id.tv_item, item.itemText)
        } else {
            helper.setText(R.id.tv_item, item.item)
        }
        quickDrawable
            .color(ColorManger.getColor(mContext, 103))
            .corner(9).into(helper.getView(R.id.tv_item))
        // itemColor holds a color resource id resolved through ContextCompat; 0 means none was
        // given, so the ColorManger color is used.
        if (item.itemColor == 0) {
            helper.setTextColor(
                R.id.tv_item,
                ColorManger.getColor(mContext, 106)
            )
        } else {
            helper.setTextColor(R.id.tv_item, ContextCompat.getColor(mContext, item.itemColor))
        }
        if (itemWidth != 0) {
            val textView = helper.getView<TextView>(R.id.tv_item)
            val lp = textView.layoutParams
            lp.width = itemWidth
        }

    }
}
