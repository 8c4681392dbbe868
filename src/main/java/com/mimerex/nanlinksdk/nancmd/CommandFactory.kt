/*
 * Picks the outgoing framing by device type: "feasy" leaves bytes unchanged, and every other
 * string, including unknown ones, gets UsrCommand framing.
 */
package com.mimerex.nanlinksdk.nancmd

object CommandFactory {
    fun create(type: String):ICommand {
        return if (type == "feasy") {
            FeasyCommand()
        } else {
            UsrCommand()
        }
    }
}
