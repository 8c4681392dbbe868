package com.mimerex.common.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class SlideMenuTitleBean(var icon:Int,var text:String?=null,var textRes:Int=0): MultiItemEntity {
    /**
     * Type 3 selects the title layout and must stay unique.
     */
    override fun getItemType() = 3
}
