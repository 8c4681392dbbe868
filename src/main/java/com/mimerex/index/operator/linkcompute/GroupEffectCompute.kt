/*
 * Link computation that counts each device in a group as one unit along X, with Y always zero.
 */
package com.mimerex.index.operator.linkcompute

import com.mimerex.common.nancmd.CmdUtil
import com.mimerex.index.bean.DeviceGroup
import com.mimerex.index.operator.interfaces.ILinkCompute

class GroupEffectCompute:ILinkCompute {
    override fun getAllX(group: DeviceGroup):Int {
        var allX = 0
        for (device in group.devices) {
            allX++
        }
        // Returns the device count minus one, so 4 devices give 3; an empty group gives 0.
        return if (allX > 0) allX -1 else allX
    }

    override fun getPosition(allX: Int, pos: Int, group: DeviceGroup): List<Byte> {
        val xMaxStr = CmdUtil.getHexStr(allX, 3)
        val emptyStr = CmdUtil.getHexStr(0,3)
        var positionX = 0
        var index = 0
        // positionX ends equal to pos, so pos 2 gives 2; the four values are then joined in the
        // order zero, max X, Y, X before conversion to bytes.
        while(index < pos){
            positionX++
            index++
        }
        val positionXStr = CmdUtil.getHexStr(positionX,3)
        val positionYStr = CmdUtil.getHexStr(0,3)
        val content: String =
            emptyStr + xMaxStr + positionYStr + positionXStr
        return CmdUtil.convertValue(content)
    }

}
