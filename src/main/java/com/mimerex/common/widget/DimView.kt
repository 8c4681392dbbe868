/*
 * Draws a vertical level bar. A dark background fills the view, then a filled rectangle rises from
 * the bottom in proportion to the absolute value of dim out of maxDim. Changing dim or maxDim does
 * not invalidate the view, so the caller must trigger a redraw.
 */
package com.mimerex.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class DimView: View {
    private val paint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }
    }

    private val colorBg = Color.parseColor("#343434")
    private val colorFront = Color.WHITE
    var maxDim = 100
    var dim = 50

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs)


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = colorBg
        canvas.drawRect(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat(), paint)
        // A negative dim draws the bar in grey instead of white, at the same height as the
        // positive value.
        if(dim >= 0) {
            paint.color = colorFront
        }else {
            paint.color = Color.parseColor("#575757")
        }
        val dimTmp = Math.abs(dim)
        // The bar's top is the height minus |dim|/maxDim of it. For example, dim -50, maxDim 100
        // and a height of 200 put the top at 100, filling the lower half in grey.
        canvas.drawRect(
            0f, measuredHeight.toFloat() - dimTmp / maxDim.toFloat() * measuredHeight,
            measuredWidth.toFloat(), measuredHeight.toFloat(), paint)
    }
}
