/*
 * Binds a mixed list of device rows and divider rows, registering a layout for each view type and
 * filling in only the device rows. Each device row shows its name, a three-digit channel, a
 * firmware tip and a check icon, all driven by needUpdate.
 */
package com.mimerex.ota.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.ota.R
import com.mimerex.ota.bean.Device

class DeviceAdapter(data: MutableList<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    init {
        addItemType(ITEM_DEVICE, R.layout.item_ota_device)
        addItemType(ITEM_DIVIDER, R.layout.item_ota_device_divider)
    }
    /**
     * A single drawable builder is reused for every device row's background.
     */
    private val quickDrawable = QuickDrawable()
    /**
     * These are the view-type keys that entities return from itemType, and init pairs each one
     * with its layout.
     */
    companion object{
        const val ITEM_DEVICE = 1
        const val ITEM_DIVIDER = 2
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        if(item.itemType == ITEM_DEVICE){
            // Any entity that reports ITEM_DEVICE must be a Device, or this cast throws
            // ClassCastException. Divider rows keep their layout as inflated.
            val device = item as Device
            helper.setText(R.id.tv_name, device.name)
            // A non-empty newAddr takes priority over channel. For example, newAddr "7" shows "CH:
            // 007".
            if(device.newAddr != ""){
                helper.setText(R.id.tv_ch, "CH: " + String.format("%03d", device.newAddr.toInt()))
            }else{
                helper.setText(R.id.tv_ch, "CH: " + String.format("%03d", device.channel.toInt()))
            }
            if(device.needUpdate == 0){
                helper.setText(R.id.tv_tip, "")
            }else if(device.needUpdate == 1){
                helper.setText(R.id.tv_tip, R.string.firmware_hasnew)
                helper.setTextColor(R.id.tv_tip, ContextCompat.getColor(mContext, R.color.colorBaseBlue))
            }else if(device.needUpdate == 2){
                helper.setText(R.id.tv_tip, device.updateRemark)
                // updateRemark holds a string resource id, so the colour follows which message is
                // shown. Ids not listed here leave the colour unchanged.
                when(device.updateRemark){
                    R.string.firmware_latest -> {
                        helper.setTextColor(R.id.tv_tip, ContextCompat.getColor(mContext, R.color.cDark4))
                    }
                    R.string.firmware_unsupport -> {
                        helper.setTextColor(R.id.tv_tip, ContextCompat.getColor(mContext, R.color.cDark4))
                    }
                    R.string.firmware_current_unsupport -> {
                        helper.setTextColor(R.id.tv_tip, ContextCompat.getColor(mContext, R.color.colorYellow))
                    }
                    R.string.firmware_disconnect -> {
                        helper.setTextColor(R.id.tv_tip, ContextCompat.getColor(mContext, R.color.colorRed))
                    }
                }
            }
            // Only rows with an available update get an icon that reflects isSelected. Every other
            // state shows the disabled icon.
            if(device.needUpdate == 1){
                if(device.isSelected){
                    helper.setImageResource(R.id.iv_check, R.drawable.ic_ota_select_c)
                }else{
                    helper.setImageResource(R.id.iv_check, R.drawable.ic_ota_select_n)
                }
            }else{
                helper.setImageResource(R.id.iv_check, R.drawable.ic_ota_select_d)
            }
            quickDrawable.color(ContextCompat.getColor(mContext, R.color.cDark1)).corner(9).into(helper.itemView)
        }
    }

}
