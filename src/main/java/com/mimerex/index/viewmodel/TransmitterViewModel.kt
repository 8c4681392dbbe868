/*
 * Lists the transmitter boxes from the store and deletes one, keeping TransmitterManger and
 * OnlineStatusManger in step. getTransmitter replaces the list and passes it to TransmitterManger
 * on the main thread. delete removes the box from the store and from online tracking, clears the
 * current box when the mac matches, and then lists again.
 */
package com.mimerex.index.viewmodel

import androidx.lifecycle.MutableLiveData
import com.mimerex.base.base.BaseViewModel
import com.mimerex.index.bean.Device
import com.mimerex.index.common.OnlineStatusManger
import com.mimerex.index.nanhelper.TransmitterManger
import com.mimerex.index.repository.DeviceRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The user's transmitter boxes; the keeper of the current box (TransmitterManger) gets the same
 * list.
 */
class TransmitterViewModel : BaseViewModel() {
    private val repository = DeviceRepository()

    val list = mutableListOf<Device>()
    val deviceData = MutableLiveData<List<Device>>()

    fun getTransmitter() {
        sqlLaunch {
            val transmitters = repository.getTransmitterList()
            withContext(Dispatchers.Main) {
                list.clear()
                list.addAll(transmitters)
                // TransmitterManger gets the fresh repository result before deviceData is posted,
                // so observers find it already updated.
                TransmitterManger.initList(transmitters)
                deviceData.value = list
            }
        }
    }

    /**
     * Deletes the box; when it was the current one there is none until another answers.
     */
    fun delete(device: Device) {
        sqlLaunch {
            repository.delDeviceByMac(device.mac)
            OnlineStatusManger.removeDevice(device)
            // The match is by mac because the current box may be a different Device instance from
            // the one passed in.
            if (TransmitterManger.getCurrent()?.mac == device.mac) {
                TransmitterManger.current = null
                OnlineStatusManger.isTransmitterOnline = false
            }
            // Lists again after the delete, which also hands the shorter list to
            // TransmitterManger.
            getTransmitter()
        }
    }
}
