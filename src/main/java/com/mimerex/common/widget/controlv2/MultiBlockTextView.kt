/*
 * Draws a row of equal-width text blocks onto a canvas supplied by the caller, in the same layout
 * as the icon variant: a rounded background, one grey label per item with dividers, and then a
 * rounded highlight at selectStartX carrying the showIndex label in white. Labels wider than their
 * block scroll back and forth. A repeating ValueAnimator drives this by writing textMarqueeOffset
 * and calling invalidate on the host on each update, so onDraw reruns with the new offset.
 * initContext stores the host and size and restarts that animator, and initData replaces the items
 * that onDraw reads.
 */
package com.mimerex.common.widget.controlv2

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.animation.AccelerateInterpolator
import androidx.core.graphics.withSave
import kotlin.math.abs

class MultiBlockTextView : IMultiBlock {
    /**
     * Set in initContext; until then the safe call means the animator's redraw requests go
     * nowhere.
     */
    private var base: BaseMultiBlockView? = null
    private var context: Context? = null
    private var measuredHeight: Int = 0
    private var measuredWidth: Int = 0
    /**
     * A fraction from 0 to 1 written by the animator: 0 shows the start of an overflowing label
     * and 1 shows its end.
     */
    private var textMarqueeOffset = 0f
    private var animator: ValueAnimator? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        //防止边缘锯齿
        style = Paint.Style.FILL
    }
    private val paintText = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, Resources.getSystem().displayMetrics)
    }
    var selectColor = Color.parseColor("#343434")
    var selectTextColor = Color.parseColor("#FFFFFF")
    var bgColor = Color.parseColor("#1B1B1B")
    var normalTextColor = Color.parseColor("#707070")
    var lineColor = Color.parseColor("#262626")

    /**
     * Scratch bounds reused for every label; each getTextBounds call overwrites it before its
     * width and height are read.
     */
    private val textRect = Rect()

    private val list = mutableListOf<MultiBlockItem>()

    private fun startAnimal() {
        this.animator?.cancel()
        // The keyframes go from 0 to 1 and back to 0 within one 3000ms cycle, so the text scrolls
        // out and returns. The interpolator shapes the whole cycle, and the infinite repeat keeps
        // requesting redraws for as long as the animator runs.
        val animator = ValueAnimator.ofFloat(0f, .5f, 1f, .5f, 0f)
        animator.interpolator = AccelerateInterpolator()
        animator.duration = 3000
        animator.repeatMode = ValueAnimator.RESTART
        animator.repeatCount = ValueAnimator.INFINITE
        animator.addUpdateListener { animation -> //这里会不停的重绘
            textMarqueeOffset = animation.animatedValue as Float
            base?.invalidate()
        }
        //开始执行动画
        animator.start()
        this.animator = animator
    }

    override fun initContext(context: Context, base: BaseMultiBlockView, width: Int, height: Int) {
        this.context = context
        this.base = base
        this.measuredWidth = width
        this.measuredHeight = height
        // Each call to initContext cancels the running animator and starts a new one.
        startAnimal()
    }

    override fun initData(ls: List<MultiBlockItem>) {
        this.list.clear()
        this.list.addAll(ls)
    }

    override fun initBgColor(bgColor: Int) {
        this.bgColor = bgColor
    }

    override fun onDraw(canvas: Canvas, selectIndex: Int, selectStartX: Float, showIndex: Int) {
        // With no items nothing is drawn; this also keeps dx finite and list[showIndex] in range.
        if (list.size == 0) {
            return
        }
        paint.color = bgColor
        canvas.drawRoundRect(
            0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat(),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, Resources.getSystem().displayMetrics),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, Resources.getSystem().displayMetrics), paint
        )
        var xOffset = 0f
        xOffset += TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, Resources.getSystem().displayMetrics)
        val dx = measuredWidth.toFloat() / list.size
        for (i in list.indices) {
            paintText.color = normalTextColor
            paintText.style = Paint.Style.FILL
            paintText.getTextBounds(list[i].text, 0, list[i].text.length, textRect)
            // The baseline is the vertical centre plus half the height of the glyph bounds, raised
            // by the gap between the font's top and ascent. For example, a height of 40 and a
            // bounds height of 12 give 26 before offY is subtracted.
            val yTextPoint: Float = measuredHeight / 2f + textRect.height() / 2f
            val offY: Float = abs(paintText.fontMetrics.top) - abs(paintText.fontMetrics.ascent)
            // withSave restores the canvas after the clip, so each label's clip, 5dp inside its
            // block on both sides, does not limit later drawing.
            canvas.withSave {
                this.clipRect(
                    xOffset + TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        5f,
                        Resources.getSystem().displayMetrics
                    ), 0f, xOffset + dx - TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        5f,
                        Resources.getSystem().displayMetrics
                    ),
                    measuredHeight.toFloat()
                )
                var drawPos = xOffset + dx / 2 - textRect.width() / 2f
                // An overflowing label starts 10dp inside the block and moves left by its overflow
                // plus 20dp, times the offset. At 1px per dp, with dx 100 and a width of 160,
                // drawPos runs from xOffset+10 to xOffset-70, which leaves the label's end 10px
                // from the block's right edge.
                if (textRect.width() > dx) {
                    drawPos = xOffset + TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        10f,
                        Resources.getSystem().displayMetrics
                    ) - (textRect.width() - dx + TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        20f,
                        Resources.getSystem().displayMetrics
                    )) * textMarqueeOffset
                }
                this.drawText(
                    list[i].text,
                    drawPos,
                    yTextPoint - offY,
                    paintText
                )
            }
            // The divider rule matches the icon view: no divider after the last block or just left
            // of the selected one.
            if (i + 1 != selectIndex && i != list.size - 1) {
                paint.color = lineColor
                paint.strokeWidth =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, Resources.getSystem().displayMetrics)
                canvas.drawLine(
                    xOffset + dx,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7f, Resources.getSystem().displayMetrics),
                    xOffset + dx,
                    measuredHeight - TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        7f,
                        Resources.getSystem().displayMetrics,
                    ),
                    paint
                )
            }
            xOffset += dx
        }

        paint.color = selectColor
        canvas.drawRoundRect(
            selectStartX, 0f, selectStartX + dx, measuredHeight.toFloat(),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, Resources.getSystem().displayMetrics),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, Resources.getSystem().displayMetrics), paint
        )

        // The selected label is drawn last, over the highlight. It uses the same clip and
        // scrolling rules but is anchored at selectStartX, so it moves with the highlight and
        // scrolls in step with the other labels.
        paintText.color = selectTextColor
        paintText.getTextBounds(list[showIndex].text, 0, list[showIndex].text.length, textRect)
        val yTextPoint: Float = measuredHeight / 2f + textRect.height() / 2f
        val offY: Float = abs(paintText.fontMetrics.top) - abs(paintText.fontMetrics.ascent)
        canvas.withSave {
            this.clipRect(
                selectStartX + TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    5f,
                    Resources.getSystem().displayMetrics
                ), 0f,
                selectStartX + dx - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    5f,
                    Resources.getSystem().displayMetrics
                ),
                measuredHeight.toFloat()
            )
            var drawPos = selectStartX + dx / 2 - textRect.width() / 2f
            if (textRect.width() > dx) {
                drawPos = selectStartX + TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    10f,
                    Resources.getSystem().displayMetrics
                ) - (textRect.width() - dx + TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20f,
                    Resources.getSystem().displayMetrics
                )) * textMarqueeOffset
            }
            this.drawText(
                list[showIndex].text,
                drawPos,
                yTextPoint - offY,
                paintText
            )
        }
    }
}
