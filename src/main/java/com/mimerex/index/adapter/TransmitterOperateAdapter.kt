/*
 * Binds transmitters into the same item_device_operate layout as the NFC list, showing the name,
 * the MAC with colons removed and uppercased, and a check mark.
 */
package com.mimerex.index.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.index.R
import com.mimerex.index.bean.Device

class TransmitterOperateAdapter(data: MutableList<Device>) :
    BaseQuickAdapter<Device, BaseViewHolder>(R.layout.item_device_operate, data) {
    private val quickDrawable by lazy { QuickDrawable() }
    override fun convert(helper: BaseViewHolder, item: Device) {
        helper.setText(R.id.tv_name, item.name)
        helper.setText(R.id.tv_ch, item.mac.replace(":", "").uppercase())
        // The mark follows item.isSelected only at bind time, so a changed flag shows only after
        // the row is re-bound.
        if (item.isSelected) {
            helper.setImageResource(R.id.iv_check, com.mimerex.common.R.drawable.ic_sel_check)
        } else {
            helper.setImageResource(R.id.iv_check, com.mimerex.common.R.drawable.ic_sel_uncheck)
        }
        quickDrawable.color(ContextCompat.getColor(mContext, R.color.cDark1)).corner(9).into(helper.itemView)
    }
}
