/*
 * Supplies the drawing for a horizontal seek bar through ISeek: a rounded track filled with a
 * left-to-right LinearGradient, and a 20 dp square cursor with rounded corners and a thin dark
 * rim. initColorList may add leading colour stops and their positions. init has to come after it,
 * because init builds the gradient shader from the collected lists and the size it is given. The
 * track and cursor methods then draw using the stored width, height and cursor size.
 */
package com.mimerex.lightingdiagram.view

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.TypedValue

import com.mimerex.nancomponent.interfaces.ISeek

class OpacitySeek : ISeek {

    private val paintCursor = Paint(Paint.ANTI_ALIAS_FLAG)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val paintOther = Paint(Paint.ANTI_ALIAS_FLAG)

    private var measuredWidth = 0

    private var measuredHeight = 0

    private var cursorWidth :Float = 0f

    private var minProgress = 0

    private var maxProgress = 100

    private var step = 1

    private var degreeValue = 1f

    private lateinit var colorBitmap: Bitmap

    private val colorList: MutableList<Int> = mutableListOf()

    private val positionList: MutableList<Float> = mutableListOf()

    /**
     * Appends rather than replaces, so colours build up across calls; any positions given are
     * passed to LinearGradient along with the whole colour list.
     */
    fun initColorList(colors: List<Int>, position: List<Float>) {
        colorList.addAll(colors)
        positionList.addAll(position)
    }

    override fun init(min: Int, max: Int, step: Int, w: Int, h: Int) {
        measuredWidth = w
        measuredHeight = h
        minProgress = min
        maxProgress = max
        this.step = step

        // The cursor is a 20 dp square. Half of it is the padding reported by getPadding, so a
        // cursor centred on either end of the range stays over the widened track.
        cursorWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics)
        // colorList is never cleared, so these two stops follow any colours from initColorList and
        // are appended again on each call to init.
        colorList.add(Color.argb(0x19, 0x77, 0x7b, 0x7f))
        colorList.add(Color.argb(0xff, 0x00, 0xaf, 0xec))
        if (colorList.isNotEmpty()) {
            // The gradient spans the full width and clamps outside it; without positions,
            // LinearGradient spaces the stops evenly.
            paint.shader = LinearGradient(0f, 0f, measuredWidth.toFloat(), 0f, colorList.toIntArray(), if (positionList.isEmpty()) null else positionList.toFloatArray(), Shader.TileMode.CLAMP)
        }

        // Renders one row of the gradient into a bitmap as wide as the bar; Bitmap.createBitmap
        // rejects a width of 0, so init needs w > 0.
        colorBitmap = Bitmap.createBitmap(measuredWidth, 1, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(colorBitmap)
        canvas.drawRect(0f, 0f, measuredWidth.toFloat(), 1f, paint)
    }

    override fun getPadding(): Float {
        return cursorWidth.div(2)
    }

    override fun getSelectWidth(): Float {
        return cursorWidth
    }

    override fun getSelectHeight(): Float {
        return cursorWidth
    }

    override fun setDisableColor(color: Int) {}

    override fun onDrawBg(canvas: Canvas, rectF: RectF) {
        // The track is widened by half a cursor on each side, matching getPadding, and is painted
        // with the gradient paint and 3 dp corners.
        canvas.drawRoundRect(
          rectF.left - cursorWidth.div(2),
          rectF.top,
          rectF.right + cursorWidth.div(2),
          rectF.bottom,
          TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics),
          TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics),
          paint
        )
    }

    override fun initProgressSize(progressHeight: Float, rx: Float, ry: Float) {
    }

    override fun onDrawRangeFront(canvas: Canvas, startX: Float, endX: Float) {

    }

    override fun initCursorSize(width: Float, height: Float, selectWidth: Float, selectHeight: Float) {

    }

    override fun getProgressHeight(): Float {
        // The track is 14 dp thick.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics)
    }

    override fun onDrawSelector(canvas: Canvas, selectX: Float, isSelect: Boolean) {
        // Draws two layers. First a dark 20 dp square with 6 dp corners, centred on selectX and
        // the vertical middle. Then a white square inset 0.3 dp with 5.5 dp corners, which leaves
        // a 0.3 dp dark rim. isSelect does not change the look.
        paintCursor.color = Color.parseColor("#11141D")
        canvas.drawRoundRect(
          selectX - cursorWidth.div(2),
          measuredHeight.div(2f) - cursorWidth.div(2),
          selectX + cursorWidth.div(2),
          measuredHeight.div(2f) + cursorWidth.div(2),
          TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics),
          TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics),
          paintCursor
        )
        paintCursor.color = Color.WHITE
        canvas.drawRoundRect(
          selectX - cursorWidth.div(2) + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.3f, Resources.getSystem().displayMetrics),
          measuredHeight.div(2f) - cursorWidth.div(2) + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.3f, Resources.getSystem().displayMetrics),
          selectX + cursorWidth.div(2) - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.3f, Resources.getSystem().displayMetrics),
          measuredHeight.div(2f) + cursorWidth.div(2) - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.3f, Resources.getSystem().displayMetrics),
          TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.5f, Resources.getSystem().displayMetrics),
          TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.5f, Resources.getSystem().displayMetrics),
          paintCursor
        )
    }

    override fun onDrawFront(canvas: Canvas, rectF: RectF) {
    }

    override fun setEnable(enable: Boolean) {
    }
}
