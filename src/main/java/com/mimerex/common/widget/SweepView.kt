/*
 * Draws a spinner of eight rounded bars spaced 45 degrees apart around the view's centre, with
 * opacity rising from one bar to the next. A repeating one-second animator steps an integer from 0
 * to 8, turns it into a whole-canvas rotation in 45-degree jumps and redraws, so the brightest bar
 * appears to travel around the ring. Bar geometry is scaled from the view width in onSizeChanged,
 * and start and stop drive the animator.
 */
package com.mimerex.common.widget

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator

class SweepView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {
    private var rHeight: Float = 0f
    private var rWidth: Float = 0F
    private var rStart: Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13F, Resources.getSystem().displayMetrics)
    private val count: Int = 8
    private var radius: Int = 0
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#0078A3")
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Sizes are fractions of the width over 66: for w = 66 each bar starts 12 px from the
        // centre, is 17 px long and is 6 px thick.
        rStart = (w * 12) / 66.toFloat()
        rWidth = (w * 6) / 66.toFloat()
        rHeight = (w * 17) / 66.toFloat()
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.rotate(radius.toFloat(), measuredWidth / 2.toFloat(), measuredHeight / 2.toFloat())

        val avangle = (360 / count).toFloat()
        var angle = 0f
        for (i in 0 until count) {
            canvas.save()
            canvas.rotate(angle, measuredWidth / 2.toFloat(), measuredHeight / 2.toFloat())
            // For i = 0 the alpha is 255 − 8·28 = 31, and it rises by 28 per bar to 227 at i = 7.
            paint.alpha = 255 - (count - i) * 28
            canvas.drawRoundRect(measuredWidth / 2.toFloat() + rStart, measuredHeight / 2.toFloat() - rWidth / 2, measuredWidth / 2.toFloat() + rStart + rHeight, measuredHeight / 2.toFloat() + rWidth / 2, rWidth / 2, rWidth / 2, paint)
            angle += avangle
            canvas.restore()
        }
    }

    private val animal: ValueAnimator = ValueAnimator.ofInt(0, 8).apply {
        interpolator = LinearInterpolator()
        repeatMode = ValueAnimator.RESTART
        repeatCount = ValueAnimator.INFINITE
        duration = 1000
        addUpdateListener {
            radius = (it.animatedValue as Int) * 45
            invalidate()
        }
        pauseWhileDetached(this@SweepView)
    }

    fun start() {
        animal.start()
    }

    fun stop() {
        animal.pause()
    }
}
