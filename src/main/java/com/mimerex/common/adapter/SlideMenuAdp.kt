/*
 * Binds the slide menu list, where each entry's item type selects one of six layouts registered in
 * init. Only menu, title and navi entries get data in convert; logo, space and top rows show their
 * layout as inflated. Menu rows carry two labels with the same text and color, and whether a right
 * icon is set decides which of the two is visible.
 */
package com.mimerex.common.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.common.R
import com.mimerex.common.bean.SlideMenuItemBean
import com.mimerex.common.bean.SlideMenuNaviBean
import com.mimerex.common.bean.SlideMenuTitleBean

class SlideMenuAdp(data: MutableList<MultiItemEntity>)
    : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Type ids returned by each entry's itemType; each must match a layout added in init.
     */
    companion object {
        const val ITEM_LOGO = 0
        const val ITEM_MENU = 1
        const val ITEM_SPACE = 2
        const val ITEM_TITLE = 3
        const val ITEM_NAVI = 4
        const val ITEM_TOP = 5
    }

    init {
        addItemType(ITEM_LOGO, R.layout.item_slip_logo)
        addItemType(ITEM_MENU, R.layout.item_slip_menu)
        addItemType(ITEM_SPACE, R.layout.item_slip_space)
        addItemType(ITEM_TITLE, R.layout.item_slip_title)
        addItemType(ITEM_NAVI, R.layout.item_slip_navi)
        addItemType(ITEM_TOP, R.layout.item_slip_top)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {

        when(item.itemType){
            ITEM_MENU -> {
                // The cast assumes only SlideMenuItemBean reports ITEM_MENU; any other class with
                // this type throws ClassCastException.
                val bean = item as SlideMenuItemBean
                // A nonzero textRes is a string resource and wins over the plain text.
                if(bean.textRes != 0){
                    helper.setText(R.id.tv_menu,bean.textRes)
                    helper.setText(R.id.tv_menu2,bean.textRes)
                } else {
                    helper.setText(R.id.tv_menu,bean.text)
                    helper.setText(R.id.tv_menu2,bean.text)
                }
                // Only 0 and 1 pick a color; any other sta leaves whatever color the reused view
                // last had.
                if(bean.sta == 0){
                    helper.setTextColor(R.id.tv_menu,ContextCompat.getColor(mContext, R.color.colorWhite))
                    helper.setTextColor(R.id.tv_menu2,ContextCompat.getColor(mContext, R.color.colorWhite))
                } else if(bean.sta == 1){
                    helper.setTextColor(R.id.tv_menu,ContextCompat.getColor(mContext, R.color.cDark4))
                    helper.setTextColor(R.id.tv_menu2,ContextCompat.getColor(mContext, R.color.cDark4))
                }
                // icon -1 keeps the icon's space without showing it
                if(bean.icon > 0){
                    helper.setImageResource(R.id.iv_icon,bean.icon)
                    helper.getView<ImageView>(R.id.iv_icon).visibility = View.VISIBLE
                } else if(bean.icon == -1){
                    helper.getView<ImageView>(R.id.iv_icon).visibility = View.INVISIBLE
                } else {
                    helper.getView<ImageView>(R.id.iv_icon).visibility = View.GONE
                }

                // A right icon decides which label shows: tv_menu2 while the icon is present,
                // tv_menu otherwise. Both already hold the same text and color, so either one can
                // be shown.
                if(bean.iconRight != 0){
                    helper.setImageResource(R.id.iv_icon_right,bean.iconRight)
                    helper.setVisible(R.id.iv_icon_right,true)
                    helper.setVisible(R.id.tv_menu,false)
                    helper.setVisible(R.id.tv_menu2,true)
                } else {
                    helper.setVisible(R.id.iv_icon_right,false)
                    helper.setVisible(R.id.tv_menu,true)
                    helper.setVisible(R.id.tv_menu2,false)
                }
                if(bean.iconEnd != 0){
                    helper.setImageResource(R.id.iv_icon_end,bean.iconEnd)
                    helper.setVisible(R.id.iv_icon_end,true)
                } else {
                    helper.setVisible(R.id.iv_icon_end,false)
                }

                // Both labels are marked selected on every bind, whatever sta is.
                helper.getView<TextView>(R.id.tv_menu).isSelected = true
                helper.getView<TextView>(R.id.tv_menu2).isSelected = true
            }
            ITEM_TITLE -> {
                val bean = item as SlideMenuTitleBean
                if(bean.textRes != 0){
                    helper.setText(R.id.tv_menu,bean.textRes)
                } else {
                    helper.setText(R.id.tv_menu,bean.text)
                }
                // Zero means no icon, and the icon view is removed from the layout.
                if(bean.icon == 0){
                    helper.getView<ImageView>(R.id.iv_icon).visibility = View.GONE
                } else {
                    helper.setImageResource(R.id.iv_icon,bean.icon)
                    helper.getView<ImageView>(R.id.iv_icon).visibility = View.VISIBLE
                }

            }
            ITEM_NAVI -> {
                val bean = item as SlideMenuNaviBean
                helper.setImageResource(R.id.iv_left,bean.icon)
                if(bean.textRes != 0){
                    helper.setText(R.id.tv_menu,bean.textRes)
                } else {
                    // Clears the label so a reused row does not keep an earlier entry's text.
                    helper.setText(R.id.tv_menu,"")
                }
                // Clicks on the left icon go to the adapter's child click listener rather than to
                // the row click.
                helper.addOnClickListener(R.id.iv_left)
            }
        }
    }
}
