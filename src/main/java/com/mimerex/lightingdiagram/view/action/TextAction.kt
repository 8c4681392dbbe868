/*
 * Draws a rotatable, word-wrapped text box element and turns touch events on it into moving,
 * rotating and width changes. onDraw wraps the element's text inside the box and writes the
 * resulting height back to bottomLength. When the element is selected (isOperating), it also draws
 * the outline, a width handle at the top-right corner and a rotation handle at the bottom-right
 * corner. dispatchDown decides which gesture a press starts and records it in isSizeOperating or
 * isLeverOperating; dispatchMove then sends each drag to changeSize, changeAngleByPoint or a plain
 * translate. The hit tests undo the element's rotation about (centerX, centerY) before checking an
 * unrotated rectangle, so they depend on the center and bottomLength that onDraw and the move
 * paths keep current.
 */
package com.mimerex.lightingdiagram.view.action

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.TypedValue
import android.view.View
import com.mimerex.base.utils.LogUtil
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.bean.DiagramElement
import com.mimerex.lightingdiagram.common.ColorManger
import com.mimerex.lightingdiagram.common.GlobalData
import com.mimerex.lightingdiagram.common.ImageCenter

/**
 * Gesture flags are instance fields shared between calls, so they only describe the current drag
 * if dispatchDown or dispatchClick ran first.
 */
class TextAction(val parent: View) : BaseAction() {
    /**
     * 12dp; isInSizeRegion uses half of it as padding, and changeSize subtracts half of it when
     * turning pointer x into a width.
     */
    private var rectWidth = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        12f,
        Resources.getSystem().displayMetrics
    )

    /*文本框最小宽度*/
    private val minWidth = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        100f,
        Resources.getSystem().displayMetrics
    )
    /*文本框最大宽度*/
    private val maxWidth = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        300f,
        Resources.getSystem().displayMetrics
    )
    /*文本框默认宽度*/
    private val defaultWidth = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        100f,
        Resources.getSystem().displayMetrics
    )

    /*文本框默认高度*/
    private val defaultHeight = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        80f,
        Resources.getSystem().displayMetrics
    )
    /**
     * Text, outline and handles are drawn with this paint, so the caller's paint only has its
     * style and alpha changed.
     */
    private val paintText = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Filled in onDraw and read by isInSizeRegion, so hit tests use the metrics of the last drawn
     * text size; before the first draw every field is zero.
     */
    var fontMetrics: Paint.FontMetrics = Paint.FontMetrics()

    /**
     * Set by any move and returned by dispatchUp; it is reset only in dispatchDown.
     */
    private var isChange = false

    /**
     * True while a drag that started on the rotation handle is in progress.
     */
    private var isLeverOperating = false

    /**
     * 0 means no resize; 3 means the top-right width handle, which is the only non-zero value
     * isInSizeRegion returns.
     */
    private var isSizeOperating = 0

    /**
     * Start direction of the rotation handle in degrees, taken by saveTempAngle and subtracted in
     * changeAngleByPoint so the rotation starts from the current handle position.
     */
    private var tempOperateAngle = 0

    override fun onDraw(diagramElement: DiagramElement, canvas: Canvas, paint: Paint) {
        super.onDraw(diagramElement, canvas, paint)
        if (!diagramElement.isVisible) return
        paint.style = Paint.Style.FILL
        paint.alpha = 255
        // A new element with both horizontal lengths zero gets the default 100dp width and 80dp
        // height; bottomLength is recomputed from the text further down anyway.
        if (diagramElement.leftLength == 0 && diagramElement.rightLength == 0) {
            diagramElement.rightLength = defaultWidth.toInt()
            diagramElement.bottomLength = defaultHeight.toInt()
        }
        val width = diagramElement.rightLength + diagramElement.leftLength
        val centerX = diagramElement.x - diagramElement.leftLength + width.toFloat() / 2f
        // A centerX of 0 counts as unset: the pivot is placed at the box's horizontal middle and
        // half the default height below y.
        if (diagramElement.centerX == 0f) {
            diagramElement.centerX = centerX
            diagramElement.centerY = diagramElement.y.toFloat() + defaultHeight / 2f
        }
        paintText.color = Color.BLUE
        // Everything drawn after this call is in the element's rotated frame around its center.
        canvas.rotate(diagramElement.angle.toFloat(), diagramElement.centerX, diagramElement.centerY)
        val w = floatArrayOf(0f)
        //字体间距
        paint.fontSpacing
        paintText.textSize =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                diagramElement.textSize,
                Resources.getSystem().displayMetrics
            )
        // Stores the metrics for the text size just set, for line spacing here and for the hit
        // test in isInSizeRegion.
        paintText.getFontMetrics(fontMetrics)
        /*在画布上绘制多行文本，行高：
        span = metrics.bottom - metrics.top
        metrics.bottom 是指最底部的有波形（如“y”）根据baseline的偏移量，
        metrics.top 是指最上部的有波形（如“h”）根据baseline的偏移量
        */
        val span = fontMetrics.bottom - fontMetrics.top

        // Text starts 17dp inside the left edge of the box.
        var beginX =
            diagramElement.x - diagramElement.leftLength + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                17f,
                Resources.getSystem().displayMetrics
            )
        // The first baseline sits one full line step below a 12dp top inset, so the tallest glyphs
        // of line one start near that inset.
        var beginY =
            diagramElement.y + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12f,
                Resources.getSystem().displayMetrics
            ) + span

        paintText.color = Color.WHITE
        paintText.style = Paint.Style.FILL
        // Usable line width is the box width minus 17dp on each side; at density 2 a 300 px box
        // leaves 300 - 68 = 232 px.
        val w1 =
            width - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                17f,
                Resources.getSystem().displayMetrics
            ) * 2
        // textColor is stored as hex digits without '#'; Color.parseColor throws
        // IllegalArgumentException if the result is not a valid color.
        paintText.color = Color.parseColor("#${diagramElement.textColor}")
        paintText.textSize =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                diagramElement.textSize,
                Resources.getSystem().displayMetrics
            )
        var startIndex = 0
        // breakText measures forward from startIndex and returns how many characters fit in w1,
        // and each chunk becomes one line. With 25 characters at 10 per line, three lines are
        // drawn and beginY moves down three steps. A zero count ends the loop, so a width too
        // narrow for one character leaves the rest undrawn instead of looping forever.
        while (startIndex < diagramElement.textContent.length) {
            val count = paintText.breakText(diagramElement.textContent, startIndex, diagramElement.textContent.length, true, w1, w)
            LogUtil.d("w=$w1,w=$w,count=$count")
            if (count == 0) break
            canvas.drawText(diagramElement.textContent, startIndex, startIndex + count, beginX, beginY, paintText)
            startIndex += count
            beginY += span
            LogUtil.d("startIndex=$startIndex,length=${diagramElement.textContent.length}")
        }



        // After the loop beginY is the baseline of a line that does not exist; it moves back up a
        // quarter step. With span 40 and three lines it goes from y+12dp+160 to y+12dp+150.
        beginY -= span / 4

        // bottomLength is rewritten on every draw, so height follows the wrapped text: 150 px +
        // 24dp in the example above. Empty text gives 24dp + 0.75 × span.
        diagramElement.bottomLength =
            (beginY +
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        12f,
                        Resources.getSystem().displayMetrics
                    ) - diagramElement.y).toInt()
        // Only a selected element shows its frame and handles.
        if (diagramElement.isOperating) {
            paintText.color = ColorManger.getColor(parent.context, 104)
            paintText.strokeWidth =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1f,
                    Resources.getSystem().displayMetrics
                )
            paintText.style = Paint.Style.STROKE
            // The frame's bottom edge is the same value just stored in bottomLength, so the drawn
            // box matches the hit-test box.
            canvas.drawRect(
                diagramElement.x - diagramElement.leftLength.toFloat(),
                diagramElement.y.toFloat(),
                diagramElement.x.toFloat() - diagramElement.leftLength + width,
                beginY +
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            12f,
                            Resources.getSystem().displayMetrics
                        ),
                paintText
            )
            paintText.color = Color.WHITE
            paintText.style = Paint.Style.FILL
            // The width handle is a white disc 23dp across, centered on the top-right corner (x +
            // rightLength), with the icon centered on it.
            canvas.drawCircle(
                diagramElement.x.toFloat() - diagramElement.leftLength + width,
                diagramElement.y.toFloat(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    23f,
                    Resources.getSystem().displayMetrics
                ) / 2,
                paintText
            )
            canvas.drawBitmap(
                ImageCenter.getImageResource(R.drawable.ic_ld_text_size, 23),
                diagramElement.x.toFloat() - diagramElement.leftLength + width - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    23f,
                    Resources.getSystem().displayMetrics
                ) / 2,
                diagramElement.y.toFloat() - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    23f,
                    Resources.getSystem().displayMetrics
                ) / 2,
                paintText
            )

            // The element's rotation is cancelled around the bottom-right corner, so the rotate
            // icon stays upright while its position still follows the rotated corner.
            val saveCount = canvas.save()
            try {
                canvas.rotate(
                    -diagramElement.angle.toFloat(),
                    diagramElement.x.toFloat() - diagramElement.leftLength + width,
                    beginY + TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        12f,
                        Resources.getSystem().displayMetrics
                    )
                )
                canvas.drawCircle(
                    diagramElement.x.toFloat() - diagramElement.leftLength + width,
                    beginY + TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        12f,
                        Resources.getSystem().displayMetrics
                    ),
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        23f,
                        Resources.getSystem().displayMetrics
                    ) / 2,
                    paintText
                )
                canvas.drawBitmap(
                    ImageCenter.getImageResource(R.drawable.ic_ld_rotate, 23),
                    diagramElement.x.toFloat() - diagramElement.leftLength + width - TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        23f,
                        Resources.getSystem().displayMetrics
                    ) / 2,
                    beginY + TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        12f,
                        Resources.getSystem().displayMetrics
                    ) - TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        23f,
                        Resources.getSystem().displayMetrics
                    ) / 2,
                    paintText
                )
            } finally {
                // Returns to the element-rotated canvas, so the handle rings below are drawn in
                // the same frame as the box.
                canvas.restoreToCount(saveCount)
            }
            // Colored rings drawn over both white handle discs.
            paintText.color = ColorManger.getColor(parent.context, 103)
            paintText.style = Paint.Style.STROKE
            canvas.drawCircle(
                diagramElement.x.toFloat() - diagramElement.leftLength + width,
                diagramElement.y.toFloat(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    23f,
                    Resources.getSystem().displayMetrics
                ) / 2,
                paintText
            )
            canvas.drawCircle(
                diagramElement.x.toFloat() - diagramElement.leftLength + width,
                beginY + TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    12f,
                    Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    23f,
                    Resources.getSystem().displayMetrics
                ) / 2,
                paintText
            )
        }
    }

    /**
     * Starts a gesture: flags are cleared, and a locked or unselected element declines the press.
     * Handles are checked before the body because their zones reach outside the box. A press
     * anywhere else deselects the element.
     */
    override fun dispatchDown(diagramElement: DiagramElement, x: Float, y: Float): Boolean {

        isChange = false
        isLeverOperating = false
        isSizeOperating = 0
        if (diagramElement.isLock) return false
        if (diagramElement.isOperating) {
            val size = isInSizeRegion(diagramElement, x, y)
            if (size > 0) {
                isSizeOperating = size
                return true
            }
            if (isInLeverRegion(diagramElement, x, y)) {
                isLeverOperating = true
                // Center is taken from x plus half of rightLength, the same rule as the move path,
                // so the pivot is fixed before the start angle is measured.
                diagramElement.centerX = diagramElement.x + diagramElement.rightLength.toFloat() / 2
                diagramElement.centerY = diagramElement.y + diagramElement.bottomLength.toFloat() / 2
                // Must run after the center update, because the start angle is measured from the
                // new center.
                saveTempAngle(diagramElement)
                return true
            }
            if (isInRegion(diagramElement, x, y)) {
                return true
            }
            diagramElement.isOperating = false
        }
        return false

    }

    override fun dispatchMove(
        diagramElement: DiagramElement,
        eventX: Float,
        eventY: Float,
        distanceX: Float,
        distanceY: Float,
        isSelected: Boolean
    ) {
        // Any move marks a change, even one of zero distance.
        isChange = true
        when {
            isLeverOperating -> {
                changeAngleByPoint(diagramElement, eventX, eventY)
            }
            isSizeOperating > 0 -> {
                changeSize(diagramElement, isSizeOperating, eventX, eventY)
            }
            else -> {
                // In this branch distance values are subtracted, so a positive distanceX moves the
                // element left.
                if (isSelected) {
                    diagramElement.x -= distanceX
                    diagramElement.y -= distanceY
                } else {
                    // Otherwise the box is placed so its center sits under the pointer.
                    diagramElement.x = eventX - diagramElement.rightLength.toFloat() / 2
                    diagramElement.y = eventY - diagramElement.bottomLength.toFloat() / 2
                }
                // Keeps the rotation pivot at the box middle so rotation and hit tests follow the
                // moved box.
                diagramElement.centerX = diagramElement.x + diagramElement.rightLength.toFloat() / 2
                diagramElement.centerY = diagramElement.y + diagramElement.bottomLength.toFloat() / 2
            }
        }
    }

    /**
     * Only the rotate flag is cleared; isSizeOperating keeps its value until the next down or
     * click.
     */
    override fun dispatchUp(diagramElement: DiagramElement, x: Float, y: Float): Boolean {
        isLeverOperating = false
        return isChange
    }

    /**
     * Unlike dispatchDown, a tap inside an unselected element selects it, and a tap outside a
     * selected one deselects it; a tap on the width handle also arms isSizeOperating.
     */
    override fun dispatchClick(diagramElement: DiagramElement, x: Float, y: Float): Boolean {
        if (diagramElement.isLock) return false
        if (diagramElement.isOperating) {
            val size = isInSizeRegion(diagramElement, x, y)
            if (size > 0) {
                isSizeOperating = size
                return true
            }
            if (isInRegion(diagramElement, x, y)) {
                return true
            }
            diagramElement.isOperating = false
            return false
        }
        if (isInRegion(diagramElement, x, y)) {
            diagramElement.isOperating = true
            return true
        }
        return false
    }

    /**
     * Measures the direction from the center to a point 20dp right of and below the bottom-right
     * corner. atan2(dx, -dy) gives degrees clockwise from straight up, and subtracting 90 turns
     * that into clockwise from the right. A point diagonally down-right (dx = dy) gives 135 - 90 =
     * 45.
     */
    private fun saveTempAngle(mData: DiagramElement) {
        val width = mData.rightLength + mData.leftLength
        val height = mData.bottomLength
        val centerX = mData.x - mData.leftLength + width.toFloat()
        val centerY = mData.y + height.toFloat()
        val angleRadian = Math.atan2(
            ((centerX + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20f,
                Resources.getSystem().displayMetrics
            ) - mData.centerX).toDouble()),
            -((centerY + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20f,
                Resources.getSystem().displayMetrics
            ) - mData.centerY).toDouble())
        )
        val angle: Float = (angleRadian / Math.PI * 180).toFloat()
        tempOperateAngle = (angle - 90).toInt()
    }

    /**
     * atan2(dy, -dx) equals 180 minus the pointer's clockwise screen angle φ from the right, so
     * the formula below reduces to φ - tempOperateAngle. With a start of 45 and the pointer
     * straight below (φ = 90), the angle becomes 45. Degrees are truncated to whole numbers.
     */
    private fun changeAngleByPoint(mData: DiagramElement, eventX: Float, eventY: Float) {
        val xoffset = eventX - mData.centerX
        val yOffset = eventY - mData.centerY
        val angleRadian = Math.atan2(yOffset.toDouble(), -xoffset.toDouble())
        var angle: Int = (angleRadian / Math.PI * 180).toInt()

        angle = 180 - tempOperateAngle - angle
        // Snapping: an angle within angleAdjustLimit of a listed value is set to that value; 87
        // with limit 5 and entry 90 becomes 90. Later entries are compared against the already
        // snapped angle.
        if (GlobalData.isAngleAdjust) {
            //校准吸附点
            for (angleAdjust in GlobalData.angleAdjustList) {
                val temp: Int = angle - angleAdjust.toInt()
                if (Math.abs(temp) <= GlobalData.angleAdjustLimit)
                    angle -= temp
            }
        }
        mData.angle = angle
    }

    /**
     * The pointer is rotated back by the element's angle around its center, then tested against
     * the unrotated box from x - leftLength to x + rightLength and from y to y + bottomLength.
     */
    override fun isInRegion(diagramElement: DiagramElement, eventX: Float, eventY: Float): Boolean {
        val width = diagramElement.rightLength + diagramElement.leftLength
        val region =
            RectF(
                diagramElement.x - diagramElement.leftLength.toFloat(),
                diagramElement.y.toFloat(),
                diagramElement.x - diagramElement.leftLength + width.toFloat(),
                diagramElement.y + diagramElement.bottomLength.toFloat()
            )
        val m = Matrix()
        m.setRotate(
            -diagramElement.angle.toFloat(),
            diagramElement.centerX,
            diagramElement.centerY
        )
        val pts = floatArrayOf(eventX, eventY)
        m.mapPoints(pts)
        return region.contains(pts[0], pts[1])

    }

    /**
     * The rotate zone spans from half the handle (11.5dp) left of the bottom-right corner to 12dp
     * right of it, and 12dp above to 12dp below. It is tested in the unrotated frame like
     * isInRegion.
     */
    override fun isInLeverRegion(diagramElement: DiagramElement, eventX: Float, eventY: Float): Boolean {
        val width = diagramElement.rightLength + diagramElement.leftLength
        val height = diagramElement.bottomLength
        val region = RectF(
            diagramElement.x - diagramElement.leftLength + width - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                23f,
                Resources.getSystem().displayMetrics
            ) / 2,
            diagramElement.y + height - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12f,
                Resources.getSystem().displayMetrics
            ),
            diagramElement.x - diagramElement.leftLength + width + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12f,
                Resources.getSystem().displayMetrics
            ),
            diagramElement.y + height + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12f,
                Resources.getSystem().displayMetrics
            )
        )
        val m = Matrix()
        m.setRotate(
            -diagramElement.angle.toFloat(),
            diagramElement.centerX,
            diagramElement.centerY
        )
        val pts = floatArrayOf(eventX, eventY)
        m.mapPoints(pts)
        return region.contains(pts[0], pts[1])
    }

    /**
     * 判断点击是否位于文本框右上角的尺寸调整按钮
     * 0 不在 3 在
     */
    private fun isInSizeRegion(mData: DiagramElement, eventX: Float, eventY: Float): Int {
        // Line step from the metrics of the last draw.
        val span = fontMetrics.bottom - fontMetrics.top
        // 30dp of extra tolerance, split as 15dp on each side of a handle.
        val boderWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            30f,
            Resources.getSystem().displayMetrics
        )

        val regionLT = RectF(
            mData.x - mData.leftLength - rectWidth / 2 - boderWidth / 2f,
            mData.y + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12f,
                Resources.getSystem().displayMetrics
            ) + span - rectWidth / 2 - boderWidth / 2f,
            mData.x - mData.leftLength + rectWidth / 2 + boderWidth / 2f,
            mData.y + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12f,
                Resources.getSystem().displayMetrics
            ) + span + rectWidth / 2 + boderWidth / 2f
        )
        val x2 = if (mData.leftLength == 0) mData.x.toFloat() else mData.x - mData.leftLength.toFloat()
        val width = mData.rightLength + mData.leftLength
        // A box around the top-right corner: horizontally half the 23dp handle plus 15dp on each
        // side; vertically from 11.5 px plus 15dp above y to half the handle plus 15dp below it.
        val regionRT = RectF(
            mData.x - mData.leftLength + width - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                23f,
                Resources.getSystem().displayMetrics
            ) / 2 - boderWidth / 2f,
            mData.y - 11.5f - boderWidth / 2f,
            mData.x - mData.leftLength + width + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                23f,
                Resources.getSystem().displayMetrics
            ) / 2 + boderWidth / 2f,
            mData.y + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                23f,
                Resources.getSystem().displayMetrics
            ) / 2 + boderWidth / 2f
        )
        // The pointer is unrotated before the test, so the zone follows the rotated corner.
        if (pointInRectF(regionRT, mData, PointF(eventX, eventY))) return 3
        return 0
    }

    /**
     * Unrotates the pointer, then sets rightLength to pointer x minus x minus 6dp, but only when
     * that value is strictly between 100dp and 300dp. Out-of-range drags leave the width unchanged
     * instead of clamping. At density 2, a pointer at x + 424 gives 412; x + 150 gives 138, under
     * 200, so nothing changes. The height updates on the next draw as the text rewraps.
     */
    private fun changeSize(mData: DiagramElement, operate: Int, eventX: Float, eventY: Float) {
        val m = Matrix()
        m.setRotate(
            -mData.angle.toFloat(),
            mData.centerX,
            mData.centerY
        )
        val pts = floatArrayOf(eventX, eventY)
        m.mapPoints(pts)
        if (operate == 3) {
            val w = pts[0] - mData.x - rectWidth / 2
            if (w > minWidth && w < maxWidth)
                mData.rightLength = w.toInt()
        }
    }

    /**
     * Applies the same inverse rotation about the element center as isInRegion, then tests the
     * given rectangle.
     */
    private fun pointInRectF(
        rectF: RectF,
        mData: DiagramElement,
        point: PointF
    ): Boolean {
        val m = Matrix()
        m.setRotate(
            -mData.angle.toFloat(),
            mData.centerX,
            mData.centerY
        )
        val pts = floatArrayOf(point.x, point.y)
        m.mapPoints(pts)
        return rectF.contains(pts[0], pts[1])
    }
}
