/*
 * Per-layer state keyed by type, with the same fields and defaults as LayerSetupBean but no title.
 */
package com.mimerex.lightingdiagram.bean

data class LayerStatus( var type: Int, var visible: Boolean = true, var textVisible: Boolean = true, var isLock: Boolean = false, var opacity: Int = 100)
