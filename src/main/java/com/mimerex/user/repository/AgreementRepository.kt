/*
 * Fetches the agreement by handing the query map straight to the Retrofit API service and
 * returning its wrapped response unchanged.
 */
package com.mimerex.user.repository

import com.mimerex.base.bean.BaseBean
import com.mimerex.base.http.NetworkUtil
import com.mimerex.user.bean.AgreementBean
import com.mimerex.user.http.API

class AgreementRepository {

    private val api = NetworkUtil.getRetrofit.create(API::class.java)

    suspend fun getAgreement(map: Map<String, String>): BaseBean<AgreementBean> {
        return api.getAgreement(map)
    }
}
