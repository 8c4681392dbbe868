/*
 * Shows ScenePreset names in item_device_scene_preset rows, drawing each name label as a small
 * rounded cDark1 chip with a one-unit cDark3 border.
 */
package com.mimerex.index.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.index.R
import com.mimerex.index.bean.ScenePreset

class FastScenePresetAdapter : BaseQuickAdapter<ScenePreset, BaseViewHolder> {

    //选中的预设
    var selectIndex = -1

    constructor(data: MutableList<ScenePreset>) : super(
        R.layout.item_device_scene_preset,
        data
    )
    private var quickDrawable = QuickDrawable()

    override fun convert(helper: BaseViewHolder, item: ScenePreset) {
        helper.setText(R.id.tv_preset_name, item.name)

        // The background goes on tv_preset_name itself rather than on the row, so only the label
        // area is outlined.
        quickDrawable
            .corner(5)
            .color(ContextCompat.getColor(mContext, R.color.cDark1))
            .border(1)
            .borderColor(ContextCompat.getColor(mContext, R.color.cDark3))
            .into(helper.getView(R.id.tv_preset_name))

    }

}
