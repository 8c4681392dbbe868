/*
 * Only the exact string "feasy" selects the UUID reader; any other type, including empty, selects
 * the name reader.
 */
package com.mimerex.index.nanhelper.info

object DeviceInfoFactory {

    fun create(deviceType: String) : IDeviceInfo {
        return if (deviceType == "feasy") {
            FeasyDeviceInfo()
        } else {
            UsrDeviceInfo()
        }
    }

}
