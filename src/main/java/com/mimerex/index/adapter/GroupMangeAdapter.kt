/*
 * Binds a mixed list of device rows and divider rows for picking group members. Only the device
 * type is bound: it shows the name, a three-digit channel, a type icon and a check icon. The icon
 * reflects whether the device can join a group and whether it is selected. Divider rows get only
 * their registered layout. Selection lives on each Device, so a caller changes isSelected and
 * refreshes the row to update the icon.
 */
package com.mimerex.index.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.index.R
import com.mimerex.index.bean.Device

class GroupMangeAdapter(data: List<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * These codes must equal the itemType each entity reports, or addItemType has no layout for
     * that entity.
     */
    companion object{
        const val ITEM_DEVICE = 20
        const val ITEM_DIVIDER = 12
    }
    /**
     * One builder serves every row and is configured again before each into call.
     */
    private val quickDrawable = QuickDrawable()
    init {

        addItemType(ITEM_DEVICE, R.layout.item_device_operate)
        addItemType(ITEM_DIVIDER, R.layout.item_scene_divider)
    }
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when(item.itemType){
            ITEM_DEVICE->{
                (item as Device).apply {
                    helper.setText(R.id.tv_name,this.name)
                    // A non-empty newAddr wins over channel, and either value goes through toInt,
                    // so non-numeric text throws; for example newAddr "7" shows "CH: 007", while
                    // empty newAddr and channel "12" shows "CH: 012".
                    helper.setText(R.id.tv_ch,(if (this.newAddr!="") "CH: ${String.format("%03d",(this.newAddr.toInt()))}" else "CH: ${String.format("%03d",(this.channel.toInt()))}"))
                    helper.setImageResource(R.id.iv_type,this.getTypeIcon())
                    // A device that cannot join gets the disabled icon whatever isSelected holds.
                    if(this.canJoinGroup()){
                        if(this.isSelected)
                            helper.setImageResource(R.id.iv_check, com.mimerex.common.R.drawable.ic_sel_check)
                        else
                            helper.setImageResource(R.id.iv_check,com.mimerex.common.R.drawable.ic_sel_uncheck)
                    }
                    else{
                        helper.setImageResource(R.id.iv_check,com.mimerex.common.R.drawable.ic_sel_disable)
                    }
                    quickDrawable.color(ContextCompat.getColor(mContext,R.color.cDark1)).corner(9).into(helper.itemView)

                }
            }
        }
    }
}
