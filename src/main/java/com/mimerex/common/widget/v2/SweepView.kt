/*
 * Draws a spinning loader: a fixed dark disc of 10dp radius with a 7dp ring stroked in a white
 * sweep gradient that turns once per second. A repeating ValueAnimator stores the current angle
 * and invalidates on each frame. onDraw rotates the canvas by that angle before stroking the ring.
 * start and stop drive the animator.
 */
package com.mimerex.common.widget.v2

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
import com.mimerex.common.widget.pauseWhileDetached

class SweepView : View {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    private var paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var paintBg:Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color=Color.parseColor("#262626")
    }
    /**
     * Holds the current rotation in degrees, from 0 to 360, not a length.
     */
    private var radius=0
    private val animal:ValueAnimator

    init {
        // Counts 0 to 360 linearly over 1000 ms and restarts forever, so the ring makes one full
        // turn per second.
        animal = ValueAnimator.ofInt(0, 360)
        animal.interpolator= LinearInterpolator()
        animal.repeatMode=ValueAnimator.RESTART
        animal.repeatCount=ValueAnimator.INFINITE
        animal.duration=1000
        animal.addUpdateListener {
            radius=it.animatedValue as Int
            invalidate()
        }
        animal.pauseWhileDetached(this)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The gradient runs from fully transparent to opaque white around the view centre,
        // beginning at the 3 o'clock direction.
        val shader = SweepGradient(measuredWidth/2f, measuredHeight/2f, intArrayOf(Color.argb(0,255,255,255), Color.argb(255,255,255,255)), null)
        paint.shader=shader
    }

    override fun onDraw(canvas: Canvas){
        super.onDraw(canvas)
        // The disc is drawn before the rotation, so it stays still.
        canvas.drawCircle(measuredWidth/2f, measuredHeight/2f, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10f,Resources.getSystem().displayMetrics),paintBg)
        // Subtracting 180 offsets the gradient: at 0 the transparent end sits at 9 o'clock, and at
        // 90 the canvas turns -90 so it sits at 12 o'clock.
        canvas.rotate(radius-180f,measuredWidth/2f,measuredHeight/2f)
        paint.style=Paint.Style.STROKE
        paint.strokeWidth= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,1f,Resources.getSystem().displayMetrics)
        canvas.drawCircle(measuredWidth/2f, measuredHeight/2f, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,7f,Resources.getSystem().displayMetrics),paint)
    }
    fun start(){
        animal.start()
    }
    /**
     * pause keeps the current angle, but a later start() begins a new run from 0 rather than
     * resuming.
     */
    fun stop(){
        animal.pause()
    }
}
