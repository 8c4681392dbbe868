/*
 * Holds one layer's display settings; a new layer starts visible, with text shown, unlocked, at
 * opacity 100.
 */
package com.mimerex.lightingdiagram.bean

data class LayerSetupBean(var type: Int, var title: Int, var visible: Boolean = true, var textVisible: Boolean = true, var isLock: Boolean = false, var opacity: Int = 100)
