/*
 * Draws one blurred, translucent black circle whose centre and radius are fixed in dp at
 * construction and converted to pixels with the system display metrics. The centre sits at x = cx
 * and 10dp below the vertical middle of the view. The paint colour is applied in onSizeChanged,
 * which runs before the first layout-driven draw.
 */
package com.mimerex.common.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

class PickerTipView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * The blur radius of 80 is in pixels and softens the circle's edge outward. Unlike the other
     * sizes, it is not converted from dp.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        maskFilter = BlurMaskFilter(80.0f, BlurMaskFilter.Blur.NORMAL)
    }

    /**
     * cx and radius are pixel values set in init from 144dp and 140dp. Callers may reassign them,
     * and onDraw reads them on each draw.
     */
    var cx = 0f
    var radius = 0f

    init {
        cx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            144.0f,
            Resources.getSystem().displayMetrics
        )
        radius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            140.0f,
            Resources.getSystem().displayMetrics
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // An alpha of 200 out of 255 makes the black about 78% opaque.
        paint.color = Color.argb(200, 0, 0, 0)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val occ = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            10.0f,
            Resources.getSystem().displayMetrics
        )
        // The offset is recomputed on each draw. For example, with measuredHeight 400px and
        // density 2, the centre y is 200 + 20 = 220px.
        canvas.drawCircle(cx, measuredHeight / 2f + occ, radius, paint)
    }

}
