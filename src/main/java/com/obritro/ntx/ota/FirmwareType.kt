/*
 * Integer codes telling Bluetooth firmware apart from Wi-Fi firmware.
 */
package com.obritro.ntx.ota

object FirmwareType {
    const val TYPE_BLUETOOTH = 1

    const val TYPE_WIFI = 2
}
