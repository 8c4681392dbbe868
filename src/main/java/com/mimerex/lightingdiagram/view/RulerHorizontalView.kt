/*
 * Shows a horizontal ruler of sixteen scale steps from 0.5 to 2.0 and lets the user pick one by
 * touch. onDraw lays the ticks out left to right between 28dp side paddings, lengthens and labels
 * every fifth one, and draws the tick at currentSizeIndex thicker and blue. Touch down, move and
 * up all turn the finger's x into an index, store it in currentSizeIndex, report the matching
 * scale through onItemChange and redraw. initCurrentScale seeds the index from outside, and
 * onSizeChanged sets the text size and paint defaults that onDraw starts from.
 */
package com.mimerex.lightingdiagram.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

class RulerHorizontalView : View {
    //间距
    private val padding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            28f,
            Resources.getSystem().displayMetrics
    )
    /**
     * Gap between the label row at the bottom and the lower end of each tick.
     */
    private val textMargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            6f,
            Resources.getSystem().displayMetrics
    )

    //尺子相对于 中间背景图的显示缩放比例的数组
    private val maxSize: Float = 2f
    private val minSize: Float = 0.5f
    /**
     * Sixteen values in steps of 0.1; index 0 is 0.5 and index 15 is 2.0, so indices 0, 5, 10 and
     * 15 are the labelled ones: 0.5, 1.0, 1.5 and 2.0.
     */
    private val sizeArray = floatArrayOf(
            minSize,
            0.6f, 0.7f, 0.8f, 0.9f,
            1.0f,
            1.1f, 1.2f, 1.3f, 1.4f, 1.5f, 1.6f, 1.7f, 1.8f, 1.9f,
            maxSize
    )
    private var isMoving: Boolean = false
    /**
     * Index 10 is 1.5 in this array, the selection shown until a touch or initCurrentScale changes
     * it.
     */
    private var currentSizeIndex = 10//当前值索引

    //进度改变的回调方法，在外部接收并更新
    var onItemChange: ((Float) -> Unit)? = null

    //画笔
    private val paintText = Paint(Paint.ANTI_ALIAS_FLAG)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        paintText.textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                10f,
                Resources.getSystem().displayMetrics
        )
        paintText.color = Color.parseColor("#71727A")

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1f,
                Resources.getSystem().displayMetrics
        )
        paint.color = Color.parseColor("#71727A")
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Despite the name this is the usable width: the view width minus both paddings, split
        // into sixteen equal slots; for a usable width of 320px each slot is 20px and tick 10 sits
        // at padding + 200.
        val height = measuredWidth - padding * 2
        val itemHeight = height / sizeArray.size
        for (index in sizeArray.indices) {

            val commonSize =
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            6f,
                            Resources.getSystem().displayMetrics
                    )
            var itemSize = commonSize
            // Every fifth tick is 12dp long instead of 6dp and gets its value printed below it.
            if (index % 5 == 0) {
                itemSize = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        12f,
                        Resources.getSystem().displayMetrics
                )
                // The label's baseline is the bottom edge of the view, and it is shifted this 5sp
                // left of its tick so the text sits roughly under it.
                val textPadding = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP,
                        5f,
                        Resources.getSystem().displayMetrics
                )
                //在尺子的上面显示对应的比例值
                canvas.drawText(
                        sizeArray[index].toString(),
                        padding + index * itemHeight - textPadding,
                        measuredHeight.toFloat(),
                        paintText
                )
            }

            // paint is shared by all ticks, so each branch sets both stroke width and colour
            // before drawing.
            if (index == currentSizeIndex) {

                paint.strokeWidth = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    3f,
                    Resources.getSystem().displayMetrics
                )
                paint.color = Color.parseColor("#00AFEC")
                // The selected tick spans from 23dp above the normal tick base to 3dp below it, so
                // it is 26dp long and reaches past the long ticks.
                canvas.drawLine(
                    padding + index * itemHeight,
                    measuredHeight - TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP,
                        10f,
                        Resources.getSystem().displayMetrics
                    ) - TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        23f,
                        Resources.getSystem().displayMetrics
                    ) - textMargin,
                    padding + index * itemHeight,
                    measuredHeight - TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP,
                        10f,
                        Resources.getSystem().displayMetrics
                    ) - textMargin + TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        3f,
                        Resources.getSystem().displayMetrics
                    ),
                    paint

                )

            }else {
                paint.strokeWidth = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1f,
                    Resources.getSystem().displayMetrics
                )
                paint.color = Color.parseColor("#71727A")
                canvas.drawLine(
                    padding + index * itemHeight,
                    measuredHeight - TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP,
                        10f,
                        Resources.getSystem().displayMetrics
                    ) - itemSize - textMargin,
                    padding + index * itemHeight,
                    measuredHeight - TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP,
                        10f,
                        Resources.getSystem().displayMetrics
                    ) - textMargin,
                    paint
                )
            }

        }


    }

    /**
     * Returning true on ACTION_DOWN keeps the later move and up events coming to this view; other
     * actions, such as a cancel, go to the base class and leave the last selection in place.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                isMoving = true
                onMoving(event)
                true
            }
            MotionEvent.ACTION_MOVE -> {
                isMoving = true
                onMoving(event)
                true
            }
            MotionEvent.ACTION_UP -> {
                isMoving = false
                onMoveStop(event)
                true
            }
            else -> {
                super.onTouchEvent(event)
            }
        }
    }

    /** 初始化当前的进度值 */
    fun initCurrentScale(scale: Float){
        // Matches by exact float equality, so only a value equal to one of the entries changes the
        // index and anything else keeps the old one. There is no invalidate call, so the new mark
        // appears on the next draw.
        for (index in sizeArray.indices) {
            if (scale == sizeArray[index]){
                currentSizeIndex = index
            }
        }
    }

    //按下或者移动的回调
    private fun onMoving(event: MotionEvent) {
        //获取当前每一个下标所占的宽度，这里会根据容器实际的宽度去计算
        val itemHeightSize = (measuredWidth - padding * 2) / sizeArray.size
        //获取当前手指所触摸的位置，超出上下界限时定为边界值
        currentSizeIndex = ((event.x - padding) / itemHeightSize).toInt()
        // The index is the finger's offset from the left padding divided by the slot width,
        // truncated; with 20px slots, an x 85px past the padding gives 4, which is 0.9. Truncation
        // toward zero also maps up to one slot left of the padding to 0, and the clamps keep
        // touches farther out on the first or last value, so sizeArray is never indexed out of
        // range.
        if (currentSizeIndex < 0) currentSizeIndex = 0
        if (currentSizeIndex >= sizeArray.size) currentSizeIndex = sizeArray.size - 1
        // Fires on every down and move, even when the index did not change.
        onItemChange?.invoke(sizeArray[currentSizeIndex])
        invalidate()
    }

    //手指离开调用的回调
    private fun onMoveStop(event: MotionEvent) {
        //获取当前每一个下标所占的宽度，这里会根据容器实际的宽度去计算
        val itemHeightSize = (measuredWidth - padding * 2) / sizeArray.size
        //获取当前手指所触摸的位置，超出上下界限时定为边界值
        currentSizeIndex = ((event.x - padding) / itemHeightSize).toInt()
        // Same mapping and clamping as onMoving, repeated so the released position is the one
        // reported; this view has no separate end-of-drag callback.
        if (currentSizeIndex < 0) currentSizeIndex = 0
        if (currentSizeIndex >= sizeArray.size) currentSizeIndex = sizeArray.size - 1
        //松手需要回调最后拖动停驻的真实值
        onItemChange?.invoke(sizeArray[currentSizeIndex])

        invalidate()
    }

}
