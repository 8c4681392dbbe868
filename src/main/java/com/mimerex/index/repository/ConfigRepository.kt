/*
 * Reads and writes device configuration from three sources: a remote endpoint through Retrofit,
 * JSON files read through FileUtil, and LitePal tables for base configs, per-device configs, group
 * configs and HSI color presets. Every local read or write switches to Dispatchers.IO, so callers
 * can invoke it from a main-thread coroutine. Per-device and per-group configs are stored as JSON
 * strings and decoded into ConfigRoot with Gson when read. Most save methods upsert: they look up
 * a row by its key and overwrite its config, or insert a new row when none matches.
 */
package com.mimerex.index.repository

import android.content.ContentValues
import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.base.bean.BaseBean
import com.mimerex.base.http.NetworkUtil
import com.mimerex.common.common.DataCenter
import com.mimerex.common.util.FileUtil
import com.mimerex.index.bean.DeviceBaseConfig
import com.mimerex.index.bean.DeviceConfig
import com.mimerex.index.bean.GroupConfig
import com.mimerex.index.bean.HsiColorPreset
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.http.API
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.litepal.LitePal
import org.litepal.extension.find
import org.litepal.extension.findAll

class ConfigRepository {
    /**
     * One API proxy is created per repository instance from the shared Retrofit client.
     */
    private val api = NetworkUtil.getRetrofit.create(API::class.java)

    suspend fun getConfigInfo(deviceId: String, version: Int = 0): BaseBean<ConfigRoot> {
        val params = mutableMapOf<String, String>()
        params["deviceId"] = deviceId
        // contentVersion is sent only for a positive version, so the default of 0 leaves it out of
        // the request entirely.
        if (version > 0) {
            params["contentVersion"] = version.toString()
        }
        return api.getConfigInfo(params)
    }

    suspend fun getLocalBaseConfig(
        context: Context,
        deviceId: String,
        version: Int = 0
    ): String = withContext(Dispatchers.IO) {
        var configStr = ""
        // Versions 0 and 1 both map to the plain file name. For example, device "ab12" with
        // version 1 reads "AB12.json", and with version 3 reads "AB12_3.json".
        val fileName = if (version <= 1) {
            "${deviceId.uppercase()}.json"
        } else {
            "${deviceId.uppercase()}_$version.json"
        }
        configStr = FileUtil.getJson(context, fileName)
        // Fall back to the unversioned file when the versioned one is missing
        if (configStr == "") {
            configStr = FileUtil.getJson(context, "${deviceId.uppercase()}.json")
        }
        return@withContext configStr
    }

    suspend fun getSqlBaseConfig(
        deviceId: String,
        version: Int = 1
    ): DeviceBaseConfig? =
        withContext(Dispatchers.IO) {
            val results = LitePal.where("deviceId=?", deviceId).find<DeviceBaseConfig>()
            return@withContext if (results.isNotEmpty()) {
                // A row whose version matches is preferred. If no row matches, the first row
                // stored for the device is returned, so the caller can get a different version
                // than the one requested.
                results.find { it.version == version } ?: results[0]
            } else {
                null
            }
        }

    suspend fun getSqlBaseConfigWithVersion(deviceId: String, version: Int): DeviceBaseConfig? =
        withContext(Dispatchers.IO) {
            // Unlike getSqlBaseConfig, there is no fallback here: an absent exact version yields
            // null.
            val results = LitePal.where("deviceId=? and version=?", deviceId, version.toString())
                .find<DeviceBaseConfig>()
            return@withContext if (results.isNotEmpty()) {
                results[0]
            } else {
                null
            }
        }

    suspend fun saveToSqlBaseConfig(config: DeviceBaseConfig): Boolean =
        withContext(Dispatchers.IO) {
            val results =
                LitePal.where("deviceId=?", config.deviceId).find<DeviceBaseConfig>()
            // Rows are effectively keyed by deviceId plus version. A device with no rows gets an
            // insert.
            if (results.isEmpty()) {
                return@withContext config.save()
            } else {
                var newConfig =
                    results.find {
                        it.version == config.version
                    }
                if (newConfig != null) {
                    newConfig.config = config.config
                    // This reassigns the same value, because the row was matched on version.
                    newConfig.version = config.version
                    return@withContext newConfig.save()
                } else {
                    // A new version for a known device adds another row, so several versions of
                    // one device can coexist.
                    return@withContext config.save()
                }
            }
        }

    suspend fun saveToDeviceConfig(dId: Int, deviceId: String, config: String): Boolean =
        withContext(Dispatchers.IO) {
            val results = LitePal.where("did=? and deviceId=?", dId.toString(), deviceId)
                .find<DeviceConfig>()
            return@withContext if (results.isEmpty()) {
                DeviceConfig(dId, deviceId, config).save()
            } else {
                // If duplicate rows exist, only the first one is overwritten.
                results[0].config = config
                return@withContext results[0].save()
            }
        }

    suspend fun saveToGroupConfig(gId: Int, config: String): Boolean =
        withContext(Dispatchers.IO) {
            val results = LitePal.where("gid=?", gId.toString())
                .find<GroupConfig>()
            return@withContext if (results.isEmpty()) {
                GroupConfig(gId, config).save()
            } else {
                results[0].config = config
                return@withContext results[0].save()
            }
        }

    /**
     * This matches on did alone, ignoring deviceId. Unlike saveToDeviceConfig, it inserts nothing
     * when no row exists.
     */
    suspend fun updDeviceConfig(
        dId: Int,
        config: String
    ): Unit = withContext(Dispatchers.IO) {
        val value = ContentValues()
        value.put("config", config)
        LitePal.updateAll(
            DeviceConfig::class.java,
            value, "did=$dId"
        )
    }

    suspend fun getDeviceConfig(dId: Int): ConfigRoot? =
        withContext(Dispatchers.IO) {
            val results =
                LitePal.where("did=?", dId.toString()).find<DeviceConfig>()
            // Only the first matching row is decoded.
            return@withContext if (results.isNotEmpty()) {
                val gson = Gson()
                gson.fromJson(results[0].config, object : TypeToken<ConfigRoot>() {}.type)
            } else {
                null
            }
        }

    suspend fun getAllDeviceConfig(): MutableList<DeviceConfig> =
        withContext(Dispatchers.IO) {
            return@withContext LitePal.findAll<DeviceConfig>()
        }

    suspend fun getGroupConfig(gId: Int): ConfigRoot? =
        withContext(Dispatchers.IO) {
            val results = LitePal.where("gId=?", gId.toString()).find<GroupConfig>()
            return@withContext if (results.isNotEmpty()) {
                val gson = Gson()
                gson.fromJson(results[0].config, object : TypeToken<ConfigRoot>() {}.type)
            } else {
                null
            }
        }

    suspend fun getAllGroupConfig(): MutableList<GroupConfig> =
        withContext(Dispatchers.IO) {
            return@withContext LitePal.findAll<GroupConfig>()
        }

    suspend fun getDeviceConfigByChannel(ch: Int, sceneId: Int): ConfigRoot? =
        withContext(Dispatchers.IO) {
            // The subquery selects the id of the device in the given scene whose channel, cast to
            // an integer, equals ch. A text channel "03" therefore matches ch 3. If several
            // devices match, SQLite's scalar subquery uses the first one.
            val results = LitePal.where(
                "did=(select id from device where sceneid=? and cast(channel as Int)=?)",
                sceneId.toString(), ch.toString()
            ).find<DeviceConfig>()
            return@withContext if (results.isNotEmpty()) {
                val gson = Gson()
                gson.fromJson(results[0].config, object : TypeToken<ConfigRoot>() {}.type)
            } else {
                null
            }
        }

    suspend fun deleteDeviceConfig(id: Int) {
        withContext(Dispatchers.IO) {
            LitePal.deleteAll(DeviceConfig::class.java, "did=?", id.toString())
        }
    }

    suspend fun deleteDeviceConfigByGroupId(id: Int) {
        withContext(Dispatchers.IO) {
            // This removes the configs of every device in the group, but it leaves the group's own
            // GroupConfig row in place; deleteGroupConfig handles that row.
            LitePal.deleteAll(
                DeviceConfig::class.java,
                "did in (select id from device where devicegroup_id=$id)"
            )
        }
    }

    suspend fun deleteGroupConfig(id: Int) {
        withContext(Dispatchers.IO) {
            LitePal.deleteAll(GroupConfig::class.java, "gid=?", id.toString())
        }
    }

    suspend fun getHsiColorPreset(): MutableList<HsiColorPreset> = withContext(Dispatchers.IO) {
        // Presets are scoped to the user id currently held in DataCenter.
        return@withContext LitePal.where("userid=?", DataCenter.userId.toString())
            .find<HsiColorPreset>()
    }

    suspend fun saveHsiColorPreset(preset: HsiColorPreset): Unit =
        withContext(Dispatchers.IO) {
            // LitePal's save inserts a preset that was never persisted and updates one that
            // already was.
            preset.save()
        }
}
