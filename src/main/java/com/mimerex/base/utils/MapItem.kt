/*
 * Reads a text value from a string map and turns it into an Int or a String, with a fallback
 * whenever the key gives nothing usable.
 */
package com.mimerex.base.utils

// The look-ups of Map.getItem (Extension.kt), called with the map as the first argument; they
// take maps whose values may be null, read as missing.

fun getItem(map: Map<String, String?>, key: String, default: Int): Int {
    val value = map[key] ?: return default
    // The string "true" counts as 1; any other non-numeric value falls back to default.
    return if (value == "true") 1 else value.toIntOrNull() ?: default
}

fun getItem(map: Map<String, String?>, key: String, default: String): String {
    // Any non-null text is returned unchanged, without trimming or checks.
    return map[key] ?: default
}

fun getDimValue(map: Map<String, String?>, key: String): Int {
    // Negative and zero values, and unparseable text, all collapse to 0.
    val value = map[key]?.toIntOrNull() ?: 0
    return if (value > 0) value else 0
}
