/*
 * Forwards device-info and color-paper requests to a Retrofit API proxy created once per
 * repository, returning the server responses unchanged.
 */
package com.mimerex.index.repository

import com.mimerex.base.bean.BaseBean
import com.mimerex.base.http.NetworkUtil
import com.mimerex.index.bean.control.ColorPaper
import com.mimerex.index.http.API

class OnlineConfigRepository {
    private val api = NetworkUtil.getRetrofit.create(API::class.java)

    suspend fun getDeviceInfo() = api.getDeviceInfo()

    suspend fun getColorPaperInfo(): BaseBean<List<ColorPaper>> {
        return api.getColorPaperInfo()
    }

}
