/*
 * Builds outgoing commands from a NanMessage in three shapes. fastCommand makes one short frame
 * and sets its function code through OperateHelper.fastCommand. longFastCmd and fullCmd pass a
 * body to OperateHelper.normalCommand, which splits it into frames. In every path the device type
 * chooses the final framing through CommandFactory, and RollCode derives the roll code from the
 * mac and the stored roll code.
 */
package com.mimerex.nanlinksdk.nancmd

import com.mimerex.nanlinksdk.msg.NanMessage
import com.mimerex.nanlinksdk.msg.RollCode
import com.mimerex.nanlinksdk.utils.to1Byte

object NanCmd {

    fun fastCommand(message: NanMessage): ByteArray {
        val cmds = arrayListOf<Byte>()

        cmds.add(RollCode.getRollCode(message.mac, message.rollCode).to1Byte())
        // Placeholder at index 1 that OperateHelper.fastCommand overwrites with the function code;
        // without it the type code would be overwritten instead.
        cmds.add(0x00)
        cmds.add(message.typeCode.to1Byte())
        cmds.add(message.optionCode.to1Byte())
        cmds.addAll(message.values)
        cmds.addAll(message.channel)

        // needReturn ends up as bit 0 of the function code, and withModeCode as bit 6.
        val cmd = OperateHelper.fastCommand(message.lightType,
            message.op,
            if (message.withModeCode) 1 else 0,
            cmds.toByteArray(),
            message.needReturn).toMutableList()

        return CommandFactory.create(message.deviceType).createCmd(cmd).toByteArray()
    }

    fun longFastCmd(message: NanMessage): List<ByteArray> {
        val cmds = arrayListOf<Byte>()

        cmds.add(message.typeCode.to1Byte())
        cmds.add(message.optionCode.to1Byte())
        cmds.addAll(message.values)

        // Model 0x04 makes the first frame's model byte 0x04, and the frame size comes from the
        // message.
        return OperateHelper.normalCommand(RollCode.getRollCode(message.mac, message.rollCode),
            message.deviceType,
            message.op,
            if (message.withModeCode) 1 else 0,
            message.channel.toByteArray(),
            cmds,
            message.lightType,
            0x04,
            message.needReturn,
            message.frameSize)
    }

    fun fullCmd(message: NanMessage): List<ByteArray> {
        val cmds = arrayListOf<Byte>()

        cmds.addAll(message.values)

        // Always a set operation with model 1, so the first frame's model byte is 0x01; needReturn
        // and frameSize fall back to 0 and 90.
        return OperateHelper.normalCommand(
            RollCode.getRollCode(message.mac, message.rollCode),
            message.deviceType,
            OperateHelper.OP_SET,
            if (message.withModeCode) 1 else 0,
            message.channel.toByteArray(),
            cmds,
            message.lightType,
            1)
    }
}
