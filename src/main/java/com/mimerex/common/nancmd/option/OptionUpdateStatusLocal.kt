package com.mimerex.common.nancmd.option

/**
 * 获取升级状态操作列表
 */
object OptionUpdateStatusLocal {
    /**
     * 获取升级状态(0-100%)
     */
    const val GET_UPDATE_STATUS = 0x02

    /**
     * 最大电量
     */
    const val MAX_POWER = 0x03
}
