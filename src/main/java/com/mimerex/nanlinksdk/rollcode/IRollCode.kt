/*
 * Contract for rolling counters, one per address, kept in a map that the caller owns.
 */
package com.mimerex.nanlinksdk.rollcode

interface IRollCode {
    fun getRollCode(map: MutableMap<String, Int>, address: String): Int
    fun increase(map: MutableMap<String, Int>, address: String)
}
