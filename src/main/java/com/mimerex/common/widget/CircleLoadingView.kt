/*
 * Draws a spinning ring for loading states, whose stroke fades from transparent to opaque white
 * along its sweep. A linear, endlessly repeating one-second animator steps an angle from 0 to 360,
 * and each update redraws the ring rotated by that angle. onSizeChanged builds the gradient around
 * the view's centre and also starts the animation. start and stop drive the animator directly,
 * while detaching cancels it and re-attaching restarts it only if it was running unpaused.
 */
package com.mimerex.common.widget

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator

class CircleLoadingView: View {
    private val paint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG)
    }
    private val paintBg: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#23262E")
        }
    }
    private var radius = 0
    private var resumeOnAttach = false
    /**
     * The animated value lands in radius, which onDraw uses as a rotation in degrees, not a
     * length.
     */
    private val animal: ValueAnimator = ValueAnimator.ofInt(0, 360).apply {
        interpolator = LinearInterpolator()
        repeatMode = ValueAnimator.RESTART
        repeatCount = ValueAnimator.INFINITE
        duration = 1000
        addUpdateListener {
            radius = it.animatedValue as Int
            invalidate()
        }
    }

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val shader = SweepGradient(
            measuredWidth / 2f,
            measuredHeight / 2f,
            intArrayOf(Color.argb(0,255,255,255), Color.argb(255,255,255,255)),
            null
        )
        paint.shader = shader
        animal.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Subtracting 180 offsets where the gradient begins: value 0 rotates by -180°, value 360
        // by 180°, so each cycle is one full turn.
        canvas.rotate(radius - 180f, measuredWidth / 2f, measuredHeight / 2f)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f,
            Resources.getSystem().displayMetrics)
        // The circle's radius is half the width minus 3dp, so the 3dp stroke, centred on the path,
        // stays inside the view's width.
        canvas.drawCircle(measuredWidth / 2f, measuredHeight / 2f,
            measuredWidth / 2f - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics), paint)
    }

    fun start() {
        animal.start()
    }

    fun stop() {
        animal.pause()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (resumeOnAttach) {
            resumeOnAttach = false
            animal.start()
        }
    }

    override fun onDetachedFromWindow() {
        // Records whether the animation was running unpaused before cancelling. A view paused by
        // stop() therefore stays still after it is re-attached.
        resumeOnAttach = animal.isStarted && !animal.isPaused
        animal.cancel()
        super.onDetachedFromWindow()
    }
}
