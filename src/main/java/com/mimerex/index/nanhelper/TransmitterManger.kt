/*
 * Stores the known transmitter devices and the one chosen as current. When isReady is true,
 * noticeTransmitterOnline makes the first listed device that matches the MAC and has isQuitMesh 0
 * current, but only while no device is current. It then may call TransmitterSwitcher.startSwitch
 * and post event 520. reset clears both the current device and the list.
 */
package com.mimerex.index.nanhelper

import com.mimerex.base.bean.NormalEventBean
import com.mimerex.base.utils.LogUtil
import com.mimerex.index.bean.Device
import org.greenrobot.eventbus.EventBus

object TransmitterManger {
    private val list = mutableListOf<Device>()
    // Callers use the property and the get/set forms; the JVM names keep the two apart.
    @get:JvmName("currentValue")
    @set:JvmName("currentValue")
    var current: Device? = null

    fun getCurrent(): Device? = current
    val transmitterList: MutableList<Device>
        get() = list

    /**
     * Replaces the contents in place, so references taken through transmitterList see the new
     * devices.
     */
    fun initList(lst: List<Device>) {
        list.clear()
        lst.forEach {
            list.add(it)
        }
    }

    @set:JvmName("isReadyValue")
    var isReady = true

    fun setReady(ready: Boolean) {
        isReady = ready
    }

    var isCommandSent = false

    /**
     * The current == null test means that after one device is picked, later matches are ignored
     * until reset clears current.
     */
    @Synchronized
    fun noticeTransmitterOnline(mac: String) {
        if (!isReady) {
            return
        }
        list.forEach {
            if (it.compareSimpleMac(mac) && current == null && it.isQuitMesh == 0) {
                LogUtil.d("切换控制盒")
                current = it
                if (TransmitterSwitcher.id != 0 && TransmitterSwitcher.code != 0) {
                    TransmitterSwitcher.startSwitch()
                    if (isCommandSent) {
                        EventBus.getDefault()
                            .post(NormalEventBean(520, ""))
                    }
                }
            }
        }
    }

    fun reset() {
        current = null
        list.clear()
    }
}
