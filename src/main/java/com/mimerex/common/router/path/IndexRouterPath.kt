/*
 * Route path strings for the index screens, each starting with /index/, the first segment ARouter
 * takes as the default group. Every value here must stay unique across all the route objects,
 * since each one names a single destination.
 */
package com.mimerex.common.router.path

object IndexRouterPath {
    const val BT_GUIDE = "/index/bt_guide"
    const val CONSOLE = "/index/console"
    /**
     * CONTROL and DEVICE_LIST reuse names found in LightingDiagramRouterPath but point elsewhere,
     * so references need the object name in front.
     */
    const val CONTROL = "/index/control"
    /**
     * Constant names and path words differ in places, such as DEVICE_ADD for adddevice and
     * FIXTURE_PRESET for devicepreset, so search by value.
     */
    const val DEVICE_ADD = "/index/adddevice"
    const val DEVICE_ADD_HORIZON = "/index/adddevicehorizon"
    const val DEVICE_LIST = "/index/device"
    const val FIXTURE_PRESET = "/index/devicepreset"
    const val FIXTURE_PRESET_EDIT = "/index/editdevicepreset"
    const val GROUP_MANGE = "/index/groupmange"
    const val LIGHT_CONTROL = "/index/lightcontrol"
    const val LIGHT_CONTROLEMPTY = "/index/lightcontrolempty"
    const val NFC_CONFIG = "/index/nfc_config"
    const val PRESET = "/index/preset"
    const val SCENE = "/index/scene"
    const val SCENE_GROUP = "/index/scenegroup"
    const val SCENE_MANGER = "/index/scenemanger"
    const val SCENE_PRESET = "/index/scenepreset"
    const val SCENE_SEARCH = "/index/scenesearch"
    const val TRANSMITTER = "/index/transmitter"
    const val TRANSMITTER_ADD = "/index/addtransmitter"
    const val TRANSMITTER_BLUETOOTH = "/index/transmitterbluetooth"
    const val VIA_24G = "/index/via24g"
    const val VIA_BLUETOOTH = "/index/viabluetooth"
    const val VIA_NFC = "/index/vianfc"
}
