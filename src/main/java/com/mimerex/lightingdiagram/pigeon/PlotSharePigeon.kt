/*
 * Exposes light plot export and import as server endpoints. Each call builds a new
 * LightPlotShareOperator and forwards the scene id and screen size to it, plus the source and JSON
 * text on import, so no state is kept between calls.
 */
package com.mimerex.lightingdiagram.pigeon

import com.mimerex.lightingdiagram.operator.LightPlotShareOperator
import com.mimerex.pigeon.annot.Server
import com.mimerex.pigeon.annot.ServerExecutor

@Server(group = "lightingdiagram", name = "share")
class PlotSharePigeon {

    @ServerExecutor(path = "exportLightPlot")
    fun exportLightPlot(
        sceneId: Int,
        screenWidth: Int,
        screenHeight: Int
    ): String{
        // The exported string is returned unchanged to the remote caller.
        return LightPlotShareOperator().exportLightPlot(sceneId, screenHeight, screenWidth)
    }

    @ServerExecutor(path = "importLightPlot")
    fun importLightPlot(
        source: String,
        sceneId: Int,
        json: String,
        screenWidth: Int,
        screenHeight: Int
    ) {
        LightPlotShareOperator().importLightPlot(
            source,
            sceneId,
            json,
            screenHeight,
            screenWidth
        )
    }
}
