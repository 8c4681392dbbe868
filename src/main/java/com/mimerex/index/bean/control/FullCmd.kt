package com.mimerex.index.bean.control

/**
 * byteCount defaults to a single byte when a command doesn't give one.
 */
data class FullCmd(
        var cmdName: String,//指令名
        var cmd: String,//指令
        var remark: String = "",//描述
        var byteCount: Int = 1,//字节数量
)
