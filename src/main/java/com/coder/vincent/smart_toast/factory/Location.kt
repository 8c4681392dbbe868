/*
 * Holds a gravity value with x and y offsets.
 */
package com.coder.vincent.smart_toast.factory

data class Location(val gravity: Int, val xOffset: Int, val yOffset: Int)
