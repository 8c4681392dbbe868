/*
 * Holds the route path string for the data translation screen.
 */
package com.mimerex.common.router.path

object DataTranslationRouterPath {
    const val DATA_TRANSLATION_ATY = "/datatranslation/translation"
}
