/*
 * Holds process-wide module settings, with the base URL and request token backed by default MMKV
 * storage. While their in-memory field is empty, the URL and token getters fall back to the stored
 * value, so values saved in an earlier run are still returned.
 */
package com.mimerex.base.base

import com.mimerex.base.utils.LogUtil
import com.tencent.mmkv.MMKV

object BaseModuleInit {

    private const val BASE_URL = "baseurl"
    private const val TOKEN = "token"

    var model = ""
    var edition= ""
    var version = "2.10.0"

    var baseUrl = "https://serv.vendor.example/"
        set(value) {
            field = value
        }
        get() {
            if (field == "") {
                return MMKV.defaultMMKV()?.getString(BASE_URL, "") ?: ""
            }
            return field
        }

    var requestToken = ""
        set(value) {
            field = value
            MMKV.defaultMMKV()?.putString(TOKEN, value)
        }
        get() {
            if (field == "") {
                return MMKV.defaultMMKV()?.getString(TOKEN, "") ?: ""
            }
            return field
        }

    /**
     * Assigning baseUrl directly keeps the value only in memory, while this method also persists
     * it and returns the object so calls can chain.
     */
    fun baseUrl(url: String) : BaseModuleInit {
        baseUrl = url
        MMKV.defaultMMKV()?.putString(BASE_URL, url)
        return this
    }

    fun openLog(debugLevel: Int) : BaseModuleInit {
        LogUtil.debugLevel = debugLevel
        return this
    }
}
