/*
 * Wraps LitePal queries for Device and DeviceGroup rows, plus one Scene timestamp, in suspend
 * functions that each switch to Dispatchers.IO, so coroutines on the main thread can call them.
 * Queries filter with SQL where clauses on lower-case column names and mostly sort by id. Writes
 * either save a whole model or put chosen columns into ContentValues and update by id or by
 * condition. Condition methods pass their strings straight to LitePal: the first is the clause and
 * the rest fill its ? marks in order. No state is held between calls.
 */
package com.mimerex.index.repository

import android.content.ContentValues
import com.mimerex.common.common.DataCenter
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.DeviceGroup
import com.mimerex.index.bean.Scene
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.litepal.LitePal

/**
 * The lights, transmitter boxes and fixture groups of the scenes, kept through LitePal. A light
 * belongs to a scene by sceneId and to a group by devicegroup_id (null or 0 for none); a
 * transmitter box is a Device row with isTransmitter 1 and belongs to the user, not to a scene.
 * Groups marked deleted (delSta != 0) are left out of the lists.
 */
class DeviceRepository {

    /**
     * The lights of scene id that are in no group, oldest first.
     */
    suspend fun getDevice(id: Int): MutableList<Device> {
        return withContext(Dispatchers.IO) {
            // istransmitter=0 keeps the boxes out, and the null-or-0 test covers both ways a light
            // can be outside a group.
            LitePal.where(
                "sceneid=? and istransmitter=0 and (devicegroup_id is null or devicegroup_id=0)",
                id.toString()
            ).order("id asc").find(Device::class.java)
        }
    }

    /**
     * Every light of scene id, grouped or not.
     */
    suspend fun getAllDeviceBySceneId(id: Int): MutableList<Device> {
        return withContext(Dispatchers.IO) {
            // Only the transmitter flag is filtered here, so lights of every group come back
            // together with ungrouped ones.
            LitePal.where("sceneid=? and istransmitter=0", id.toString()).order("id asc")
                .find(Device::class.java)
        }
    }

    /**
     * The fixture groups of scene id, each with its lights.
     */
    suspend fun getDeviceGroup(id: Int): MutableList<DeviceGroup> {
        return withContext(Dispatchers.IO) {
            LitePal.where("sceneid=? and delsta=0", id.toString()).order("id asc")
                .find(DeviceGroup::class.java, true)
        }
    }

    /**
     * The group with this id and its lights, or null.
     */
    suspend fun getDeviceGroupByGroupId(id: Int): DeviceGroup? {
        return withContext(Dispatchers.IO) {
            // The lookup is by id alone with no delSta filter, so a group marked deleted can still
            // be returned.
            LitePal.find(DeviceGroup::class.java, id.toLong(), true)
        }
    }

    /**
     * The light (or transmitter box) with this id, or null.
     */
    suspend fun getDeviceByDeviceId(id: Int): Device? {
        return withContext(Dispatchers.IO) {
            LitePal.find(Device::class.java, id.toLong())
        }
    }

    /**
     * The newest row of the current user with this mac, or null. Older rows of the same light
     * stay behind marked isQuitMesh 1 when it is added again.
     */
    suspend fun getDeviceByMac(mac: String): Device? {
        return withContext(Dispatchers.IO) {
            // userId becomes a string for the ? marker; ordering by id desc makes findFirst return
            // the newest row.
            LitePal.where("mac=? and userid=?", mac, DataCenter.userId.toString())
                .order("id desc").findFirst(Device::class.java)
        }
    }

    /**
     * params is LitePal's condition: the where clause, then its arguments; an empty sort keeps
     * the table order.
     */
    suspend fun getDeviceList(params: Array<String>, sort: String): MutableList<Device> {
        return withContext(Dispatchers.IO) {
            // The spread passes the clause first and then its arguments, for example
            // arrayOf("sceneid=?", "3").
            val query = LitePal.where(*params)
            if (sort.isNotEmpty()) {
                // order sets the sort on the same query object and returns it, so the result does
                // not need reassigning.
                query.order(sort)
            }
            query.find(Device::class.java)
        }
    }

    /**
     * The transmitter boxes of the current user, oldest first.
     */
    suspend fun getTransmitterList(): MutableList<Device> {
        return withContext(Dispatchers.IO) {
            LitePal.where("istransmitter=1 and userid=?", DataCenter.userId.toString())
                .order("id asc").find(Device::class.java)
        }
    }

    /**
     * Inserts the light; its id then holds the new row id.
     */
    suspend fun saveDevice(device: Device): Boolean {
        return withContext(Dispatchers.IO) {
            // Returns LitePal's save result, which is true when the row was stored.
            device.save()
        }
    }

    /**
     * Writes every column of the light back to its row.
     */
    suspend fun updDevice(device: Device) {
        withContext(Dispatchers.IO) {
            // A model that LitePal already tracks as saved is written with save; otherwise update
            // writes to the row whose id is device.id.
            if (device.isSaved) {
                device.save()
            } else {
                device.update(device.id.toLong())
            }
        }
    }

    /**
     * Writes values into the lights that the condition (clause, then its arguments) matches.
     */
    suspend fun updAllDevice(values: ContentValues, vararg condition: String): Int {
        return withContext(Dispatchers.IO) {
            // Returns the number of rows changed.
            LitePal.updateAll(Device::class.java, values, *condition)
        }
    }

    suspend fun updDeviceByCondition(values: ContentValues, vararg condition: String): Int {
        // Forwards to updAllDevice with the same values and condition.
        return updAllDevice(values, *condition)
    }

    /**
     * Deletes every row of this mac (the light and the stale rows of earlier adds).
     */
    suspend fun delDeviceByMac(mac: String): Int {
        return withContext(Dispatchers.IO) {
            // Returns how many rows were removed; for example, a light added three times deletes
            // three rows.
            LitePal.deleteAll(Device::class.java, "mac=?", mac)
        }
    }

    suspend fun delDevice(id: Int): Int {
        return withContext(Dispatchers.IO) {
            // Returns the number of rows deleted, 0 when the id is missing.
            LitePal.delete(Device::class.java, id.toLong())
        }
    }

    /**
     * Stores what a light's configuration says about it. Returns the number of rows changed.
     */
    suspend fun updDeviceFromConfig(
        id: Int,
        ver: Int,
        px: Int,
        py: Int,
        fans: String,
        luminance: String,
        dim: Int,
        isGroup: Boolean,
        isYoke: Boolean
    ): Int {
        return withContext(Dispatchers.IO) {
            val values = ContentValues()
            // All eight columns change in one update on row id; the booleans go in as
            // ContentValues booleans.
            values.put("configVersion", ver)
            values.put("pixelsLengthX", px)
            values.put("pixelsLengthY", py)
            values.put("fan", fans)
            values.put("luminance", luminance)
            values.put("lightDim", dim)
            values.put("hasGroupMode", isGroup)
            values.put("isYoke", isYoke)
            // Returns the number of rows changed, 0 when the id is missing.
            LitePal.update(Device::class.java, values, id.toLong())
        }
    }

    /**
     * Keeps the light's last control state: dim, left dim, dim delay and the command list.
     */
    suspend fun updDeviceLastCmdList(id: Int, dim: Int, dimL: String?, dimDelay: String?, cmd: String): Int {
        return withContext(Dispatchers.IO) {
            val values = ContentValues()
            values.put("lightDim", dim)
            // A null dimL or dimDelay stores null in that column.
            values.put("lightDimL", dimL)
            values.put("lightDimDelay", dimDelay)
            values.put("lastCmdList", cmd)
            LitePal.update(Device::class.java, values, id.toLong())
        }
    }

    /**
     * Inserts the group; its id then holds the new row id.
     */
    suspend fun createGroup(group: DeviceGroup): Boolean {
        return withContext(Dispatchers.IO) {
            group.save()
        }
    }

    /**
     * Writes every column of the group back to its row.
     */
    suspend fun updGroup(group: DeviceGroup) {
        withContext(Dispatchers.IO) {
            // Same path as updDevice: save for a tracked model, otherwise update by group.id.
            if (group.isSaved) {
                group.save()
            } else {
                group.update(group.id.toLong())
            }
        }
    }

    suspend fun updGroupByCondition(values: ContentValues, vararg condition: String): Int {
        return withContext(Dispatchers.IO) {
            // Returns how many group rows the condition matched and changed.
            LitePal.updateAll(DeviceGroup::class.java, values, *condition)
        }
    }

    /**
     * The highest group code in use (0 when there is no group); a new group takes the next one.
     */
    suspend fun getMaxGroupCode(): Int {
        return withContext(Dispatchers.IO) {
            // No where clause is used, so the highest code across every scene and user is taken;
            // for example, codes 1, 2 and 5 give 5.
            LitePal.order("groupcode desc").findFirst(DeviceGroup::class.java)?.groupCode ?: 0
        }
    }

    /**
     * The group's last control state, as updDeviceLastCmdList, with its link type.
     */
    suspend fun updGroupLastCmdList(
        id: Int,
        dim: Int,
        dimL: String?,
        linkType: Int,
        dimDelay: String?,
        cmd: String
    ): Int {
        return withContext(Dispatchers.IO) {
            val values = ContentValues()
            values.put("lightDim", dim)
            values.put("lightDimL", dimL)
            // Groups also keep linkType, which light rows do not have.
            values.put("linkType", linkType)
            values.put("lightDimDelay", dimDelay)
            values.put("lastCmdList", cmd)
            LitePal.update(DeviceGroup::class.java, values, id.toLong())
        }
    }

    /**
     * Deletes the group; its lights stay in the scene, out of any group.
     */
    suspend fun delGroup(id: Int) {
        withContext(Dispatchers.IO) {
            val values = ContentValues()
            // Clearing the link first means no light still points at the group once its row is
            // removed.
            values.putNull("devicegroup_id")
            LitePal.updateAll(Device::class.java, values, "devicegroup_id=?", id.toString())
            // This removes the row outright instead of setting delSta.
            LitePal.delete(DeviceGroup::class.java, id.toLong())
        }
    }

    /**
     * Marks scene id as changed now.
     */
    suspend fun updSceneLastTime(id: Int): Int {
        return withContext(Dispatchers.IO) {
            val values = ContentValues()
            // updateTime takes epoch milliseconds from the system clock.
            values.put("updateTime", System.currentTimeMillis())
            // Returns the number of scene rows changed, 0 when the id is missing.
            LitePal.update(Scene::class.java, values, id.toLong())
        }
    }
}
