/*
 * Draws a row of equal-width icon blocks onto a canvas supplied by the caller: a rounded
 * background, one centred icon per item with 1dp dividers between them, and then a rounded
 * highlight at selectStartX that holds the selected icon of the item at showIndex. initContext
 * must run first, because it supplies the context that icon loading needs and the size used to
 * split the row. initData replaces the items, and onDraw reads them on every frame.
 */
package com.mimerex.common.widget.controlv2

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.TypedValue
import com.mimerex.common.util.getImage

class MultiBlockIconView : IMultiBlock {
    private lateinit var context: Context
    private var measuredHeight: Int = 0
    private var measuredWidth: Int = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        //防止边缘锯齿
        style = Paint.Style.FILL
    }
    var selectColor = Color.parseColor("#343434")
    /**
     * The explicit setBgColor(Int) below would have the same JVM signature as this property's
     * generated setter, so the setter is renamed to let both compile.
     */
    @set:JvmName("bgColorProperty")
    var bgColor = Color.parseColor("#1B1B1B")
    var lineColor = Color.parseColor("#262626")
    private val imgPool = mutableMapOf<Int, Bitmap?>()
    private val list = mutableListOf<MultiBlockItem>()
    /**
     * Icon edge length is 29dp, converted with the system display metrics rather than the view's
     * context. It is used both as the load width and to centre each bitmap.
     */
    private var imageSize =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 29f, Resources.getSystem().displayMetrics).toInt()

    /**
     * 获取drawable图片
     */

    private fun getImage(bitmap: Int, width: Int): Bitmap? {
        // Resource id 0 means the item has no icon, so onDraw draws nothing in that block.
        if (bitmap == 0) {
            return null
        }
        val res = context.resources
        if (imgPool.containsKey(bitmap)) {
            return res.getImage(width, bitmap)
        }
        val value = res.getImage(width, bitmap)
        imgPool[bitmap] = value
        return value
    }

    override fun initContext(context: Context, base: BaseMultiBlockView, width: Int, height: Int) {
        this.context = context
        this.measuredWidth = width
        this.measuredHeight = height
    }

    override fun initData(ls: List<MultiBlockItem>) {
        this.list.clear()
        this.list.addAll(ls)
    }

    override fun initBgColor(bgColor: Int) {
        this.bgColor = bgColor
    }

    override fun onDraw(canvas: Canvas, selectIndex: Int, selectStartX: Float, showIndex: Int) {

        // An empty list stops here, before dx is computed from zero items and before
        // list[showIndex] is read.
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
        // Each block gets an equal share of the width. For example, 300px over 3 items gives dx =
        // 100, so the first icon's left edge is at 50 - imageSize/2 and the icon is centred
        // vertically.
        val dx = measuredWidth.toFloat() / list.size
        for (i in list.indices) {
            paint.color = bgColor
            getImage(list[i].icon, imageSize)?.let {
                canvas.drawBitmap(it, xOffset + dx / 2 - imageSize / 2f, (measuredHeight / 2f) - imageSize / 2f, paint)
            }
            // A divider sits on the right edge of block i, except after the last block and just
            // left of the selected block; with 4 items and selectIndex 2, dividers appear after
            // blocks 0 and 2 only.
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

        // The highlight is drawn after all the blocks, so it covers the icon beneath it. Its
        // position comes from selectStartX, not from selectIndex, and showIndex must be a valid
        // index into the list.
        paint.color = selectColor
        canvas.drawRoundRect(
            selectStartX, 0f, selectStartX + dx, measuredHeight.toFloat(),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, Resources.getSystem().displayMetrics),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, Resources.getSystem().displayMetrics), paint
        )
        getImage(list[showIndex].iconSelect, imageSize)?.let {
            canvas.drawBitmap(
                it,
                selectStartX + dx / 2 - imageSize / 2f,
                (measuredHeight / 2f) - imageSize / 2f,
                paint
            )
        }
    }

    // Callers set these with setX(...) too; the properties' JVM setters are renamed above.
    fun setBgColor(bgColor: Int) {
        this.bgColor = bgColor
    }
}
