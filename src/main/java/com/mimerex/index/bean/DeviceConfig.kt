/*
 * A LitePal-persisted record pairing dId and deviceId with a config string.
 */
package com.mimerex.index.bean

import org.litepal.crud.LitePalSupport

data class DeviceConfig(
    var dId: Int,
    var deviceId: String,
    var config: String
) : LitePalSupport() {
}
