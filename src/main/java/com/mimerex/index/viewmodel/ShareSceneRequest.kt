/*
 * Forwards the data string to sceneShareRepository and returns its result.
 */
package com.mimerex.index.viewmodel

import com.mimerex.base.bean.BaseBean

suspend fun SceneShareViewModel.shareSceneRequest(data: String): BaseBean<String> {
    return sceneShareRepository.shareScene(data)
}
