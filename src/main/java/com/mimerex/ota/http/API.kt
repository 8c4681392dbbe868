/*
 * Retrofit service for OTA. Two GETs, one under the bleota path and one under the ota path, return
 * upgrade info wrapped in BaseBean. download streams a file from a full URL without buffering the
 * whole body.
 */
package com.mimerex.ota.http

import com.mimerex.base.bean.BaseBean
import com.mimerex.ota.bean.ModuleUpgradeBean
import com.mimerex.ota.bean.UpgradeBean
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface API {
    @GET("nanlinkDevice/v1/bleota/queryUpgrade")
    suspend fun queryModuleUpgrade(): BaseBean<ModuleUpgradeBean>

    @Streaming
    @GET
    suspend fun download(@Url url: String): ResponseBody

    @GET("nanlinkDevice/v1/ota/queryUpgrade")
    suspend fun queryUpgrade(): BaseBean<UpgradeBean>
}
