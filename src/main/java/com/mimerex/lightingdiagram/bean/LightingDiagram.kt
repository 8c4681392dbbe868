package com.mimerex.lightingdiagram.bean

import org.litepal.crud.LitePalSupport

/**
 * 灯光图
 */
data class LightingDiagram(var id: Int,
                           var sceneId: Int,
                           var title: String,
                           var createTime: Long,
                           var updateTime: Long,
                           var userId: Long,
                           var remark: String,
                           var diagramSize: Float = 1000f
                           ): LitePalSupport()
