/*
 * Item decoration that draws a vertical timeline beside a list: it reserves a 60dp left inset on
 * each item and, for each visible child, draws a dot and a connecting line at x = 30dp. All sizes
 * come from the system display metrics. data is checked only for emptiness, and when empty no
 * inset is added and nothing is drawn.
 */
package com.mimerex.base.recylerview

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 *<pre>
 *  desc   : 进度条
 *</pre>
 */
class ProcessDecoration(val data:List<Any>) : androidx.recyclerview.widget.RecyclerView.ItemDecoration(){
    /**
     * One paint is shared by dots and lines, so both get the same grey and the 0.5dp stroke.
     */
    private var paint: Paint
    private val pointRadius: Float
    private val topMargin: Float
    private val lineWidth: Float

    init {
        // At a density of 2 these give a 6px radius, a 20px top margin and a 1px line width.
        pointRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics)
        topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics)
        lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, Resources.getSystem().displayMetrics)
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        //具有抗锯齿功能
        paint.color = Color.parseColor("#DCDEE0")
        paint.strokeWidth = lineWidth
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: androidx.recyclerview.widget.RecyclerView, state: androidx.recyclerview.widget.RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        if(data.isEmpty()){
            return
        }

        outRect.left = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, Resources.getSystem().displayMetrics).toInt()
    }

    override fun onDraw(c: Canvas, parent: androidx.recyclerview.widget.RecyclerView, state: androidx.recyclerview.widget.RecyclerView.State) {
        super.onDraw(c, parent, state)

        if(data.isEmpty()){
            return
        }

        val cc = parent.childCount
        for (i in 0 until cc) {
            val child = parent.getChildAt(i)
            // The dot centre sits pointRadius plus topMargin below the child's top, e.g. 26px at a
            // density of 2.
            var top = (child.top + pointRadius + topMargin)
            var bottom = child.bottom
            val startX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics).toInt().toFloat()
            //绘制圆点
            c.drawCircle(startX, top, pointRadius, paint)

            // 绘制竖线
            if (i != 0) {
                // The last visible child draws from its top down to the dot; middle children span
                // top to bottom, so the lines join into one track.
                if (i == parent.childCount - 1) {
                    top = child.top.toFloat()
                    bottom = (child.top + pointRadius + topMargin).toInt()
                } else {
                    top = child.top.toFloat()
                }
            }

            // For the first visible child top is still the dot centre, so its line runs from the
            // dot to the child's bottom.
            c.drawLine(startX, top, startX, bottom.toFloat(), paint)
        }
    }
}
