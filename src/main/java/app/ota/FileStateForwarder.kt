/*
 * Passes file-transfer callbacks on to the OTA manager's listener, if one is set. A successful
 * finish marks the version, and a failed one is reported as failed. Progress for each file is
 * scaled into overall progress across the firmware list.
 */
package app.ota

import com.obritro.ntx.file.IFileStateChange
import com.obritro.ntx.ota.OtaManger

class FileStateForwarder(private val manager: OtaManger) : IFileStateChange {
    override fun onFileFinish(success: Boolean) {
        if (success) {
            manager.markVersion()
        } else {
            manager.TAG
            manager.iOtaStateChange?.onFileFinish(false)
        }
    }

    override fun onProgressChange(progress: Float) {
        val total = 100
        // The base uses integer division. For example, with 3 files, index 1 and progress 50, this
        // gives 33 + 16.67 = 49.67.
        val base = total / manager.listFirmwareInfo.size * manager.currentIndex
        val slice = (100F / manager.listFirmwareInfo.size / 100F) * progress
        manager.iOtaStateChange?.onProgressChange(base + slice)
    }

    override fun onSingleDeviceFinish(mac: String) {
        manager.iOtaStateChange?.onSingleDeviceFinish(mac)
    }

    override fun onStart() {
        manager.iOtaStateChange?.onStart()
    }
}
