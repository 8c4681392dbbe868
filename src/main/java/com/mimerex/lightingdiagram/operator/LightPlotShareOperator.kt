/*
 * Packages a scene's lighting diagrams into shareable JSON and rebuilds diagrams from such JSON.
 * Export reads the scene's diagrams from SharePlotRepository and pairs each one with its detail by
 * ldId. It converts the detail's element coordinates into the 3000-unit standard space before
 * serializing SharePlot objects. Import accepts either that SharePlot format or an ImportPlot
 * format and creates a new diagram under the given scene and current user for each entry. It then
 * saves a detail whose ldId is the id returned by createLightingDiagram, with coordinates restored
 * for the given container size.
 */
package com.mimerex.lightingdiagram.operator

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.base.utils.LogUtil
import com.mimerex.common.common.DataCenter
import com.mimerex.lightingdiagram.bean.DiagramDetail
import com.mimerex.lightingdiagram.bean.DiagramElement
import com.mimerex.lightingdiagram.bean.LightingDiagram
import com.mimerex.lightingdiagram.bean.share.SharePlot
import com.mimerex.lightingdiagram.bean.share.SharePlotDetail
import com.mimerex.lightingdiagram.bean.share.ios.ImportPlot
import com.mimerex.lightingdiagram.repository.SharePlotRepository

/**
 * 灯位图分享数据逻辑
 */
class LightPlotShareOperator {

    private val repository = SharePlotRepository()
    private val gson = Gson()

    /**
     * 导出灯位图
     */
    fun exportLightPlot(sceneId: Int, containerHeight: Int, containerWidth: Int) :String{
        val lightingDiagrams = repository.getLightingDiagramList(sceneId).toMutableList()
        val diagramDetails = repository.getAllDiagramDetail().toMutableList()
        val mPlotList = mutableListOf<SharePlot>()
        for (diagram in lightingDiagrams) {
            var plotDetail :SharePlotDetail? = null
            // Only the first detail whose ldId matches is used, and a diagram with no match is
            // still exported with a null plotDetail.
            diagramDetails.find { it.ldId == diagram.id }?.let {
                // Stored content is in current-screen pixels, so it is rescaled here and
                // convertImport can later map it back onto any container size.
                val contentConvert = LightPlotElementCoordinateConvert().convert(it.content,
                    containerHeight, containerWidth)
                plotDetail = SharePlotDetail(
                    it.id, it.ldId,
                    contentConvert,
                    it.scheme, it.layerStatus, it.angleAdjust
                )
            }
            mPlotList.add(SharePlot(
                diagram.id,
                diagram.sceneId,
                diagram.title,
                diagram.createTime,
                diagram.updateTime,
                diagram.userId,
                diagram.remark,
                diagram.diagramSize,
                plotDetail
            ))
        }
        // Both lists are copies made by toMutableList, so clearing them leaves the repository
        // results untouched.
        lightingDiagrams.clear()
        diagramDetails.clear()
        return gson.toJson(mPlotList)
    }


    /**
     * 导入灯位图
     */
    fun importLightPlot(source :String,sceneId: Int, json: String, containerHeight: Int, containerWidth: Int){
        // Source "1" means JSON in the export format above, and any other value is parsed as a
        // list of ImportPlot.
        if (source == "1") {
            val listType = object : TypeToken<List<SharePlot>>() {}.type
            val importPlots: List<SharePlot> = gson.fromJson<List<SharePlot>>(json, listType)
            for (importPlot in importPlots) {
                // The diagram is inserted with id 0 and owned by the current DataCenter user: the
                // shared title, times and size are kept, but the sender's id and user are not.
                val lightingDiagram = LightingDiagram(
                    0,
                    sceneId,
                    importPlot.title,
                    importPlot.createTime,
                    importPlot.updateTime,
                    DataCenter.userId,
                    importPlot.remark,
                    importPlot.diagramSize
                )
                // The id returned here links the new detail to this diagram.
                val id = repository.createLightingDiagram(lightingDiagram)
                if (importPlot.plotDetail != null) {
                    // The content is in 3000-unit coordinates and is mapped onto this container.
                    val contentConvert = LightPlotElementCoordinateConvert().convertImport(importPlot.plotDetail!!.content,
                        containerHeight, containerWidth)
                    val diagramDetail = DiagramDetail(
                        0, id,
                        contentConvert,
                        importPlot.plotDetail!!.scheme,
                        importPlot.plotDetail!!.layerStatus,
                        importPlot.plotDetail!!.angleAdjust
                    )
                    repository.saveDiagramDetail(diagramDetail)
                }
            }
        } else {
            val listType = object : TypeToken<List<ImportPlot>>() {}.type
            val importPlots: List<ImportPlot> = gson.fromJson<List<ImportPlot>>(json, listType)
            for (importPlot in importPlots) {
                LogUtil.d("importPlot=${importPlot}")
                // This format has no timestamps, so both times are set to now, and diagramSize is
                // not passed.
                val lightingDiagram = LightingDiagram(
                    0,
                    sceneId,
                    importPlot.name,
                    System.currentTimeMillis(),
                    System.currentTimeMillis(),
                    DataCenter.userId,
                    importPlot.remark ?: ""
                )
                val id = repository.createLightingDiagram(lightingDiagram)
                // Plots with null or empty content get a diagram row but no detail.
                if (importPlot.content.isNullOrEmpty() == false) {  // content 不为空
                    // Any exception while building or converting the elements is only logged: the
                    // diagram created above is kept without a detail and the loop goes on to the
                    // next plot.
                    try {
                        val mElements = mutableListOf<DiagramElement>()
                        for (it in importPlot.content!!) {
                            LogUtil.d("原始：${it.x},${it.y},${importPlot.androidScale}")
                            // Each source item becomes a DiagramElement. Its position is
                            // multiplied by androidScale first, so x 100 with scale 1.5 becomes
                            // 150 before the 3000-unit restore. Null strings become empty, a null
                            // imageList becomes an empty list, and fields absent from this format
                            // get fixed constants.
                            mElements.add(
                                DiagramElement(
                                    it.id,
                                    it.name ?: "",
                                    it.deviceId ?: "",
                                    it.deviceBrand ?: "",
                                    it.deviceSeries ?: "",
                                    it.fixtureType,
                                    it.showImage ?: "",
                                    it.showImageTop ?: "",
                                    it.imageList?.toMutableList() ?: mutableListOf(),
                                    it.fixtureMount ?: "",
                                    it.x * importPlot.androidScale,
                                    it.y * importPlot.androidScale,
                                    it.angle,
                                    it.scale,
                                    false,
                                    it.zIndex,
                                    it.direction,
                                    it.topLength,
                                    it.leftLength,
                                    it.rightLength,
                                    it.bottomLength,
                                    it.centerX,
                                    it.centerY,
                                    null,
                                    false,
                                    it.textContent,
                                    it.textColor,
                                    14f,
                                    null,
                                    null,
                                    true,
                                    true,
                                    false,
                                    100,
                                    it.displayName ?: "",
                                    it.imageColor,
                                    it.lightAngle ?: "",
                                    false,
                                    0f,
                                    0f,
                                    false,
                                    it.lightBeamX,
                                    it.lightBeamY,
                                    it.lightBeamHeight,
                                    0f,
                                    0f,
                                    0f,
                                    30f,
                                    0f,
                                    0f,
                                    0f,
                                    0f,
                                    0f
                                )
                            )
                        }
                        // The scaled positions are treated as 3000-unit standard coordinates and
                        // mapped onto this container.
                        val contentConvert =LightPlotElementCoordinateConvert().convertIOSImport( mElements,
                            containerHeight, containerWidth)
                        // Scheme, layer status and angle adjustment are absent from this format,
                        // so the fixed values 0, empty text and 0 are stored.
                        val diagramDetail = DiagramDetail(
                            0, id,
                            contentConvert,
                            0,
                            "",
                            0
                        )
                        repository.saveDiagramDetail(diagramDetail)
                    }catch (e :Exception){
                        LogUtil.d("转换灯位图元素失败:$e")
                    }

                }
            }
        }
    }

}
