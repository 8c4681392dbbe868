/*
 * One preset entry: device group, device, node address and light parameters, all held as a plain
 * String.
 */
package com.mimerex.datatranslation.bean

data class HfScenePresetDetail(
    var deviceGroupId: Int,
    var deviceId: String,
    var nodeAddress: String,
    var lightParams: String

)
