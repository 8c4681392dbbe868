/*
 * Imports a default backup's mesh data via feasyManger, which must be a FeasyBluetoothManger or
 * the cast throws.
 */
package com.mimerex.index.viewmodel

import com.mimerex.index.bean.share.BackupFeasyData
import com.mimerex.nanbluetooth.feasy.FeasyBluetoothManger
import com.mimerex.nanbluetooth.manger.NanBluetoothManger

private fun importDefaultMesh(defaultMesh: BackupFeasyData) {
    (NanBluetoothManger.getInstance().feasyManger as FeasyBluetoothManger).importMesh(defaultMesh.meshData)
}
