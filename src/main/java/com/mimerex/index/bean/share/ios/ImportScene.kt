package com.mimerex.index.bean.share.ios

/**
 * 场景实体类
 */
data class ImportScene(
    var nanoID:String?,
    var sceneName:String?,
    var content:String?,
    var deviceCount:String?,
    var groupAddress:String?,//用户选中的分组号
    var flag:Int
)
