package com.mimerex.index.bean

import org.litepal.crud.LitePalSupport

/**
 * @description :  设备基本配置信息
 */
data class DeviceBaseConfig(
    var deviceId: String,
    var config: String,
    var version: Int = 1
) : LitePalSupport() {

}
