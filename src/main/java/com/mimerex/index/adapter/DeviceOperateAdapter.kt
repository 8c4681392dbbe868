/*
 * Binds each Device to an item_device_operate row with its name, channel label and a check icon
 * that follows isSelected, on a rounded cDark1 card. BaseConfig.isTest switches the name to a
 * debug form and shows extraData, and the channel color marks devices whose address is still
 * unresolved.
 */
package com.mimerex.index.adapter

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.common.common.BaseConfig
import com.mimerex.common.netrix.NetrixHostManger
import com.mimerex.index.R
import com.mimerex.index.bean.Device

class DeviceOperateAdapter : BaseQuickAdapter<Device, BaseViewHolder> {

    constructor(data: MutableList<Device>) : super(R.layout.item_device_operate, data)

    private val quickDrawable = QuickDrawable()

    override fun convert(helper: BaseViewHolder, item: Device) {
        // In test mode the name gets a (主) suffix when its MAC equals the host MAC, followed by
        // the MAC with colons removed, e.g. Lamp(主):AABBCC010203 for AA:BB:CC:01:02:03.
        if (BaseConfig.isTest) {
            var name =
                if (item.mac == NetrixHostManger.hostMac) "${item.name}(主)" else item.name
            helper.setText(R.id.tv_name, "$name:${item.mac.replace(":", "")}")
            helper.setText(R.id.tv_extra, item.extraData)
            helper.setVisible(R.id.tv_extra, true)
        } else {
            helper.setText(R.id.tv_name, item.name)
            helper.setVisible(R.id.tv_extra, false)
        }

        if (item.channelText == "TBD") {
            helper.setText(R.id.tv_ch, "CH: ${mContext.resources.getString(R.string.tbd)}")
        } else {
            helper.setText(R.id.tv_ch, "CH: ${item.channelText}")
        }

        if (item.isSelected) {
            helper.setImageResource(R.id.iv_check, com.mimerex.common.R.drawable.ic_sel_check)
        } else {
            helper.setImageResource(R.id.iv_check, com.mimerex.common.R.drawable.ic_sel_uncheck)
        }

        // The warning color is used when an address exists but no new address is set, or when the
        // channel is still TBD. Every other row is set back to cDark4 because rows are recycled.
        if ((item.isAddrExist && item.newAddr == "") || item.channelText == "TBD") {
            helper.setTextColor(R.id.tv_ch, Color.parseColor("#FFBD78"))
        }else{
            helper.setTextColor(R.id.tv_ch, ContextCompat.getColor(mContext, R.color.cDark4))
        }
        quickDrawable
            .color(ContextCompat.getColor(mContext, R.color.cDark1))
            .corner(9)
            .into(helper.itemView)
    }
}
