/*
 * Reads and writes scene presets and their per-device configs through LitePal, with every call
 * switched to Dispatchers.IO so that callers can suspend from any thread. Presets belong to a
 * scene through their scene id, and configs point to a preset through scenepreset_id. The two
 * raw-SQL readers build unsaved ScenePresetConfig objects from a scene's current group and device
 * settings. Deleting by scene removes the configs before the presets they reference.
 */
package com.mimerex.index.repository

import android.content.ContentValues
import com.mimerex.index.bean.ScenePreset
import com.mimerex.index.bean.ScenePresetConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.litepal.LitePal

class ScenePresetRepository {
    /**
     * The first element of condition is the where clause and the rest are its placeholder
     * arguments; order is passed as the ORDER BY expression.
     */
    suspend fun getScenePresetList(condition: Array<String>, order: String): MutableList<ScenePreset> =
            withContext(Dispatchers.IO) {
                condition.run {
                    LitePal.where(*this)
                }.order(order).find(ScenePreset::class.java)
            }


    suspend fun createScenePreset(preset: ScenePreset): Int = withContext(Dispatchers.IO) {
        preset.save()
        // The id is read back from the last ScenePreset row after the save, not from the preset
        // object itself.
        LitePal.findLast(ScenePreset::class.java).id
    }

    suspend fun updateScenePreset(preset: ScenePreset) {
        withContext(Dispatchers.IO) {
            // Only the name column is written, so the preset's other stored fields keep their
            // values.
            val values = ContentValues().apply {
                put("name", preset.name)
            }
            LitePal.update(ScenePreset::class.java, values, preset.id)
        }
    }

    /**
     * Despite its name, this matches on sceneId, so the list may hold several presets or none.
     */
    suspend fun getScenePreset(id: Int): MutableList<ScenePreset> = withContext(Dispatchers.IO) {
        LitePal.where("sceneId=?", id.toString()).find(ScenePreset::class.java)
    }

    suspend fun deleteScenePreset(id: Int) {
        withContext(Dispatchers.IO) {
            LitePal.delete(ScenePreset::class.java, id.toLong())
        }
    }

    suspend fun deleteScenePresetBySceneId(id: Int) {
        withContext(Dispatchers.IO) {
            // Configs go first because the subquery resolves preset ids through the scenepreset
            // rows, which the next line deletes. The subquery is matched with "in", so the configs
            // of every preset id it returns for this scene are removed.
            LitePal.deleteAll(ScenePresetConfig::class.java, "scenepreset_id in (select id from scenepreset where sceneid=$id)")
            LitePal.deleteAll(ScenePreset::class.java, "sceneid=$id")
        }
    }

    suspend fun getScenePresetConfig(id: Int): MutableList<ScenePresetConfig> = withContext(Dispatchers.IO) {
        // Here id is a preset id, matched against the config's scenepreset_id column.
        LitePal.where("scenepreset_id=?", id.toString()).find(ScenePresetConfig::class.java)
    }

    suspend fun getAllScenePresetConfit(): MutableList<ScenePresetConfig> = withContext(Dispatchers.IO) {
        LitePal.findAll(ScenePresetConfig::class.java)
    }

    suspend fun getGroupConfig(id: Int): MutableList<ScenePresetConfig> = withContext(Dispatchers.IO) {
        val list = arrayListOf<ScenePresetConfig>()
        // Each row is a device group joined with its groupconfig. The group id fills the device
        // slot, the scene id fills the first argument, and 1 is passed last where getDeviceConfig
        // passes 0.
        val cursor = LitePal.findBySQL("select devicegroup.id,lightdim,config,sceneid from devicegroup inner join groupconfig on groupconfig.gid=devicegroup.id where sceneid = $id")
        // A null cursor or an empty result leaves the list empty.
        cursor?.run {
            if (moveToFirst()) {
                do {
                    val deviceId = getInt(getColumnIndex("id"))
                    val config = getString(getColumnIndex("config"))
                    val lightDim = getInt(getColumnIndex("lightdim"))
                    list.add(ScenePresetConfig(id, deviceId, config, lightDim, 1))
                } while (moveToNext())
            }
        }
        list
    }

    suspend fun getDeviceConfig(sceneId: Int): MutableList<ScenePresetConfig> = withContext(Dispatchers.IO) {
        val list = arrayListOf<ScenePresetConfig>()
        val cursor =
            LitePal.findBySQL("select device.id,config,lightdim,cast(channel as Int) as channel from device inner join deviceconfig on device.id=deviceconfig.did where device.sceneid=$sceneId " +
                    " and (device.devicegroup_id=0 or device.devicegroup_id is null)")
        cursor?.run {
            if (moveToFirst()) {
                do {
                    val deviceId = getInt(getColumnIndex("channel"))
                    val config = getString(getColumnIndex("config"))
                    val lightDim = getInt(getColumnIndex("lightdim"))
                    // The preset id is left as 0 because these rows are not yet tied to a saved
                    // preset.
                    list.add(ScenePresetConfig(0, deviceId, config, lightDim, 0))
                } while (moveToNext())
            }
        }
        list
    }
}
