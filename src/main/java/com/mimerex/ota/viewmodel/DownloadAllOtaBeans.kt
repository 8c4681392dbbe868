/*
 * Waits two seconds, downloads each of the device's OTA entries in order into its fileBytes after
 * initFileData, and then triggers the next fixture update.
 */
package com.mimerex.ota.viewmodel

import com.mimerex.ota.bean.Device
import kotlinx.coroutines.delay

internal suspend fun TempOtaListViewModel.downloadAllOtaBeans(device: Device) {
    delay(2000)
    device.otaList.forEach { otaBean ->
        val downloadedData = downloadByOtaBean(otaBean)
        otaBean.initFileData()
        otaBean.fileBytes.addAll(downloadedData.toList())
        ntxFixtureNum = device.otaList.size
    }

    updateNtxDeviceNextFixture()

}
