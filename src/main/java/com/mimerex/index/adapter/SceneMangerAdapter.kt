/*
 * Shows scenes with name, device count and a check mark for group membership, on a shared rounded
 * cDark1 background.
 */
package com.mimerex.index.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.index.R
import com.mimerex.index.bean.Scene

class SceneMangerAdapter(data: MutableList<Scene>) :
    BaseQuickAdapter<Scene, BaseViewHolder>(R.layout.item_scene_manger, data) {
    private val quickDrawable by lazy { QuickDrawable() }

    override fun convert(helper: BaseViewHolder, item: Scene) {
        helper.setText(R.id.tv_scene_name, item.sceneName)
        helper.setText(R.id.tv_num, ": ${item.deviceCount}")
        // groupId 0 draws the unchecked icon; any other value, e.g. 3, draws the checked one, so
        // the mark shows whether the scene belongs to a group.
        if (item.groupId == 0) {
            helper.setImageResource(R.id.iv_check, com.mimerex.common.R.drawable.ic_sel_uncheck)
        } else {
            helper.setImageResource(R.id.iv_check, com.mimerex.common.R.drawable.ic_sel_check)
        }
        quickDrawable.color(ContextCompat.getColor(mContext, R.color.cDark1)).corner(9).into(helper.itemView)
    }
}
