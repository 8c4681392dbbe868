/*
 * Loads the lights of a scene that a fixture group can hold, orders them by channel and ticks the
 * group's current members, then exposes the rows and the ticked count as LiveData. getDevice
 * refills the shared list and then calls judgeSelectedDeivce, which counts from that same list, so
 * before the first load the count is 0.
 */
package com.mimerex.index.viewmodel

import androidx.lifecycle.MutableLiveData
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.base.BaseViewModel
import com.mimerex.base.utils.tryToInt
import com.mimerex.index.bean.Device
import com.mimerex.index.repository.DeviceRepository

/**
 * The lights that a fixture group of a scene may hold: those of the scene in no group or in this
 * one, the members ticked.
 */
class GroupMangeViewModel : BaseViewModel() {

    private val deviceRepository = DeviceRepository()

    /**
     * Only Device rows: the screen's select-all casts every row to Device.
     */
    val list = mutableListOf<MultiItemEntity>()

    val deviceData = MutableLiveData<List<MultiItemEntity>>()

    /**
     * How many lights are ticked, updated on each tap.
     */
    val selectedCount = MutableLiveData<Int>()

    /**
     * @param id the group's id
     * @param sceneId the scene the group belongs to
     */
    fun getDevice(id: Int, sceneId: Int) {
        sqlLaunch({
            // The first placeholder takes sceneId and the second takes id, so for id 5 the query
            // returns rows with devicegroup_id null, 0 or 5.
            val devices = deviceRepository.getDeviceList(
                arrayOf(
                    "sceneid=? and (devicegroup_id is null or devicegroup_id=0 or devicegroup_id=?)",
                    sceneId.toString(), id.toString()
                ), ""
            )
            // Sorting by the channel as a number puts channel "9" before "10", unlike a text sort.
            val rows = devices.sortedBy { it.channel.tryToInt }
            // The id != 0 guard matters because rows outside any group may hold devicegroup_id 0;
            // with id 0 they would otherwise all start ticked.
            rows.forEach { it.isSelected = it.devicegroup_id == id && id != 0 }
            list.clear()
            list.addAll(rows)
            judgeSelectedDeivce()
            // The list itself is posted, so ticks the screen sets on these rows are seen by
            // judgeSelectedDeivce.
            deviceData.postValue(list)
        })
    }

    /**
     * Counts the ticked lights that may join a group.
     */
    fun judgeSelectedDeivce() {
        // A ticked row counts only when canJoinGroup() also holds, so the count can be lower than
        // the number of ticks.
        selectedCount.postValue(list.count { it is Device && it.isSelected && it.canJoinGroup() })
    }
}
