/*
 * Shows each DiagramElement of a fixture group as a rounded card whose image is loaded from the
 * app's private files directory. The path is filesDir plus "/ld/" plus the file name taken from
 * showImage, so the image must already be stored there under that name.
 */
package com.mimerex.lightingdiagram.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.utils.ImageUtil
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.bean.DiagramElement
import com.mimerex.lightingdiagram.common.ColorManger
import com.mimerex.lightingdiagram.uitls.getFileName

/**
 *
  布局 @layout/item_fixture_group_device
 */
class FixtureGroupDevice(data: MutableList<DiagramElement>) :
    BaseQuickAdapter<DiagramElement, BaseViewHolder>(R.layout.item_fixture_group_device, data) {
    private val quickDrawable = QuickDrawable()

    override fun convert(helper: BaseViewHolder, item: DiagramElement) {
        // The single QuickDrawable is reconfigured and applied to each row's root view on every
        // bind.
        quickDrawable.color(ColorManger.getColor(mContext, 102)).corner(8).into(helper.itemView)
        ImageUtil.load(helper.getView<ImageView>(R.id.iv_fixture),
            mContext.filesDir.absolutePath + "/ld/" + item.showImage.getFileName())
    }
}
