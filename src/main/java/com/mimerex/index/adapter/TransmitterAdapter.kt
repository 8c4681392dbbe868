/*
 * Lists transmitters by name and MAC with colons removed and uppercased, e.g. "a1:b2:c3" becomes
 * "A1B2C3". A status icon is chosen from the refreshed online state, the power type and the power
 * level. Taps on the option icon reach the adapter's child-click listener.
 */
package com.mimerex.index.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.index.R
import com.mimerex.index.bean.Device
import com.mimerex.index.common.OnlineStatusManger

class TransmitterAdapter(data: MutableList<Device>) :
    BaseQuickAdapter<Device, BaseViewHolder>(R.layout.item_transmitter, data) {
    private val quickDrawable by lazy { QuickDrawable() }
    override fun convert(helper: BaseViewHolder, item: Device) {
        helper.setText(R.id.tv_name, item.name)
        helper.setText(R.id.tv_ch, item.mac.replace(":", "").uppercase())
        // Runs before onlineStatus is read, so the branches below use whatever state it leaves on
        // the item.
        OnlineStatusManger.refreshOnlineStatus(item)
        // Both status views start hidden on each bind; only the offline case or a supported online
        // case shows them, so any other status leaves them hidden.
        helper.setVisible(R.id.iv_power, false)
        helper.setVisible(R.id.v_power, false)
        if (item.onlineStatus == 2) {
            helper.setImageResource(R.id.iv_power, com.mimerex.common.R.drawable.ic_offline)
            helper.setVisible(R.id.iv_power, true)
            helper.setVisible(R.id.v_power, true)
        } else if (item.supportStatusCmd == 1 && item.onlineStatus == 1) {
            if (item.powerType == "00") {
                helper.setImageResource(R.id.iv_power, com.mimerex.common.R.drawable.ic_power_dc)
            } else {
                // Power maps to four bands of 25, e.g. 40 selects ic_power_2; a value outside
                // 1..100 sets no image, yet the views are still made visible below.
                when (item.power) {
                    in 1..25 -> {
                        helper.setImageResource(R.id.iv_power, com.mimerex.common.R.drawable.ic_power_1)
                    }
                    in 26..50 -> {
                        helper.setImageResource(R.id.iv_power, com.mimerex.common.R.drawable.ic_power_2)
                    }
                    in 51..75 -> {
                        helper.setImageResource(R.id.iv_power, com.mimerex.common.R.drawable.ic_power_3)
                    }
                    in 76..100 -> {
                        helper.setImageResource(R.id.iv_power, com.mimerex.common.R.drawable.ic_power_4)
                    }
                }
            }
            helper.setVisible(R.id.iv_power, true)
            helper.setVisible(R.id.v_power, true)
        }
        quickDrawable.color(ContextCompat.getColor(mContext, R.color.cDark1)).corner(9)
            .into(helper.itemView)
        helper.addOnClickListener(R.id.iv_option)
    }
}
