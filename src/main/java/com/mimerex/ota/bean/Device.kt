package com.mimerex.ota.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.common.netrix.NetrixHostManger
import com.mimerex.ota.R

data class Device(
    var id: Int,
    /**
     * 设备Id
     */
    var deviceId: String,
    /**
     * 所在信道
     */
    var channel: String,
    /**
     * mac地址
     */
    var mac: String,
    /**
     * 名称
     */
    var name: String,
    var uuid: String,
    var sceneId: Int,
    /**
     * 设备类型
     */
    var deviceType: String,
    var isSelected: Boolean = false,
    var type: Int = 0,
    var newAddr: String = "",
    var configVersion: Int = 0,
    var isQuitMesh: Int = 0, //判断电器是否退网
    /**
     * 设备是否为发射机
     */
    var isTransmitter: Int = 0,
    /**
     * 协议版本
     */
    var protocolVersion: Int = 0,
    /**
     * 是否需要升级 1为需要升级
     */
    var needUpdate: Int = 0,
    /**
     * 设备当前版本状态说明的字符串资源 id
     */
    var updateRemark: Int = 0,
    var otaList: MutableList<OtaBean> = mutableListOf(),
    var queryTime: Long = 0,
    var moduleBmid: String = "003001",
    var moduleHver: Int = 1,
    var isNeedModuleUpdate: Int = 0,
    var isYoke: Boolean = false
) : MultiItemEntity {

    /**
     * 比较没有-号的Mac
     */
    fun compareSimpleMac(m: String): Boolean {
        // Both separators are stripped and the input is lowercased, but the stored mac only has
        // colons removed, so the compare must ignore case.
        val lowerCaseMac = m.replace("-", "").replace(":", "").lowercase()
        // Input longer than twelve characters is cut to its first twelve, so any suffix after the
        // address is dropped before comparing.
        val _mac = if (lowerCaseMac.length > 12) lowerCaseMac.substring(0, 12) else lowerCaseMac
        return _mac.equals(mac.replace(":", ""), ignoreCase = true)
    }

    /**
     * Lower codes sort first: needing an update and not the host gives 10000 plus, the host gives
     * 20000 plus, no update gives 40000 plus. Example: not host, firmware_latest, channel 5 gives
     * 11005. channel must parse as an Int or this throws.
     */
    // Callers read it as a property.
    @get:JvmName("sortCodeProp") val sortCode: Int get() = getSortCode()

    fun getSortCode(): Int {
        return if (needUpdate == 1) {//1显示升级
            if (mac == NetrixHostManger.hostMac) {
                statusCode + 20000 + channel.toInt()
            } else {
                statusCode + 10000 + channel.toInt()
            }
        } else {//无需升级
            statusCode + 40000 + channel.toInt()
        }
    }

    /**
     * Maps the remark resource id to a thousands band; an unlisted id, including 0, gives 9000.
     */
    private val statusCode: Int
        get() = when (updateRemark) {
            R.string.firmware_latest -> 1000
            R.string.firmware_unsupport -> 2000
            R.string.firmware_current_unsupport -> 3000
            R.string.firmware_disconnect -> 4000
            else -> 9000
        }

    override fun getItemType(): Int
        = 1
}
