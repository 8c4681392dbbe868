/*
 * Holds two optional bitmaps, each set separately by initFixture and initPlugin and redrawn after
 * each call. load resolves an ImageInfo to filesDir/ld/ plus the last segment of its image,
 * decodes it, and scales it to the info's width and height in dp. onDraw then centres the pair
 * horizontally as one row.
 */
package com.mimerex.lightingdiagram.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.mimerex.lightingdiagram.bean.ImageInfo
import com.mimerex.lightingdiagram.uitls.getFileName

/**
 * Preview of a fixture with the plugin (accessory) attached to it, as the plot draws an
 * unmirrored fixture: the fixture image, and the plugin image to its right, centred vertically.
 * Images are read from filesDir/ld/ at their dp size.
 */
class AssembleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var fixtureBitmap: Bitmap? = null
    private var pluginBitmap: Bitmap? = null

    fun initFixture(imageInfo: ImageInfo?) {
        fixtureBitmap = load(imageInfo)
        invalidate()
    }

    fun initPlugin(imageInfo: ImageInfo?) {
        pluginBitmap = load(imageInfo)
        invalidate()
    }

    private fun load(imageInfo: ImageInfo?): Bitmap? {
        // A null info clears that slot, so passing null removes an image shown before.
        if (imageInfo == null || imageInfo.image == "") {
            return null
        }
        val bitmap = BitmapFactory.decodeFile(
            context.filesDir.absolutePath + "/ld/" + imageInfo.image.getFileName()
        ) ?: return null
        val w = dp(imageInfo.width)
        val h = dp(imageInfo.height)
        // A zero or negative side keeps the file's own pixel size. For example, width 40 with
        // height 0 draws the bitmap unscaled.
        if (w <= 0 || h <= 0) {
            return bitmap
        }
        return Bitmap.createScaledBitmap(bitmap, w, h, true)
    }

    /**
     * Uses system display metrics rather than the view's context, and truncates: 10dp at density
     * 2.75 gives 27px.
     */
    private fun dp(v: Int): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, v.toFloat(), Resources.getSystem().displayMetrics
    ).toInt()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn without a fixture, even when a plugin is set.
        val fixture = fixtureBitmap ?: return
        val plugin = pluginBitmap
        val totalWidth = fixture.width + (plugin?.width ?: 0)
        // A view 300 wide with a fixture 100 wide and a plugin 40 wide gives left 80, which puts
        // the plugin at 180. A row wider than the view gets a negative left.
        val left = (width - totalWidth) / 2f
        val centerY = height / 2f
        canvas.drawBitmap(fixture, left, centerY - fixture.height / 2f, paint)
        plugin?.let {
            canvas.drawBitmap(it, left + fixture.width, centerY - it.height / 2f, paint)
        }
    }
}
