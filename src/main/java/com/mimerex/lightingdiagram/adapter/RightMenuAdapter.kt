/*
 * Binds right-side menu buttons. Each button is an icon tinted with theme color 105, shown over
 * either a power circle or a rounded, bordered background. A MenuItem with power 0 or more shows
 * PowerColorCircleView set to that value and hides the background. A negative power does the
 * reverse.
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
import com.mimerex.lightingdiagram.view.PowerColorCircleView

class RightMenuAdapter(data: MutableList<MenuItem>) :
    BaseQuickAdapter<MenuItem, BaseViewHolder>(R.layout.item_menu_right, data) {
    private var quickDrawable = QuickDrawable()
    var selectIndex = -1

    override fun convert(helper: BaseViewHolder, item: MenuItem) {
        helper.setImageResource(R.id.iv_icon, item.icon)
        // Each branch sets both views, because a recycled row keeps the previous item's
        // visibility.
        when {
            item.power > -1 -> {
                helper.setVisible(R.id.color_circle,true)
                helper.setVisible(R.id.v_bg,false)
                helper.getView<PowerColorCircleView>(R.id.color_circle).setPower(item.power)
            }
            else -> {
                helper.setVisible(R.id.color_circle,false)
                helper.setVisible(R.id.v_bg,true)
            }
        }
        helper.getView<ImageView>(R.id.iv_icon).setImageTintList(
            ColorStateList.valueOf(
                ColorManger.getColor(
                    mContext,
                    105
                )
            )
        )
        // The shared builder is applied to v_bg on every bind, even while v_bg is hidden, so it is
        // already styled when a later item with negative power shows it.
        quickDrawable.color(ColorManger.getColor(mContext, 100)).corner(17)
            .border(1).borderColor(ColorManger.getColor(mContext, 103))
            .into(helper.getView(R.id.v_bg))
    }


}
