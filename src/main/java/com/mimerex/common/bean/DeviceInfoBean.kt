/*
 * One device's id, name, type and info id stored as a LitePal row, with an NFC flag defaulting to
 * 0.
 */
package com.mimerex.common.bean

import org.litepal.crud.LitePalSupport

data class DeviceInfoBean(var deviceId: String,
                          var deviceName: String,
                          var deviceType:String,
                          var infoId: Int,
                          var isNfcConnect:Int = 0) : LitePalSupport()
