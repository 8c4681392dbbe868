/*
 * Both forms return whatever the tryToInt property gives and add no handling of their own.
 */
package com.mimerex.base.utils

/**
 * Function forms of String.tryToInt (Extension.kt), for callers that write `s.getTryToInt()` or
 * `getTryToInt(s)`: the number, or 0 for empty or non-numeric text.
 */
fun String.getTryToInt(): Int {
    return this.tryToInt
}

/**
 * The extension and this function would compile to the same static JVM signature,
 * getTryToInt(String), so this name keeps them apart.
 */
@JvmName("tryToIntOf")
fun getTryToInt(value: String): Int {
    return value.tryToInt
}
