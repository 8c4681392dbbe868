/*
 * Persists a named scene group through LitePal and supplies it to a multi-type list through
 * ISceneInfo; sceneCount is marked ignored, so it is never stored.
 */
package com.mimerex.index.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.index.interfaces.ISceneInfo
import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

/**
 * 包含多个scene的group
 */
data class SceneGroup(
    var id: Int,
    var groupName: String,

    @Column(ignore = true)
    var sceneCount: Int,

    var remark: String,
    var createTime: Long,
    var updateTime: Long,
    var userId: Long
) : LitePalSupport(), MultiItemEntity, ISceneInfo {
    override fun getNameInfo() = groupName

    override fun getRemarkInfo() = remark

    /**
     * Every group reports the same fixed type, 11.
     */
    override fun getItemType() = 11
}
