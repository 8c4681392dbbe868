/*
 * Wraps the network calls for sharing scenes. It uploads a JSON scene to object storage using
 * temporary STS credentials, and forwards auth, share, import-by-code and download requests to the
 * Retrofit API. ossUpload builds a client from the credentials the caller passes in, names the
 * object and attaches an upload callback for the storage server to post to the backend. It reports
 * progress and outcome only through onProgress and does not wait for the upload to finish.
 */
package com.mimerex.index.repository

import android.content.Context

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.alibaba.sdk.android.oss.signer.SignVersion
import com.mimerex.base.http.NetworkUtil
import com.mimerex.base.utils.LogUtil
import com.mimerex.common.common.DataCenter
import com.mimerex.index.http.API

class SceneShareRepository {

    /**
     * The Retrofit service is built once per repository instance, and every method except
     * ossUpload delegates to it.
     */
    private val api = NetworkUtil.getRetrofit.create(API::class.java)


    /**
     * 上传文件
     *
     * @param onProgress (code: 0失败 0-100进度 100成功, msg: 进度时为空, 成功时为json返回参数, 失败时为"error")
     */
    suspend fun ossUpload(
        context: Context, json: String, path: String, endpoint: String,
        accessKeyId: String, accessKeySecret: String, securityToken: String,
        region: String, bucketName: String, onProgress: (Int, String) -> Unit
    ) {

        val credentialProvider =
            OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken)

        val conf = ClientConfiguration()
        conf.signVersion = SignVersion.V4

        val oss = OSSClient(context, endpoint, credentialProvider)
        oss.setRegion(region)

        // The object key joins the prefix directly to the user id and timestamp, so path must
        // carry its own trailing separator; for example, path "share/", userId 7 and time 1000
        // give "share/7_1000.json", and the timestamp keeps repeated uploads by one user from
        // sharing a key.
        val objectPath = path + DataCenter.userId + "_" + System.currentTimeMillis() + ".json"

        val put = PutObjectRequest(bucketName, objectPath, json.toByteArray())

        val metadata = ObjectMetadata().apply {
            contentType = "application/json"
        }
        put.metadata = metadata

        // The percentage is truncated to an integer, so 512 of 2048 bytes reports 25; the empty
        // message marks this as a progress event rather than a result.
        put.progressCallback =
            OSSProgressCallback { _: PutObjectRequest?, currentSize: Long, totalSize: Long ->
                onProgress((currentSize * 100 / totalSize).toInt(), "")
            }

        // 设置上传回调参数
        put.callbackParam = object : HashMap<String, String>() {
            init {
                LogUtil.d("url=${NetworkUtil.nowUrl}mimerexCommon/v2/file/uploadCallback")
                put("callbackUrl", "${NetworkUtil.nowUrl}mimerexCommon/v2/file/uploadCallback")

                put("callbackHost", NetworkUtil.nowUrl.replace("https://", "").replace("/",""))
                put("callbackBodyType", "application/json")
                // The storage service fills in the ${object}, ${size} and ${etag} placeholders;
                // ${x:uid} and ${x:os} take their values from callbackVars below, so the key names
                // there must match.
                put(
                    "callbackBody",
                    "{\"object\":\${object},\"size\":\${size},\"etag\":\${etag},\"uid\":\${x:uid},\"os\":\${x:os}}"
                )
            }
        }
        put.callbackVars = object : HashMap<String, String>() {
            init {
                put("x:uid", DataCenter.userId.toString())
                put("x:os", "1")
            }
        }

        // This call returns at once; the backend's reply to the callback arrives later as
        // serverCallbackReturnBody and is passed on with code 100.
        oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                val serverCallbackReturnBody = result!!.serverCallbackReturnBody
                onProgress(100, serverCallbackReturnBody!!)
                LogUtil.d("ossSuccess:$serverCallbackReturnBody")
            }

            override fun onFailure(
                request: PutObjectRequest?,
                clientException: ClientException?,
                serviceException: ServiceException?
            ) {
                LogUtil.d("serviceException:$serviceException")
                // Client and service failures both reduce to code 0 with "error", and only the
                // service exception is logged.
                onProgress(0, "error")
            }
        })
    }


    /**
     * OSS认证
     */
    suspend fun authUpload() = api.authUpload()


    /**
     * 分享场景
     */
    suspend fun shareScene(uuid: String) =
        api.shareScene(mutableMapOf("uuid" to uuid))


    /**
     * 根据code导入场景
     */
    suspend fun getSceneByShareCode(code: String) =
        api.getSceneByShareCode(mutableMapOf("code" to code))


    /**
     * 下载
     */
    suspend fun download(url: String) = api.download(url)

}
