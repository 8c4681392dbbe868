/*
 * Reads and writes light plot records in the LitePal database. Diagram details are always read in
 * full, and lighting diagrams are filtered by the integer scene id.
 */
package com.mimerex.lightingdiagram.repository

import com.mimerex.lightingdiagram.bean.DiagramDetail
import com.mimerex.lightingdiagram.bean.LightingDiagram

import org.litepal.LitePal

class SharePlotRepository {

    fun getAllDiagramDetail(): List<DiagramDetail> = LitePal.findAll(DiagramDetail::class.java)

    fun getLightingDiagramList(sceneId: Int): List<LightingDiagram> =
        LitePal.where("sceneid=$sceneId").find(LightingDiagram::class.java)

    /**
     * LitePal sets id during save(), so the id is read only after saving.
     */
    fun createLightingDiagram(plot: LightingDiagram): Int = plot.run {
        save()
        id
    }

    fun saveDiagramDetail(diagramDetail: DiagramDetail) {
        diagramDetail.run {
            save()
        }
    }

}
