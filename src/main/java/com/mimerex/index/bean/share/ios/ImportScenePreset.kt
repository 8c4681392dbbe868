package com.mimerex.index.bean.share.ios

/**
 *
 * 场景预设实体类
 */
data class ImportScenePreset(
    var name: String,
    var nodeArray: List<ScenePresetNode>,
    var groupArray: List<ScenePresetGroup>
)
