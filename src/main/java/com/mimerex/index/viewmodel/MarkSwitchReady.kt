/*
 * Invokes the given callback once with true, inlined into the caller.
 */
package com.mimerex.index.viewmodel

private inline fun markSwitchReady(block: (Boolean) -> Unit) {
    block(true)
}
