/*
 * Mutable record of a scene group, holding a user string alongside id and newId.
 */
package com.mimerex.datatranslation.bean

data class HfSceneGroup(
    var id: Int,
    var createtime: Long,
    var name: String,
    var remark: String,
    var updatetime: Long,
    var user: String,
    var newId: Int
)
