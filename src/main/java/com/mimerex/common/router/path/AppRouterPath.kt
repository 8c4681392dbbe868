/*
 * Holds the route path string for the app's splash screen.
 */
package com.mimerex.common.router.path

object AppRouterPath {
    const val SPLASH = "/app/splash"
}
