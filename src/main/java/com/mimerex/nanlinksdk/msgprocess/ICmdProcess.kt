/*
 * Common contract for reply handlers built by CmdProcessFactory: getValue hands a tag plus its
 * values to the callback.
 */
package com.mimerex.nanlinksdk.msgprocess

interface ICmdProcess {
    fun getValue(block: (List<String>) -> Unit)
}
