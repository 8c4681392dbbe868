/*
 * Pairs a group's new id with its old id.
 */
package com.mimerex.index.bean.share

data class TempGroupIdMapping(
    var newGroupId: Int,
    var oldGroupId: Int
)
