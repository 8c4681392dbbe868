package com.mimerex.common.common

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.common.bean.UserInfoBean
import com.tencent.mmkv.MMKV
import java.lang.reflect.Type

/**
 * 全局数据
 */
object DataCenter {
    const val KEY_ONBOARDING = "onboarding"
    const val KEY_READ_AGREEMENT = "readAgreement"
    const val KEY_USER_EMAIL = "email"
    const val ONBOARDING_VERSION = 1

    // 用户数据
    private var userInfo: UserInfoBean? = null
    private var retryTime = 3
    private var timestamp = 0L
    fun getUserInfo() = userInfo
    fun setUserInfo(userInfo: UserInfoBean?) {this.userInfo = userInfo}

    fun getRetryTime() = retryTime
    fun setRetryTime(retryTime: Int) {this.retryTime = retryTime}

    fun getTimestamp() = timestamp
    fun setTimestamp(timestamp: Long) {this.timestamp = timestamp}

    // 存储数据库
    const val KEY_USER_INFO = "userinfo"
    const val GUEST_ID = 2000000000


    inline fun <reified T> getData(name: String): T? {
        // A missing key and a stored empty string both come back as "", and both are treated as no
        // data.
        var data = MMKV.defaultMMKV()?.getString(name, "")
        if (data != null && data != "") {
            val gson = Gson()
            // The anonymous TypeToken subclass keeps the reified generic type, so lists and other
            // generic beans deserialize with their element types.
            val type: Type = object : TypeToken<T>() {}.type
            val myBean: T = gson.fromJson(data, type)
            return myBean
        }
        return null
    }

    fun setData(name: String, value: Any) {
        val gson = Gson()
        MMKV.defaultMMKV()?.putString(name, gson.toJson(value))
    }

    fun getUserId(): Long {
        return userInfo?.id ?: 0L
    }

    fun isUserLogin(): Boolean {
        return userInfo != null
    }

    /**
     * 是否是临时用户
     */
    fun isGuest(): Boolean {
        // The id is narrowed to Int before comparing, so a Long id whose low 32 bits equal
        // GUEST_ID also counts as a guest.
        return userInfo != null && userInfo!!.id.toInt() == GUEST_ID
    }


    fun logout() {
        userInfo = null
        // Clears both the in-memory user and the persisted copy, so the login is not restored on
        // the next start.
        MMKV.defaultMMKV()?.removeValueForKey(KEY_USER_INFO)
    }

    /**
     * Returns the current time minus the stored timestamp; with the default of 0 this is the plain
     * current time in milliseconds.
     */
    fun getNowTimeStamp() = System.currentTimeMillis() - timestamp

    fun getUserName() =
        userInfo?.nickName?:""

    fun getUserEmail() =
        userInfo?.userAccount?:""
}
