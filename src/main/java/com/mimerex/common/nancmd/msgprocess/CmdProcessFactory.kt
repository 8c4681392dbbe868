/*
 * Turns a received byte message into the ICmdProcess that parses it, or null when nothing matches.
 * create first passes the message through dumpUsrData. That step either checks a framed message
 * and cuts it down to 8 payload bytes, or returns an unframed message whole. create then
 * dispatches on payload byte 2 and the bytes after it. Eight-byte results go through the nested
 * type tables, and any other length can only match the firmware-version layout.
 */
package com.mimerex.common.nancmd.msgprocess

import com.mimerex.base.utils.LogUtil
import com.mimerex.common.nancmd.OperateTypeLocal
import java.io.ByteArrayInputStream
import java.io.DataInputStream

/**
 * 指令加工工厂
 */
object CmdProcessFactory {
    /**
     * 创建指令处理者
     */
    fun create(msg: ByteArray): ICmdProcess? {
        // A null here means the message was under 8 bytes, or was framed but failed its length or
        // checksum test.
        val userData = dumpUsrData(msg) ?: return null
        val size = userData.size
        // A valid frame always yields exactly 8 bytes, so only unframed input of another length
        // reaches the else branch.
        when (size) {
            8 -> {
                // Byte 2 picks the message family and byte 3 usually the item. toInt keeps the
                // sign, so a byte of 0x80 or more turns negative and can only reach else.
                val dataType = userData[2].toInt()
                return when (dataType) {
                    0x0C -> {
                        // 在线状态
                        OnlineStatusProcess(userData)
                    }
                    0x01 -> {
                        when (userData[3].toInt()) {
                            0x01 -> {
                                // 设置亮度
                                DimProcess(userData)
                            }
                            else -> null
                        }
                    }
                    0x03 -> {
                        // 系统设置，比如时间、电源
                        when (userData[3].toInt()) {
                            0x03 -> {
                                // 电源
                                PowerProcess(userData)
                            }
                            0x05 -> {
                                // 时间
                                TimeProcess(userData)
                            }
                            else -> null
                        }
                    }
                    // Family 0x02 matches only the exact sequence 1, 1, 113 in bytes 3 to 5.
                    0x02 -> {
                        when (userData[3].toInt()) {
                            0x01 -> {
                                when (userData[4].toInt()) {
                                    0x01 -> {
                                        when (userData[5].toInt()) {
                                            113 -> {
                                                PositionSetProcess(userData)
                                            }
                                            else -> null
                                        }
                                    }
                                    else -> null
                                }
                            }
                            else -> null
                        }
                    }
                    0x0D -> {
                        when (userData[3].toInt()) {
                            0x06 -> {
                                // 固件当前版本下载完成信息
                                FirmwareCurrentFinishProcess(userData)
                            }
                            0x07 -> {
                                // 固件所有版本下载完成信息
                                FirmwareAllFinishProcess(userData)
                            }
                            0x03 -> {
                                // 改包数据准备完成信息
                                FirmwarePacketStartProcess(userData)
                            }
                            0x02 -> {
                                // 是否能更新
                                FirmwareStartProcess(userData)
                            }
                            0x05 -> {
                                // 固件包下载完成信息
                                FirmwarePacketFinishProcess(userData)
                            }
                            else -> null
                        }
                    }
                    OperateTypeLocal.UPDATE_STATUS -> {
                        when (userData[3].toInt()) {
                            0x02 -> {
                                // 升级状态
                                UpdateStatusGetUpdateStatusProcess(userData)
                            }
                            0x03 -> {
                                // 设置最大功率返回
                                UpdateStatusMaxPowerProcess(userData)
                            }
                            else -> null
                        }
                    }
                    OperateTypeLocal.MODIFIER -> {
                        // The mask is needed because items 0xFF and 0xFE would otherwise convert
                        // to -1 and -2 and never equal 255 or 254.
                        when (userData[3].toInt() and 0xff) {
                            255 -> {
                                ModifierLIST_0Process(userData)
                            }
                            254 -> {
                                ModifierLIST_1Process(userData)
                            }
                            1 -> {
                                // 15,46
                                ModifierLENTICULAR_15_46Process(userData)
                            }
                            2 -> {
                                // 16,50
                                ModifierLENTICULAR_16_50Process(userData)
                            }
                            4 -> {
                                //15,50
                                ModifierLENTICULAR_15_50Process(userData)
                            }
                            else -> null
                        }
                    }
                    else -> null
                }
            }
            else -> {
                // An unframed message longer than 9 bytes, with 13 at index 7 and 1 at index 8, is
                // read as a firmware version reply.
                if (size > 9 && userData[7].toInt() == 13 && userData[8].toInt() == 1) {
                    // 固件版本信息
                    return FirmwareVersionProcess(userData)
                }
            }
        }
        return null
    }

    /**
     * 原始数据解析成为用户数据，带帧头帧尾的数据做长度校验和数值校验
     */
    private fun dumpUsrData(msg: ByteArray): List<Byte>? {
        if (msg.isEmpty()) {
            return null
        }
        if (msg.size < 8) return null
        // A frame starts with 250, 85. Without that header, the whole message is returned as user
        // data.
        if (getUnSignInt(msg[0]) != 250 || getUnSignInt(msg[1]) != 85) {
            // 不包含包头，原样返回
            return msg.toMutableList()
        }
        // A framed message must also end with 13 then 10. A header without that ending is returned
        // whole and unchecked.
        if (getUnSignInt(msg[msg.size - 1]) != 10 || getUnSignInt(msg[msg.size - 2]) != 13) {
            // 不包含帧尾，原样返回
            return msg.toMutableList()
        }
        // Bytes 2 and 3 hold the whole frame length as an unsigned big-endian short. For example,
        // a 17-byte frame carries 0x00 0x11.
        val lenReceive = byteArrayToInt(byteArrayOf(msg[2], msg[3]))
        if (lenReceive != msg.size) {
            LogUtil.d("数据长度校验失败,长度是${lenReceive},实际数据长度是${msg.size}")
            return null
        }

        val checkSumReceive = byteArrayToInt(byteArrayOf(msg[msg.size - 4], msg[msg.size - 3]))
        // The expected sum starts at 1 and adds every unsigned byte before the two checksum bytes
        // at size-4 and size-3. If those bytes sum to 600, the checksum must read 0x02 0x59, which
        // is 601.
        var checkSumReal = 1
        for (i in 0 until msg.size - 4) {
            checkSumReal += getUnSignInt(msg[i])
        }
        if (checkSumReceive != checkSumReal) {
            LogUtil.d("数据校验失败,数据是${checkSumReceive},实际数据是${checkSumReal}")
            return null
        }
        // User data is always indexes 5 to 12, whatever the declared length. In a 17-byte frame it
        // ends just before the checksum at 13 and 14.
        val r = mutableListOf<Byte>()
        for (i in 5..12) {
            r.add(msg[i])
        }
        return r
    }

    /**
     * byte转成int
     */
    private fun byteArrayToInt(bytes: ByteArray): Int {
        // Reads two bytes big-endian as a value from 0 to 65535. For example, 0x01 0x02 gives 258.
        return DataInputStream(ByteArrayInputStream(bytes)).readUnsignedShort()
    }

    /**
     * byte转成无符号int
     */
    private fun getUnSignInt(b: Byte): Int {
        // Gives the byte's value from 0 to 255, so 0xFA reads as 250 instead of -6.
        return DataInputStream(ByteArrayInputStream(byteArrayOf(b))).readUnsignedByte()
    }
}
