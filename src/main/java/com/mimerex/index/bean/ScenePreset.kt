package com.mimerex.index.bean

import org.litepal.crud.LitePalSupport

/**
 * 场景的预设
 */
data class ScenePreset(
    var id: Int,
    var sceneId: Int,
    var name: String
) : LitePalSupport()
