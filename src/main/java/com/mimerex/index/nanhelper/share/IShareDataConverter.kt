package com.mimerex.index.nanhelper.share

import com.mimerex.index.bean.Scene
import com.mimerex.index.bean.share.ShareDeviceGroup
import com.mimerex.index.bean.share.ShareScenePreset
import com.mimerex.index.bean.share.SharedDevice

/**
 * Every property is nullable, so callers must handle unset values.
 */
interface IShareDataConverter {
    fun startConvert()

    var feasyMeshUUID: String?

    var ntxNetId: String?

    var outputDeviceList: MutableList<SharedDevice>?

    var outputDeviceGroupList: MutableList<ShareDeviceGroup>?

    var outputScenePreset: MutableList<ShareScenePreset>?

    var outputScene: Scene?
}
