package com.mimerex.lightingdiagram.bean

import org.litepal.crud.LitePalSupport

/**
 *    desc   : 存放具体的灯光数据<内容 + 检验值>
 */
data class DiagramElementContent(var content: String, var md5: String) : LitePalSupport()
