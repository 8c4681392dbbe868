package com.mimerex.common.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class SlideMenuTitleBean(var icon:Int,var text:String?=null,var textRes:Int=0): MultiItemEntity {

    /**
     * The same title under the names other menus use: titleId (or textId) is the text resource;
     * type, like icon, 0 for none, stands for the icon.
     */
    constructor(icon: Int = 0, titleId: Int = 0, type: Int = 0, textId: Int = 0) :
        this(if (icon != 0) icon else type, null, if (titleId != 0) titleId else textId)
    /**
     * Type 3 selects the title layout and must stay unique.
     */
    override fun getItemType() = 3
}
