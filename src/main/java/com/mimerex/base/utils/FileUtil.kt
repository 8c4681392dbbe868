/*
 * Encodes a bitmap into JPEG bytes at quality 100 in memory. The bitmap is either passed in
 * directly or first decoded from a drawable resource.
 */
package com.mimerex.base.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream

object FileUtil {
    /**
     * 功    能：将图片转化为字节
     * @param bitmap 图片的bitmap
     */
    fun transformImgBitmapToByteArr(bitmap: Bitmap): ByteArray? {
        val baos = ByteArrayOutputStream()
        // JPEG has no alpha channel, so transparency in the bitmap is not kept in the returned
        // bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        return baos.toByteArray()
    }

    /**
     * 功    能：将图片转化为字节
     * @param context 上下文
     * @param imgSrc 图片资源路径 如 R.mipmap.setting
     */
    fun transformImgSrcToByteArr(context: Context, imgSrc: Int): ByteArray? {
        val bitmap = BitmapFactory.decodeResource(context.resources, imgSrc)
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        return baos.toByteArray()
    }
}
