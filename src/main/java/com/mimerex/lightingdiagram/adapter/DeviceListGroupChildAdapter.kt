/*
 * Binds each member of a group preview to a row that loads the member's fixture image and tints
 * the image view with the group color passed to the constructor. When that color is null, the row
 * gets the bg_effect drawable instead.
 */
package com.mimerex.lightingdiagram.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.utils.ImageUtil
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.bean.DiagramElement
import com.mimerex.lightingdiagram.uitls.getFileName

class DeviceListGroupChildAdapter(data: MutableList<DiagramElement>, val lightColor: Int?) :
    BaseQuickAdapter<DiagramElement, BaseViewHolder>(R.layout.item_dl_group_child, data) {

    private val quickDrawable = QuickDrawable()

    /**
     * Every row receives the same lightColor, so all members of one group share one tint.
     */
    override fun convert(helper: BaseViewHolder, item: DiagramElement) {
        ImageUtil.load(
            helper.getView<ImageView>(R.id.iv_fixture),
            "${mContext.filesDir.absolutePath}/ld/${item.showImage.getFileName()}"
        )
        // A non-null color tints the view with a 5-unit corner; null falls through the elvis
        // operator to the bg_effect background.
        lightColor?.apply {
            quickDrawable.color(this).corner(5).into(helper.getView(R.id.iv_fixture))
        } ?: helper.setBackgroundRes(R.id.iv_fixture, R.drawable.bg_effect)
    }
}
