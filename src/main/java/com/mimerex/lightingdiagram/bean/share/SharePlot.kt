/*
 * Holds a shared plot's ids, title, timestamps and remark, with diagramSize defaulting to 1000 and
 * detail optional.
 */
package com.mimerex.lightingdiagram.bean.share

data class SharePlot(
    var id: Int,
    var sceneId: Int,
    var title: String,
    var createTime: Long,
    var updateTime: Long,
    var userId: Long,
    var remark: String,
    var diagramSize: Float = 1000f,
    var plotDetail: SharePlotDetail? = null
)
