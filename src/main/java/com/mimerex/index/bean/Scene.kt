/*
 * Scene record persisted through LitePal and usable as a multi-item list entry and as ISceneInfo
 * for its name and remark. deviceCount and groupName carry Column(ignore = true), so LitePal does
 * not store them.
 */
package com.mimerex.index.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.index.interfaces.ISceneInfo
import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

data class Scene(
    var id: Int,
    var sceneName: String,
    @Column(ignore = true)
    var deviceCount: Int,
    var remark: String,
    var createTime: Long,
    var updateTime: Long,
    var userId: Long,
    var sceneCode: Int,
    var sceneAddr: Int,
    var groupId: Int = 0,
    @Column(ignore = true)
    var groupName: String = "",
    var feasyNetId: String? = "",
    var ntxNetId: String? = "",
    var shareCode: String? = "",
    var shareTime: Long = 0
) : LitePalSupport(), MultiItemEntity, ISceneInfo {

    override fun getNameInfo(): String = sceneName
    override fun getRemarkInfo(): String = remark
    /**
     * Fixed type 10 lets the adapter tell scene rows apart from divider rows, which report 12.
     */
    override fun getItemType(): Int {
        return 10
    }

    /**
     * Returns an empty string in place of a null feasyNetId for callers that need a non-null
     * value.
     */
    fun getFeasyNetIdOrEmpty() = feasyNetId ?: ""
}
