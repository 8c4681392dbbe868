package com.mimerex.common.nancmd.msgprocess

/**
 * 指令加工
 */
interface ICmdProcess {
    /**
     * 获取值
     * @param block first：类型名称，后面的是具体值
     */
    fun getValue(block: (List<String>) -> Unit)
}
