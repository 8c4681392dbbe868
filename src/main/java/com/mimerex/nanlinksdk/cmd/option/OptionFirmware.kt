/*
 * Sub-codes for firmware upgrade commands, numbered 0x01 to 0x07 in the order the comments give:
 * query, initialise, packet setup, data, packet done, device done, all done.
 */
package com.mimerex.nanlinksdk.cmd.option

object OptionFirmware { //固件升级
    const val FIRMWARE_VERSION        =0x01    //获取升级信息
    const val FIRMWARE_START          =0x02    //升级初始化
    const val FIRMWARE_PACKET_START   =0x03    //升级包发送初始化
    const val FIRMWARE_PACKET_SEND    =0x04    //升级包数据发送
    const val FIRMWARE_PACKET_FINISH  =0x05    //升级包数据发送完成
    const val FIRMWARE_CURRENT_FINISH =0x06    //当前设备升级完成
    const val FIRMWARE_ALL_FINISH     =0x07    //整体设备升级完成
}
