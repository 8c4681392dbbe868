/*
 * getRetrofit builds the instance on first use and initUrl replaces it, so switching servers means
 * setting BaseModuleInit.baseUrl, calling initUrl and then creating the API interfaces again.
 * Requests pass through one token interceptor, and bodies go through BodyBeanConverterFactory
 * before Gson.
 */
package com.mimerex.base.http

import com.google.gson.Gson
import com.mimerex.base.base.BaseModuleInit
import com.mimerex.base.bean.BodyBean
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The Retrofit instance of all module APIs: base URL from BaseModuleInit, JSON through Gson.
 * initUrl builds it again for the current base URL.
 */
object NetworkUtil {

    private const val TIMEOUT_SECONDS = 15L

    /**
     * The base URL of the current instance, ending in "/".
     */
    var nowUrl = ""
        private set

    private var retrofit: Retrofit? = null

    val getRetrofit: Retrofit
        get() = retrofit ?: initUrl()

    /**
     * Builds the instance for BaseModuleInit.baseUrl; APIs created earlier keep the old URL.
     */
    fun initUrl(): Retrofit {
        // Retrofit requires a base URL ending in "/", and build throws IllegalArgumentException
        // otherwise.
        nowUrl = BaseModuleInit.baseUrl
        val gson = Gson()
        val client = OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                // The login token, once the app holds one, goes with every request.
                val token = BaseModuleInit.requestToken
                // The token is read for each request, not when the client is built, so a login
                // after initUrl takes effect without a rebuild. An empty token sends the request
                // unchanged.
                val request = if (token.isEmpty()) chain.request()
                else chain.request().newBuilder().header(HEADER_TOKEN, token).build()
                chain.proceed(request)
            }
            .build()
        // Factory order matters: Retrofit asks factories in order, and Gson's factory accepts
        // every type, so the BodyBean factory has to come first to see Any-typed bodies.
        val instance = Retrofit.Builder()
            .baseUrl(nowUrl)
            .client(client)
            .addConverterFactory(BodyBeanConverterFactory())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
        retrofit = instance
        return instance
    }

    private const val HEADER_TOKEN = "token"

    /**
     * Bodies declared as Any: a BodyBean among them is written as the map of its
     * fields, anything else goes on to Gson unchanged.
     */
    private class BodyBeanConverterFactory : Converter.Factory() {
        override fun requestBodyConverter(
            type: Type,
            parameterAnnotations: Array<out Annotation>,
            methodAnnotations: Array<out Annotation>,
            retrofit: Retrofit
        ): Converter<*, RequestBody>? {
            // Only parameters declared exactly as Any are handled here; one typed as a BodyBean
            // subclass goes straight to Gson.
            if (type != Any::class.java) return null
            // nextRequestBodyConverter skips this factory and returns Gson's converter for Any,
            // which then gets either the field map or the original value.
            val next = retrofit.nextRequestBodyConverter<Any>(this, type, parameterAnnotations, methodAnnotations)
            return Converter<Any, RequestBody> { value ->
                next.convert(if (value is BodyBean) value.fields() else value)
            }
        }
    }
}
