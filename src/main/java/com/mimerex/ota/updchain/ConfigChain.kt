/*
 * Decides whether the device's stored configuration needs updating. A contentVersion of 0 skips
 * the update, and a device configVersion below contentVersion calls repository.updateDeviceConfig.
 * Every branch ends in next(), so this step never reports an error.
 */
package com.mimerex.ota.updchain

import com.mimerex.base.utils.LogUtil
import com.mimerex.ota.bean.Device
import com.mimerex.ota.repository.DeviceRepository

/**
 * 配置文件更新
 */
class ConfigChain(val device: Device, val contentVersion: Int) : BaseChain() {
    override val identify: String
        get() = ChainIdentify.CHAIN_CONFIG

    private val repository = DeviceRepository()

    private var manger: OtaChainManger? = null
    override fun run(otaChainManger: OtaChainManger) {
        manger = otaChainManger
        if (contentVersion == 0) {
            // 没有配置文件,直接进入下一步
            next()
            return
        }
        // Example: configVersion 2 with contentVersion 3 updates; 3 with 3 skips.
        if (device.configVersion < contentVersion) {
            LogUtil.d("开始更新配置文件")
            repository.updateDeviceConfig(device.id, device.deviceId, contentVersion)
            next()
        } else {
            LogUtil.d("配置文件无需更新")
            next()
        }
    }

    override fun next() {
        onDestroy()
        manger?.next()
    }

    override fun onDestroy() {

    }

}
