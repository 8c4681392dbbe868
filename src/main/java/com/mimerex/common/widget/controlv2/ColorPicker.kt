/*
 * Holds the picked colour as a hue angle and a saturation fraction. onSizeChanged builds the
 * wheel's shader for the current size, and onDraw paints the wheel and places the cursor from
 * those two values. Touches turn the finger's angle and distance from the centre back into hue and
 * saturation, so drawing and picking use the same counter-clockwise angle. Callbacks get whole
 * numbers: hue 0..359 and saturation 0..100.
 */
package com.mimerex.common.widget.controlv2

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ComposeShader
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.sin

/**
 * HSI colour wheel: the hue runs around the circle and the saturation from white in the centre to
 * full at the rim. A ring cursor marks the picked colour and follows the finger.
 */
class ColorPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Its shader is set in onSizeChanged and stays unset while the view is too small to have a
     * radius.
     */
    private val paintWheel = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val paintCursor = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = dp(2f)
    }
    private val paintCursorFill = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }

    /** Hue 0..360 and saturation 0..1 of the picked colour. */
    private var hue = 0f
    private var sat = 1f
    /**
     * Reused on every draw instead of allocating a new array each frame.
     */
    private val hsv = FloatArray(3)

    private var onColorChange: ((hue: Int, sat: Int) -> Unit)? = null
    private var onTouchUp: ((hue: Int, sat: Int) -> Unit)? = null

    /** Called while the finger moves, with hue 0..359 and saturation 0..100. */
    fun setOnColorChange(block: ((hue: Int, sat: Int) -> Unit)?) {
        onColorChange = block
    }

    /** Called when the finger lifts, with the picked hue and saturation. */
    fun setOnTouchUp(block: ((hue: Int, sat: Int) -> Unit)?) {
        onTouchUp = block
    }

    /** Moves the cursor to hue 0..360 and saturation 0..100 without calling back. */
    fun setHsi(hue: Int, sat: Int) {
        // Example: -30 gives 330 and 400 gives 40.
        this.hue = (hue % 360 + 360) % 360f
        // Example: 150 becomes 1.5 and is clamped to 1.
        this.sat = (sat / 100f).coerceIn(0f, 1f)
        invalidate()
    }

    /**
     * Rounding can reach 360, so the modulo folds it back: 359.6 gives 0.
     */
    private fun pickedHue() = Math.round(hue) % 360

    /**
     * Example: 0.996 gives 100.
     */
    private fun pickedSat() = Math.round(sat * 100)

    private fun dp(v: Float) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, Resources.getSystem().displayMetrics)

    private val radius: Float
        get() = min(width, height) / 2f - dp(12f)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Below a positive radius no shader is built, and onDraw and onTouchEvent return early as
        // well.
        if (radius <= 0f) {
            return
        }
        val cx = w / 2f
        val cy = h / 2f
        // hue: red at 3 o'clock, going counter-clockwise as on the colour circle
        val hues = IntArray(7) { Color.HSVToColor(floatArrayOf((360f - it * 60f) % 360f, 1f, 1f)) }
        val sweep = SweepGradient(cx, cy, hues, null)
        // White in the centre fades to transparent at the rim over the sweep, so saturation rises
        // outward.
        val white = RadialGradient(cx, cy, radius, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP)
        paintWheel.shader = ComposeShader(sweep, white, PorterDuff.Mode.SRC_OVER)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val r = radius
        if (r <= 0f) {
            return
        }
        val cx = width / 2f
        val cy = height / 2f
        canvas.drawCircle(cx, cy, r, paintWheel)
        // The screen y axis points down, so y is subtracted; example: hue 90 with sat 1 puts the
        // cursor at the top of the rim.
        val angle = Math.toRadians(hue.toDouble())
        val x = cx + (cos(angle) * r * sat).toFloat()
        val y = cy - (sin(angle) * r * sat).toFloat()
        hsv[0] = hue
        hsv[1] = sat
        hsv[2] = 1f
        // The cursor is filled with the picked colour at full value.
        paintCursorFill.color = Color.HSVToColor(hsv)
        canvas.drawCircle(x, y, dp(9f), paintCursorFill)
        canvas.drawCircle(x, y, dp(9f), paintCursor)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val r = radius
        if (r <= 0f) {
            return super.onTouchEvent(event)
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    // Stops a scrolling parent from taking over the drag.
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                val dx = event.x - width / 2f
                // Flipped so that up is positive, matching onDraw.
                val dy = height / 2f - event.y
                // atan2 returns -180..180; example: a finger straight below the centre gives -90,
                // which wraps to 270.
                var deg = Math.toDegrees(atan2(dy.toDouble(), dx.toDouble())).toFloat()
                if (deg < 0f) {
                    deg += 360f
                }
                hue = deg
                // A finger beyond the rim clamps to 1, so dragging outside the wheel still picks
                // along the rim.
                sat = (hypot(dx, dy) / r).coerceIn(0f, 1f)
                invalidate()
                onColorChange?.invoke(pickedHue(), pickedSat())
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A cancelled gesture also reports the last picked values.
                onTouchUp?.invoke(pickedHue(), pickedSat())
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
