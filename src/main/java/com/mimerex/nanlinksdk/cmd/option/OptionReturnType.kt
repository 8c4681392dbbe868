/*
 * Result codes a device returns for a command: 0x01 means success, and 0x02 to 0x05 give failure
 * reasons.
 */
package com.mimerex.nanlinksdk.cmd.option

object OptionReturnType {
    const val RETURN_OK             = 0x01   // 成功
    const val RETURN_ERR_ADDR       = 0x02   // 地址解析错误
    const val RETURN_FRAME_MISSING  = 0x03   // 帧丢失
    const val RETURN_SETUP_FAILED   = 0x04   // 不支持的设置
    const val RETURN_UNAVAILABLE    = 0x05   // 当前状态下遗传啊此指令
}
