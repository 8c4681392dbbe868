/*
 * Downloads a URL through the API service built from NetworkUtil's Retrofit instance. Callers must
 * run it in a coroutine and close the returned ResponseBody.
 */
package com.mimerex.lightingdiagram.repository

import com.mimerex.base.http.NetworkUtil
import com.mimerex.lightingdiagram.http.API

import okhttp3.ResponseBody

class NetRepository {
    private val api = NetworkUtil.getRetrofit.create(API::class.java)

    suspend fun download(url: String): ResponseBody {
        return api.download(url)
    }
}
