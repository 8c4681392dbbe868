/*
 * Moves plot images between the app and the device's media store. An instance writes a bitmap out
 * as a new gallery PNG on its own coroutine scope. The companion's functions run synchronously on
 * the caller's thread. getAlbumImages turns each MediaStore row id into a content Uri, and
 * saveImageUriToInternalStorage streams one such Uri into the private ld folder under the name the
 * caller gives.
 */
package com.mimerex.lightingdiagram.uitls

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.mimerex.base.utils.LogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream

/**
 * Images of the lighting plot: the exported plot goes to the gallery, the album lists the
 * gallery's pictures, and a picked background picture is copied to filesDir/ld/ where
 * ImageCenter loads the plot's images from.
 */
class ImageUtil(private val context: Context, private val scope: CoroutineScope) {

    /**
     * Writes the bitmap as a PNG into the gallery (Pictures) off the main thread.
     */
    fun saveBitmapToGallery(bitmap: Bitmap) {
        // Runs on the IO dispatcher inside the given scope, so the call returns at once and its
        // outcome reaches only the log.
        scope.launch(Dispatchers.IO) {
            // The millisecond timestamp gives each export its own display name.
            val name = "plot_${System.currentTimeMillis()}.png"
            try {
                // From Q on, the file is created through the MediaStore with a relative path in
                // Pictures. Earlier versions write straight to the public Pictures folder and then
                // register the file.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val values = ContentValues().apply {
                        put(MediaStore.Images.Media.DISPLAY_NAME, name)
                        put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                        put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                    }
                    val uri = context.contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
                    ) ?: return@launch
                    context.contentResolver.openOutputStream(uri)?.use {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                    }
                } else {
                    val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    dir.mkdirs()
                    val file = File(dir, name)
                    FileOutputStream(file).use {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                    }
                    // The DATA column points the media store at the file already written, so it
                    // appears in the gallery.
                    val values = ContentValues().apply {
                        put(MediaStore.Images.Media.DISPLAY_NAME, name)
                        put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                        put(MediaStore.Images.Media.DATA, file.absolutePath)
                    }
                    context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                }
                LogUtil.d("saveBitmapToGallery:$name")
            } catch (e: Exception) {
                LogUtil.d("saveBitmapToGallery fail:$e")
            }
        }
    }

    companion object {

        /**
         * The gallery's pictures, newest first.
         */
        fun getAlbumImages(context: Context): List<Uri> {
            val list = mutableListOf<Uri>()
            // Only the id column is read, since each Uri is built from the collection Uri plus
            // that id.
            val projection = arrayOf(MediaStore.Images.Media._ID)
            context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC"
            )?.use { cursor ->
                val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                while (cursor.moveToNext()) {
                    list.add(
                        ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            cursor.getLong(idColumn)
                        )
                    )
                }
            }
            return list
        }

        /**
         * Copies the picture behind imageUri to filesDir/ld/fileName; null when it cannot be read.
         */
        fun saveImageUriToInternalStorage(context: Context, imageUri: Uri, fileName: String): File? {
            // Returns the file on success. Any exception while creating the folder, opening or
            // copying gives null.
            return try {
                val dir = File(context.filesDir, "ld")
                // mkdirs does no harm when ld already exists. Writing the same file name replaces
                // the earlier copy.
                dir.mkdirs()
                val file = File(dir, fileName)
                // An unreadable Uri returns null before any file is opened for writing.
                val input = context.contentResolver.openInputStream(imageUri) ?: return null
                // use closes both streams even if the copy throws.
                input.use { ins ->
                    FileOutputStream(file).use { out -> ins.copyTo(out) }
                }
                file
            } catch (e: Exception) {
                LogUtil.d("saveImageUriToInternalStorage fail:$e")
                null
            }
        }
    }
}
