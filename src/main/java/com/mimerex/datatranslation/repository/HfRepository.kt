/*
 * Loads one user's saved lighting data from an SQLite database into lists of beans: scenes, scene
 * groups, device groups, devices, control boxes, scene presets, light configs and device presets.
 * Each suspend method moves to the IO dispatcher and runs one rawQuery that binds email to the
 * user column. It then walks the cursor from the first row and builds one bean per row from
 * columns looked up by name. Each row is read inside its own try block, so a row that fails is
 * skipped, or logged and skipped, while the other rows still load. The methods share only the db
 * handle and do not depend on one another, so they can be called in any order.
 */
package com.mimerex.datatranslation.repository

import android.database.sqlite.SQLiteDatabase
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.base.utils.LogUtil
import com.mimerex.datatranslation.bean.HfConfig
import com.mimerex.datatranslation.bean.HfControlBox
import com.mimerex.datatranslation.bean.HfDevice
import com.mimerex.datatranslation.bean.HfDeviceGroup
import com.mimerex.datatranslation.bean.HfDevicePreset
import com.mimerex.datatranslation.bean.HfLight
import com.mimerex.datatranslation.bean.HfScene
import com.mimerex.datatranslation.bean.HfSceneGroup
import com.mimerex.datatranslation.bean.HfScenePreset
import com.mimerex.datatranslation.bean.HfScenePresetDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every query reads through db, which the caller supplies already open.
 */
class HfRepository(val db: SQLiteDatabase) {

    /**
     * 查詢燈具場景
     */
    suspend fun queryScene(email: String): List<HfScene> = withContext(Dispatchers.IO) {
        // Holds one HfScene per row that parses; it stays empty when no rows match the email or
        // when every row throws.
        val resList: ArrayList<HfScene> = arrayListOf()
        val cursor =
            db.rawQuery("select * from sceneentity where user=?", arrayOf(email))
        // moveToFirst is false for an empty cursor, so the loop body never runs on no rows. A
        // do/while is used because the cursor already sits on row one.
        if (cursor.moveToFirst()) {
            do {
                // getColumnIndex gives -1 for a column the table lacks, and reading index -1
                // throws. That lands in the catch, which drops only this row.
                try {
                    val id = cursor.getInt(cursor.getColumnIndex("id"))
                    val groupAddress = cursor.getInt(cursor.getColumnIndex("meshgroupaddress"))
                    val creatTime = cursor.getLong(cursor.getColumnIndex("createtime"))
                    val name = cursor.getString(cursor.getColumnIndex("name"))
                    val remark = cursor.getString(cursor.getColumnIndex("remark"))
                    val updateTime = cursor.getLong(cursor.getColumnIndex("updatetime"))
                    // The last HfScene argument is always the literal 0 rather than a value read
                    // from the row.
                    val sceneGroupId = cursor.getInt(cursor.getColumnIndex("scenegroupid"))
                    resList.add(
                        HfScene(
                            id,
                            groupAddress,
                            creatTime,
                            name,
                            remark,
                            updateTime,
                            sceneGroupId,
                            0
                        )
                    )
                } catch (e: Exception) {
                    LogUtil.d("querySceneGroup-ex:$e")
                }

            } while (cursor.moveToNext())
        }
        return@withContext resList
    }

    /**
     * 查詢燈具場景組
     */
    suspend fun querySceneGroup(email: String): List<HfSceneGroup> = withContext(Dispatchers.IO) {
        val resList: ArrayList<HfSceneGroup> = arrayListOf()
        val cursor =
            db.rawQuery("select * from scenegroupentity where user=?", arrayOf(email))
        if (cursor.moveToFirst()) {
            do {
                try {
                    val id = cursor.getInt(cursor.getColumnIndex("id"))
                    val creatTime = cursor.getLong(cursor.getColumnIndex("createtime"))
                    val name = cursor.getString(cursor.getColumnIndex("name"))
                    val remark = cursor.getString(cursor.getColumnIndex("remark"))
                    val updateTime = cursor.getLong(cursor.getColumnIndex("updatetime"))
                    // The user field of HfSceneGroup is filled from the email parameter, not from
                    // a column, and the trailing argument is always 0.
                    resList.add(HfSceneGroup(id, creatTime, name, remark, updateTime, email, 0))
                } catch (e: Exception) {
                    LogUtil.d("querySceneGroup-ex:$e")
                }

            } while (cursor.moveToNext())
        }
        return@withContext resList
    }

    /**
     * 查詢設備組
     */
    suspend fun queryDeviceGroup(email: String): List<HfDeviceGroup> = withContext(Dispatchers.IO) {
        val resList: ArrayList<HfDeviceGroup> = arrayListOf()
        val cursor =
            db.rawQuery("select t1.id,t1.name,t1.sceneid,address from devicegroupentity as t1 inner join meshgroupentity as t2 on t1.id==t2.devicegroupid where t1.user=?",
                arrayOf(email))
        if (cursor.moveToFirst()) {
            do {
                try {
                    val id = cursor.getInt(cursor.getColumnIndex("id"))
                    val name = cursor.getString(cursor.getColumnIndex("name"))
                    val sceneId = cursor.getInt(cursor.getColumnIndex("sceneid"))
                    // The address here is the one taken from the joined row, selected unqualified
                    // in the query.
                    val address = cursor.getInt(cursor.getColumnIndex("address"))
                    resList.add(HfDeviceGroup(id, name, sceneId, address, 0))
                } catch (e: Exception) {
                    LogUtil.d("queryDeviceGroup-ex:$e")
                }

            } while (cursor.moveToNext())
        }
        return@withContext resList
    }

    /**
     * 查詢設備
     */
    suspend fun queryDevice(email: String): List<HfDevice> = withContext(Dispatchers.IO) {
        val resList: ArrayList<HfDevice> = arrayListOf()
        val cursor =
            db.rawQuery("select id,address,dimswitch,lightparams,deviceid,nodeaddress,scope,name,sceneid,type24gdetail,bluetoothtype,consoledim,devicegroupid from lightfixture where user=?",
                arrayOf(email))
        if (cursor.moveToFirst()) {
            do {
                try {
                    val id = cursor.getInt(cursor.getColumnIndex("id"))
                    val address = cursor.getString(cursor.getColumnIndex("address"))
                    // The dimswitch column is read as an int and passed into the onOff slot of
                    // HfDevice.
                    val onOff = cursor.getInt(cursor.getColumnIndex("dimswitch"))
                    val config = cursor.getString(cursor.getColumnIndex("lightparams"))
                    val deviceType = cursor.getString(cursor.getColumnIndex("deviceid"))
                    val nodeAddress = cursor.getInt(cursor.getColumnIndex("nodeaddress"))
                    val name = cursor.getString(cursor.getColumnIndex("name"))
                    val sceneId = cursor.getInt(cursor.getColumnIndex("sceneid"))
                    val type = cursor.getInt(cursor.getColumnIndex("type24gdetail"))
                    val bluetoothType = cursor.getInt(cursor.getColumnIndex("bluetoothtype"))
                    val consoleDim = cursor.getInt(cursor.getColumnIndex("consoledim"))
                    val deviceGroupId = cursor.getInt(cursor.getColumnIndex("devicegroupid"))
                    resList.add(
                        HfDevice(id,
                            address,
                            onOff,
                            config,
                            deviceType,
                            nodeAddress,
                            name,
                            sceneId,
                            type,
                            bluetoothType,
                            consoleDim,
                            deviceGroupId))
                } catch (e: Exception) {
                    LogUtil.d("queryDevice-ex:$e")
                }

            } while (cursor.moveToNext())
        }
        return@withContext resList
    }

    /**
     * 查詢控制盒
     */
    suspend fun queryControlBox(email: String): List<HfControlBox> = withContext(Dispatchers.IO) {
        val resList: ArrayList<HfControlBox> = arrayListOf()
        val cursor =
            db.rawQuery("select id,address,name,sceneid,deviceid from controlboxentity where sceneid<>0 and user=?",
                arrayOf(email))
        if (cursor.moveToFirst()) {
            do {
                try {
                    val id = cursor.getInt(cursor.getColumnIndex("id"))
                    val address = cursor.getString(cursor.getColumnIndex("address"))
                    val name = cursor.getString(cursor.getColumnIndex("name"))
                    val sceneid = cursor.getInt(cursor.getColumnIndex("sceneid"))
                    val deviceId = cursor.getString(cursor.getColumnIndex("deviceid"))
                    resList.add(HfControlBox(id, address, name, sceneid, deviceId))
                } catch (_: Exception) {}

            } while (cursor.moveToNext())
        }
        return@withContext resList
    }

    /**
     * 查詢燈具預設場景
     */
    suspend fun queryScenePreset(email: String): List<HfScenePreset> = withContext(Dispatchers.IO) {
        // One Gson instance is reused to parse the savedparams JSON of every row.
        val gson = Gson()
        val resList: ArrayList<HfScenePreset> = arrayListOf()
        val cursor =
            db.rawQuery("select savedparams,name,sceneid from scenepresetentity where user=?", arrayOf(email))
        if (cursor.moveToFirst()) {
            do {
                try {
                    val name = cursor.getString(cursor.getColumnIndex("name"))
                    val sceneId = cursor.getInt(cursor.getColumnIndex("sceneid"))
                    // savedparams holds a JSON array, and the anonymous TypeToken keeps the
                    // element type so Gson builds a List of HfScenePresetDetail. Malformed JSON
                    // throws, and the row is silently skipped.
                    val presetDetail = gson.fromJson<List<HfScenePresetDetail>>(
                        cursor.getString(cursor.getColumnIndex("savedparams")),
                        object : TypeToken<List<HfScenePresetDetail>>() {}.type)
                    resList.add(HfScenePreset(name, sceneId, presetDetail))
                } catch (_: Exception) {

                }
            } while (cursor.moveToNext())
        }
        return@withContext resList
    }

    /**
     * 查詢燈具配置
     * @param email 用戶id
     */
    suspend fun queryConfig(email: String): List<HfConfig> = withContext(Dispatchers.IO) {
        val resList: ArrayList<HfConfig> = arrayListOf()
        val cursor =
            db.rawQuery("select * from lightparams where user=?", arrayOf(email))
        if (cursor.moveToFirst()) {
            do {
                // Builds a JSON object text from every column of the row, using column names as
                // keys, so HfConfig field names must match the column names of lightparams.
                val sb = StringBuilder()
                sb.append("{")
                try {
                    for (index in 0 until cursor.columnCount) {
                        // A SQL NULL is written as the number 0. For example, columns name='A',
                        // r=NULL, list='[1,2]' give {"name":"A","r":0,"list":[1,2]}.
                        if (cursor.getString(index) == null) {
                            sb.append("\"${cursor.getColumnName(index)}\"").append(":")
                                .append(0)
                        } else if (cursor.getString(index).indexOf("[") == 0) {
                            sb.append("\"${cursor.getColumnName(index)}\"").append(":")
                                .append(cursor.getString(index))
                        } else {
                            // Every other value, numbers included, is wrapped in quotes and
                            // written as a JSON string.
                            sb.append("\"${cursor.getColumnName(index)}\"").append(":")
                                .append("\"${cursor.getString(index)}\"")
                        }

                        // The comma goes between entries only, never after the last column, so the
                        // text stays valid JSON.
                        if (index < cursor.columnCount - 1) {
                            sb.append(",")
                        }
                    }
                    sb.append("}")
                    // A row whose text Gson cannot parse throws, and the row is dropped with no
                    // log.
                    val config = Gson().fromJson<HfConfig>(sb.toString(),
                        object : TypeToken<HfConfig>() {}.type)
                    // HfConfig rows come back in cursor order, one per row that parsed.
                    resList.add(config)
                } catch (e: Exception) {
                }

            } while (cursor.moveToNext())
        }
        return@withContext resList
    }

    /**
     * 查詢燈具配置預設值
     * @param email 用戶id
     */
    suspend fun queryDevicePreset(email: String): List<HfDevicePreset> = withContext(Dispatchers.IO) {
        val gson = Gson()
        val resList: ArrayList<HfDevicePreset> = arrayListOf()
        val cursor =
            db.rawQuery("select lightfixtureid,name,lightparams from devicepresetentity where user=?",
                arrayOf(email))
        if (cursor.moveToFirst()) {
            do {
                try {
                    // Despite its name, the lightfixtureid column is parsed as a JSON object into
                    // HfLight. If the column is NULL, Gson returns null, and the deviceGroupId
                    // read below throws, which skips the row.
                    val _device = gson.fromJson<HfLight>(
                        cursor.getString(cursor.getColumnIndex("lightfixtureid")),
                        object : TypeToken<HfLight>() {}.type)
                    // lightparams holds the saved HfConfig as JSON, parsed with the same shared
                    // Gson instance.
                    val _config = gson.fromJson<HfConfig>(
                        cursor.getString(cursor.getColumnIndex("lightparams")),
                        object : TypeToken<HfConfig>() {}.type)
                    val _name = cursor.getString(cursor.getColumnIndex("name"))
                    val preset = HfDevicePreset(_name, _device, _config)
                    // Only presets whose parsed device has deviceGroupId 0 are returned. Presets
                    // tied to any other device group are parsed and then discarded.
                    if (_device.deviceGroupId == 0) {
                        resList.add(preset)
                    }
                } catch (e: Exception) {
                }
            } while (cursor.moveToNext())
        }
        // The result holds only rows that parsed and passed the group filter, so it can be empty
        // even when the table has rows for this user.
        return@withContext resList
    }

}
