/*
 * Draws a single line of text rotated 90 degrees counter-clockwise, so it reads from bottom to
 * top. setText measures the text's bounds at the given size and colour, then requests a layout and
 * a redraw. onMeasure swaps the width and height of those bounds to size the view, and onDraw
 * rotates the canvas about the view's centre before drawing the text centred in it.
 */
package com.mimerex.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Rect
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View

class VerticalTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {
    private val ROTATION_ANGLE = -90
    private var textPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mContext: Context?
    private var text: String? = null
    private var height = 0
    private var width = 0
    private var textBounds: Rect? = null
    private var x = 0f
    private var y = 0f

    init {
        mContext = context
        init()
    }

    private fun init() {
        textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            isAntiAlias = true
        }
    }

    fun setText(text: String, size: Float, textColor: Int) {
        this.text = text
        textBounds = Rect()
        textPaint.isAntiAlias = true
        textPaint.textSize = size
        textPaint.color = textColor
        textPaint.getTextBounds(text, 0, text.length, textBounds)
        requestLayout()
        postInvalidate()
    }

    /**
     * setText must be called before the first measure pass, because textBounds is dereferenced
     * with !!, and the measure specs passed in by the parent are ignored.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        width = textBounds!!.height() + paddingLeft + paddingRight
        height = textBounds!!.width() + paddingTop + paddingBottom
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        canvas.rotate(ROTATION_ANGLE.toFloat(), (width / 2).toFloat(), (height / 2).toFloat())
        textBounds?.run {
            // Subtracting left and bottom cancels the offsets of the bounds from the drawing
            // origin, so the visible glyphs are centred rather than the baseline.
            x = (width - this.width()) / 2f - left
            y = (height + this.height()) / 2f - bottom

            text?.also {
                textPaint.isAntiAlias = true
                canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
                canvas.drawText(it, x, y, textPaint)
                canvas.restore()
            }
        }
    }
}
