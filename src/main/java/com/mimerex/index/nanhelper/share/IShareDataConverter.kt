package com.mimerex.index.nanhelper.share

import com.mimerex.index.bean.Scene
import com.mimerex.index.bean.share.ShareDeviceGroup
import com.mimerex.index.bean.share.ShareScenePreset
import com.mimerex.index.bean.share.SharedDevice

/**
 * The results of startConvert; outputScene stays null when the data held no scene.
 */
interface IShareDataConverter {
    fun startConvert()

    val feasyMeshUUID: String

    val ntxNetId: String

    val outputDeviceList: List<SharedDevice>

    val outputDeviceGroupList: List<ShareDeviceGroup>

    val outputScenePreset: List<ShareScenePreset>

    val outputScene: Scene?
}
