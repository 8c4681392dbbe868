package com.mimerex.common.netrix

//本地Table
object ValueDefinition {
    /**
     * Reply status codes 0 to 12. Only RE_OK means success.
     */
    object ReplyTable {
        //操作OK
        const val RE_OK = 0
        //操作失败
        const val RE_FAIL = 1
        //参数错误
        const val RE_ERR_PARAMETER = 2
        //权限错误
        const val RE_NO_PERMISSION = 3
        //格式错误
        const val RE_ERR_FORMAT = 4
        //校验错误
        const val RE_ERR_CHECKSUM = 5
        //不支持
        const val RE_ERR_NONSUPPORT = 6
        //无需继续执行
        const val RE_NOT_NEED = 7
        //未知指令
        const val RE_UNKNOWN_INSTRUCTION = 8
        //设备忙
        const val RE_BUSY = 9
        //地址错误
        const val RE_ERR_ADDR = 10
        //无此地址
        const val RE_NO_ADDR = 11
        //没有子配件
        const val RE_NO_ACCESSORY = 12

    }

    /**
     * Event type codes that tell an accessory property report apart from a malfunction code
     * report.
     */
    object LightStatusEvent {
        const val ACCESSORY = 1 // 配件性状
        const val MALFUNCTION = 2 // 故障码
    }
}
