/*
 * Declares ProtocolKey constants for firmware-upgrade fields, each built from four integers. The
 * fixed-field keys start with 0, 0 and have distinct last values from 0x01 through 0x10. The
 * variable-field keys start with 1 and use 0x800 upward.
 */
package com.mimerex.common.netrix

import com.obritro.foundation.ProtocolKey

/**
 * Every key is a val on a singleton, so all callers share the same ProtocolKey instances.
 */
object KeyFud {
    /**
     * DATA_FIELD固定数据[1字节]
     * bit(0-3): set(1)|get(2)|rep(3)|tot(4) 数据的时序特征
     * bit(4-5): alw(0)|evt(1)|tot(2)只出现一次 → 相当于声明“数据来源或作用域”
     * bit(6-7): 由于uint8_t存不下，因此没有对应的字段
     */
    /**
     * 回传终端信息
     */
    val KF_REPLY = ProtocolKey(0, 0, 0x01, 0x01)

    /**
     * 固件总包数
     */
    val KF_FNUM = ProtocolKey(0, 0, 0x01, 0x02)

    /**
     * 硬件版本
     */
    val KF_HVER = ProtocolKey(0, 0, 0x03, 0x03)

    /**
     * 微控制器类型
     */
    val KF_MVER = ProtocolKey(0, 0, 0x03, 0x04)

    @Suppress("unused")
    val KF_CVER = ProtocolKey(0, 0, 0x03, 0x05)

    /**
     * CrC32
     */
    val KF_CRC32 = ProtocolKey(0, 0, 0x04, 0x06)

    /**
     * 固件请求包序
     */
    val KF_FW_PQ = ProtocolKey(0, 0, 0x04, 0x07)

    /**
     * 固件主包序号
     */
    val KF_FW_POL = ProtocolKey(0, 0, 0x02, 0x08)

    /**
     * 当前SD/MMC卡固件地址撇移
     */
    val KF_FW_SQ = ProtocolKey(0, 0, 0x02, 0x09)

    /**
     * 固件子包序列号
     */
    val KF_FW_SEG_SN = ProtocolKey(0, 0, 0x02, 0x0A)

    /**
     * 请求包Check
     */
    val KF_FW_PCHECK = ProtocolKey(0, 0, 0x02, 0x0B)

    /**
     * 等待暂停时间(MS)
     */
    val KF_WAIT = ProtocolKey(0, 0, 0x02, 0x0C)

    /**
     * 选定模块的MCU 代号
     */
    val KF_FW_FOL = ProtocolKey(0, 0, 0x04, 0x0D)

    /**
     * 包序号
     */
    val KF_FW_PAC_SN = ProtocolKey(0, 0, 0x04, 0x0E)

    /**
     * MCU字节
     */
    val KF_MCU_BYTE = ProtocolKey(0, 0, 0x02, 0x0F)

    /**
     * BMID
     */
    val KF_BMID = ProtocolKey(0, 0, 0x03, 0x10)

    /**
     * DATA_FIELD变数,[2byte（pack）  3byte(pack)]
     * bit(0-3): 公式(1) 基数(2)声明数据格式
     * bit(4-7): 厂商定义
     */
    val KF_FW_PD = ProtocolKey(1, 0, 0, 0x800)
    /**
     * FK_FNAME and FK_MNAME continue the variable-field range after KF_FW_PD, taking 0x801 and
     * 0x802 with the same leading 1 and zero middle arguments.
     */
    val FK_FNAME = ProtocolKey(1, 0, 0, 0x801)
    val FK_MNAME = ProtocolKey(1, 0, 0, 0x802)
}
