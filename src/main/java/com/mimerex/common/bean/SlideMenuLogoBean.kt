/*
 * Slide-menu list entry holding only an id, defaulting to 0.
 */
package com.mimerex.common.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * des： 侧边滑动logo
 */
data class SlideMenuLogoBean( val id:Int=0):MultiItemEntity{

    /**
     * The adapter uses type 0 to choose this entry's layout.
     */
    override fun getItemType() = 0
}
