package com.mimerex.index.bean.share.ios

/**
 * 场景预设的节点
 */
data class ScenePresetNode(
    var address: String,/*设备地址*/
    var dataStr:String,/*数据内容*/
    var fullDataIns:String,/*原始指令*/
    var dim:Int,
)
