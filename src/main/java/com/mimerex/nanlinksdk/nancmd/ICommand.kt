/*
 * Wraps an assembled command body in the byte framing that a device type needs before it is sent.
 */
package com.mimerex.nanlinksdk.nancmd

interface ICommand {
    fun createCmd(cmd: List<Byte>): List<Byte>
}
