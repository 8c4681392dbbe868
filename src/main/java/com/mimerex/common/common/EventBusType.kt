/*
 * Integer codes that name event types sent over an event bus, so senders and receivers must agree
 * on each value. The codes cover 510 to 540 with no repeats. A new type needs an unused number, or
 * receivers will confuse it with an existing one.
 */
package com.mimerex.common.common

/**
 * eventbus类型
 */
object EventBusType {
    // 密码修改成功
    const val TYPE_UPD_PWD_SUCCESS = 516
    /**
     * From here the codes rise by one through 540 with no gaps.
     */
    const val TYPE_UPD_INFO_SUCCESS = 517
    const val TYPE_TRANSMITTER_OFFLINE = 518
    const val TYPE_UPD_DEVICE_PRESET = 519
    const val TYPE_TRANSMITTER_SWITCH = 520
    const val TYPE_TRANSMITTER_SWITCH_END = 521
    const val TYPE_UPD_LINK_TYPE = 522
    const val TYPE_REBUILD_POSITION = 523
    const val TYPE_DIAGRAM_ELEMENT_ADD = 524
    const val TYPE_PLUGIN_ADD = 525
    const val TYPE_TEXT_CHANGE = 526
    const val TYPE_DIAGRAM_GROUP_ADD = 527
    const val TYPE_DIAGRAM_CONTROL_CLOSE = 528
    const val TYPE_DIAGRAM_LIST_REFRESH = 529
    const val TYPE_TEXT_DELETE = 530
    const val TYPE_DIAGRAM_CONNECT_SUCCESS = 531
    // 控制打开
    const val TYPE_CONTROL_SWITCH_ON = 532
    // 控制关闭
    const val TYPE_CONTROL_SWITCH_OFF = 533
    // 控制隐藏
    const val TYPE_CONTROL_SWITCH_HIDE = 534
    // 控制渐变UI修改
    const val TYPE_CONTROL_FADE_CHANGE = 535
    const val TYPE_HSI_COLOR_PRESET_SAVE = 536
    const val TYPE_DIAGRAM_24G_SUCCESS = 537
    const val TYPE_DEVICE_RELOAD = 538
    const val TYPE_REFRESH_LIGHT_CONTROL = 539
    const val TYPE_UPDATE_DEVICE_DIM_LOW = 540
    // Tpp场景刷新
    const val TPPE_SCENE_REFRESH = 510
    // 连接成功
    const val TYPE_CONNECT_SUCCESS = 511
    // 设备刷新
    const val TYPE_DEVICE_REFRESH = 512
    // 编号变促
    const val TYPE_TRANSMITTER_REFRESH = 513
    // 与主机断开
    const val TYPE_HOST_DISCONNECT = 514
    // 分组变促
    const val TYPE_GROUP_CHANGE = 515
}
