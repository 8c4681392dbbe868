/*
 * Imports a scene backup's mesh data via feasyManger, which must be a FeasyBluetoothManger or the
 * cast throws, then logs completion.
 */
package com.mimerex.index.viewmodel

import com.mimerex.base.utils.LogUtil
import com.mimerex.index.bean.share.BackupFeasyData
import com.mimerex.nanbluetooth.feasy.FeasyBluetoothManger
import com.mimerex.nanbluetooth.manger.NanBluetoothManger

private fun importSceneMesh(sceneMesh: BackupFeasyData) {
    (NanBluetoothManger.getInstance().feasyManger as FeasyBluetoothManger).importMesh(sceneMesh.meshData)
    LogUtil.d("导入完成")
}
