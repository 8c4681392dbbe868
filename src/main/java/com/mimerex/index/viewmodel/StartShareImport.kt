/*
 * Forwards share content, its import data and the screen size unchanged to the view model's
 * startImport.
 */
package com.mimerex.index.viewmodel

import com.mimerex.index.bean.share.ImportShareData

private suspend fun SceneShareViewModel.startShareImport(
    shareContent: String,
    importShareData: ImportShareData,
    screenWidth: Int,
    screenHeight: Int
) {
    startImport(shareContent, importShareData, screenWidth, screenHeight)
}
