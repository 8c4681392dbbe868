/*
 * Route paths for OTA lists; ModuleOTAList alone starts with /module/.
 */
package com.mimerex.common.router.path

object OtaRouterPath {
    const val ModuleOTAList = "/module/ota/otalist"
    const val OTALIST = "/ota/otalist"
    const val OTALIST_TEMP = "/ota/temp/otalist"
}
