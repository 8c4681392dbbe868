/*
 * User profile with a token, where a non-empty phone number identifies the account instead of the
 * email.
 */
package com.mimerex.common.bean

data class UserInfoBean(var id:Long, var nickName:String, var email:String, var vocation:String, var token:String,
var telphone:String
 ){

    fun isPhoneLogin():Boolean{
        return telphone.isNotEmpty()
    }

    /**
     * An empty phone number falls back to the email.
     */
    val userAccount:String get() {
        return if (telphone.isNotEmpty()) telphone else email
    }

}
