package com.mimerex.common.netrix

object DataBehavior {
    /**
     * Firmware-upgrade codes. Each reply is its request plus one, except DB_FW_DATA, which has no
     * reply code here.
     */
    const val DB_GET_FV = 1 // 获取固件版本信息
    const val DB_GET_FV_REP = 2 // 获取固件版本_回复
    const val DB_FW_CHECK = 3 // 固件预处理信息
    const val DB_FW_CHECK_REP = 4 // 固件预处理信息_回复
    const val DB_FW_PS = 5 // 固件擦除包（刷新前）
    const val DB_FW_PS_REP = 6 // 固件擦除包（刷新前）_回复
    const val DB_FW_DATA = 7 // 固件数据
    const val DB_FW_PF = 8 // 固件故障处理
    const val DB_FW_PF_REP = 9 // 固件故障处理_回复
    const val DB_FW_SD = 10 // 关闭总线请求（正常升级完成）
    const val DB_FW_SD_REP = 11 // 关闭总线请求(正常完成)_回复
    const val DB_FW_AD = 12 // 去激活总线请求（正常升级完成）
    const val DB_FW_AD_REP = 13 // 去激活总线请求（正常升级完成）_回复
    const val DB_FW_MV = 14 // 固件数据刷新校验（刷新后）
    const val DB_FW_MV_REP = 15 // 固件数据刷新校验（刷新后）_回复
    /**
     * Light codes reuse the same numbers as the firmware codes, so DB_SL and DB_GET_FV are both 1.
     * A value only has meaning together with its DataField.
     */
    const val DB_SL = 1 // Set light 无状态控制数据包
    const val DB_GL = 2 // Get light 获取当前灯光数据包的信息
    const val DB_GA = 7 // Get all 获取你的"全部信息"
    const val DB_GA_RE = 8 // Get all回复 根据你的"全部信息"回复你相关字段
    const val DB_SA = 5 // Set All 配置生厂信息
    const val DB_SA_RE = 6 // Set All回复
    const val DB_GET_IE = 0x0B // 获取灯光层参数
    const val DB_GET_IE_RE = 0x0C // 获取灯光层参数回复
    const val DB_SET_IE = 0x09 // 保存灯光层参数
    const val DB_SET_IE_RE = 0x0A // 保存灯光层参数回复
    const val DB_GET_SE = 0x03 // 获取设备状态
    const val DB_GET_SE_RE = 0x04 // 获取设备状态回复
}
