/*
 * Link computation where each device spans its pixelsLengthX along X and Y stays zero, producing
 * the same zero, max X, Y, X layout as the group-effect variant.
 */
package com.mimerex.index.operator.linkcompute

import com.mimerex.common.nancmd.CmdUtil
import com.mimerex.index.bean.DeviceGroup
import com.mimerex.index.operator.interfaces.ILinkCompute

/// 像素设备计算
class PixelCompute:ILinkCompute {
    override fun getAllX(group: DeviceGroup):Int {
        var allX = 0
        for (device in group.devices) {
            allX += device.pixelsLengthX
        }
        // Total pixel width minus one: widths 10, 20 and 30 give 59, and an empty group gives 0.
        return if(allX > 0) allX -1 else allX
    }

    override fun getPosition(allX :Int, pos :Int , group: DeviceGroup):List<Byte> {
        val xMaxStr      =  CmdUtil.getHexStr(allX,3)
        val emptyStr     =  CmdUtil.getHexStr(0  ,3)
        var positionX = 0
        var index = 0
        // Sums the widths of the devices before pos, so pos 2 with widths 10, 20 and 30 gives 30;
        // pos must not exceed the device count.
        while(index< pos){
            positionX += group.devices[index].pixelsLengthX
            index++
        }
        val positionXStr =   CmdUtil.getHexStr(positionX ,3)
        val positionYStr =   CmdUtil.getHexStr(0 ,3)
        val content: String =
            emptyStr + xMaxStr + positionYStr + positionXStr
        return CmdUtil.convertValue(content)
    }
}
