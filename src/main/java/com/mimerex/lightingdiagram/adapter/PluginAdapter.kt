/*
 * Shows each DiagramElement as a tile. The tile's image is loaded from the app's files directory
 * under ld, by the file name taken from showImage, and items with id -1 get a placeholder instead.
 * The tile at selectIndex also gets a bordered overlay. The adapter only reads selectIndex while
 * binding, so the host must set it and refresh the affected rows.
 */
package com.mimerex.lightingdiagram.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.utils.ImageUtil
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.bean.DiagramElement
import com.mimerex.lightingdiagram.common.ColorManger
import com.mimerex.lightingdiagram.uitls.getFileName

class PluginAdapter(data: MutableList<DiagramElement>) :
    BaseQuickAdapter<DiagramElement, BaseViewHolder>(R.layout.item_plugin, data) {
    /**
     * Adapter position of the highlighted tile; it starts at 0, so the first tile is highlighted
     * before any choice is made.
     */
    var selectIndex = 0//选中下标
    private var quickDrawable = QuickDrawable()
    override fun convert(helper: BaseViewHolder, item: DiagramElement) {
        if (item.id == -1) {
            helper.setImageResource(R.id.iv_img, R.drawable.im_ld_no_plugin)
        } else {
            ImageUtil.load(
                helper.getView(R.id.iv_img),
                "${mContext.filesDir.absolutePath}/ld/${item.showImage.getFileName()}"
            )
        }

        QuickDrawable()
            .color(ColorManger.getColor(mContext, 102))
            .corner(9).into(helper.getView(R.id.v_bg))
        if (selectIndex == helper.adapterPosition) {
            quickDrawable
                .color(ColorManger.getColor(mContext, 102))
                .border(1).borderColor(ContextCompat.getColor(mContext, R.color.colorBaseBlue))
                .corner(9).into(helper.getView(R.id.v_bg_select))
            helper.setVisible(R.id.v_bg_select, true)
        } else {
            helper.setVisible(R.id.v_bg_select, false)
        }
    }
}
