/*
 * After 100 ms, moves the OTA manager on to the next firmware entry. Past the end of the list it
 * calls allFinish. Otherwise it loads that entry's content and type and starts the update again.
 */
package app.ota

import com.obritro.ntx.ota.OtaManger
import kotlinx.coroutines.delay

class NextFirmwareTask(private val manager: OtaManger) {
    suspend fun run() {
        delay(100L)
        manager.currentIndex += 1
        if (manager.currentIndex >= manager.listFirmwareInfo.size) {
            manager.TAG
            manager.allFinish()
        } else {
            manager.TAG
            manager.currentIndex
            manager.listFirmwareInfo.size
            manager.initFile(
                manager.listFirmwareInfo[manager.currentIndex].fileContent,
                manager.listFirmwareInfo[manager.currentIndex].type
            )
            manager.startUpdate()
        }
    }
}
