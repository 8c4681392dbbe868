/*
 * Mutable record tying device identifiers, names, a content version and firmware info to an
 * OtaFile, with a byte list that starts empty.
 */
package com.mimerex.ota.bean

import com.mimerex.common.bean.FirmwareInfo
import com.mimerex.ota.fixtures.FixtureFWInfo

data class OtaBean(
    var deviceId: String,
    var subDeviceId: String,
    var numberScm: String,
    var name: String,
    var code: String,
    var contentVersion: Int,
    var firmwareInfo: FirmwareInfo,
    var fixtureFWInfo: FixtureFWInfo,
    var file: OtaFile,
    var fileBytes: MutableList<Byte> = mutableListOf(),
) {
    /**
     * Assigns a new empty list rather than clearing the old one, so any code still holding the
     * previous list keeps its bytes.
     */
    fun initFileData() {
        fileBytes = mutableListOf()
    }
}
