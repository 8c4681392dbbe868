/*
 * Lists devices that failed to pair, showing each name with either the transmitter's MAC address
 * or a channel number. The channel comes from newAddr when it is set and from channel otherwise.
 */
package com.mimerex.ota.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mimerex.ota.R
import com.mimerex.ota.bean.Device
import com.mimerex.ota.utils.to3StringFormat

class PairFailAdapter(data: MutableList<Device>) : BaseQuickAdapter<Device, BaseViewHolder>(R.layout.item_pair_fail, data) {
    override fun convert(helper: BaseViewHolder, item: Device) {
        helper.setText(R.id.tv_name, item.name)
        if(item.isTransmitter == 1){
            // Colons are stripped and the result is uppercased, so "a1:b2:c3" becomes "A1B2C3".
            helper.setText(R.id.tv_channel, item.mac.replace(":", "").uppercase())
        }else{
            if(item.newAddr != ""){
                helper.setText(R.id.tv_channel, "CH: " + item.newAddr.toInt().to3StringFormat())
            }else{
                helper.setText(R.id.tv_channel, "CH: " + item.channel.toInt().to3StringFormat())
            }
        }
    }
}
