/*
 * String tags naming the two Bluetooth module kinds devices may have.
 */
package com.mimerex.nanbluetooth.config

object BluetoothType {
    const val Feasy = "feasy"
    const val USR = "usr"

}
