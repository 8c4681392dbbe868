/*
 * One step that writes a mode's current control values into its command lists.
 */
package com.mimerex.index.nanhelper.fullcmd

interface IFullCmdInflater {
    fun inflater()
}
