/*
 * Declares Retrofit endpoints as suspend functions, each returning its response wrapped in
 * BaseBean with the payload type as its type argument. POST calls send their argument as the
 * converted request body. GET calls expand their string map into query parameters. Paths have no
 * leading slash, so they resolve relative to the base URL's path.
 */
package com.mimerex.user.http

import com.mimerex.base.bean.BaseBean
import com.mimerex.common.bean.UserInfoBean
import com.mimerex.user.bean.AgreementBean

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * 作用：网络请求接口
 */
interface API {

    /**
     * The body is typed Any, so any object the converter can serialize is accepted, and the reply
     * payload stays untyped.
     */
    @POST("nanlinkUser/v1/user/editInfo")
    suspend fun editInfo(@Body editInfoParam: Any): BaseBean<Any>

    /**
     * 查询协议
     */
    @GET("nanlinkCommon/v1/agreement/query")
    suspend fun getAgreement(@QueryMap params: Map<String, String>): BaseBean<AgreementBean>

    /**
     * 账号登录
     */
    @POST("nanlinkUser/v1/user/loginAccount")
    suspend fun loginAccount(@Body loginInfo: Any): BaseBean<UserInfoBean>

    /**
     * 快捷登录
     */
    @POST("nanlinkUser/v1/user/fastLogin")
    suspend fun fastLogin(@Body loginInfo: Any): BaseBean<UserInfoBean>

    /**
     * 重置密码
     */
    @POST("nanlinkUser/v1/user/resetPwd")
    suspend fun updatePwd(@Body updatePwdParam: Any): BaseBean<Any>

    /**
     * 请求邮箱验证码
     */
    @GET("nanlinkUser/v1/user/emailCode")
    suspend fun getEmailCode(@QueryMap params: Map<String, String>): BaseBean<Any>

    /**
     * 请求短信验证码
     */
    @GET("nanlinkUser/v1/user/code")
    suspend fun getMsgCode(@QueryMap params: Map<String, String>): BaseBean<Any>

    /**
     * 验证验证码是否正确
     */
    @GET("nanlinkUser/v1/user/verifyCode")
    suspend fun verifyCode(@QueryMap params: Map<String, String>): BaseBean<Any>

    /**
     * 注册
     */
    @POST("nanlinkUser/v1/user/registerAccount")
    suspend fun registerAccount(@Body registerParam: Any): BaseBean<Any>

    /**
     * This is the only endpoint under a v2 path, and it sends its body as given.
     */
    @POST("nanlinkUser/v2/feedback/submit")
    suspend fun feedback(@Body feedbackParam: Any): BaseBean<Any>
}
