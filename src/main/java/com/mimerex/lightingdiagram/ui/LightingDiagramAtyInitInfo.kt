/*
 * Loads elements into the diagram view. It preloads each image, clears the selected and operating
 * flags, passes the elements to the component, redraws, and seeds the undo history with their
 * JSON.
 */
package com.mimerex.lightingdiagram.ui

import com.mimerex.base.utils.LogUtil
import com.mimerex.lightingdiagram.bean.DiagramElement

/**
 * 初始化信息
 */
suspend fun LightingDiagramAty.initInfo(elements:MutableList<DiagramElement>){
    for (element in elements) {
        preloadImage(element)
        element.isSelected = false
        element.isOperating = false
    }
    LogUtil.dFile(
        "componentScope:" + elements.size
    )
    val component = binding.dv.component
    component.initComponents(elements)
    binding.dv.invalidate()
    initScheme()
    // 维护撤回上一步的缓存数据
    redoAndUndoManger.onInit(gson.toJson(elements))
    loadingDialog?.dismiss()
}
