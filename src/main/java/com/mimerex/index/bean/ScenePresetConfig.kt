package com.mimerex.index.bean

import org.litepal.crud.LitePalSupport

/**
 * 灯具应用预设的时候的当前状态
 */
data class ScenePresetConfig(

    var scenepreset_id: Int,

    var sourceId: Int,

    var config: String,

    var dim: Int = 0,

    var sourceType: Int = 0
) : LitePalSupport()
