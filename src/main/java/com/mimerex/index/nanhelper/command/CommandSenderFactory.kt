/*
 * Maps a protocol version to a new command sender: 1 gets CommandSenderV1, while 0 and any other
 * value get CommandSenderV0.
 */
package com.mimerex.index.nanhelper.command

/**
 * 发命令工厂类
 */
object CommandSenderFactory {
    fun create(protocolVersion: Int): ICommandSender {
        return when (protocolVersion) {
            //同协议
            0 -> CommandSenderV0()

            //新协议
            1 -> CommandSenderV1()

            else ->CommandSenderV0()
        }
    }
}
