/*
 * Passes false to the given callback, inlined at the call site.
 */
package com.mimerex.index.viewmodel

private inline fun markSwitchIdle(block: (Boolean) -> Unit) {
    block(false)
}
