/*
 * Fetches the NFC configuration list from the server through a Retrofit API proxy built once per
 * repository instance.
 */
package com.mimerex.index.repository

import com.mimerex.base.bean.BaseBean
import com.mimerex.base.http.NetworkUtil
import com.mimerex.index.bean.NFCBean
import com.mimerex.index.http.API

class NfcRepository {
    private val api = NetworkUtil.getRetrofit.create(API::class.java)

    suspend fun getNfcConfig(): BaseBean<List<NFCBean>> {
        return api.getNfcConfig()
    }

}
