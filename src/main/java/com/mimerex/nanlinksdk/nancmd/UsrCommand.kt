/*
 * Frames a command body for non-feasy devices. createUsrCmd adds the FA 55 header, a two-byte
 * length, a marker byte 1, the body, a two-byte checksum from proff, and the 0D 0A trailer. This
 * is the layout that CmdProcessFactory.dumpUsrData checks on replies.
 */
package com.mimerex.nanlinksdk.nancmd

import com.mimerex.nanlinksdk.utils.LogUtil
import com.mimerex.nanlinksdk.utils.to1Byte
import com.mimerex.nanlinksdk.utils.to2Byte
import java.io.ByteArrayInputStream
import java.io.DataInputStream

class UsrCommand : ICommand {
    override fun createCmd(cmd: List<Byte>): List<Byte> {
        val command = createUsrCmd(cmd)

        LogUtil.d("UsrCommand", "command is :$command")
        return command
    }

    // 在消息体前后加上 FA 55、长度、校验码和 0D 0A
    private fun createUsrCmd(cmd: List<Byte>): List<Byte> {
        // 创建一个数据包
        val command = arrayListOf<Byte>()
        command.add("FA".toInt(16).to1Byte())
        command.add("55".toInt(16).to1Byte())
        // 长度都是两个字节，为消息体长度加 9
        command.addAll((cmd.size + 9).to2Byte())
        // The marker sits at index 4, so the body starts at index 5, where dumpUsrData begins
        // reading.
        command.add(1.to1Byte())
        cmd.forEach { command.add(it) }

        // The sum must be taken before the checksum and trailer are appended, because it covers
        // only header, length, marker and body.
        val sum1 = proff(command)
        // 校验码是两个字节
        val sum = sum1.to2Byte()
        command.addAll(sum)

        command.add("0D".toInt(16).to1Byte())
        command.add("0A".toInt(16).to1Byte())

        return command
    }

    // 校验码累加和
    private fun proff(cmds: List<Byte>): Int {
        // For example, a one-byte body 01 gives FA 55 00 0A 01 01, and the sum is
        // 1+250+85+0+10+1+1 = 348 (0x015C).
        var s = 1
        cmds.forEach { s += it.getUnSignInt() }
        return s
    }

    //　字节有符号的值需要修改成真正的值
    private fun Byte.getUnSignInt(): Int {
        // readUnsignedByte maps the signed byte into 0..255, so -6 becomes 250.
        val bais = ByteArrayInputStream(byteArrayOf(this))
        val ins = DataInputStream(bais)
        return ins.readUnsignedByte()
    }
}
