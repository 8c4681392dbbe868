/*
 * Invokes the given callback once with false, inlined into the caller.
 */
package com.mimerex.index.viewmodel

private inline fun resetSwitchState(block: (Boolean) -> Unit) {
    block(false)
}
