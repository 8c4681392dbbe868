/*
 * Parses a firmware version reply by turning the bytes into hex tokens, one per byte, and reading
 * fields by index. Byte 9 is the module type, bytes 10 to 12 form one number, and byte 13 is the
 * entry count. getValue always reports the tag, type, version and entry list as JSON.
 */
package com.mimerex.common.nancmd.msgprocess

import com.clj.fastble.utils.HexUtil
import com.google.gson.Gson
import com.mimerex.common.bean.FirmwareInfo

/**
 * 固件版本信息
 */
class FirmwareVersionProcess(list: List<Byte>) :
    ICmdProcess {
    private var moduleType: Int = 0
    private var moduleVersion: Int = 0
    private var firmwareCount: Int = 0
    private var lstFirmware = mutableListOf<FirmwareInfo>()
    override fun getValue(block: (List<String>) -> Unit) {
        block(
            listOf(
                "FIRMWARE_VERSION",
                "$moduleType",
                "$moduleVersion",
                Gson().toJson(lstFirmware)
            )
        )
    }

    init {
        var strBytes = HexUtil.formatHexString(list.toByteArray(), true)!!
        val strArr = strBytes.split(" ")
        // Each header field is read only when the message reaches its index; otherwise it stays 0.
        if (strArr.size > 9) {
            // 灯的型号
            this.moduleType = strArr[9].toInt(16)
        }
        if (strArr.size > 12) {
            // Three tokens are joined before parsing. For example, 01 02 03 becomes "010203",
            // which is 66051.
            this.moduleVersion =
                (strArr[10] + strArr[11] + strArr[12]).toInt(16)
        }
        if (list.size > 13) {
            this.firmwareCount = strArr[13].toInt(16)
        }
        // Each firmware entry is 11 bytes starting at index 14. The version fields are joined hex.
        if (list.size > 13 + firmwareCount * 11) {
            // With count n, the last index read is 13 + 11n. If the check above fails, no entries
            // are added.
            for (i in 0 until firmwareCount) {
                val _i = i * 11
                // The entry version stays joined hex text, such as "010203", not a number.
                val version = strArr[_i + 15] + strArr[_i + 16] + strArr[_i + 17]
                lstFirmware.add(
                    FirmwareInfo(
                        strArr[_i + 14].toInt(16),
                        version,
                        strArr[_i + 18].toInt(16),
                        strArr[_i + 19].toInt(16),
                        (strArr[_i + 20] + strArr[_i + 21] + strArr[_i + 22]).toInt(16),
                        (strArr[_i + 23] + strArr[_i + 24]).toInt(16)
                    )
                )
            }
        }
    }
}
