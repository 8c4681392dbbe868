/*
 * Passes true to the given callback, inlined at the call site.
 */
package com.mimerex.index.viewmodel

private inline fun markSwitchDone(block: (Boolean) -> Unit) {
    block(true)
}
