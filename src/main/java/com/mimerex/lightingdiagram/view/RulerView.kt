/*
 * Shows a vertical ruler of sixteen scale steps, 2.0 at the top down to 0.5 at the bottom, and
 * lets the user pick one by dragging. onDraw lays the ticks out between 24dp top and bottom
 * paddings, labels every fifth one at the left edge, and draws the selected tick long and blue
 * with its value printed beside it in larger text. Touch events turn the finger's y into
 * currentSizeIndex, report the value through onItemChange and redraw; on release onChangeEnd
 * follows as well. Text colours come from ColorManger in onSizeChanged, and initData seeds the
 * selection from outside.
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
import com.mimerex.lightingdiagram.common.ColorManger
import java.text.DecimalFormat

class RulerView : View {

    //间距
    private val padding = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        24f,
        Resources.getSystem().displayMetrics
    )

    //尺子相对于 中间背景图的显示缩放比例的数组
    private val maxSize: Float = 2f
    private val minSize: Float = 0.5f
    /**
     * Descending order puts the largest scale at the top; indices 0, 5, 10 and 15 are 2.0, 1.5,
     * 1.0 and 0.5, the labelled steps.
     */
    private val sizeArray = floatArrayOf(
        maxSize,
        1.9f, 1.8f, 1.7f, 1.6f, 1.5f,
        1.4f, 1.3f, 1.2f, 1.1f, 1.0f,
        0.9f, 0.8f, 0.7f, 0.6f,
        minSize
    )
    private var isMoving: Boolean = false
    /**
     * Index 10 is 1.0 in this order, the selection shown until initData or a touch changes it.
     */
    private var currentSizeIndex = 10//当前值索引

    //进度改变的回调方法，在外部接收并更新
    var onItemChange: ((Float) -> Unit)? = null
    /**
     * Runs only after the onItemChange call for a finger-up, never on down, move or cancel.
     */
    var onChangeEnd: (() -> Unit)? = null

    //画笔
    private val paintCurrentText = Paint(Paint.ANTI_ALIAS_FLAG)
    private val paintText = Paint(Paint.ANTI_ALIAS_FLAG)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        paintCurrentText.textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            17f,
            Resources.getSystem().displayMetrics
        )
        paintCurrentText.color = ColorManger.getColor(context, 106)

        paintText.textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            10f,
            Resources.getSystem().displayMetrics
        )
        paintText.color = ColorManger.getColor(context, 105)

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            1f,
            Resources.getSystem().displayMetrics
        )
        paint.color = ColorManger.getColor(context, 104)
    }

    //页面初始化
    fun initData(scale: Float) {
        // Both sides are rounded to one decimal with this pattern before comparing, so a computed
        // value such as 1.2000001f still matches 1.2 at index 8; a scale that matches no entry
        // leaves the index as it was, and the view is redrawn either way.
        val df = DecimalFormat("#.#")
        for (index in sizeArray.indices) {
            if (df.format(scale) == df.format(sizeArray[index])) {
                currentSizeIndex = index
            }
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Reading the colour here on every draw picks up a new ColorManger result on the next
        // redraw, without waiting for a size change.
        paintCurrentText.color = ColorManger.getColor(context, 106)
        // Usable height split into sixteen equal slots; tick i is drawn at padding + i *
        // itemHeight, so for 240px of usable height each slot is 15px and tick 8 sits 120px below
        // the top padding.
        val height = measuredHeight - padding * 2
        val itemHeight = height / sizeArray.size
        for (index in sizeArray.indices) {
            val commonSize =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    6f,
                    Resources.getSystem().displayMetrics
                )
            var itemSize = commonSize
            if (index % 5 == 0) {
                itemSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    12f,
                    Resources.getSystem().displayMetrics
                )
                // Labels start at the left edge; half of this 5sp padding is added to y to drop
                // the baseline slightly below the tick.
                val textPadding = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    5f,
                    Resources.getSystem().displayMetrics
                )
                //在尺子的上面显示对应的比例值
                canvas.drawText(
                    sizeArray[index].toString(),
                    0f,
                    padding + index * itemHeight + textPadding / 2,
                    paintText
                )
            }

            // paint is shared by all ticks, so each branch sets both stroke width and colour,
            // replacing on every tick the colour set in onSizeChanged.
            if (index == currentSizeIndex) {
                paint.strokeWidth = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    3f,
                    Resources.getSystem().displayMetrics
                )
                paint.color = Color.parseColor("#00AFEC")
                // The selected tick runs from 19dp to 56dp, longer than the 6dp and 12dp ticks
                // that start at the same 19dp.
                canvas.drawLine(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        19f,
                        Resources.getSystem().displayMetrics
                    ),
                    padding + index * itemHeight,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        19f,
                        Resources.getSystem().displayMetrics
                    ) + TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        37f,
                        Resources.getSystem().displayMetrics
                    ),
                    padding + index * itemHeight,
                    paint
                )
                // The value is printed 9dp right of the selected tick's end, at 65dp; adding a
                // quarter of 17dp to y lowers the baseline so the larger text sits about centred
                // on the tick.
                canvas.drawText(
                    sizeArray[index].toString(),
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        19f,
                        Resources.getSystem().displayMetrics
                    ) + TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        37f,
                        Resources.getSystem().displayMetrics
                    ) + TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        9f,
                        Resources.getSystem().displayMetrics
                    ),
                    padding + index * itemHeight + TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        17f,
                        Resources.getSystem().displayMetrics
                    ) / 4,
                    paintCurrentText
                )

            } else {
                paint.strokeWidth = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1f,
                    Resources.getSystem().displayMetrics
                )
                paint.color = Color.parseColor("#71727A")
                canvas.drawLine(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        19f,
                        Resources.getSystem().displayMetrics
                    ),
                    padding + index * itemHeight,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        19f,
                        Resources.getSystem().displayMetrics
                    ) + itemSize,
                    padding + index * itemHeight,
                    paint
                )
            }
        }
    }

    /**
     * Returning true on ACTION_DOWN keeps the later move and up events coming here; other actions,
     * such as a cancel, go to the base class, keep the last selection and fire no onChangeEnd.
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

    //按下或者移动的回调
    private fun onMoving(event: MotionEvent) {
        //获取当前每一个下标所占较长按的高度，这里会根据容器实际的高度去计算
        val itemHeightSize = (measuredHeight - padding * 2) / sizeArray.size
        //获取当前手指所触摸的高度，由于高度值是从 0 ~ height，因此这里会涉及到两点，1，大于界限时，需要定为边界值，2，低于下界限同理
        currentSizeIndex = ((event.y - padding) / itemHeightSize).toInt()
        // The index is the offset from the top padding divided by the slot height, truncated; with
        // 15px slots, a y 50px below the padding gives 3, which is 1.7, so dragging down lowers
        // the value. The clamps keep touches in the paddings or outside the view on 2.0 or 0.5, so
        // sizeArray is never indexed out of range.
        if (currentSizeIndex < 0) currentSizeIndex = 0
        if (currentSizeIndex >= sizeArray.size) currentSizeIndex = sizeArray.size - 1
        onItemChange?.invoke(sizeArray[currentSizeIndex])
        invalidate()
    }

    //手指离开调用的回调
    private fun onMoveStop(event: MotionEvent) {
        //获取当前每一个下标所占较长按的高度，这里会根据容器实际的高度去计算
        val itemHeightSize = (measuredHeight - padding * 2) / sizeArray.size
        //获取当前手指所触摸的高度，由于高度值是从 0 ~ height，因此这里会涉及到两点，1，大于界限时，需要定为边界值，2，低于下界限同理
        currentSizeIndex = ((event.y - padding) / itemHeightSize).toInt()
        if (currentSizeIndex < 0) currentSizeIndex = 0
        if (currentSizeIndex >= sizeArray.size) currentSizeIndex = sizeArray.size - 1
        // onItemChange comes first, so a listener of onChangeEnd runs after the final value has
        // already been delivered.
        onItemChange?.invoke(sizeArray[currentSizeIndex])
        onChangeEnd?.invoke()

        invalidate()
    }

}
