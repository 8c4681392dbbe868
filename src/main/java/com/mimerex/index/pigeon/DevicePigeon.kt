/*
 * Server endpoints, under group index and name device, that read scene devices and groups through
 * LitePal, start config updates, and check or drive host and transmitter connection state. Each
 * method hands off directly to LitePal, ConfigUpdater, HostManger, ScannerHelper or
 * TransmitterManger. Only saveDeviceDim writes to two tables.
 */
package com.mimerex.index.pigeon

import android.content.ContentValues
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.DeviceGroup
import com.mimerex.index.bean.Scene
import com.mimerex.index.nanhelper.HostManger
import com.mimerex.index.nanhelper.ScannerHelper
import com.mimerex.index.nanhelper.TransmitterManger
import com.mimerex.index.nanhelper.config.ConfigUpdater
import com.mimerex.pigeon.annot.Server
import com.mimerex.pigeon.annot.ServerExecutor
import org.litepal.LitePal

@Server(group = "index", name = "device")
class DevicePigeon {
    @ServerExecutor(path = "getSceneDevice")
    fun getSceneDevice(id: Int):List<Device>{
        // Returns every Device with this sceneid, with no delSta filter.
        return LitePal.where("sceneid=" + id).find(Device::class.java)!!
    }

    //    获取场景从设备
    @ServerExecutor(path = "getSceneDeviceGroup")
    fun getSceneDeviceGroup(id: Int): List<DeviceGroup> {
        // Only groups with delSta=0 are returned, and the true flag makes LitePal load their
        // associated models eagerly.
        return LitePal.where("sceneId=? and delSta=0", id.toString()).find(DeviceGroup::class.java, true)
    }

    @ServerExecutor(path = "updateDeviceConfig")
    fun updateDeviceConfig(id: Int, deviceId: String, version: Int) {
        ConfigUpdater(id, deviceId, version).start()
    }

    @ServerExecutor(path = "checkIsHostOnline")
    fun checkIsHostOnline(): Boolean {
        return HostManger.checkConnected()
    }

    @ServerExecutor(path = "checkIsHostOnlineAndReScan")
    fun checkIsHostOnlineAndReScan(): Boolean {
        val isOnline = HostManger.checkConnected()
        // A failed check starts a new scan, but the result returned is still the check made before
        // that scan.
        if (!isOnline) {
//            没搜到主机重启搜索
            ScannerHelper.startScan()
        }
        return isOnline
    }

    @ServerExecutor(path = "hostReconnect")
    fun hostReconnect() {
        HostManger.reConnect()
    }

    @ServerExecutor(path = "callHostOffline")
    fun callHostOffline() {
        HostManger.callHostOffline()
    }

    @ServerExecutor(path = "checkTransmitterOnline")
    fun checkTransmitterOnline(): Boolean {
        // The transmitter counts as online whenever TransmitterManger holds a current one.
        return TransmitterManger.current != null
    }

    @ServerExecutor(path = "saveDeviceDim")
    fun saveDeviceDim(id: Int, sceneId: Int, lightDim: Int) {
//        更新场景修改时间戳
        val nowTime = System.currentTimeMillis()
        val contentValues = ContentValues()
        contentValues.put("updateTime", nowTime)
        // The scene's updateTime is set first, so the scene shows a change even though only the
        // device's lightDim is edited.
        LitePal.update(Scene::class.java, contentValues, sceneId.toLong())
        val groupValues = ContentValues()
        groupValues.put("lightDim", lightDim)
        LitePal.updateAll(Device::class.java, groupValues, "id=" + id)
    }

}
