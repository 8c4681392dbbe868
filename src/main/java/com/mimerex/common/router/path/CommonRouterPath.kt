/*
 * Route path bound by ColorPreViewAty's Route annotation for color sampling.
 */
package com.mimerex.common.router.path

object CommonRouterPath {
    const val COLOR_PREVIEW = "/common/colorpreview"
}
