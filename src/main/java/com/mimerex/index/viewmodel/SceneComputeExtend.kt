/*
 * Fetches the contents of a scene share link through SceneShareRepository and returns the body as
 * text. An unsuccessful status or a missing body becomes an exception, which the suspend caller
 * must catch.
 */
package com.mimerex.index.viewmodel

import com.mimerex.base.utils.LogUtil
import com.mimerex.index.repository.SceneShareRepository

/**
 * Work of the scene share that needs no view model state.
 */
object SceneComputeExtend {

    private val sceneShareRepository = SceneShareRepository()

    /**
     * Downloads the shared file at link and returns its text (UTF-8). A failed reply or one
     * without a body throws.
     */
    suspend fun fetchShareLink(link: String): String {
        LogUtil.d("fetchShareLink:$link")
        val response = sceneShareRepository.download(link)
        if (!response.isSuccessful) {
            // The HTTP status code goes into the message, so the caller's log shows why the
            // download failed.
            throw Exception("download failed, code=${response.code()}")
        }
        val body = response.body() ?: throw Exception("download failed, no body")
        return body.string()
    }
}
