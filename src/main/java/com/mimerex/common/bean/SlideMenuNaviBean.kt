package com.mimerex.common.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * des： 侧滑的的 快速导航
 */
data class SlideMenuNaviBean(var icon: Int, var textRes: Int = 0) : MultiItemEntity {

    /** imgId is the icon, as some menus name it. */
    constructor(imgId: Int) : this(imgId, 0)
    /**
     * Type 4 must stay distinct from the other slide-menu item types.
     */
    override fun getItemType() = 4
}
