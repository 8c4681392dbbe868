/*
 * Holds shared plot content and layer status, with scheme and angleAdjust defaulting to zero.
 */
package com.mimerex.lightingdiagram.bean.share

data class SharePlotDetail(
    var id: Int,
    var ldId: Int,
    var content: String,
    var scheme: Int = 0,
    var layerStatus: String,
    var angleAdjust: Int = 0
)
