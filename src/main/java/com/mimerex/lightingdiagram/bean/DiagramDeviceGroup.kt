/*
 * Holds one device group's name, member elements and expand state as a single row of the grouped
 * list.
 */
package com.mimerex.lightingdiagram.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 *    desc   : 分组界面的展示类型
 */
data class DiagramDeviceGroup(var gid: Int, var gName: String, var elements: MutableList<DiagramElement>, var lastCmdList: String = "", var isExpand: Boolean = false): MultiItemEntity {
    override fun getItemType(): Int {
        // The fixed type 21 marks every group row as the same view type.
        return 21
    }
}
