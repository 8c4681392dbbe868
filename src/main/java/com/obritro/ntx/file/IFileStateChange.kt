/*
 * Progress and completion callbacks for a file transfer, including per-device finish notices.
 */
package com.obritro.ntx.file

interface IFileStateChange {
    fun onStart()
    fun onProgressChange(progress: Float)
    fun onFileFinish(isSuccess: Boolean)
    fun onSingleDeviceFinish(mac: String)
}
