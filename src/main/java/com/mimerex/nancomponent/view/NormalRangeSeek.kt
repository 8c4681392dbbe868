/*
 * Draws a two-handle range slider as an ISeek painter: a dark rounded track across the full width,
 * a white band between two x positions, and white thumbs that gain a blue 2dp border when
 * selected. init must run before any drawing, since it stores the view size that the vertical
 * centring uses and sets the colour and fill style of both paints. Sizes start from dp defaults
 * converted with the system display metrics. initCursorSize can replace the thumb size, which also
 * changes getPadding.
 */
package com.mimerex.nancomponent.view

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.TypedValue
import androidx.annotation.ColorInt
import com.mimerex.nancomponent.interfaces.ISeek

class NormalRangeSeek : ISeek {
    private var measuredHeight = 0
    private var measuredWidth = 0
    private var minProgress = 0
    /**
     * Shared by the range band and the thumbs; its colour is switched between white and blue, so
     * each method that draws with it sets the colour first.
     */
    private val paintCursor = Paint(Paint.ANTI_ALIAS_FLAG)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var maxProgress = 100
    private var step = 1
    private var degreeValue = 1f
    private var cursorWidth = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 9f, Resources.getSystem().displayMetrics
    )
    private var cursorHeight = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics
    )
    /**
     * Bar thickness used by onDrawBg and onDrawRangeFront; initProgressSize leaves it alone, so it
     * stays at 9dp.
     */
    private var progressHeight = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 9f, Resources.getSystem().displayMetrics
    )

    override fun init(min: Int, max: Int, step: Int, w: Int, h: Int) {
        measuredWidth = w
        measuredHeight = h
        minProgress = min
        maxProgress = max
        this.step = step
        paint.color = Color.parseColor("#262626")
        paint.style = Paint.Style.FILL
        paintCursor.color = Color.parseColor("#ffffff")
        paintCursor.style = Paint.Style.FILL
    }

    /**
     * Equals the reach of a selected thumb's blue border, cursorWidth / 2 + 2dp from its centre;
     * e.g. at density 3, 27 / 2 + 6 = 19.5px, so a centre kept that far from each edge draws the
     * border without clipping.
     */
    override fun getPadding(): Float {
        return cursorWidth / 2 + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,2f, Resources.getSystem().displayMetrics)
    }


    /**
     * Reports the full view height given to init, not progressHeight.
     */
    override fun getProgressHeight(): Float {
        return measuredHeight.toFloat()
    }

    override fun getSelectWidth(): Float {
        return cursorWidth
    }

    override fun getSelectHeight(): Float {
        return cursorHeight
    }


    /**
     * Has no effect; the enabled state changes nothing this class draws.
     */
    override fun setEnable(b: Boolean) {

    }

    override fun setDisableColor(@ColorInt color: Int) {

    }

    /**
     * Ignores rectF: the track spans 0 to measuredWidth and is centred vertically, e.g. h = 60px
     * with a 27px bar gives top 16.5 and bottom 43.5, using 6dp corner radii.
     */
    override fun onDrawBg(canvas: Canvas, rectF: RectF) {
        canvas.drawRoundRect(
            0f, measuredHeight / 2f - progressHeight / 2f,
            measuredWidth.toFloat(), measuredHeight / 2f + progressHeight / 2f,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics
            ), TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics
            ),
            paint
        )
    }

    override fun onDrawFront(canvas: Canvas, rectF: RectF) {
    }

    /**
     * Fills the span between the two thumb centres with the same thickness and radii as the track,
     * so the band lies exactly over it.
     */
    override fun onDrawRangeFront(canvas: Canvas, startX: Float, endX: Float) {
        // Reset to white because onDrawSelector turns this same paint blue for a selected thumb.
        paintCursor.color = Color.parseColor("#ffffff")
        canvas.drawRoundRect(
            startX, measuredHeight / 2f - progressHeight / 2f,
            endX, measuredHeight / 2f + progressHeight / 2f,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics
            ), TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics
            ),
            paintCursor
        )
    }

    override fun onDrawSelector(canvas: Canvas, selectX: Float, isSelect: Boolean) {
        // 绘制滑块
        if (isSelect) {
            // Selected: a blue rect 2dp larger on every side with 6dp corners is drawn first, then
            // the white thumb over it, leaving a 2dp blue ring; reversing the order would hide the
            // thumb under the blue.
            paintCursor.color = Color.parseColor("#00AEED")
            canvas.drawRoundRect(
                selectX - cursorWidth / 2 - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics
                ), measuredHeight / 2f - cursorHeight / 2.toFloat()
                        - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics
                ),selectX
                        + cursorWidth / 2
                        + TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics
                ), measuredHeight / 2f
                        + cursorHeight / 2.toFloat()
                        + TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics
                ), TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics
                ),
                paintCursor
            )
            // Back to white for the thumb body and for later range fills.
            paintCursor.color = Color.parseColor("#ffffff")
            canvas.drawRoundRect(
                selectX - cursorWidth / 2f, measuredHeight / 2f
                        - cursorHeight / 2f,
                selectX + cursorWidth / 2f, measuredHeight / 2f
                        + cursorHeight / 2f,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics
                ), TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics
                ),
                paintCursor
            )
        } else {
            // Unselected thumbs get only the white body, with the same size and 4dp corners.
            paintCursor.color = Color.parseColor("#ffffff")
            canvas.drawRoundRect(
                selectX - cursorWidth / 2f, measuredHeight / 2f
                        - cursorHeight / 2f,
                selectX + cursorWidth / 2f, measuredHeight / 2f
                        + cursorHeight / 2f,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics
                ), TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics
                ),
                paintCursor
            )
        }


    }

    /**
     * Only width and height are kept; selectWidth and selectHeight are ignored, so the selected
     * border always sits 2dp beyond the thumb. A new width also changes getPadding.
     */
    override fun initCursorSize(
        width: Float,
        height: Float,
        selectWidth: Float,
        selectHeight: Float
    ) {
        cursorWidth = width
        cursorHeight = height
    }

    /**
     * No effect; progressHeight keeps its 9dp default and the corner radii stay fixed.
     */
    override fun initProgressSize(progressHeight: Float, rx: Float, ry: Float) {
    }
}
