/*
 * Declares the Retrofit endpoints for color papers, NFC settings, usage stats, device config,
 * upload authorization, scene sharing, device listing and file download. Every call suspends, and
 * all except download return the server's BaseBean wrapper.
 */
package com.mimerex.index.http

import com.mimerex.base.bean.BaseBean
import com.mimerex.common.bean.DeviceInfoDataBean
import com.mimerex.index.bean.NFCBean
import com.mimerex.index.bean.StatsBean
import com.mimerex.index.bean.control.ColorPaper
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.share.AuthData
import com.mimerex.index.bean.share.ImportShareData
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

interface API {
    @GET("nanlinkDevice/v1/coloredPaper/query")
    suspend fun getColorPaperInfo(): BaseBean<List<ColorPaper>>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, so any path part of
     * the base URL is dropped.
     */
    @GET("/nanlinkDevice/v1/nfc/query")
    suspend fun getNfcConfig(): BaseBean<List<NFCBean>>

    @POST("nanlinkCommon/v1/stats/submit")
    suspend fun stats(@Body statsBean: StatsBean): BaseBean<StatsBean>

    @GET("nanlinkDevice/v1/device/queryConfig")
    suspend fun getConfigInfo(@QueryMap hashParams: MutableMap<String, String>): BaseBean<ConfigRoot>

    @GET("nanlinkCommon/v2/file/authUpload")
    suspend fun authUpload(): BaseBean<AuthData>

    @GET("nanlinkDevice/v1/share/submit")
    suspend fun shareScene(@QueryMap params: MutableMap<String, String>): BaseBean<String>

    @GET("nanlinkDevice/v1/share/query")
    suspend fun getSceneByShareCode(@QueryMap params: MutableMap<String, String>): BaseBean<ImportShareData>
    @Streaming
    @GET
    suspend fun download(@Url url:String):Response<ResponseBody>

    @GET("nanlinkDevice/v1/device/listDevice")
    suspend fun getDeviceInfo(): BaseBean<DeviceInfoDataBean>
}
