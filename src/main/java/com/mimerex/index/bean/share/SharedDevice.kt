package com.mimerex.index.bean.share

/**
 * 被分享给的设备
 */
data class SharedDevice(
    // 主键id
    var id: Int,
    // 设备 id
    var deviceId: String,
    // 通道号
    var channel: String,
    // MAC地址
    var mac: String,
    var name: String,
    var uuid: String,
    var sceneId: Int,
    // 设备类型
    var deviceType: String,

    var type: Int = 0,
    var lensAngle: Int = 0,
    // 最小值
    var minAngle: Int = 0,
    // 最大值
    var maxAngle: Int = 0,
    // 灯具配件
    var accessoryList: String = "",
    // 灯的最大功率
    var maxPower: Int = 0,
    // 亮度
    var lightDim: Int = 50,
    // 存储组合模式灯光亮度
    var lightDimL: String? = null,
    // 是否要支持上报状态
    var supportStatusCmd: Int = 0,
    // 上一次的控制命令
    var lastCmdList: String = "",
    // 是否有多控组合模式
    var hasGroupMode: Boolean = false,
    // 组合模式的id
    var devicegroup_id: Int? = null, // 默认值null
    // 是否是中继设备 isTransmitter==1
    var isTransmitter: Int = 0,
    // 中继的像素长度 X
    var pixelsLengthX: Int = 1,
    // 中继的像素长度 Y
    var pixelsLengthY: Int = 1,
    // 风扇
    var fan: String = "",
    // 风扇的档位
    var fanGear: Int = 0,
    // 设备配置的版本
    var configVersion: Int = 0,
    // 是否已退出 Mesh
    var isQuitMesh: Int = 0,
    // 设备原始名字
    var originalName: String = "",
    // 控制版本协议的版本
    var protocolVersion: Int = 0,
    // 定位是否设置
    var isPositionSet: Int = 0,
    // 存储延迟
    var lightDimDelay : String? = null,
    // 亮度类型
    var luminance: String = "LT_100",
    //是否是轭型
    var isYoke: Boolean = false,
    // 设备的配置
    var deviceConfig: String,
)
