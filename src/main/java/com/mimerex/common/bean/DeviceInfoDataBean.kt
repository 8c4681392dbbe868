/*
 * Pairs an id and content version with a device list; the list is marked ignored, so LitePal
 * stores no column for it.
 */
package com.mimerex.common.bean

import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport

data class DeviceInfoDataBean(var id : Long,
                              var contentVersion: Int,
                              @field:Column(ignore = true) var deviceList: ArrayList<DeviceInfoBean>) : LitePalSupport()
