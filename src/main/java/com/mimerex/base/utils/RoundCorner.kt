/*
 * Rounds the corners of Glide-loaded images and lets each corner have its own radius. Radii are
 * given in dp and converted to pixels once, at construction, using the system display metrics.
 * transform paints the source through a clamped BitmapShader onto a pooled ARGB_8888 bitmap of the
 * same size, clipped to a rounded-rectangle path. The output keeps the source size, and
 * outWidth/outHeight are ignored. equals compares the converted radii, while the disk cache key
 * comes only from ID.
 */
package com.mimerex.base.utils

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.TypedValue

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

/**
 * 圆角矩形图片（可以单独设置为某个角设置圆角）
 */
class RoundCorner(
    leftTop: Float = 0f,
    rightTop: Float = 0f,
    rightBottom: Float = 0f,
    leftBottom: Float = 0f
) : BitmapTransformation() {

    /**
     * Built from the constructor arguments as passed, in dp, in the order leftTop, rightTop,
     * leftBottom, rightBottom.
     */
    private val ID = "com.qianqian.kotlindiary.RoundCorner$leftTop$rightTop$leftBottom$rightBottom"

    private val leftTop: Float
    private val rightTop: Float
    private val leftBottom: Float
    private val rightBottom: Float

    constructor(corner: Float) : this(corner, corner, corner, corner)

    init {
        // Converts dp to px by multiplying by the screen density. For example, 8 dp at density 2.0
        // gives 16 px.
        this.leftTop = Resources.getSystem().displayMetrics.run {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftTop, this)
        }
        this.rightTop = Resources.getSystem().displayMetrics.run {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightTop, this)
        }
        this.leftBottom = Resources.getSystem().displayMetrics.run {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftBottom, this)
        }
        this.rightBottom = Resources.getSystem().displayMetrics.run {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightBottom, this)
        }
    }

    /**
     * This is declared after ID, so ID is already set when these bytes are taken.
     */
    private val ID_BYTES = ID.toByteArray(Key.CHARSET)

    override fun transform(
        pool: BitmapPool, toTransform: Bitmap,
        outWidth: Int, outHeight: Int
    ): Bitmap {
        val width = toTransform.width
        val height = toTransform.height

        // The target is sized to the source bitmap. setHasAlpha keeps the area outside the rounded
        // path transparent.
        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setHasAlpha(true)
        val canvas = Canvas(bitmap)
        val paint = Paint().apply {
            isAntiAlias = true
            // The rectangle below matches the bitmap exactly, so the shader maps pixels 1:1 and
            // CLAMP only affects edges.
            shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        val rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // addRoundRect expects x/y radius pairs for each corner, clockwise from top-left. Giving
        // equal x and y makes every corner a circular arc.
        val radius = floatArrayOf(
            leftTop, leftTop,
            rightTop, rightTop,
            rightBottom, rightBottom,
            leftBottom, leftBottom
        )
        val path = Path().apply {
            //添加圆角矩形路径
            addRoundRect(rectF, radius, Path.Direction.CW)
        }
        canvas.drawPath(path, paint)
        return bitmap
    }

    override fun equals(other: Any?): Boolean {
        if (other is RoundCorner) {
            return leftTop == other.leftTop &&
                    rightTop == other.rightTop &&
                    leftBottom == other.leftBottom &&
                    rightBottom == other.rightBottom
        }
        return false
    }

    /**
     * Sums the ID hash with the hashes of the px radii, so instances with equal radii hash alike.
     */
    override fun hashCode() =
        ID.hashCode() + leftTop.hashCode() + rightTop.hashCode() + leftBottom.hashCode() + rightBottom.hashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }

}
