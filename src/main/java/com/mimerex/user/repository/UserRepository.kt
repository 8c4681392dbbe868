/*
 * Provides the account operations. Each network call goes straight to the Retrofit API service and
 * returns its BaseBean wrapper unchanged. The two guest-data calls go instead to a SqlPigeon
 * proxy, and each is moved onto the IO dispatcher.
 */
package com.mimerex.user.repository

import com.mimerex.base.bean.BaseBean
import com.mimerex.base.http.NetworkUtil
import com.mimerex.common.bean.UserInfoBean
import com.mimerex.pigeon.Pigeon
import com.mimerex.user.http.API
import com.mimerex.user.pigeon.SqlPigeon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UserRepository {

    private val api = NetworkUtil.getRetrofit.create(API::class.java)
    /**
     * Proxy created by Pigeon from the SqlPigeon interface; this class calls it only inside
     * withContext(Dispatchers.IO).
     */
    private val pigeon = Pigeon.instance.create(SqlPigeon::class.java)

    suspend fun getEmailCode(map: Map<String, String>): BaseBean<Any> {
        return api.getEmailCode(map)
    }

    suspend fun registerAccount(body: Any): BaseBean<Any> {
        return api.registerAccount(body)
    }

    suspend fun loginAccount(body: Any): BaseBean<UserInfoBean> {
        return api.loginAccount(body)
    }

    suspend fun feedback(body: Any): BaseBean<Any> {
        return api.feedback(body)
    }

    suspend fun editInfo(body: Any): BaseBean<Any> {
        return api.editInfo(body)
    }

    suspend fun updatePwd(body: Any): BaseBean<Any> {
        return api.updatePwd(body)
    }

    suspend fun verifyCode(map: Map<String, String>): BaseBean<Any> {
        return api.verifyCode(map)
    }

    suspend fun getMsgCode(map: Map<String, String>): BaseBean<Any> {
        return api.getMsgCode(map)
    }

    suspend fun fastLogin(body: Any): BaseBean<UserInfoBean> {
        return api.fastLogin(body)
    }

    /**
     * Runs the pigeon call on an IO thread, so a caller on the main thread suspends instead of
     * blocking, then resumes with the pigeon's answer.
     */
    suspend fun checkHasGuestData(): Boolean {
        return withContext(Dispatchers.IO) {
            pigeon.checkHasGuestData()
        }
    }

    /**
     * Uses the same IO switch as checkHasGuestData; the caller resumes only after the merge call
     * returns.
     */
    suspend fun mergeGuestData(id: Int) {
        withContext(Dispatchers.IO) {
            pigeon.mergeGuestData(id)
        }
    }
}
