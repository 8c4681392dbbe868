/*
 * OTA update callbacks for start, errors, progress, file and per-device completion, and
 * firmware-info replies.
 */
package com.obritro.ntx.ota

interface IOtaStateChange {
    fun onStart()
    fun onError(msg: String)
    fun onProgressChange(progress: Float)
    fun onFileFinish(isSuccess: Boolean)
    fun onSingleDeviceFinish(mac: String)
    fun onFirmwareInfoResponse(mac: String, bmid: String, hardwareVersion: ByteArray, firmwareInfos: List<FirmwareVersion>)
}
