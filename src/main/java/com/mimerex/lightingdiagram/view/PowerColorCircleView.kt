/*
 * Draws a small ring arc, centred in the view, whose sweep shows the power value from setPower as
 * a share of a full turn. onSizeChanged gives both 1dp stroke paints a sweep-gradient shader
 * centred on the measured size, so it must run before onDraw can paint in colour. onDraw then
 * picks the green-to-blue paint when power is above 25 and the orange paint otherwise, always
 * starting at the 0 degree (3 o'clock) angle.
 */
package com.mimerex.lightingdiagram.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

class PowerColorCircleView : View {
    //圆环的画笔属性
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Paint for the low-power case, power 25 or below; it gets its orange gradient in
     * onSizeChanged.
     */
    private val paintEmpty = Paint(Paint.ANTI_ALIAS_FLAG)

    //圆环的宽度
    private val circleWidth = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        35f,
        Resources.getSystem().displayMetrics
    )

    //起始角度
    private val startAngle = 0f

    //强度
    private var power = 100

    //结束的角度
    private var stopAngle = 360f

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        //画笔属性设置
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            1f,
            Resources.getSystem().displayMetrics
        )
        paintEmpty.style = Paint.Style.STROKE
        paintEmpty.strokeWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            1f,
            Resources.getSystem().displayMetrics
        )
        //设置颜色渐变
        val colors = intArrayOf(
            Color.parseColor("#03F892"),
            Color.parseColor("#56C8FF")
        )
        // With null positions the two colours spread evenly around a full turn about the view
        // centre; that centre comes from the measured size, which is why the shader is rebuilt on
        // each size change.
        val sweepGradient = SweepGradient(
            measuredWidth / 2f,
            measuredHeight / 2f,
            colors,
            null
        )
        paint.shader = sweepGradient

        val colorsEmpty = intArrayOf(
            Color.parseColor("#FF6B00"),
            Color.parseColor("#FE7101")
        )
        val sweepGradientEmpty = SweepGradient(
            measuredWidth / 2f,
            measuredHeight / 2f,
            colorsEmpty,
            null
        )
        paintEmpty.shader = sweepGradientEmpty

    }

    //设置强度
    fun setPower(p: Int) {
        this.power = p
        // The sweep is negative, so the arc runs counter-clockwise from 0 degrees; for example p =
        // 50 gives -180, a half ring, and p = 10 gives -36. Before any call the field holds +360,
        // so the default power of 100 draws a whole ring.
        stopAngle = -(p / 100f) * 360

        invalidate()

    }


    @SuppressLint("DrawAllocation", "CanvasSize")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Power 25 still uses the orange paint; 26 switches to the gradient paint.
        if (power > 25) {
            // Both branches use the same square bounds of side circleWidth centred on the view, so
            // circleWidth is the ring's diameter, not its thickness, and only the paint differs.
            canvas.drawArc(
                measuredWidth / 2f - (circleWidth / 2),
                measuredHeight / 2f - (circleWidth / 2),
                measuredWidth / 2f + (circleWidth / 2),
                measuredHeight / 2f + (circleWidth / 2),
                startAngle,//起始角度
                stopAngle,//滑到的位置
                false,//是否链接，圆心
                paint
            )
        } else
            canvas.drawArc(
                measuredWidth / 2f - (circleWidth / 2),
                measuredHeight / 2f - (circleWidth / 2),
                measuredWidth / 2f + (circleWidth / 2),
                measuredHeight / 2f + (circleWidth / 2),
                startAngle,//起始角度
                stopAngle,//滑到的位置
                false,//是否链接，圆心
                paintEmpty
            )
    }
}
