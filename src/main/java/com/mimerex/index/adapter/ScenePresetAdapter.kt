/*
 * Binds ScenePreset rows and outlines at most one row, the one whose position equals selectIndex.
 * clearSelect removes that outline by re-binding only the row that was chosen before.
 */
package com.mimerex.index.adapter

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.index.R
import com.mimerex.index.bean.ScenePreset

class ScenePresetAdapter(data: MutableList<ScenePreset>) :
    BaseQuickAdapter<ScenePreset, BaseViewHolder>(R.layout.item_scene_preset, data) {

    private var quickDrawable = QuickDrawable()

    /**
     * Adapter position of the outlined row; -1 matches no row. Setting it redraws nothing by
     * itself, so only rows bound afterwards see the new value.
     */
    var selectIndex = -1

    override fun convert(helper: BaseViewHolder, item: ScenePreset) {
        helper.setText(R.id.tv_name, item.name)
        if (selectIndex == helper.absoluteAdapterPosition) {
            quickDrawable.corner(8).borderColor(ContextCompat.getColor(
                mContext,
                R.color.colorBaseBlue
            )).color(Color.TRANSPARENT)
                .into(helper.getView<View>(R.id.v_select))
            helper.setVisible(R.id.v_select,true)
        } else {
            helper.setVisible(R.id.v_select,false)
        }

        helper.addOnClickListener(R.id.iv_option)
        quickDrawable.corner(9).color(ContextCompat.getColor(mContext, R.color.cDark1))
            .into(helper.itemView)
    }

    fun clearSelect() {
        // The old index is kept before the reset because notifyItemChanged must target the row
        // that was outlined; that row's re-bind then sees -1 and hides v_select.
        var realSelect = selectIndex
        selectIndex = -1
        notifyItemChanged(realSelect,"payload")
    }
}
