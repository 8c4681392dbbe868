/*
 * Draws a single-thumb slider as an ISeek painter: a dark rounded track across the full width and
 * a white rounded thumb centred at the given x. init must run first, since it stores the view size
 * that the vertical centring uses and sets both paints. onDrawFront and onDrawRangeFront draw
 * nothing, so no filled progress appears. The thumb looks the same whether or not it is selected.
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

class NormalSeek : ISeek {
    private var measuredHeight = 0
    private var measuredWidth = 0
    private var minProgress = 0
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
     * Half the thumb width plus 1dp keeps the thumb inside the view when its centre is held that
     * far from each edge; e.g. at density 3, 13.5 + 3 = 16.5px.
     */
    override fun getPadding(): Float {
        return cursorWidth / 2 + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,1f, Resources.getSystem().displayMetrics)
    }


    /**
     * Reports the full view height from init, not the drawn bar thickness.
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


    override fun setEnable(b: Boolean) {

    }

    override fun setDisableColor(@ColorInt color: Int) {

    }

    /**
     * Ignores rectF and spans 0 to measuredWidth, centred vertically with a 9dp thickness and 4dp
     * corners.
     */
    override fun onDrawBg(canvas: Canvas, rectF: RectF) {
        canvas.drawRoundRect(
            0f, measuredHeight / 2f - progressHeight / 2f,
            measuredWidth.toFloat(), measuredHeight / 2f + progressHeight / 2f,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics
            ), TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics
            ),
            paint
        )
    }

    override fun onDrawFront(canvas: Canvas, rectF: RectF) {
    }

    override fun onDrawRangeFront(canvas: Canvas, startX: Float, endX: Float) {
    }

    /**
     * isSelect is not read, so paintCursor keeps the white set in init and the thumb has 2dp
     * corners in every state.
     */
    override fun onDrawSelector(canvas: Canvas, selectX: Float, isSelect: Boolean) {
        // 绘制滑块
        canvas.drawRoundRect(
            selectX - cursorWidth / 2f, measuredHeight / 2f
                    - cursorHeight / 2f,
            selectX + cursorWidth / 2f, measuredHeight / 2f
                    + cursorHeight / 2f,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics
            ), TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics
            ),
            paintCursor
        )

    }

    /**
     * Only width and height are used; the select sizes are ignored. A new width also moves
     * getPadding.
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

    override fun initProgressSize(progressHeight: Float, rx: Float, ry: Float) {
    }
}
