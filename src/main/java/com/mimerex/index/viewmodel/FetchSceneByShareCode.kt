/*
 * Fetches the shared scene for a share code from the view model's repository.
 */
package com.mimerex.index.viewmodel

import com.mimerex.base.bean.BaseBean
import com.mimerex.index.bean.share.ImportShareData

private suspend fun SceneShareViewModel.fetchSceneByShareCode(shareCode: String): BaseBean<ImportShareData> =
    sceneShareRepository.getSceneByShareCode(shareCode)
