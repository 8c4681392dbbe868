/*
 * Reads and clears the fixture-name tables and colour papers that LitePal keeps on the phone.
 * Every call switches to the IO dispatcher, so a caller can use it from the main thread inside a
 * coroutine. Nothing here inserts rows; they are only read or deleted.
 */
package com.mimerex.index.repository

import com.mimerex.common.bean.DeviceInfoBean
import com.mimerex.common.bean.DeviceInfoDataBean
import com.mimerex.index.bean.control.ColorPaper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.litepal.LitePal

/**
 * The reference data kept on the phone for the index screens: the fixture names (a
 * DeviceInfoDataBean with its version and DeviceInfoBean rows) and the colour papers (gels). The
 * user's own settings (list orders) are in com.mimerex.common.repository.LocalConfigRepository.
 */
class LocalConfigRepository {

    /**
     * The stored fixture name table (the newest, should there be more), or null.
     */
    suspend fun getLocalDeviceInfo(): DeviceInfoDataBean? {
        return withContext(Dispatchers.IO) {
            // Sorting on contentVersion descending makes findFirst return the highest version: of
            // stored versions 3 and 5 it gives 5, and with no rows it gives null.
            LitePal.order("contentVersion desc").findFirst(DeviceInfoDataBean::class.java)
        }
    }

    /**
     * Deletes the stored fixture name table and its rows.
     */
    suspend fun deleteLocalDeviceInfo() {
        withContext(Dispatchers.IO) {
            // Both tables are emptied with no where clause, so every stored version goes, not only
            // the newest.
            LitePal.deleteAll(DeviceInfoBean::class.java)
            LitePal.deleteAll(DeviceInfoDataBean::class.java)
        }
    }

    suspend fun getLocalDeviceInfoList(): List<DeviceInfoBean> {
        return withContext(Dispatchers.IO) {
            // Every stored DeviceInfoBean row in ascending row id, whichever DeviceInfoDataBean
            // table it came with.
            LitePal.order("id asc").find(DeviceInfoBean::class.java)
        }
    }

    /**
     * The stored colour papers in the order they were stored.
     */
    suspend fun getColorPaperInfoList(): List<ColorPaper> {
        return withContext(Dispatchers.IO) {
            LitePal.order("id asc").find(ColorPaper::class.java)
        }
    }
}
