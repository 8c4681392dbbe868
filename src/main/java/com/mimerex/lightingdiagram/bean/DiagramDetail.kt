package com.mimerex.lightingdiagram.bean

import org.litepal.crud.LitePalSupport

/**
 *    desc   : 灯光图详细信息bean     注意 此bean只对于一张具体的灯光图
 */
data class DiagramDetail(var id: Int,
                         var ldId: Int,
                         var content: String,//灯光图具体信息
                         var scheme: Int = 0,//当前方案
                         var layerStatus: String,//当前灯光图多图层管理情况
                         var angleAdjust: Int = 0//灯光图角度调整
) : LitePalSupport()
