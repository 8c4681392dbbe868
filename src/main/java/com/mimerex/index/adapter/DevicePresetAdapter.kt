/*
 * Lists DevicePreset entries with their name and parameter text. The row at selectIndex gets a
 * blue rounded outline on v_select, and taps on iv_option go to the adapter's child-click
 * listener. Callers set selectIndex and call clearSelect to remove the highlight.
 */
package com.mimerex.index.adapter

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.index.R
import com.mimerex.index.bean.DevicePreset

class DevicePresetAdapter : BaseQuickAdapter<DevicePreset, BaseViewHolder> {

    /**
     * Position of the highlighted row, or -1 for none. Each bind compares it with the holder's
     * absolute position.
     */
    var selectIndex = -1

    constructor(data: MutableList<DevicePreset>) : super(R.layout.item_device_preset, data)

    private var quickDrawable = QuickDrawable()

    override fun convert(helper: BaseViewHolder, item: DevicePreset) {
        helper.setText(R.id.tv_name, item.name)
        helper.setText(R.id.tv_params, item.paramsText)

        if (selectIndex == helper.absoluteAdapterPosition) {
            quickDrawable.corner(8)
                .borderColor(ContextCompat.getColor(mContext, R.color.colorBaseBlue))
                .color(Color.TRANSPARENT)
                .into(helper.getView(R.id.v_select))
            helper.setVisible(R.id.v_select, true)
        } else {
            helper.setVisible(R.id.v_select, false)
        }

        helper.addOnClickListener(R.id.iv_option)

        quickDrawable
            .corner(9)
            .color(ContextCompat.getColor(mContext, R.color.cDark1))
            .into(helper.itemView)
    }


    fun clearSelect() {
        // The old index is saved so that row can be rebound after the reset, and convert then
        // hides its frame.
        val already = selectIndex
        selectIndex = -1
        notifyItemChanged(already, "payload")
    }
}
