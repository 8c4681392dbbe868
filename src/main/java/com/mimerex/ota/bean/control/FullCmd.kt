package com.mimerex.ota.bean.control

/**
 * One command entry; byteCount defaults to a single byte.
 */
data class FullCmd(
        var cmdName: String,//命令的名字
        var cmd: String,//发送给灯具的功能码
        var remark: String = "",//备注字段，比如发送类型
        var byteCount: Int = 1,//字节长度
)
