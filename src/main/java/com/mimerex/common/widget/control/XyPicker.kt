/*
 * Draws a color chart bitmap with a selectable area outlined as a triangle or an eight-sided
 * polygon, and moves a ringed selector over it that reports the bitmap color beneath it. Each
 * position is held twice and both forms must stay in step: mX/mY in chart units (x 0 to 75, y 0 to
 * 85, y growing upward) and selectX/selectY in pixels, converted by getPointX/getPointY and back
 * by getXNum/getYNum. Touches go through onTouchEvent, update and updateSelectorXY, which pull an
 * outside point back onto the outline along a ray from the shape's center. setSelX/setSelY go
 * through updateSelectorXyWhenSlip, which keeps the set axis and slides the other along an edge.
 * mStyle picks the shape and should be set before the first onSizeChanged builds the outline; each
 * move ends in invalidate and the callback properties.
 */
package com.mimerex.common.widget.control

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.to2Point
import com.mimerex.common.R
import com.mimerex.common.util.getImage
import kotlin.math.pow
import kotlin.math.sqrt

class XyPicker : View {
    /**
     * Chart image drawn at the view's origin; every reported color is read from it with getPixel
     * at the selector's pixel position, which throws if that position falls outside the bitmap.
     */
    private var bitmap: Bitmap
    /**
     * Selector center in view pixels; derived from mX/mY and used for drawing and color lookup.
     */
    private var selectX = 0f
    private var selectY = 0f
    /**
     * Selector position in chart units; 33,33 is the start until initSelect or a touch changes it,
     * and onSizeChanged converts it to pixels.
     */
    private var mX = 33f
    private var mY = 33f


    /**
     * Pixel origin and ends of the chart axes, using system display metrics rather than the view's
     * own; y runs from yStart at the bottom up to yEnd near the top.
     */
    private val xStart =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, Resources.getSystem().displayMetrics)
    private val xEnd =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 289f, Resources.getSystem().displayMetrics)
    private val yStart =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 296f, Resources.getSystem().displayMetrics)
    private val yEnd =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics)

    /**
     * Pixels per chart unit: 249dp spread over 75 x units and 282dp over 85 y units, so at a
     * density of 1, xDistance is 3.32 and getPointX(33) gives 40 + 109.56 = 149.56.
     */
    private val xDistance = (xEnd - xStart) / 75
    private val yDistance = (yStart - yEnd) / 85

    /**
     * Vertices of the triangular outline in chart units, used when mStyle is empty; getLocation
     * and getCrossWhenSlip rely on this exact order.
     */
    private var lstPoint = arrayListOf(PointF(16F, 7F), PointF(19F, 69F), PointF(68F, 30F))
    /**
     * Vertices of the eight-sided outline in chart units, in order; edge i runs from point i to
     * point i+1 and edge 7 wraps back to point 0, matching the branches of findIntersectionSeek.
     */
    private var c8Point = arrayListOf(
        PointF(70.39F, 28.08F),
        PointF(69.92F, 29.19F),
        PointF(58.4F, 41.38F),
        PointF(41.45F, 54.62F),
        PointF(17.35F, 69F),
        PointF(9.38F, 26.46F),
        PointF(13.5F, 6.73F),
        PointF(16.17F, 2.17F)
    )
    /**
     * path is the selectable outline in pixels, built once in onSizeChanged and used both for
     * drawing and for the inside test; mPath is the optional curve shown by showCurve.
     */
    private var path = Path()
    private var mPath = Path()
    private var paint: Paint
    private var isCurveShow = false
    /**
     * Empty selects the triangle; any other value selects the eight-sided outline in every method
     * that branches on it.
     */
    private var mStyle: String
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while set, setSelX and setSelY
     * return at once so outside updates cannot fight a drag.
     */
    private var isScrolling: Boolean = false

    /**
     * Sets up a 3px anti-aliased stroke paint that onDraw recolors and restyles on every pass, and
     * loads the chart bitmap through getImage with a 318dp pixel size.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.BLACK
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 3f
        mStyle = ""
        bitmap = getImage(
            resources,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 318f, Resources.getSystem().displayMetrics).toInt(),
            R.drawable.im_xy
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The outline is built only here, so mStyle must already hold its final value; a later
        // setStyle changes which point list the edge searches use but not the drawn or tested
        // outline.
        if (mStyle.isNotEmpty()) {
            // Each vertex is mapped to pixels and the last lineTo returns to the first vertex,
            // closing the polygon that pointInPath fills into a Region.
            path.moveTo(getPointX(c8Point[0].x), getPointY(c8Point[0].y))
            path.lineTo(getPointX(c8Point[1].x), getPointY(c8Point[1].y))
            path.lineTo(getPointX(c8Point[2].x), getPointY(c8Point[2].y))
            path.lineTo(getPointX(c8Point[3].x), getPointY(c8Point[3].y))
            path.lineTo(getPointX(c8Point[4].x), getPointY(c8Point[4].y))
            path.lineTo(getPointX(c8Point[5].x), getPointY(c8Point[5].y))
            path.lineTo(getPointX(c8Point[6].x), getPointY(c8Point[6].y))
            path.lineTo(getPointX(c8Point[7].x), getPointY(c8Point[7].y))
            path.lineTo(getPointX(c8Point[0].x), getPointY(c8Point[0].y))
        } else {
            path.moveTo(getPointX(lstPoint[0].x), getPointY(lstPoint[0].y))
            path.lineTo(getPointX(lstPoint[1].x), getPointY(lstPoint[1].y))
            path.lineTo(getPointX(lstPoint[2].x), getPointY(lstPoint[2].y))
            path.lineTo(getPointX(lstPoint[0].x), getPointY(lstPoint[0].y))
        }

        // Converts the stored chart position to pixels here because the pixel form is what onDraw
        // and getPixel use.
        selectX = getPointX(mX)
        selectY = getPointY(mY)

        // Quadratic curve in chart units from 24.35,24.57 to 54.17,41.01 bending toward the
        // control point 40.8,44.22; drawn only while isCurveShow is true.
        mPath.moveTo(getPointX(24.35F), getPointY(24.57F))
        mPath.quadTo(getPointX(40.8F), getPointY(44.22F), getPointX(54.17F), getPointY(41.01F))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)

        // Style and color are reset on each pass because the selector steps below leave the shared
        // paint white and filled.
        paint.style = Paint.Style.STROKE
        paint.color = Color.BLACK
        canvas.drawPath(path, paint)

        if (isCurveShow) {
            canvas.drawPath(mPath, paint)
        }

        // A white 16dp disc under a 15dp disc filled with the color beneath the selector leaves a
        // 1dp white ring around a swatch of the picked color.
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        canvas.drawCircle(
            selectX,
            selectY,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics),
            paint
        )

        paint.color = bitmap.getPixel(selectX.toInt(), selectY.toInt())
        canvas.drawCircle(
            selectX,
            selectY,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, Resources.getSystem().displayMetrics),
            paint
        )

        // Two white 8dp lines crossing at the selector center; drawLine ignores the FILL style and
        // uses the 3px stroke width.
        paint.color = Color.WHITE
        canvas.drawLine(
            selectX - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4f,
                Resources.getSystem().displayMetrics
            ),
            selectY,
            selectX + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4f,
                Resources.getSystem().displayMetrics
            ),
            selectY,
            paint
        )
        canvas.drawLine(
            selectX,
            selectY - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics),
            selectX,
            selectY + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics),
            paint
        )

    }

    /**
     * 获取选中点的x位置
     */
    private fun getPointX(x: Float): Float {
        // Chart unit to pixel: each unit adds xDistance pixels to the left edge at xStart.
        return xStart + x * xDistance
    }

    /**
     * 获取选中点y位置
     */
    private fun getPointY(y: Float): Float {
        // Subtracts because pixel y grows downward while chart y grows upward; chart y 0 lands on
        // yStart.
        return yStart - y * yDistance
    }

    /**
     *获取选点x（0-75）
     */
    private fun getXNum(x: Float): Float {
        // Inverse of getPointX, turning a touch pixel into chart units; the result is not clamped,
        // so touches left of xStart give negative values.
        return (x - xStart) / xDistance
    }

    /**
     *获取选点y（0-85）
     */
    private fun getYNum(y: Float): Float {
        // Inverse of getPointY; a touch above yEnd gives a value over 85 and one below yStart a
        // negative value.
        return (yStart - y) / yDistance
    }

    /**
     * Returns true for down, move, up and cancel so the view keeps receiving the rest of the
     * gesture.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            //手指按下该View时
            MotionEvent.ACTION_DOWN -> {
                isScrolling = true //当手指按下时，开始滚动
                update(event)
                return true
            }

            //手指在该View内移动时
            MotionEvent.ACTION_MOVE -> {
                update(event)
                return true
            }

            //手指抬起
            MotionEvent.ACTION_UP -> {
                // The final position is applied before onTouchUp fires so that callback reports
                // the lifted point; cancel moves nothing and fires no callback.
                update(event)
                isScrolling = false
                callTouchUp()
                return true
            }

            //手势被取消
            MotionEvent.ACTION_CANCEL -> {
                isScrolling = false
                return true
            }

            //其他
            else -> return super.onTouchEvent(event)
        }
    }

    /**
     * 根据触摸事件更新选点
     */
    fun update(event: MotionEvent) {
        // The isDown flag passed on is true only for ACTION_DOWN, and it reaches onXYChange alone.
        updateSelector(event.x, event.y, event.actionMasked == MotionEvent.ACTION_DOWN)
    }

    /**
     * 更新选点并回调
     */
    private fun updateSelector(eventX: Float, eventY: Float, isDown: Boolean) {
        // Touch pixels become chart units first because the containment and edge searches below
        // work in chart units.
        updateSelectorXY(getXNum(eventX), getYNum(eventY))
        // Order is onXYChange, then onXChange, then onYChange, each reading the color at the new
        // position; the X and Y callbacks get false for both flags on touch.
        callChangeXY(false, false, isDown)
        callChangeX(false, false)
        callChangeY(false, false)
    }

    /**
     * 点在路径外时取中心到该点连线与边界的交点
     */
    private fun updateSelectorXY(x: Float, y: Float) {
        // The chart point is mapped back to pixels and truncated to whole pixels because Region
        // only tests integer points.
        if (pointInPath(path, Point(getPointX(x).toInt(), getPointY(y).toInt()))) {
            selectX = getPointX(x)
            selectY = getPointY(y)
            mX = x
            mY = y
        } else {
            // The ray from the shape's center to an outside point must cross one edge; if
            // getIntersection finds none, the selector stays where it was and only a redraw
            // happens.
            val inPoint = findIntersection(x, y)
            if (inPoint != null) {
                selectX = getPointX(inPoint.x)
                selectY = getPointY(inPoint.y)
                mX = inPoint.x
                mY = inPoint.y
            }
        }

        invalidate()
    }

    /**
     * Vertex average, not the area centroid; for lstPoint it is (16+19+68)/3, (7+69+30)/3, about
     * 34.33, 35.33. An empty list divides 0 by 0 and gives NaN.
     */
    fun getPathCenter(pathPoints: List<PointF>): PointF {
        val pointCount = pathPoints.size

        var totalX = 0f
        var totalY = 0f

        for (point in pathPoints) {
            totalX += point.x
            totalY += point.y
        }

        val xCenter = totalX / pointCount
        val yCenter = totalY / pointCount

        return PointF(xCenter, yCenter)
    }

    /**
     * Tests each edge in order, wrapping the last vertex to the first with the modulo, and returns
     * the first edge the center-to-point segment meets; null when none does.
     */
    fun findIntersection(eventX: Float, eventY: Float): PointF? {
        val pathCenter = if (mStyle.isNotEmpty()) {
            getPathCenter(c8Point)
        } else {
            getPathCenter(lstPoint)
        }
        val point = PointF(eventX, eventY)
        if (mStyle.isNotEmpty()) {
            for (i in c8Point.indices) {
                val linePointA = c8Point[i]
                val linePointB = c8Point[(i + 1) % c8Point.size]

                val intersection = getIntersection(pathCenter, point, linePointA, linePointB)
                if (intersection != null) {
                    return intersection
                }
            }
        } else {
            for (i in lstPoint.indices) {
                val linePointA = lstPoint[i]
                val linePointB = lstPoint[(i + 1) % lstPoint.size]

                val intersection = getIntersection(pathCenter, point, linePointA, linePointB)
                if (intersection != null) {
                    return intersection
                }
            }
        }

        return null
    }

    /**
     * Extends the center-to-point segment to twice the point's distance from the center and
     * returns the index of the first eight-sided edge it strictly crosses, or -1. It always walks
     * c8Point, even when the triangle style is active.
     */
    fun findClosestEdge(point: PointF): Int {
        val pathCenter = if (mStyle.isNotEmpty()) {
            getPathCenter(c8Point)
        } else {
            getPathCenter(lstPoint)
        }
        val rayEnd = PointF(
            pathCenter.x + (point.x - pathCenter.x) * 2f,
            pathCenter.y + (point.y - pathCenter.y) * 2f
        )

        for (i in c8Point.indices) {
            val linePointA = c8Point[i]
            val linePointB = c8Point[(i + 1) % c8Point.size]

            if (doLinesIntersect(pathCenter, rayEnd, linePointA, linePointB)) {
                return i
            }
        }

        return -1
    }

    /**
     * True only for a strict crossing: each segment's ends must lie on opposite sides of the
     * other's line, so touching at an end or lying on the same line gives false.
     */
    private fun doLinesIntersect(L1A: PointF, L1B: PointF, L2A: PointF, L2B: PointF): Boolean {
        val A = ccw(L1A, L1B, L2A)
        val B = ccw(L1A, L1B, L2B)
        val C = ccw(L2A, L2B, L1A)
        val D = ccw(L2A, L2B, L1B)

        return A * B < 0f && C * D < 0f
    }

    private fun ccw(a: PointF, b: PointF, c: PointF): Float {
        // Cross product of a→b and a→c: positive when c lies to the left of a→b, negative to the
        // right, zero when the three points are in line.
        return (b.x - a.x) * (c.y - a.y) - (b.y - a.y) * (c.x - a.x)
    }

    /**
     * Keeps the axis named by move, clamped to the x or y range between edge line's two vertices,
     * and computes the other axis from a hard-coded line equation for that edge. An index outside
     * 0..7, such as -1 from findClosestEdge, matches no branch and returns the point 0,0.
     */
    fun findIntersectionSeek(x: Float, y: Float, line: Int, move: String): PointF {
        val point = PointF()
        when (line) {
            0 -> if (move == "x") {
                val cX = when {
                    x > c8Point[0].x -> c8Point[0].x
                    x < c8Point[1].x -> c8Point[1].x
                    else -> x
                }
                // Example: x = 75 exceeds c8Point[0].x, so it clamps to 70.39 and y = -2.36 ×
                // 70.39 + 194.32 ≈ 28.20, close to that vertex's 28.08.
                point.y = -2.36f * cX + 194.32f
                point.x = cX
            } else {
                val cY = when {
                    y < c8Point[0].y -> c8Point[0].y
                    y > c8Point[1].y -> c8Point[1].y
                    else -> y
                }
                // The y branch solves the same line for x, so moving either axis lands on the same
                // edge.
                point.x = (cY - 194.32f) / -2.36f
                point.y = cY
            }
            1 -> if (move == "x") {
                val cX = when {
                    x > c8Point[1].x -> c8Point[1].x
                    x < c8Point[2].x -> c8Point[2].x
                    else -> x
                }
                point.y = -1.05f * cX + 103.17f
                point.x = cX
            } else {
                val cY = when {
                    y < c8Point[1].y -> c8Point[1].y
                    y > c8Point[2].y -> c8Point[2].y
                    else -> y
                }
                point.x = (cY - 103.17f) / -1.05f
                point.y = cY
            }
            2 -> if (move == "x") {
                val cX = when {
                    x > c8Point[2].x -> c8Point[2].x
                    x < c8Point[3].x -> c8Point[3].x
                    else -> x
                }
                point.y = -0.78f * cX + 86.90f
                point.x = cX
            } else {
                val cY = when {
                    y < c8Point[2].y -> c8Point[2].y
                    y > c8Point[3].y -> c8Point[3].y
                    else -> y
                }
                point.x = (cY - 86.90f) / -0.78f
                point.y = cY
            }
            3 -> if (move == "x") {
                val cX = when {
                    x > c8Point[3].x -> c8Point[3].x
                    x < c8Point[4].x -> c8Point[4].x
                    else -> x
                }
                point.y = -0.59f * cX + 79.35f
                point.x = cX
            } else {
                val cY = when {
                    y < c8Point[3].y -> c8Point[3].y
                    y > c8Point[4].y -> c8Point[4].y
                    else -> y
                }
                point.x = (cY - 79.35f) / -0.59f
                point.y = cY
            }
            4 -> if (move == "x") {
                val cX = when {
                    x > c8Point[4].x -> c8Point[4].x
                    x < c8Point[5].x -> c8Point[5].x
                    else -> x
                }
                // This edge rises with x, unlike the edges before it, so the y clamps are reversed
                // relative to the x clamps.
                point.y = 5.3f * cX - 23.6f
                point.x = cX
            } else {
                val cY = when {
                    y > c8Point[4].y -> c8Point[4].y
                    y < c8Point[5].y -> c8Point[5].y
                    else -> y
                }
                point.x = (cY + 23.6f) / 5.3f
                point.y = cY
            }
            5 -> if (move == "x") {
                val cX = when {
                    // From vertex 5 onward the edge runs toward larger x, so the lower bound comes
                    // from the earlier vertex.
                    x < c8Point[5].x -> c8Point[5].x
                    x > c8Point[6].x -> c8Point[6].x
                    else -> x
                }
                point.y = -4.78f * cX + 71.37f
                point.x = cX
            } else {
                val cY = when {
                    y > c8Point[5].y -> c8Point[5].y
                    y < c8Point[6].y -> c8Point[6].y
                    else -> y
                }
                point.x = (cY - 71.37f) / -4.78f
                point.y = cY
            }
            6 -> if (move == "x") {
                val cX = when {
                    x < c8Point[6].x -> c8Point[6].x
                    x > c8Point[7].x -> c8Point[7].x
                    else -> x
                }
                point.y = -1.70f * cX + 29.78f
                point.x = cX
            } else {
                val cY = when {
                    y > c8Point[6].y -> c8Point[6].y
                    y < c8Point[7].y -> c8Point[7].y
                    else -> y
                }
                point.x = (cY - 29.78f) / -1.70f
                point.y = cY
            }
            7 -> if (move == "x") {
                val cX = when {
                    x < c8Point[7].x -> c8Point[7].x
                    x > c8Point[0].x -> c8Point[0].x
                    else -> x
                }
                point.y = 0.47f * cX - 5.55f
                point.x = cX
            } else {
                val cY = when {
                    y < c8Point[7].y -> c8Point[7].y
                    y > c8Point[0].y -> c8Point[0].y
                    else -> y
                }
                point.x = (cY + 5.55f) / 0.47f
                point.y = cY
            }
        }

        return point
    }

    private fun getIntersection(
        L1A: PointF,
        L1B: PointF,
        L2A: PointF,
        L2B: PointF
    ): PointF? {
        val x1 = L1A.x
        val y1 = L1A.y
        val x2 = L1B.x
        val y2 = L1B.y
        val x3 = L2A.x
        val y3 = L2A.y
        val x4 = L2B.x
        val y4 = L2B.y

        // Parametric intersection of the two segments; d is the cross product of their directions
        // and is zero when they are parallel or on one line, which returns null.
        val d = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4)

        if (d == 0f) {
            return null
        }

        val tNum = (x1 - x3) * (y3 - y4) - (y1 - y3) * (x3 - x4)
        val uNum = -((x1 - x2) * (y1 - y3) - (y1 - y2) * (x1 - x3))

        // t is the position along the first segment and u along the second; both within 0..1 means
        // the segments themselves meet. Example: 0,0 to 2,0 against 1,-1 to 1,1 gives d = 4, t =
        // 0.5, u = 0.5 and the point 1,0.
        val t = tNum / d
        val u = uNum / d

        if (t in 0.0..1.0 && u in 0.0..1.0) {
            val intersectionX = x1 + t * (x2 - x1)
            val intersectionY = y1 + t * (y2 - y1)

            return PointF(intersectionX, intersectionY)
        }

        return null
    }


    /**
     * 设置X或Y时更新选点，超出路径时贴到边界上
     */
    private fun updateSelectorXyWhenSlip(x: Float, y: Float, move: String) {
        // Used for set calls rather than touches: an inside point is taken as given, otherwise the
        // point slides onto an edge while keeping the axis named by move.
        if (pointInPath(path, Point(getPointX(x).toInt(), getPointY(y).toInt()))) {
            selectX = getPointX(x)
            selectY = getPointY(y)
            mX = x
            mY = y
        } else {
            if (mStyle.isNotEmpty()) {
                // Eight-sided style picks the edge by ray crossing; if none is found,
                // findIntersectionSeek receives -1 and the selector moves to 0,0.
                val point = findIntersectionSeek(x, y, findClosestEdge(PointF(x, y)), move)
                selectX = getPointX(point.x)
                selectY = getPointY(point.y)
                mX = point.x
                mY = point.y
            } else {
                // Triangle style picks the edge opposite the vertex farthest from the point.
                val point = getCrossWhenSlip(x, y, getLocation(x, y), move)
                selectX = getPointX(point.x)
                selectY = getPointY(point.y)
                mX = point.x
                mY = point.y
            }
        }

        invalidate()
    }

    //透传给外部使用
    @set:JvmName("onXChangeProperty")
    var onXChange: ((result: Int, x: Float, isUp: Boolean, isDown: Boolean) -> Unit)? = null
    /**
     * Each callback property renames its JVM setter so the explicit setOn... functions below can
     * keep the plain setter names without a signature clash.
     */
    @set:JvmName("onYChangeProperty")
    var onYChange: ((result: Int, y: Float, isUp: Boolean, isDown: Boolean) -> Unit)? = null

    @set:JvmName("onXYChangeProperty")
    var onXYChange: ((result: Int, x: Float, y: Float, isUp: Boolean, isDown: Boolean) -> Unit)? = null
    @set:JvmName("onColorChangeProperty")
    var onColorChange: ((result: Int) -> Unit)? = null
    @set:JvmName("onTouchUpProperty")
    var onTouchUp: ((result: Int, x: Float, y: Float) -> Unit)? = null

    /**
     * 设置X
     */
    fun setSelX(x: Float, isUp: Boolean) {
        // Reads mY before the move so a change to y, caused by sliding along an edge, can be
        // detected afterwards.
        if (isScrolling) return
        val y = this.mY
        LogUtil.d("xxxxx=$x")
        updateSelectorXyWhenSlip(x, y, "x")
        LogUtil.d("y=$y"+",my="+mY+",isup="+isUp)
        // onYChange fires only when y had to move or isUp is true; onXChange is not fired because
        // the caller supplied x, and onColorChange always fires.
        if (y!=this.mY || isUp == true){
            callChangeY(false, isUp)

        }
        callColorChange()
    }

    /**
     * 设置Y
     */
    fun setSelY(y: Float, isUp: Boolean) {
        if (isScrolling) return
        // Mirror of setSelX: x is held and onXChange fires only if clamping moved it or isUp is
        // true.
        val x = this.mX
        updateSelectorXyWhenSlip(x, y, "y")
        if (x!=this.mX || isUp == true) {
            callChangeX(false, isUp)

        }

        callColorChange()
    }


    /**
     *初始化选框位置
     */
    fun initSelect(x: Float, y: Float): Int {
        // Sets the position directly with no containment check or clamping, and returns the bitmap
        // color there; the point must lie inside the bitmap or getPixel throws.
        selectX = getPointX(x)
        selectY = getPointY(y)
        mX = x
        mY = y
        val result = bitmap.getPixel(selectX.toInt(), selectY.toInt())
        invalidate()
        return result
    }

    /**
     * 回调颜色、XY、是否抬起、是否按下
     */
    private fun callChangeXY(isChanged: Boolean, isUp: Boolean, isDown: Boolean) {
        // The color is always read from the bitmap at the current selector pixel, so callers
        // should update selectX/selectY before calling any of these.
        val result = bitmap.getPixel(selectX.toInt(), selectY.toInt())
        onXYChange?.invoke(result, mX.to2Point(), mY.to2Point(), isUp, isDown)
    }

    /**
     *x change
     */
    private fun callChangeX(isChanged: Boolean, isUp: Boolean) {
        val result = bitmap.getPixel(selectX.toInt(), selectY.toInt())
        // The third and fourth lambda arguments receive isChanged and isUp, in that order.
        onXChange?.invoke(result, mX.to2Point(),  isChanged, isUp)
    }

    /**
     *y change
     */
    private fun callChangeY(isChanged: Boolean, isUp: Boolean) {
        val result = bitmap.getPixel(selectX.toInt(), selectY.toInt())
        onYChange?.invoke(result, mY.to2Point(), isChanged, isUp)
    }

    private fun callColorChange() {
        val result = bitmap.getPixel(selectX.toInt(), selectY.toInt())
        onColorChange?.invoke(result)
    }

    private fun callTouchUp() {
        val result = bitmap.getPixel(selectX.toInt(), selectY.toInt())
        onTouchUp?.invoke(result, mX.to2Point(), mY.to2Point())
    }

    /**
     * 判断点是否在路径内
     */
    private fun pointInPath(path: Path, point: Point): Boolean {
        // The path is filled into a Region clipped to its own bounds, and containment is tested on
        // that filled area.
        val bounds = RectF()
        path.computeBounds(bounds, true)
        val region = Region()
        region.setPath(
            path, Region(
                bounds.left.toInt(),
                bounds.top.toInt(),
                bounds.right.toInt(),
                bounds.bottom.toInt()
            )
        )
        return region.contains(point.x, point.y)
    }

    /**
     * 判断点在哪条线
     */
    private fun getLocation(x: Float, y: Float): Int {
        // Distances from the point to each triangle vertex in chart units; after sorting, lst[2]
        // is the largest.
        val lst = mutableListOf(
            sqrt((x - lstPoint[0].x).toDouble().pow(2.0) + (y - lstPoint[0].y).toDouble().pow(2.0)),
            sqrt((x - lstPoint[1].x).toDouble().pow(2.0) + (y - lstPoint[1].y).toDouble().pow(2.0)),
            sqrt((x - lstPoint[2].x).toDouble().pow(2.0) + (y - lstPoint[2].y).toDouble().pow(2.0))
        )
        if (lst.size > 1) {
            lst.sortBy { it }
        }
        // Maps the farthest vertex to the edge opposite it: 1 for lstPoint[0], 2 for lstPoint[1],
        // otherwise 3. Example: point 80,30 is farthest from lstPoint[1], so it returns 2.
        return when (lst[2]) {
            sqrt((x - lstPoint[0].x).toDouble().pow(2.0) + (y - lstPoint[0].y).toDouble().pow(2.0)) -> 1
            sqrt((x - lstPoint[1].x).toDouble().pow(2.0) + (y - lstPoint[1].y).toDouble().pow(2.0)) -> 2
            else -> 3
        }
    }

    /**
     * 点在边上的坐标
     */
    private fun getCorss(x: Float, y: Float, type: Int): PointF {
        // Clamps x, or y for type 3, to the edge's range and computes the other axis from that
        // edge's line equation.
        val point = PointF()
        when (type) {
            1 -> {
                val cX = when {
                    x < lstPoint[1].x -> lstPoint[1].x
                    x > lstPoint[2].x -> lstPoint[2].x
                    else -> x
                }
                // Edge from lstPoint[1] to lstPoint[2]: x = 19 gives (−741 + 4122)/49 = 69 and x =
                // 68 gives 1470/49 = 30, matching both vertices.
                point.y = (-39 * cX + 4122) / 49.0f
                point.x = cX
            }
            2 -> {
                val cX = when {
                    x < lstPoint[0].x -> lstPoint[0].x
                    x > lstPoint[2].x -> lstPoint[2].x
                    else -> x
                }
                // Edge from lstPoint[0] to lstPoint[2]: x = 16 gives 364/52 = 7 and x = 68 gives
                // 1560/52 = 30.
                point.y = (23 * cX - 4) / 52.0f
                point.x = cX
            }
            else -> {
                val cY = when {
                    y > lstPoint[1].y -> lstPoint[1].y
                    y < lstPoint[0].y -> lstPoint[0].y
                    else -> y
                }
                // Edge from lstPoint[0] to lstPoint[1]: y = 7 gives 992/62 = 16 and y = 69 gives
                // 1178/62 = 19.
                point.x = (3 * cY + 971) / 62.0f
                point.y = cY
            }
        }
        return point
    }

    /**
     * 点滑动到xy边界的交点
     */
    private fun getCrossWhenSlip(x: Float, y: Float, type: Int, move: String): PointF {
        // Same three edge lines as getCorss, with a branch for each axis: the axis named by move
        // is clamped to the edge's range and the other axis is solved from the line.
        val point = PointF()
        when (type) {
            1 -> if (move == "x") {
                val cX = when {
                    x < lstPoint[1].x -> lstPoint[1].x
                    x > lstPoint[2].x -> lstPoint[2].x
                    else -> x
                }
                point.y = (-39 * cX + 4122) / 49.0f
                point.x = cX
            } else {
                val cY = when {
                    y < lstPoint[2].y -> lstPoint[2].y
                    y > lstPoint[1].y -> lstPoint[1].y
                    else -> y
                }
                // Inverse of the type 1 line: y = 30 gives (4122 − 1470)/39 = 68.
                point.x = (4122 - 49 * cY) / 39.0f
                point.y = cY
            }
            2 -> if (move == "x") {
                val cX = when {
                    x < lstPoint[0].x -> lstPoint[0].x
                    x > lstPoint[2].x -> lstPoint[2].x
                    else -> x
                }
                point.y = (23 * cX - 4) / 52.0f
                point.x = cX
            } else {
                val cY = when {
                    y < lstPoint[0].y -> lstPoint[0].y
                    y > lstPoint[2].y -> lstPoint[2].y
                    else -> y
                }
                point.x = (52 * cY + 4) / 23.0f
                point.y = cY
            }
            else -> if (move == "x") {
                val cX = when {
                    x < lstPoint[0].x -> lstPoint[0].x
                    x > lstPoint[1].x -> lstPoint[1].x
                    else -> x
                }
                // Inverse of x = (3y + 971)/62; the steep edge makes y change about 20.7 units per
                // unit of x.
                point.y = (62 * cX - 971) / 3.0f
                point.x = cX
            } else {
                val cY = when {
                    y > lstPoint[1].y -> lstPoint[1].y
                    y < lstPoint[0].y -> lstPoint[0].y
                    else -> y
                }
                point.x = (3 * cY + 971) / 62.0f
                point.y = cY
            }
        }
        return point
    }

    /**
     * Both curve toggles only flip the flag and redraw, so the curve's shape always comes from
     * onSizeChanged.
     */
    fun showCurve() {
        isCurveShow = true
        invalidate()
    }

    fun hideCurve() {
        isCurveShow = false
        invalidate()
    }

    fun setStyle(nebula: String) {
        // Only stores the style; the outline is rebuilt only when onSizeChanged runs.
        mStyle = nebula
    }



    // Callers set these with setX(...) too; the properties' JVM setters are renamed above.
    fun setOnXChange(onXChange: ((result: Int, x: Float, isUp: Boolean, isDown: Boolean) -> Unit)?) {
        this.onXChange = onXChange
    }

    fun setOnYChange(onYChange: ((result: Int, y: Float, isUp: Boolean, isDown: Boolean) -> Unit)?) {
        this.onYChange = onYChange
    }

    fun setOnXYChange(onXYChange: ((result: Int, x: Float, y: Float, isUp: Boolean, isDown: Boolean) -> Unit)?) {
        this.onXYChange = onXYChange
    }

    fun setOnColorChange(onColorChange: ((result: Int) -> Unit)?) {
        this.onColorChange = onColorChange
    }

    fun setOnTouchUp(onTouchUp: ((result: Int, x: Float, y: Float) -> Unit)?) {
        this.onTouchUp = onTouchUp
    }
}
