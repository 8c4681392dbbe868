/*
 * Per-user list ordering settings stored as a LitePal row, defaulting to orders 20, 28 and 20 and
 * userId 0.
 */
package com.mimerex.common.bean

import org.litepal.crud.LitePalSupport

data class LocalConfigBean(
    /**
     * 定时计划显示顺序
     */
    var orderStr: Int = 20,
    /**
     * 设备列表显示顺序
     */
    var deviceOrderStr: Int = 28,
    var lightingDiagramOrder: Int = 20,
    /**
     * 用户id
     */
    var userId:Long = 0
) : LitePalSupport()
