package com.mimerex.lightingdiagram.bean

import org.litepal.annotation.Column

/**
 * 灯组对象
 */
data class DeviceGroup(
    var id: Int,
    var name: String,
    var groupAddr: Int,
    var groupCode: Int,
    var sceneId: Int,
    var devices: ArrayList<Device> = arrayListOf(),
    @Column(ignore = true)
    var isExpand: Boolean = false, //项目组是否展开
    /** 0:没有删除员  1：已经删除 */
    var delSta: Int = 0,
    var lastCmdList: String = "",//最近指令列表
    var lightDim: Int = 50,//亮度
    var lightDimL: String? = null, //当前亮度
    var linkType: Int = 0,
    var lightDimDelay: String? = null,
    @Column(ignore = true)
    var isCheckLeft: Boolean = false, //灯组是否在左侧被选中
    var luminance: String = "LT_100", //亮度:LT_100表示100%亮度
    var isYoke: Boolean = false, //是否是轭机
)
