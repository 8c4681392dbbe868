/*
 * Draws a growing row of white dots, centred vertically, as a looping progress indicator. A
 * repeating 2.5-second animator counts from 0 to 7, and each update sets how many dots onDraw
 * paints, one in each slot a sixth of the view width wide, so the row fills up and then restarts
 * empty.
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

class TaskLoadingView(context: Context?, attributeSet: AttributeSet?) : View(context, attributeSet) {
    private var pointCount = 0
    private val pointWidth: Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2F, Resources.getSystem().displayMetrics)
    private val animal: ValueAnimator = ValueAnimator.ofInt(0, 7).apply {
        repeatMode = ValueAnimator.RESTART
        repeatCount = ValueAnimator.INFINITE
        duration = 2500
        addUpdateListener {
            pointCount = it.animatedValue as Int
            invalidate()
        }
        pauseWhileDetached(this@TaskLoadingView)
    }

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    override fun onDraw(canvas: Canvas) {
        // Integer division: a 100 px wide view gives 16 px slots, with dot i placed near 16·(i−1)
        // + 8.
        val itemLength = measuredWidth / 6
        for (i in 1..pointCount) {
            canvas.drawCircle(itemLength * (i - 1).toFloat() + itemLength / 2F - pointWidth / 2F, measuredHeight / 2.toFloat(), pointWidth, paint)

        }
    }

    fun startAnim() = animal.start()

    fun stopAnim() = animal.end()
}
