/*
 * Computes a group's maximum X index and a device's position bytes.
 */
package com.mimerex.index.operator.interfaces

import com.mimerex.index.bean.DeviceGroup

interface ILinkCompute {
    fun getAllX(group: DeviceGroup):Int

    fun getPosition(allX :Int, pos :Int , group: DeviceGroup):List<Byte>
}
