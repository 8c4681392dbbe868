/*
 * Route path constants for navigation, grouped into nested objects by module.
 */
package com.mimerex.base.router

/**
 * Route paths by module, for @Route and navigation.
 */
object RouterPath {

    object LightingDiagram {
        const val PATH_LIGHTINGDIAGRAM_LIGHTINGDIAGRAM_LIST = "/lightingdiagram/lightingdiagramlist"
    }
}
