/*
 * Pass-through framing that returns the list it is given, so bytes are sent without a header,
 * length or checksum.
 */
package com.mimerex.nanlinksdk.nancmd

class FeasyCommand : ICommand {
    override fun createCmd(cmd: List<Byte>): List<Byte> {
        return cmd
    }
}
