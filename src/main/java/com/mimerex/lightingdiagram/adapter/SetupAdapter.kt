/*
 * Binds setup menu rows: an icon and a title, both tinted with theme color 106, above a divider
 * colored with theme color 122.
 */
package com.mimerex.lightingdiagram.adapter

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.bean.MenuItem
import com.mimerex.lightingdiagram.common.ColorManger

class SetupAdapter(data: MutableList<MenuItem>) :
    BaseQuickAdapter<MenuItem, BaseViewHolder>(R.layout.item_setup_menu, data) {

    override fun convert(helper: BaseViewHolder, item: MenuItem) {
        helper.setImageResource(R.id.iv_icon, item.icon)
        helper.setText(R.id.tv_title, item.text)
        helper.setTextColor(R.id.tv_title, ColorManger.getColor(mContext, 106))
        helper.getView<ImageView>(R.id.iv_icon).setImageTintList(
            ColorStateList.valueOf(
                ColorManger.getColor(
                    mContext,
                    106
                )
            )
        )
        helper.getView<View>(R.id.v_line)
            .setBackgroundColor(ColorManger.getColor(mContext, 122))
        // The divider is hidden only on the last row. With four items, position 3 hides it and
        // positions 0 to 2 show it. Because this depends on data.size, appending an item leaves
        // the former last row without a divider until it is rebound.
        if (helper.absoluteAdapterPosition == data.size - 1) {
            helper.setVisible(R.id.v_line, false)
        } else {
            helper.setVisible(R.id.v_line, true)
        }
    }
}
