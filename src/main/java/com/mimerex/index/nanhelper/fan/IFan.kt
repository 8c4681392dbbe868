/*
 * One fan gear mapping that turns gear names, numeric codes and command strings into gear codes or
 * resource ids.
 */
package com.mimerex.index.nanhelper.fan

interface IFan {
    fun getFanGearCodeByText(v: String): Int
    fun getFanGearIcon(v: Int): Int
    fun getFanGearItemText(v: String): Int
    fun getFanGearCodeCommand(v: String): Int
    fun getFanGearTextByCode(v: Int): Int
    fun getFanGearTextByCommand(v: String): Int
}
