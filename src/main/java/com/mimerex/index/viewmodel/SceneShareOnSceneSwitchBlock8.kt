/*
 * Extension that invokes the callback once, always passing false.
 */
package com.mimerex.index.viewmodel

suspend fun SceneShareViewModel.onSceneSwitchBlock8(block: (selected: Boolean) -> Unit) {
    block(false)
}
