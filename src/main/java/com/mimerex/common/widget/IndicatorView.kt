/*
 * Draws a short rounded bar along the bottom edge that grows from zero to 26dp wide when
 * startAnimal is called. A 200ms accelerating animator converts each animated dp value to pixels
 * in idWidth and redraws. onSizeChanged builds a horizontal gradient across the view's width, from
 * opaque to transparent, and the bar is painted with it. Until the first animation runs, idWidth
 * is 0, so the bar has no width.
 */
package com.mimerex.common.widget

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateInterpolator

class IndicatorView: View {
    private val paint: Paint
    private var idWidth: Float = 0F
    private val animal: ValueAnimator = ValueAnimator.ofFloat(0F, 26F).apply {
        interpolator = AccelerateInterpolator()
        duration = 200
        addUpdateListener {
            // The conversion runs on every frame, so idWidth is always in pixels. For example, the
            // value 26 becomes 26dp in pixels at the end.
            idWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, it.animatedValue as Float,
                Resources.getSystem().displayMetrics
            )
            invalidate()
        }
    }

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs) {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
    }

    /**
     * Each call starts the animator over from its first value, so the bar grows again from zero.
     */
    fun startAnimal() {
        animal.start()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Once the shader below is set, it takes the place of this colour when drawing.
        paint.color = Color.parseColor("#00AFEC")
        // The gradient spans the whole width, but the bar only covers x from 10 to 10 + idWidth,
        // so it shows only the left, more opaque part.
        val shader = LinearGradient(
            0f, 0f, measuredWidth.toFloat(), 0f,
            intArrayOf(Color.parseColor("#00AFEC"), Color.argb(0, 0, 175, 236)), null, Shader.TileMode.CLAMP)
        paint.shader = shader
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The bar runs horizontally from 10px to 10px plus idWidth and is 5dp tall at the bottom
        // edge, with 4dp corner radii.
        canvas.drawRoundRect(10f, height.toFloat() - TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 5f,
            Resources.getSystem().displayMetrics), idWidth + 10f, height.toFloat(),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f,
                Resources.getSystem().displayMetrics), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f,
                Resources.getSystem().displayMetrics), paint)
    }
}
