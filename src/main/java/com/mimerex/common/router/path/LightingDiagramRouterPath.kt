/*
 * Route paths for the lighting diagram screens, all under /lightingdiagram/. CONTROL and
 * DEVICE_LIST share their names with IndexRouterPath constants but not their values.
 */
package com.mimerex.common.router.path

object LightingDiagramRouterPath {
    const val ACCESSORY = "/lightingdiagram/accessory"
    const val BUILDING = "/lightingdiagram/building"
    const val CAMERA = "/lightingdiagram/camera"
    const val CONTROL = "/lightingdiagram/control"
    const val DEVICE_LIST = "/lightingdiagram/devicelist"
    const val FIXTURE = "/lightingdiagram/fixture"
    const val LIGHTING_DIAGRAM = "/lightingdiagram/lightingdiagram"
    const val LIGHTING_DIAGRAM_LIST = "/lightingdiagram/lightingdiagramlist"
    const val PERSON = "/lightingdiagram/person"
    const val PROP = "/lightingdiagram/prop"
    const val TEXT_EDIT = "/lightingdiagram/textedit"
}
