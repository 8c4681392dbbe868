package com.mimerex.nancomponent.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import com.mimerex.nancomponent.interfaces.IColorCursor

/**
 * Index strip beside a long colour list: one band per entry of cursorList in the entry's colour,
 * laid along the bar's longer side (top to bottom when it is taller than wide). Touching or
 * dragging along it picks an entry and reports its index; changeCursorIndex moves the marker
 * without reporting, for a list scrolled by hand.
 */
class ColorIndexV2Bar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** Fill it and call invalidate; the bar keeps no copy. */
    val cursorList: MutableList<IColorCursor> = mutableListOf()

    private var onCursorIndexChange: ((Int) -> Unit)? = null
    private var currentIndex = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val paintMarker = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = dp(2f)
    }
    private val paintBg = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#1B1B1B")
    }
    private val rect = RectF()

    private fun dp(v: Float) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, Resources.getSystem().displayMetrics)

    fun setOnCursorIndexChange(block: (Int) -> Unit) {
        onCursorIndexChange = block
    }

    /** Moves the marker to index without calling the listener. */
    fun changeCursorIndex(index: Int) {
        if (index < 0 || index == currentIndex) {
            return
        }
        currentIndex = index
        invalidate()
    }

    private val isVertical: Boolean
        get() = height >= width

    private val inset: Float
        get() = dp(3f)

    /** Length of the strip the bands share, leaving room for the marker at both ends. */
    private val length: Float
        get() = (if (isVertical) height else width) - inset * 2

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = dp(4f)
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, paintBg)
        val count = cursorList.size
        if (count == 0 || length <= 0f) {
            return
        }
        val band = length / count
        val across = if (isVertical) width.toFloat() else height.toFloat()
        for (i in 0 until count) {
            paint.color = cursorList[i].cursorColor
            val start = inset + band * i
            // each band overlaps the next by half a pixel so no gap shows between them
            val end = start + band + 0.5f
            if (isVertical) {
                rect.set(inset, start, across - inset, end)
            } else {
                rect.set(start, inset, end, across - inset)
            }
            canvas.drawRect(rect, paint)
        }
        // marker: a white frame around the current entry, at least 4dp long so it stays visible
        val index = currentIndex.coerceIn(0, count - 1)
        val centre = inset + band * index + band / 2f
        val half = maxOf(band / 2f, dp(2f))
        if (isVertical) {
            rect.set(inset / 2f, centre - half, across - inset / 2f, centre + half)
        } else {
            rect.set(centre - half, inset / 2f, centre + half, across - inset / 2f)
        }
        canvas.drawRoundRect(rect, dp(2f), dp(2f), paintMarker)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (cursorList.isEmpty() || length <= 0f) {
            return super.onTouchEvent(event)
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                val pos = (if (isVertical) event.y else event.x) - inset
                val index = ((pos / length) * cursorList.size).toInt().coerceIn(0, cursorList.size - 1)
                if (index != currentIndex || event.actionMasked == MotionEvent.ACTION_DOWN) {
                    currentIndex = index
                    invalidate()
                    onCursorIndexChange?.invoke(index)
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> return true
        }
        return super.onTouchEvent(event)
    }
}
