/*
 * Holds one device group as a mutable data class; id, name, groupAddr, groupCode, sceneId and
 * groupConfig have no defaults and must be passed.
 */
package com.mimerex.index.bean.share

data class ShareDeviceGroup(
    var id: Int,
    var name: String,
    var groupAddr: Int,
    var groupCode: Int,
    var sceneId: Int,
    var lastCmdList: String = "",
    var lightDim: Int = 50,
    var lightDimL: String? = null,
    var linkType: Int = 0,
    var lightDimDelay: String? = null,
    var luminance: String = "LT_100",
    var accessoryList: String = "",
    var isYoke: Boolean = false,
    var groupConfig: String
)
