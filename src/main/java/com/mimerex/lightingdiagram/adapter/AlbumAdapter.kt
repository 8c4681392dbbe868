/*
 * Shows each album image Uri in a grid cell via ImageUtil and shows a selection mark only on the
 * cell whose adapter position equals selectIndex.
 */
package com.mimerex.lightingdiagram.adapter

import android.net.Uri
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mimerex.base.utils.ImageUtil
import com.mimerex.lightingdiagram.R

class AlbumAdapter(data: MutableList<Uri>) :
    BaseQuickAdapter<Uri, BaseViewHolder>(R.layout.item_album_image, data) {

    /**
     * Starts at -1, which matches no position, so no cell is marked until a caller sets it and the
     * rows are bound again.
     */
    var selectIndex = -1

    override fun convert(helper: BaseViewHolder, item: Uri) {
        ImageUtil.load(helper.getView<ImageView>(R.id.iv_img), item)
        if (helper.absoluteAdapterPosition == selectIndex) {
            helper.setVisible(R.id.iv_select, true)
        } else {
            helper.setVisible(R.id.iv_select, false)
        }
    }

}
