/*
 * Stores and reads mesh backups as BackupFeasyData rows through LitePal. Every database call runs
 * on the IO dispatcher, so callers can suspend from the main thread while the query or write
 * happens.
 */
package com.mimerex.index.repository

import android.content.ContentValues
import com.mimerex.base.utils.LogUtil
import com.mimerex.index.bean.share.BackupFeasyData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.litepal.LitePal

class MeshBackupRepository {

    suspend fun getAllMeshBackup():List<BackupFeasyData>{
        return withContext(Dispatchers.IO){
            LitePal.findAll(BackupFeasyData::class.java)
        }
    }

    // Inserts a new backup for the mesh, or updates the stored mesh data if one exists
    suspend fun saveMeshBackup(meshUUID:String,meshData:String,isDefault:Int){
        withContext(Dispatchers.IO){
            // The UUID lookup decides between insert and update, so at most one new row is written
            // per call.
            if (LitePal.where("meshUUID= ?", meshUUID).find(BackupFeasyData::class.java).isEmpty()) {
                LogUtil.d("新增")
                BackupFeasyData(meshUUID, meshData, 0L, isDefault).save()
            } else {
                val values = ContentValues()
                values.put("meshData", meshData)
                LogUtil.d("更新")
                // Only meshData is rewritten here; isDefault and the other stored fields keep
                // their old values on every row matching the UUID.
                LitePal.updateAll(BackupFeasyData::class.java, values, "meshUUID = ?", meshUUID)
            }
        }
    }

}
