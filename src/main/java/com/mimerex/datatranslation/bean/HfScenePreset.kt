/*
 * Names a preset for one scene, found by sceneid, and holds its list of per-device detail entries.
 */
package com.mimerex.datatranslation.bean

data class HfScenePreset(
    var name: String,
    var sceneid: Int,
    var details: List<HfScenePresetDetail>
)
