/*
 * Draws the left menu as a column of buttons on a rounded background. Each button shows either an
 * icon or, when it has no icon, a round color dot. The row at selectIndex gets a different icon
 * tint and border color; callers update selectIndex and rebind.
 */
package com.mimerex.lightingdiagram.adapter

import android.content.res.ColorStateList
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.bean.MenuItem
import com.mimerex.lightingdiagram.common.ColorManger

/**
 *
 * 布局：@layout/item_menu_left
 */
class LeftMenuAdapter(data: MutableList<MenuItem>) :
    BaseQuickAdapter<MenuItem, BaseViewHolder>(R.layout.item_menu_left, data) {

    private var quickDrawable = QuickDrawable()
    /**
     * -1 matches no adapter position, so nothing is highlighted until a row is chosen.
     */
    var selectIndex = -1

    override fun convert(helper: BaseViewHolder, item: MenuItem) {
        // The icon takes priority: an item with both an icon and a color shows only the icon.
        if (item.icon != 0) {
            helper.setImageResource(R.id.iv_icon,item.icon)
            helper.setVisible(R.id.v_color,false)
        } else if (item.color != 0) {
            // Setting image resource 0 clears any icon left over in a recycled view before the
            // color dot is shown.
            helper.setImageResource(R.id.iv_icon,0)
            quickDrawable.color(item.color).border(0).corner(13).into(helper.getView(R.id.v_color))
            helper.setVisible(R.id.v_color,true)
        }

        // Both branches draw the same fill, corner and border width; only the border color and the
        // icon tint differ between selected and unselected rows.
        if (selectIndex == helper.adapterPosition){
            helper.getView<ImageView>(R.id.iv_icon).imageTintList = ColorStateList.valueOf(ColorManger.getColor(mContext,
                106))
            quickDrawable.color(ColorManger.getColor(mContext,
                100))
                .corner(17).border(1)
                .borderColor(ColorManger.getColor(mContext,
                    106))
                .into(helper.getView(R.id.v_bg))
        }else{
            helper.getView<ImageView>(R.id.iv_icon).imageTintList = ColorStateList.valueOf(ColorManger.getColor(mContext,
                105))
            quickDrawable.color(ColorManger.getColor(mContext, 100))
                .corner(17)
                .border(1)
                .borderColor(ColorManger.getColor(mContext,
                    103))
                .into(helper.getView(R.id.v_bg))
        }
    }
}
