/*
 * Wraps a single data string in a mutable data class.
 */
package com.mimerex.index.bean.share.ios

data class PresetModel(
    var dataStr: String
)
