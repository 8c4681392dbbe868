/*
 * Draws a round light whose brightness and halo follow a value that an endless animator moves
 * between 1 and 0.3 and back. The animator runs only while the view is attached and visible.
 * onAttachedToWindow and onVisibilityChanged start it, and detaching or hiding stops it and resets
 * the light to full. Each update redraws two circles with one shared paint.
 */
package com.mimerex.common.widget.controlv2

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import com.mimerex.common.R

/**
 * A round light that "breathes": its dot fades in and out, with a soft halo, for as long as the
 * view is shown.
 */
class BreathView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.colorBaseBlue)
    }
    /**
     * Ranges from 0.3 to 1; 1 is full brightness and full halo size.
     */
    private var breath = 1f
    private var animator: ValueAnimator? = null

    private fun startBreath() {
        // Keeps a second animator from starting when both the attach and the visibility callbacks
        // fire.
        if (animator != null) {
            return
        }
        // Each half-cycle takes 1200 ms; REVERSE makes the value go 1 to 0.3 and back to 1.
        animator = ValueAnimator.ofFloat(1f, 0.3f).apply {
            duration = 1200
            interpolator = AccelerateDecelerateInterpolator()
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                breath = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    private fun stopBreath() {
        animator?.cancel()
        animator = null
        // A stopped view therefore draws at full brightness.
        breath = 1f
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (visibility == VISIBLE) {
            startBreath()
        }
    }

    override fun onDetachedFromWindow() {
        stopBreath()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Changes before attachment are ignored; onAttachedToWindow decides then.
        if (!isAttachedToWindow) {
            return
        }
        // visibility belongs to changedView, which may be an ancestor, while this.visibility is
        // the view's own; both must be VISIBLE.
        if (visibility == VISIBLE && this.visibility == VISIBLE) {
            startBreath()
        } else {
            stopBreath()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        val radius = minOf(width, height) / 2f
        if (radius <= 0f) {
            return
        }
        // Saved because both circles are drawn with the same paint.
        val alpha = paint.alpha
        // halo: the full circle, faint, growing and shrinking with the breath
        paint.alpha = (60 * breath).toInt()
        canvas.drawCircle(cx, cy, radius * (0.7f + 0.3f * breath), paint)
        // dot: half the size, fading with the breath
        paint.alpha = (255 * breath).toInt()
        canvas.drawCircle(cx, cy, radius / 2f, paint)
        paint.alpha = alpha
    }
}
