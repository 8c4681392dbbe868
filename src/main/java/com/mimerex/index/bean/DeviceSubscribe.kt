/*
 * Stores a device id, mesh address and operation type as a LitePal row.
 */
package com.mimerex.index.bean

import org.litepal.crud.LitePalSupport

data class DeviceSubscribe(
    var device_id:Int,
    var meshAddress:Int,
    var operType:Int
) : LitePalSupport()
