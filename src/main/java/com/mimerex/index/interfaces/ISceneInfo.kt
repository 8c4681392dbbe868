/*
 * Exposes a scene's name and remark, both of which may be null.
 */
package com.mimerex.index.interfaces

interface ISceneInfo {
    /**
     * 场景名称
     */
    fun getNameInfo(): String?

    /**
     * 场景描述
     */
    fun getRemarkInfo(): String?
}
