/*
 * Slide-menu list entry that holds only an id.
 */
package com.mimerex.common.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class SlideMenuTopBean(var id:Int=0): MultiItemEntity {
    /**
     * The adapter matches type 5 to this entry's layout.
     */
    override fun getItemType() = 5
}
