/*
 * Carries one imported group's fields, and renders its dimming delay as text.
 */
package com.mimerex.index.bean.share.ios

/**
 * 分组信息实体类
 */
data class ImportGroup(
    var nebula:String?,
    var groupName:String,
    var address:String,
    var flag:Int,
    var fullDataIns:String?, /*分组对应指令*/
    var dimNum:Int,
    var dimNum_L:Int,
    var luminance:Boolean,
    var SeriesOrParallel:Int,
    var dimDelayTime: Int,
    var dataStr:String?
){
    // -1 表示未设置，按 0 处理
    fun getDelayTime():String{
        // Other values pass through unchanged, e.g. 300 gives "300" and -2 gives "-2".
        return if (dimDelayTime == -1) "0" else dimDelayTime.toString()
    }
}
