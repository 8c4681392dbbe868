/*
 * Router injection for the light control screen. inject casts the target, then reads ints and
 * booleans straight from the intent with each field's current value as the default. Strings are
 * read through the extras bundle and fall back to the field when the bundle is null.
 */
package com.mimerex.index.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Copies the route's extras into LightControlAty; a missing extra keeps the field's value.
 */
class `LightControlAty$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Fails on a null target or on one that is not a LightControlAty, before any field is
        // written.
        val substitute = target as LightControlAty
        // DeviceAty sends this key, protocolVersion and maxPower only when it opens a single
        // light; for a group they keep their initial 0.
        substitute.supportStatusCmd = substitute.intent.getIntExtra("supportStatusCmd", substitute.supportStatusCmd)
        substitute.code = substitute.intent.getIntExtra("code", substitute.code)
        // DeviceAty sends has24g, fresnelLensAccessoryGroupNum, netrixCount, groupCode,
        // meshAddress, deviceCount and linkType only for a group.
        substitute.has24g = substitute.intent.getIntExtra("has24g", substitute.has24g)
        substitute.fresnelLensAccessoryGroupNum = substitute.intent.getIntExtra("fresnelLensAccessoryGroupNum", substitute.fresnelLensAccessoryGroupNum)
        substitute.type = substitute.intent.getIntExtra("type", substitute.type)
        substitute.lightDim = substitute.intent.getIntExtra("lightDim", substitute.lightDim)
        substitute.lensAngle = substitute.intent.getIntExtra("lensAngle", substitute.lensAngle)
        substitute.netrixCount = substitute.intent.getIntExtra("netrixCount", substitute.netrixCount)
        substitute.sceneAddr = substitute.intent.getIntExtra("sceneAddr", substitute.sceneAddr)
        substitute.sceneId = substitute.intent.getIntExtra("sceneId", substitute.sceneId)
        substitute.protocolVersion = substitute.intent.getIntExtra("protocolVersion", substitute.protocolVersion)
        substitute.id = substitute.intent.getIntExtra("id", substitute.id)
        substitute.groupCode = substitute.intent.getIntExtra("groupCode", substitute.groupCode)
        substitute.meshAddress = substitute.intent.getIntExtra("meshAddress", substitute.meshAddress)
        substitute.deviceCount = substitute.intent.getIntExtra("deviceCount", substitute.deviceCount)
        substitute.maxAngle = substitute.intent.getIntExtra("maxAngle", substitute.maxAngle)
        substitute.minAngle = substitute.intent.getIntExtra("minAngle", substitute.minAngle)
        // DeviceAty puts the light's type under both "type" and "lightType", so the two fields
        // match for a light.
        substitute.lightType = substitute.intent.getIntExtra("lightType", substitute.lightType)
        substitute.linkType = substitute.intent.getIntExtra("linkType", substitute.linkType)
        substitute.maxPower = substitute.intent.getIntExtra("maxPower", substitute.maxPower)
        // getString returns the default when the key is missing or holds null, and the elvis
        // covers a missing bundle.
        substitute.luminance = substitute.intent.extras?.getString("luminance", substitute.luminance) ?: substitute.luminance
        substitute.accessoryList = substitute.intent.extras?.getString("accessoryList", substitute.accessoryList) ?: substitute.accessoryList
        substitute.updateStatusTag = substitute.intent.extras?.getString("updateStatusTag", substitute.updateStatusTag) ?: substitute.updateStatusTag
        // No route in DeviceAty sends updateStatusTagMap, so a screen opened from there keeps it
        // empty.
        substitute.updateStatusTagMap = substitute.intent.extras?.getString("updateStatusTagMap", substitute.updateStatusTagMap) ?: substitute.updateStatusTagMap
        substitute.identifyId = substitute.intent.extras?.getString("identifyId", substitute.identifyId) ?: substitute.identifyId
        substitute.deviceType = substitute.intent.extras?.getString("deviceType", substitute.deviceType) ?: substitute.deviceType
        substitute.address = substitute.intent.extras?.getString("address", substitute.address) ?: substitute.address
        substitute.ch = substitute.intent.extras?.getString("ch", substitute.ch) ?: substitute.ch
        substitute.lightDimL = substitute.intent.extras?.getString("lightDimL", substitute.lightDimL) ?: substitute.lightDimL
        substitute.name = substitute.intent.extras?.getString("name", substitute.name) ?: substitute.name
        substitute.lightDimDelay = substitute.intent.extras?.getString("lightDimDelay", substitute.lightDimDelay) ?: substitute.lightDimDelay
        substitute.isShowPowerDevice = substitute.intent.getBooleanExtra("isShowPowerDevice", substitute.isShowPowerDevice)
        substitute.isShowLensControlMenu = substitute.intent.getBooleanExtra("isShowLensControlMenu", substitute.isShowLensControlMenu)
        // A missing extra leaves isGroup false, and the screen then treats id as a light.
        substitute.isGroup = substitute.intent.getBooleanExtra("isGroup", substitute.isGroup)
    }
}
