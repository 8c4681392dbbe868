/*
 * Persists per-user ordering settings in a LitePal LocalConfigBean row keyed by DataCenter.userId,
 * running every query on Dispatchers.IO. Each save method looks up the current user's rows, reuses
 * the first match or creates a new bean, sets one order field, saves it and returns true. getOrder
 * returns the first match or null.
 */
package com.mimerex.common.repository

import com.mimerex.common.bean.LocalConfigBean
import com.mimerex.common.common.DataCenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.litepal.LitePal

internal class LocalConfigRepository {
    suspend fun saveOrder(order: Int) = withContext(Dispatchers.IO) {
        // The userId is bound as a string argument to the where clause; if several rows match,
        // only the first is read or updated.
        var localConfig = LitePal.where("userId=?", DataCenter.userId.toString()).find(
            LocalConfigBean::class.java
        )
        val localConfigBean = if (localConfig.isEmpty()) {
            LocalConfigBean(userId = DataCenter.userId)
        } else {
            localConfig[0]
        }
        // Only orderStr changes; the other order fields keep their stored values, or their
        // defaults on a new bean.
        localConfigBean?.orderStr = order
        localConfigBean?.save()
        return@withContext true
    }

    suspend fun getOrder(): LocalConfigBean? = withContext(Dispatchers.IO) {
        val localConfig =  LitePal.where("userId=?", DataCenter.userId.toString()).find(
            LocalConfigBean::class.java
        )
        // Null means there is no row yet for this user, not a stored zero order.
        return@withContext if (localConfig.isEmpty()){
            null
        }else{
            localConfig[0]
        }
    }

    suspend fun saveDeviceOrder(order: Int) = withContext(Dispatchers.IO) {
        var localConfig = LitePal.where("userId=?", DataCenter.userId.toString()).find(
            LocalConfigBean::class.java
        )
        val localConfigBean = if (localConfig.isEmpty()) {
            LocalConfigBean(userId = DataCenter.userId)
        } else {
            localConfig[0]
        }
        localConfigBean?.deviceOrderStr = order
        localConfigBean?.save()
        return@withContext true
    }

    suspend fun saveLightingDiagramOrder(order: Int) = withContext(Dispatchers.IO) {
        var localConfig = LitePal.where("userId=?", DataCenter.userId.toString()).find(
            LocalConfigBean::class.java
        )
        val localConfigBean = if (localConfig.isEmpty()) {
            LocalConfigBean(userId = DataCenter.userId)
        } else {
            localConfig[0]
        }
        localConfigBean?.lightingDiagramOrder = order
        localConfigBean?.save()
        return@withContext true
    }
}
