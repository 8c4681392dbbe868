package com.mimerex.index.bean.share.ios

/**
 * 场景预设的分组
 */
data class ScenePresetGroup(
    var address: String,/*分组地址*/
    var dataStr: String,/*数据内容*/
    var dim: Int,/*色温亮度,*/
    var SeriesOrParallel:Int
)
