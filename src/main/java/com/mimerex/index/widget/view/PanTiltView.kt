package com.mimerex.index.widget.view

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
import kotlin.math.roundToInt

/**
 * The pad of a moving head (yoke): pan runs left to right over 0..maxPan degrees and tilt bottom
 * to top over 0..maxTilt degrees. Dragging moves the cursor and reports the angles while moving
 * and once more when the finger lifts; setPanTilt moves the cursor without reporting.
 */
class PanTiltView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var maxPan = 540
        private set
    var maxTilt = 270
        private set

    var pan = 270
        private set
    var tilt = 135
        private set

    private var onChange: ((pan: Int, tilt: Int, isUp: Boolean) -> Unit)? = null

    private val padPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#1F2126")
    }
    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#3A3D45")
        strokeWidth = dp(1f)
    }
    private val axisPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#2F7BFF")
        strokeWidth = dp(1f)
    }
    private val cursorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
    }
    private val rect = RectF()

    private fun dp(v: Float) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, Resources.getSystem().displayMetrics)

    /**
     * The largest angles; the current ones are kept inside them.
     */
    fun setRange(maxPan: Int, maxTilt: Int) {
        this.maxPan = maxPan.coerceAtLeast(1)
        this.maxTilt = maxTilt.coerceAtLeast(1)
        pan = pan.coerceIn(0, this.maxPan)
        tilt = tilt.coerceIn(0, this.maxTilt)
        invalidate()
    }

    fun setPanTilt(pan: Int, tilt: Int) {
        this.pan = pan.coerceIn(0, maxPan)
        this.tilt = tilt.coerceIn(0, maxTilt)
        invalidate()
    }

    fun setOnPanTiltChange(block: ((pan: Int, tilt: Int, isUp: Boolean) -> Unit)?) {
        onChange = block
    }

    private fun padRect(): RectF {
        val inset = dp(12f)
        rect.set(inset, inset, width - inset, height - inset)
        return rect
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val r = padRect()
        if (r.width() <= 0f || r.height() <= 0f) return
        canvas.drawRoundRect(r, dp(9f), dp(9f), padPaint)
        // a grid of quarters, the centre lines marked
        for (i in 1..3) {
            val x = r.left + r.width() * i / 4
            val y = r.top + r.height() * i / 4
            canvas.drawLine(x, r.top, x, r.bottom, if (i == 2) axisPaint else gridPaint)
            canvas.drawLine(r.left, y, r.right, y, if (i == 2) axisPaint else gridPaint)
        }
        val cx = r.left + r.width() * pan / maxPan
        val cy = r.bottom - r.height() * tilt / maxTilt
        canvas.drawLine(cx, r.top, cx, r.bottom, axisPaint)
        canvas.drawLine(r.left, cy, r.right, cy, axisPaint)
        canvas.drawCircle(cx, cy, dp(10f), cursorPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val r = padRect()
        if (!isEnabled || r.width() <= 0f || r.height() <= 0f) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                val x = ((event.x - r.left) / r.width()).coerceIn(0f, 1f)
                val y = ((r.bottom - event.y) / r.height()).coerceIn(0f, 1f)
                pan = (x * maxPan).roundToInt()
                tilt = (y * maxTilt).roundToInt()
                invalidate()
                val isUp = event.actionMasked == MotionEvent.ACTION_UP
                if (isUp) performClick()
                onChange?.invoke(pan, tilt, isUp)
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                onChange?.invoke(pan, tilt, true)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }
}
