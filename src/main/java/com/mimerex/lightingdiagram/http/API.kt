/*
 * Retrofit endpoints: a streamed GET to any full URL returning the raw body, and a query for
 * lighting element data wrapped in BaseBean.
 */
package com.mimerex.lightingdiagram.http

import com.mimerex.base.bean.BaseBean
import com.mimerex.lightingdiagram.bean.LightingDataBean
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface API {

    @GET
    @Streaming
    suspend fun download(@Url url: String): ResponseBody

    @GET("nanlinkDevice/v1/lightDesignElement/query")
    suspend fun getLightingElement(): BaseBean<LightingDataBean>//照明数据列表
}
