/*
 * Binds the same slide menu entries as the adapter of the same name one package up, but uses its
 * own layouts for menu, title and navi rows and gives each menu row a single label. The icon rules
 * for menu rows keep the same meanings: a positive id shows the icon, -1 keeps its space, and
 * anything else removes it.
 */
package com.mimerex.common.adapter.v2

import android.view.View
import android.widget.ImageView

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
        addItemType(ITEM_MENU, R.layout.item_slip_menu_v2)
        addItemType(ITEM_SPACE, R.layout.item_slip_space)
        addItemType(ITEM_TITLE, R.layout.item_slip_title_v2)
        addItemType(ITEM_NAVI, R.layout.item_slip_navi_v2)
        addItemType(ITEM_TOP, R.layout.item_slip_top)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {

        // Set before the type switch so it applies to every row, including logo, space and top
        // rows that get no other data.
        helper.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cDark1))

        when(item.itemType){
            ITEM_MENU -> {
                // Throws ClassCastException if an entry reports ITEM_MENU but is not a
                // SlideMenuItemBean.
                val bean = item as SlideMenuItemBean
                if(bean.textRes != 0){
                    helper.setText(R.id.tv_menu,bean.textRes)
                } else {
                    helper.setText(R.id.tv_menu,bean.text)
                }
                // Values of sta other than 0 and 1 leave the label color unchanged from the reused
                // view.
                if(bean.sta == 0){
                    helper.setTextColor(R.id.tv_menu,ContextCompat.getColor(mContext, R.color.colorWhite))
                } else if(bean.sta == 1){
                    helper.setTextColor(R.id.tv_menu,ContextCompat.getColor(mContext, R.color.cDark4))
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

                // Here a right icon does not switch labels; it only toggles its own visibility.
                if(bean.iconRight != 0){
                    helper.setImageResource(R.id.iv_icon_right,bean.iconRight)
                    helper.setVisible(R.id.iv_icon_right,true)
                } else {
                    helper.setVisible(R.id.iv_icon_right,false)
                }
                if(bean.iconEnd != 0){
                    helper.setImageResource(R.id.iv_icon_end,bean.iconEnd)
                    helper.setVisible(R.id.iv_icon_end,true)
                } else {
                    helper.setVisible(R.id.iv_icon_end,false)
                }
            }
            ITEM_TITLE -> {
                val bean = item as SlideMenuTitleBean
                if(bean.textRes != 0){
                    helper.setText(R.id.tv_menu,bean.textRes)
                } else {
                    helper.setText(R.id.tv_menu,bean.text)
                }

                // The icon is set without a zero check or a visibility change, unlike title rows
                // in the other adapter.
                helper.setImageResource(R.id.iv_icon,bean.icon)

            }
            ITEM_NAVI -> {
                val bean = item as SlideMenuNaviBean
                helper.setImageResource(R.id.iv_left,bean.icon)
                // A zero textRes clears the label so a reused row keeps no stale text.
                if(bean.textRes != 0){
                    helper.setText(R.id.tv_menu,bean.textRes)
                } else {
                    helper.setText(R.id.tv_menu,"")
                }
                // Clicks on the left icon reach the adapter's child click listener.
                helper.addOnClickListener(R.id.iv_left)
            }
        }
    }
}
