/*
 * Reads app assets through the Context's AssetManager, either as text or as a decoded Bitmap, and
 * turns read failures into an empty or null result instead of an exception.
 */
package com.mimerex.common.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.IOException

/**
 * Files bundled with the app (assets).
 */
object FileUtil {
    /**
     * Text of the asset fileName (json, html, ...), read as UTF-8. An asset that is missing or
     * cannot be read gives "", which callers take as "not there".
     */
    fun getJson(context: Context, fileName: String): String {
        return try {
            // use closes the stream even when reading throws.
            context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
        } catch (e: IOException) {
            ""
        }
    }

    /**
     * The asset image name decoded at its own size, or null when it is missing or not an image.
     */
    fun getImage(context: Context, name: String): Bitmap? {
        return try {
            // decodeStream returns null for data it cannot decode rather than throwing, so only
            // IOException needs catching.
            context.assets.open(name).use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            null
        }
    }
}
