/*
 * Marks a separator row in a mixed list, reporting item type 2 where Device rows report 1.
 */
package com.mimerex.ota.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class DeviceDivider(var id: Int = 0) : MultiItemEntity {
    override fun getItemType(): Int
        = 2
}
