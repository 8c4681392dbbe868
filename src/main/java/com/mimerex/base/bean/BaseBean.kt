package com.mimerex.base.bean

/**
 * The server's reply envelope: code 200 is success and data holds the result; any other code
 * carries the reason in msg (see doConvert in base.utils).
 */
data class BaseBean<T>(
    val code: Int,
    val msg: String,
    val data: T
)
