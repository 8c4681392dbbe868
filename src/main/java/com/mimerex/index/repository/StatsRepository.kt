/*
 * Submits statistics to the backend through the Retrofit API and reads saved devices from the
 * local LitePal database.
 */
package com.mimerex.index.repository

import com.mimerex.base.http.NetworkUtil
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.StatsBean
import com.mimerex.index.http.API

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.litepal.LitePal

class StatsRepository {

    private val api = NetworkUtil.getRetrofit.create(API::class.java)

    /**
     * 提交统计信息
     */
    suspend fun submitStats(body: StatsBean) = api.stats(body)


    /**
     * Runs the blocking LitePal query on the IO dispatcher and returns every stored Device, or an
     * empty list when none exist.
     */
    suspend fun getAllDevice(): List<Device> = withContext(Dispatchers.IO) {
        LitePal.findAll(Device::class.java)
    }

}
