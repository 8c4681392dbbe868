package com.mimerex.ota.viewmodel

import com.mimerex.ota.bean.Device
import kotlinx.coroutines.delay

internal suspend fun TempOtaListViewModel.downloadAllOtaBeans(device: Device) {
    delay(2000)
    device.otaList.forEach { otaBean ->
        val downloadedData = downloadByOtaBean(otaBean)
        otaBean.initFileData()
        otaBean.fileBytes.addAll(downloadedData.toList())
        // Only the last bean's quantity remains once the loop finishes.
        ntxFixtureNum = otaBean.fixtureFWInfo.quantity.takeLast(2).toInt(16)//取后两位16进制值
    }

    // Runs once, after every bean's bytes are loaded.
    updateNtxDeviceNextFixture()

}
