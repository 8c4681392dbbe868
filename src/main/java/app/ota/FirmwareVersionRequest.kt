/*
 * Waits 30 ms, then has the OTA manager request the firmware version for the given name and type.
 */
package app.ota

import com.obritro.ntx.ota.OtaManger
import kotlinx.coroutines.delay

class FirmwareVersionRequest(
    private val manager: OtaManger,
    private val firmwareName: String,
    private val firmwareType: String,
) {
    suspend fun run() {
        delay(30L)
        manager.sendGetFirmwareVersion(firmwareName, firmwareType)
    }
}
