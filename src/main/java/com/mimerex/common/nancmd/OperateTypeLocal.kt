package com.mimerex.common.nancmd

/**
 * Netrix灯光控制的操作类型
 */
object OperateTypeLocal {
    /**
     * 模式修改指令
     */
    const val MODIFIER: Int = 0x10

    /**
     * 升级状态
     */
    const val UPDATE_STATUS: Int = 0x0F
}
