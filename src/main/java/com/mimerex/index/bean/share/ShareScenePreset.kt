/*
 * Ties a named preset to a scene and its config list.
 */
package com.mimerex.index.bean.share

data class ShareScenePreset(
    var id: Int,
    var sceneId: Int,
    var name: String,
    var config: List<ShareScenePresetConfig>
)
