/*
 * Reduces a url or path to its last segment, the name plot images are stored under.
 */
package com.mimerex.lightingdiagram.uitls

/**
 * The last path segment of an image url or file path ("https://host/a/b/e_01.png" gives
 * "e_01.png"); the plot keeps its element images under filesDir/ld/ and assets/ld/ by this name.
 */
fun getFileName(path: String): String {
    return path.substringAfterLast('/')
}

/**
 * The JVM name keeps this extension from clashing with the top-level function of the same
 * signature.
 */
@JvmName("fileNameOf")
fun String.getFileName(): String = getFileName(this)
