/*
 * Client calls to the lightingdiagram share endpoints that export a scene's light plot as a
 * string, or import JSON into a scene, for a given screen size.
 */
package com.mimerex.index.pigeon

import com.mimerex.pigeon.annot.ClientExecutor

interface PlotSharePigeon {

    @ClientExecutor(path = "lightingdiagram/share/exportLightPlot")
    fun exportLightPlot(sceneId: Int, screenWidth: Int, screenHeight: Int): String?

    @ClientExecutor(path = "lightingdiagram/share/importLightPlot")
    fun importLightPlot(source: String?, sceneId: Int, json: String?, screenWidth: Int, screenHeight: Int)

}
