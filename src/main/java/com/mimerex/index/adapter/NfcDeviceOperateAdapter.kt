/*
 * Binds Device rows for an operate list with name and channel, hiding the type and check views;
 * one lazily built QuickDrawable paints every rounded background.
 */
package com.mimerex.index.adapter

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.index.R
import com.mimerex.index.bean.Device

class NfcDeviceOperateAdapter(data: MutableList<Device>) :
    BaseQuickAdapter<Device, BaseViewHolder>(R.layout.item_device_operate, data) {
    private val quickDrawable by lazy { QuickDrawable() }
    override fun convert(helper: BaseViewHolder, item: Device) {
        helper.setText(R.id.tv_name, item.name)
        // "TBD" is a sentinel channel value, shown as the localized R.string.tbd rather than as
        // raw text.
        if (item.channelText == "TBD"){
            helper.setText(R.id.tv_ch,"CH: ${mContext.resources.getString(R.string.tbd)}")
        }else{
            helper.setText(R.id.tv_ch,"CH: ${item.channelText}")
        }
        helper.setVisible(R.id.v_type, false)
        helper.setVisible(R.id.iv_type, false)
        helper.setVisible(R.id.iv_check, false)
        //地址未本地化
        if ((item.isAddrExist && item.newAddr == "") || item.channelText == "TBD") {
            helper.setTextColor(R.id.tv_ch, Color.parseColor("#FFBD78"))
        } else {
            helper.setTextColor(R.id.tv_ch, ContextCompat.getColor(mContext, R.color.cDark4))
        }
        quickDrawable.color(ContextCompat.getColor(mContext, R.color.cDark1)).corner(9).into(helper.itemView)
    }
}
