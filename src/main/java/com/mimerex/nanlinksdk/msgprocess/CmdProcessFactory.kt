/*
 * Turns a received message string into a handler for one kind of device reply, or null if it
 * matches none. create first reduces the message to an eight-value body with dumpUsrData.
 * dumpUsrData accepts either a framed packet, whose header, trailer, declared length and checksum
 * are all checked, or a bare list of exactly eight values. create then picks a processor from
 * values 2 and 3 of that body.
 */
package com.mimerex.nanlinksdk.msgprocess

import com.mimerex.nanlinksdk.utils.CmdUtil
import com.mimerex.nanlinksdk.utils.LogUtil

object CmdProcessFactory {
    fun create(msg: String) : ICmdProcess? {
        val usrData = dumpUsrData(msg) ?: return null

        return when {
            // Only eight-value bodies are dispatched: value 2 selects the command group and value
            // 3 the sub-command within it.
            usrData.size == 8 -> when {
                usrData[2] == 0x0C -> OnlineStatusProcess(usrData)
                usrData[2] == 0x01 -> when {
                    usrData[3] == 0x01 -> {
                        DimProcess(usrData)
                    }
                    else -> null
                }
                usrData[2] == 0x03 -> when {
                    usrData[3] == 0x03 -> {
                        PowerProcess(usrData)
                    }
                    usrData[3] == 0x05 -> {
                        TimeProcess(usrData)
                    }
                    else -> null
                }
                else -> null
            }
            else -> null
        }
    }

    private fun dumpUsrData(msg: String): List<Int>? {
        val list = CmdUtil.convertValue(msg)
        if (list.isEmpty()) {
            return null
        }

        if (list.size < 8) {
            return null;
        }

        return when {
            // A framed packet starts with 250, 85 (FA 55) and ends with 13, 10 (0D 0A), which is
            // the layout UsrCommand builds.
            list[0] == 250 && list[1] == 85 && list[list.size - 1] == 10 && list[list.size - 2] == 13 -> {
                // Values 2 and 3 hold the declared total length, which counts the header and
                // trailer and so must equal the whole list size.
                val dataLen = (CmdUtil.getHexStr(list[2]) + CmdUtil.getHexStr(list[3])).toInt(16)
                if (dataLen != list.size) {
                    LogUtil.d("数据长度校验失败,长度是$dataLen,实际数据长度是${list.size}")
                    return null
                }
                // 校验和：1 加上校验码之前的所有字节
                val dataSum = 1 + ((0 until list.size - 4).sumBy { i -> list[i] })

                // The two checksum values sit just before the 0D 0A trailer.
                val esum = (CmdUtil.getHexStr(list[list.size - 4]) + CmdUtil.getHexStr(list[list.size - 3])).toInt(16)
                if (esum != dataSum) {
                    LogUtil.d("数据校验失败,数据是$esum,实际数据是$dataSum")
                    return null
                }

                (5..12).map { index -> list[index] }
            }
            // An unframed list of exactly eight values is passed through unchanged.
            list.size == 8 -> {
                list
            }
            else -> null
        }
    }
}
