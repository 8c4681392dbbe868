/*
 * Binds top menu icons. Each row gets a fixed start margin and an icon tint chosen from the item's
 * state. Selection takes priority over enablement: a selected item is tinted blue whatever
 * isEnable holds, an enabled one gets theme color 105, and any other gets theme color 104.
 */
package com.mimerex.lightingdiagram.adapter

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.bean.MenuItem
import com.mimerex.lightingdiagram.common.ColorManger

class TopMenuAdapter(data: MutableList<MenuItem>) :
    BaseQuickAdapter<MenuItem, BaseViewHolder>(R.layout.item_menu, data) {
    /**
     * Ten dp converted to pixels with the system display metrics, not the adapter's context. At
     * density 3.0 this gives 30 px, and toInt truncates any fraction.
     */
    var marginStart = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 10f,
        Resources.getSystem().displayMetrics
    ).toInt()

    override fun convert(helper: BaseViewHolder, item: MenuItem) {
        helper.setImageResource(R.id.iv_icon, item.icon)
        // The existing params object is changed in place, and the cast requires the item view's
        // parent to supply RecyclerView.LayoutParams.
        val layoutParams = helper.itemView.layoutParams as RecyclerView.LayoutParams
        layoutParams.marginStart = marginStart
        when {
            item.isSelected -> {
                helper.getView<ImageView>(R.id.iv_icon).setImageTintList(
                    ColorStateList.valueOf(
                        Color.parseColor(
                            "#00AFEC"
                        )
                    )
                )
            }
            item.isEnable -> {
                helper.getView<ImageView>(R.id.iv_icon).setImageTintList(
                    ColorStateList.valueOf(
                        ColorManger.getColor(
                            mContext,
                            105
                        )
                    )
                )
            }
            else -> {
                helper.getView<ImageView>(R.id.iv_icon).setImageTintList(
                    ColorStateList.valueOf(
                        ColorManger.getColor(
                            mContext,
                            104
                        )
                    )
                )
            }

        }
    }
}
