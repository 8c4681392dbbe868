/*
 * Puts two backends behind one class: suspend methods call a Retrofit API for downloads and
 * upgrade queries, while plain methods call a DevicePigeon for scene devices, device config and
 * host connectivity, each passing its arguments through and returning the result unchanged.
 */
package com.mimerex.ota.repository

import com.mimerex.base.bean.BaseBean
import com.mimerex.base.http.NetworkUtil
import com.mimerex.ota.bean.Device
import com.mimerex.ota.bean.ModuleUpgradeBean
import com.mimerex.ota.bean.UpgradeBean
import com.mimerex.ota.http.API
import com.mimerex.ota.pigeon.DevicePigeon
import com.mimerex.pigeon.Pigeon
import okhttp3.ResponseBody

class DeviceRepository {

    private val pigeon: DevicePigeon =
        Pigeon.getInstance().create(DevicePigeon::class.java)
    /**
     * Retrofit builds the API implementation at construction, so suspend callers need a coroutine.
     */
    private val api = NetworkUtil.getRetrofit.create(API::class.java)


    fun getSceneDevice(id: Int): List<Device> {
        return pigeon.getSceneDevice(id)
    }

    /**
     * The caller owns the returned ResponseBody and must read and close it.
     */
    suspend fun download(url: String): ResponseBody {
        return api.download(url)
    }


    suspend fun queryUpgrade(): BaseBean<UpgradeBean> {
        return api.queryUpgrade()
    }

    suspend fun querryModuleUpgrade(): BaseBean<ModuleUpgradeBean> {
        return api.queryModuleUpgrade()
    }

    fun updateDeviceConfig(
        id: Int, deviceId: String, version: Int
    ) {
        pigeon.updateDeviceConfig(id, deviceId, version)
    }

    fun checkIsHostOnline(): Boolean {
        return pigeon.checkIsHostOnline()
    }

    fun callHostOffline() {
        pigeon.callHostOffline()
    }

    fun hostReconnect() {
        pigeon.hostReconnect()
    }

    fun checkIsHostOnlineAndReScan(): Boolean {
        return pigeon.checkIsHostOnlineAndReScan()
    }
}
