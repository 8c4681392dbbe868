/*
 * Stores and reads DevicePreset rows through LitePal, with every call moved onto Dispatchers.IO so
 * coroutines on the main thread can await it. Listing and name lookups are limited to the current
 * DataCenter.userId, while id lookups, updates and deletes go by row id alone. Updates write only
 * chosen columns rather than the whole object.
 */
package com.mimerex.index.repository

import android.content.ContentValues
import com.mimerex.common.common.DataCenter
import com.mimerex.index.bean.DevicePreset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.litepal.LitePal

class DevicePresetRepository {


    /**
     * The first array element is the where clause and the rest fill its "?" placeholders, e.g.
     * arrayOf("userid=?", "7").
     */
    suspend fun getDevicePresetList(condition: Array<String>, order: String) : List<DevicePreset> {
        return withContext(Dispatchers.IO) {
            LitePal.where(*condition).order(order).find(DevicePreset::class.java)
        }
    }

    suspend fun savePreset(preset: DevicePreset) {
        withContext(Dispatchers.IO) {
            preset.save()
        }
    }

    suspend fun getAllPreset(): List<DevicePreset> {
        return withContext(Dispatchers.IO) {
            LitePal.where("userid=" + DataCenter.userId).find(DevicePreset::class.java)
        }
    }

    suspend fun getPresetById(id: Int) : DevicePreset? {
        return withContext(Dispatchers.IO) {
            val list = LitePal.where("id=?", id.toString()).find(DevicePreset::class.java)
            // Yields the first matching row, or null when no row has that id.
            if (list.isNotEmpty()) list[0] else null
        }
    }

    suspend fun getPresetByName(name: String) : List<DevicePreset> {
        return withContext(Dispatchers.IO) {
            // The name is bound as a parameter, while the user id is appended to the clause text.
            LitePal.where("name=? and userid=" + DataCenter.userId, name).find(DevicePreset::class.java)
        }
    }

    suspend fun updatePreset(preset: DevicePreset) {
        withContext(Dispatchers.IO) {
            val values = ContentValues()
            values.put("name", preset.name)
            // Only the name column changes. Config fields and userid keep their stored values.
            LitePal.update(DevicePreset::class.java, values, preset.id)
        }
    }

    /**
     * Writes the five config columns by id, leaving name and userid untouched.
     */
    suspend fun updatePresetConfig(preset: DevicePreset) {
        withContext(Dispatchers.IO) {
            val values = ContentValues()
            values.put("dimItem", preset.dimItem)
            values.put("dimDelay", preset.dimDelay)
            values.put("config", preset.config)
            values.put("fullCMd", preset.fullCMd)
            values.put("paramsText", preset.paramsText)
            LitePal.update(DevicePreset::class.java, values, preset.id)
        }
    }

    suspend fun deletePreset(id: Int) {
        withContext(Dispatchers.IO) {
            LitePal.delete(DevicePreset::class.java, id.toLong())
        }
    }


}
