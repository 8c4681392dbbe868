/*
 * Lens configurations hand their values to a callback, not a return value.
 */
package com.mimerex.common.lensconfig

interface ILensConfigProcess {
    /**
     * 获取镜片配置
     */
    fun getValue(block: (List<String>) -> Unit)
}
