/*
 * Lists Device entries that failed pairing with the name and an identifier: transmitters show
 * their MAC with colons removed and uppercased, other devices show a channel number.
 */
package com.mimerex.index.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mimerex.index.R
import com.mimerex.index.bean.Device
import com.mimerex.index.utils.to3StringFormat

class PairFailAdapter(data: MutableList<Device>) :
    BaseQuickAdapter<Device, BaseViewHolder>(R.layout.item_pair_fail, data) {
    override fun convert(helper: BaseViewHolder, item: Device) {
        helper.setText(R.id.tv_name, item.name)
        if (item.isTransmitter == 1) {
            helper.setText(R.id.tv_channel, item.mac.replace(":", "").uppercase())
        }else{
            // A non-empty newAddr wins over channel; whichever is used must parse as a decimal
            // integer before to3StringFormat formats it.
            if (item.newAddr != ""){
                helper.setText(R.id.tv_channel, "CH: ${item.newAddr.toInt().to3StringFormat()}")
            }else{
                helper.setText(R.id.tv_channel, "CH: ${item.channel.toInt().to3StringFormat()}")
            }
        }
    }
}
