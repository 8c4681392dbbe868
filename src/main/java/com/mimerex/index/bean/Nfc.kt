/*
 * Immutable holder for one command, one mode string and seven integer settings.
 */
package com.mimerex.index.bean

data class Nfc(
    val command: String,
    val dimmingCurve: Int,
    val dmxFootprint: Int,
    val lossBehavior: Int,
    val mode: String,
    val pixel: Int,
    val reduceChannels: Int,
    val reducedChannel: Int,
    val smoothing: Int
)
