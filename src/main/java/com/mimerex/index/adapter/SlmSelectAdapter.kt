/*
 * Shows SLM mode icons from SlmModeUtil, adding the mode-name label to each row only when isEffect
 * is true.
 */
package com.mimerex.index.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mimerex.base.interfaces.ISelectItem
import com.mimerex.index.R
import com.mimerex.index.bean.control.SlmModeUtil

class SlmSelectAdapter(data: MutableList<ISelectItem>) :
    BaseQuickAdapter<ISelectItem, BaseViewHolder>(R.layout.item_slm_select, data) {

    /**
     * Read on every bind; after changing it, visible rows must be re-bound before the label
     * appears or disappears.
     */
    var isEffect = false

    override fun convert(helper: BaseViewHolder, item: ISelectItem) {
        val slmModeIcon = SlmModeUtil.getSlmModeIcon(item.getSelectItemText())
        if (slmModeIcon != 0) {
            helper.setImageResource(R.id.iv_slm, slmModeIcon)
        }
        helper.getView<TextView>(R.id.tv_slm).isSelected = true
        if (isEffect) {
            val modeName = SlmModeUtil.getModeName(item.getSelectItemText())
            // modeName is a string resource id, so the resource overload of setText is used.
            helper.setText(R.id.tv_slm, modeName)
            helper.getView<TextView>(R.id.tv_slm).visibility = View.VISIBLE
        } else {
            helper.getView<TextView>(R.id.tv_slm).visibility = View.GONE
        }
    }
}
