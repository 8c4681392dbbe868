/*
 * Holds one source's config in a preset; dim and sourceType default to zero.
 */
package com.mimerex.index.bean.share

data class ShareScenePresetConfig(
    var scenepreset_id: Int,
    var sourceId: Int,
    var config: String,
    var dim: Int = 0,
    var sourceType: Int = 0
)
