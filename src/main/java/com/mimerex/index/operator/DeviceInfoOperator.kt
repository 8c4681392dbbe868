/*
 * Keeps one stored device info record and its devices current against an online copy, and loads
 * the stored records into DeviceInfoDb.list. save compares contentVersion values on an IO
 * coroutine. getDeviceInfo falls back to DeviceInfoDb.localList when nothing is stored.
 */
package com.mimerex.index.operator

import com.mimerex.base.utils.LogUtil
import com.mimerex.common.bean.DeviceInfoDataBean
import com.mimerex.index.common.DeviceInfoDb
import com.mimerex.index.repository.LocalConfigRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.litepal.LitePal

class DeviceInfoOperator(val scope: CoroutineScope) {

    private val repository = LocalConfigRepository()

    fun save(onlineInfo: DeviceInfoDataBean) {
        scope.launch(Dispatchers.IO) {
            try {
                val bean = repository.getLocalDeviceInfo()
                if (bean == null) {
                    saveOnlineInfo(onlineInfo)
                    return@launch
                }
                // Replace the local copy only when the online content is newer
                if (onlineInfo.contentVersion > bean.contentVersion) {
                    // The old record is deleted before the new one is written. Equal versions,
                    // such as 4 and 4, leave the store untouched.
                    repository.deleteLocalDeviceInfo()
                    saveOnlineInfo(onlineInfo)
                }
            } catch (e: Exception) {
                LogUtil.d("DeviceInfoOperator-save:=$e")
            }
        }
    }

    private fun saveOnlineInfo(onlineInfo: DeviceInfoDataBean) {
        // The parent record is saved first so that LitePal assigns the id that the devices then
        // reference.
        onlineInfo.save()
        // Link each device to the saved info record
        onlineInfo.deviceList.forEach {
            // The id is narrowed with toInt() to fit the infoId field.
            it.infoId = onlineInfo.id.toInt()
        }
        LitePal.saveAll(onlineInfo.deviceList)
    }

    fun getDeviceInfo() {
        scope.launch {
            val list = repository.getLocalDeviceInfoList()
            DeviceInfoDb.list.clear()
            DeviceInfoDb.list.addAll(list)
            if (list.isEmpty()) {
                // The fallback is added only when nothing was read from the store.
                DeviceInfoDb.list.addAll(DeviceInfoDb.localList)
            }
        }
    }
}
