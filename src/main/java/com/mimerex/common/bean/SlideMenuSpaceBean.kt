/*
 * Slide-menu list entry with only an id, defaulting to 0.
 */
package com.mimerex.common.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 *  侧边
 */
data class SlideMenuSpaceBean( val id:Int=0):MultiItemEntity{

    /**
     * Type 2 sets this entry apart from the other menu rows.
     */
    override fun getItemType() = 2
}
