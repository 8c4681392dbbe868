/*
 * Downloads a shared scene from a link into memory, posting percent progress to downloadSta after
 * each chunk, and returns the whole body decoded as UTF-8 text.
 */
package com.mimerex.index.viewmodel

import com.mimerex.base.utils.LogUtil
import java.io.ByteArrayOutputStream

private suspend fun SceneShareViewModel.downloadSceneContent(link: String): String {
    LogUtil.d("开始准备下载：$link")
    val response = sceneShareRepository.download(link)
    if (!response.isSuccessful) {
        throw Exception("下载失败，code=${response.code()}")
    }
    val body  = response.body() ?:throw Exception("下载失败，body为空")

    val totalBytes = body.contentLength()
    val inputStream  = body.byteStream()
    val buffer  = ByteArray(8192)
    var downloadedBytes  = 0L
    val outputStream  = ByteArrayOutputStream()
    var bytesRead: Int
    while ((inputStream.read(buffer).also { bytesRead = it }) != -1) {
        outputStream.write(buffer, 0, bytesRead)
        downloadedBytes  += bytesRead
        // Percent of the known length, e.g. 4096 of 8192 bytes gives 50; -1 when the length is not
        // positive.
        val progress = if (totalBytes > 0) {
            ((downloadedBytes * 100) / totalBytes).toInt()
        } else {
            -1
        }

        downloadSta.postValue(progress)
    }
    return outputStream.toString("UTF-8")
}
