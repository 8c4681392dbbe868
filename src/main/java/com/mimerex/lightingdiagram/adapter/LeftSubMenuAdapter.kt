/*
 * Builds the sub-menu beside the left menu, where each MenuItem becomes either an icon button or a
 * color swatch. Icon rows get a 4 dp bottom margin and color rows an 8 dp one. Only color rows can
 * show the selection ring, which is drawn around the swatch at position selectIndex. Every row's
 * icon is then tinted with the same ColorManger color.
 */
package com.mimerex.lightingdiagram.adapter

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.bean.MenuItem
import com.mimerex.lightingdiagram.common.ColorManger

/**
 *
 * 使用布局：@layout/item_menu_sub_left
 */
class LeftSubMenuAdapter(data: MutableList<MenuItem>) :
    BaseQuickAdapter<MenuItem, BaseViewHolder>(R.layout.item_menu_sub_left, data) {
    private var quickDrawable = QuickDrawable()
    /**
     * Starts at 0, so the first row counts as selected; if that row is an icon row, no ring
     * appears, because icon rows hide it.
     */
    var selectIndex  = 0
    override fun convert(helper: BaseViewHolder, item: MenuItem) {
        if (item.icon != 0) {
            // The margin at the end of this branch converts 4 dp to pixels using the system
            // display metrics, e.g. 8 px at density 2.0. It is set on every bind because recycled
            // views move between icon rows and color rows.
            helper.getView<ImageView>(R.id.iv_icon).visibility = View.VISIBLE
            helper.setImageResource(R.id.iv_icon,item.icon)
            helper.setVisible(R.id.v_color,false)
            helper.setVisible(R.id.v_select,false)
            // setVisible(false) only makes v_color invisible; setting GONE afterwards also removes
            // its space from the layout.
            helper.getView<View>(R.id.v_color).visibility = View.GONE
            (helper.itemView.layoutParams as RecyclerView.LayoutParams).bottomMargin =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    4f,
                    Resources.getSystem().displayMetrics).toInt()

        } else if (item.color != 0) {
            // Color rows hide the icon with GONE and clear its image, so a recycled icon row
            // leaves nothing visible behind.
            helper.getView<ImageView>(R.id.iv_icon).visibility = View.GONE
            helper.setImageResource(R.id.iv_icon,0)
            quickDrawable.color(item.color).border(0).corner(13).into(helper.getView(R.id.v_color))
            helper.setVisible(R.id.v_color,true)
            if (selectIndex == helper.bindingAdapterPosition) {
                quickDrawable.color(Color.TRANSPARENT).corner(16)
                    .border(1).borderColor(item.color).into(helper.getView(R.id.v_select))
                helper.setVisible(R.id.v_select,true)
            } else {
                helper.setVisible(R.id.v_select,false)
            }

            (helper.itemView.layoutParams as RecyclerView.LayoutParams).bottomMargin =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    8f,
                    Resources.getSystem().displayMetrics).toInt()

        }
        // The tint is applied to every row, including color rows where the icon is gone.
        helper.getView<ImageView>(R.id.iv_icon).imageTintList =
            ColorStateList.valueOf(ColorManger.getColor(mContext, 106))
    }
}
