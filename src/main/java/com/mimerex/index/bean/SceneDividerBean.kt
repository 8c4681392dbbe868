/*
 * Divider row for multi-item lists, reporting type 12 where scenes report 10.
 */
package com.mimerex.index.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class SceneDividerBean(
    var id: Int = 0,
    var title: Int = 0
) : MultiItemEntity {

    override fun getItemType(): Int {
        return 12
    }

}
