/*
 * Draws a color picker over an image, where a marker can sit only inside a triangle or, when a
 * style string is set, an octagon, and reports the image color under the marker. Every position is
 * held twice: in chart units (mX, mY, with x spanning 0 to 75 and y spanning 0 to 85) and in view
 * pixels (selectX, selectY), converted by getPointX/getPointY and their inverses. Touches go
 * through update and updateSelectorXY, which keep the point inside the outline or pull it onto the
 * edge hit by a segment from the shape's center, then fire the XY, X and Y callbacks. Programmatic
 * moves through setSelX and setSelY are dropped during a touch, and they slide along one axis,
 * clamping onto an edge line when the point leaves the shape. The outline is built in
 * onSizeChanged, so setStyle has to run before the first layout.
 */
package com.mimerex.common.widget.controlv2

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

/**
 * Every listener below receives the ARGB pixel of the background bitmap under the marker, and
 * coordinates in chart units after to2Point.
 */
class XyPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    View(context, attrs) {

    /**
     * The setter's JVM name is changed because the explicit setOnColorChange function at the end
     * of the class has the same JVM signature and would clash with it; the other four listeners
     * follow the same pattern.
     */
    @set:JvmName("onColorChangeProperty")
    var onColorChange: (((color: Int) -> Unit))? = null
    @set:JvmName("onTouchUpProperty")
    var onTouchUp: ((color: Int, x: Float, y: Float) -> Unit)? = null
    /**
     * The third boolean of onXChange and onYChange is filled from the isScrolling argument of
     * callChangeX/callChangeY, and every call in this class passes false there.
     */
    @set:JvmName("onXChangeProperty")
    var onXChange:
            ((color: Int, x: Float, isDown: Boolean, isUp: Boolean) -> Unit)? = null
    @set:JvmName("onYChangeProperty")
    var onYChange: ((color: Int, y: Float, isDown: Boolean, isUp: Boolean) -> Unit)? = null
    @set:JvmName("onXYChangeProperty")
    var onXYChange:
            ((color: Int, x: Float, y: Float, isDown: Boolean, isUp: Boolean) -> Unit)? = null


    //是否正在触摸滑动，滑动时忽略外部设置的坐标
    private var isScrolling: Boolean = false
    /**
     * Changed only by showCurve/hideCurve; it decides whether onDraw strokes mPath.
     */
    private var isCurveShow: Boolean = false


    //选择点在视图中的坐标
    private var selectX = 0f
    private var selectY = 0f
    /**
     * Selection in chart units, kept in step with selectX/selectY; the starting 33, 33 becomes a
     * pixel position at the first onSizeChanged.
     */
    private var mX = 33f
    private var mY = 33f

    //坐标轴 转化成图形坐标
    private val xStart =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 29f, Resources.getSystem().displayMetrics)
    private val xEnd =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 223f, Resources.getSystem().displayMetrics)
    private val yStart =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 228f, Resources.getSystem().displayMetrics)
    private val yEnd =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics)
    /**
     * Pixels per chart unit: 75 units span xStart to xEnd and 85 units span yStart up to yEnd, so
     * chart y grows upward on screen. At density 1 this is 194/75 ≈ 2.59 px per x unit and 218/85
     * ≈ 2.56 px per y unit.
     */
    private val xDistance = (xEnd - xStart) / 75f
    private val yDistance = (yStart - yEnd) / 85f

    //三端控制
    private var lstPoint = arrayListOf(PointF(16f, 7f), PointF(19f, 69f), PointF(68f, 30f))

    //八端控制
    private var c8Point = arrayListOf(
        PointF(70.39f, 28.08f), PointF(69.92f, 29.19f), PointF(58.4f, 41.38f),
        PointF(41.45f, 54.62f), PointF(17.35f, 69f), PointF(9.38f, 26.46f),
        PointF(13.5f, 6.73f), PointF(16.17f, 2.17f)
    )

    /**
     * Outline in view pixels, filled only in onSizeChanged; pointInPath tests against it, so it
     * has to describe the same vertex list that mStyle selects for the edge math.
     */
    private var path: Path = Path()

    private var mPath: Path = Path()

    /**
     * Shared by every draw call; onDraw changes its color and style several times per frame.
     */
    private var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeWidth = 3f
    }

    /**
     * Only emptiness is ever checked: any non-empty value switches every shape test from the
     * triangle to the octagon.
     */
    private var mStyle = ""

    /**
     * Drawn at the view origin and sampled for every reported color, so view pixel coordinates
     * index it directly.
     */
    private var bitmap: Bitmap =
        resources.getImage(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 243f, Resources.getSystem().displayMetrics
            ).toInt(), R.drawable.im_xy
        )

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // 构建三角形或八边形路径

        if (mStyle.isNotEmpty()) {
            // Each chart vertex is mapped through getPointX/getPointY, which depend only on
            // display density and not on w or h; returning to vertex 0 closes the octagon.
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
            // These literals are the triangle vertices held in lstPoint.
            path.moveTo(getPointX(16f), getPointY(7f))
            path.lineTo(getPointX(19f), getPointY(69f))
            path.lineTo(getPointX(68f), getPointY(30f))
            path.lineTo(getPointX(16f), getPointY(7f))
        }

        // A chart position stored before layout, such as from initSelect, is turned into pixels
        // again here.
        selectX = getPointX(mX)
        selectY = getPointY(mY)
        // Quadratic curve in pixels from chart point (24.35, 24.57) bending toward (40.8, 44.22)
        // and ending at (54.17, 41.01).
        mPath.moveTo(getPointX(24.35f), getPointY(24.57f))
        mPath.quadTo(getPointX(40.8f), getPointY(44.22f), getPointX(54.17f), getPointY(41.01f))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)

        // Reset every frame because the end of the previous frame leaves the shared paint white
        // and filled.
        paint.style = Paint.Style.STROKE
        paint.color = Color.BLACK
        // 绘制路径
        canvas.drawPath(path, paint)

        if(isCurveShow)
        canvas.drawPath(mPath, paint)

        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL

        // A white 16dp disc under a 15dp disc in the sampled color leaves a 1dp white ring around
        // the marker.
        canvas.drawCircle(
            selectX, selectY, TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics
            ), paint
        )
        // Bitmap.getPixel throws when the point lies outside the bitmap, so the selection has to
        // stay within its bounds.
        paint.color = bitmap.getPixel(selectX.toInt(), selectY.toInt())
        canvas.drawCircle(
            selectX, selectY, TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 15f, Resources.getSystem().displayMetrics
            ), paint
        )

        // White crosshair reaching 4dp each way from the center, drawn with the paint's 3px stroke
        // width.
        paint.color = Color.WHITE
        canvas.drawLine(
            selectX - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics
            ), selectY,
            selectX + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics
            ), selectY, paint
        )
        canvas.drawLine(
            selectX, selectY - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics
            ),
            selectX,
            selectY + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics
            ), paint
        )

    }

    /**
     * Example at density 1: x = 33 gives 29 + 33 × 2.587 ≈ 114.4 px.
     */
    private fun getPointX(x: Float): Float {
        return xStart + x * xDistance
    }

    /**
     * Subtracts because chart y grows upward: y = 0 sits at yStart (228dp) and y = 85 at yEnd
     * (10dp); y = 33 gives 228 − 33 × 2.565 ≈ 143.4 px at density 1.
     */
    private fun getPointY(y: Float): Float {
        return yStart - y * yDistance
    }

    /**
     * Inverse of getPointX; pixels left of xStart or right of xEnd give values below 0 or above 75
     * with no clamping, and the outline checks are what keep them in range.
     */
    private fun getXNum(x: Float): Float {
        return (x - xStart) / xDistance
    }

    private fun getYNum(y: Float): Float {
        return (yStart - y) / yDistance
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The flag is raised before update so that setSelX/setSelY calls made from
                // listeners during the gesture are ignored.
                isScrolling = true
                update(event)
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                update(event)
                return true
            }

            MotionEvent.ACTION_UP -> {
                // Position is updated before the flag drops, then callTouchUp reports the final
                // spot.
                update(event)
                isScrolling = false
                callTouchUp()
                return true

            }

            MotionEvent.ACTION_CANCEL -> {
                // Cancel fires no callback and leaves the marker wherever the last move put it.
                isScrolling = false
                return true
            }
        }
        // Other actions, such as extra pointers, get the default View handling.
        return super.onTouchEvent(event)
    }

    fun update(event: MotionEvent) {
        val x = event.x
        val y = event.y
        val action = event.actionMasked
        // isDown is true only for ACTION_DOWN; ACTION_UP also passes false here, and the end of a
        // touch is reported by callTouchUp instead.
        updateSelector(x, y, action == MotionEvent.ACTION_DOWN)
    }

    private fun updateSelector(eventX: Float, eventY: Float, isDown: Boolean) {
        updateSelectorXY(getXNum(eventX), getYNum(eventY))
        // Callback order is XY, then X, then Y, each with isUp false.
        callChangeXY(isUp = false, isScrolling = false, isDown = isDown)
        callChangeX(isUp = false, isScrolling = false)
        callChangeY(isUp = false, isScrolling = false)

    }

    /**
     * If the point falls outside the outline and findIntersection returns null, the old selection
     * stays, yet invalidate and the callers' callbacks still run with it.
     */
    private fun updateSelectorXY(x: Float, y: Float) {
        val point = Point()
        point.x = getPointX(x).toInt()
        point.y = getPointY(y).toInt()
        // The test uses the truncated pixel position; outside points are pulled onto the outline,
        // for example a triangle touch at chart (80, 35) crosses edge 1 first and lands near
        // (61.55, 35.13).
        if (pointInPath(path, point)) {
            selectX = getPointX(x)
            selectY = getPointY(y)
            mX = x
            mY = y
        } else {
            findIntersection(x, y)?.let {
                selectX = getPointX(it.x)
                selectY = getPointY(it.y)
                mX = it.x
                mY = it.y
            }
        }
        invalidate()
    }

    // 计算图形的中心点
    fun getPathCenter(pathPoints: List<PointF>): PointF {
        // Plain average of the vertices rather than an area centroid: the triangle gives (34.33,
        // 35.33) and the octagon about (37.07, 32.20). An empty list divides by zero and gives NaN
        // coordinates.
        val centerPoint = PointF(0f, 0f)
        val numPoints = pathPoints.size
        for (pt in pathPoints) {
            centerPoint.x += pt.x
            centerPoint.y += pt.y
        }
        centerPoint.x /= numPoints
        centerPoint.y /= numPoints
        return centerPoint
    }

    fun findIntersection(eventX: Float, eventY: Float): PointF? {
        // Works in chart units; it returns the first edge in list order that the segment from the
        // center to the event point crosses, including endpoints, so a point on the center's side
        // of every edge gets null.
        val centerPoint = getPathCenter(if (mStyle.isNotEmpty()) c8Point else lstPoint)

        val eventPoint = PointF(eventX, eventY)

        if (mStyle.isNotEmpty()) {
            for (i in c8Point.indices) {
                val edgeStart = c8Point[i]
                val edgeEnd = c8Point[(i + 1) % c8Point.size]
                val intersection = getIntersection(centerPoint, eventPoint, edgeStart, edgeEnd)
                if (intersection != null) {
                    return intersection
                }
            }
        } else {
            for (i in lstPoint.indices) {

                val edgeStart = lstPoint[i]
                val edgeEnd = lstPoint[(i + 1) % lstPoint.size]
                val intersection = getIntersection(centerPoint, eventPoint, edgeStart, edgeEnd)
                if (intersection != null) {
                    return intersection
                }
            }
        }

        return null
    }

    fun findClosestEdge(point: PointF): Int {
        // 获取图形的中心点
        val centerX = getPathCenter(if (mStyle.isNotEmpty()) c8Point else lstPoint)

        // 沿中心点指向该点的方向延长一倍，得到延长线上的点
        val extendedPoint = PointF(
            centerX.x + (point.x - centerX.x) * 2,
            centerX.y + (point.y - centerX.y) * 2
        )

        // 遍历八边形的每条边
        for (i in c8Point.indices) {
            // Edge i runs from vertex i to vertex i + 1 and wraps from 7 back to 0, the same
            // numbering findIntersectionSeek uses for its line argument.
            val edgeStart = c8Point[i]
            val edgeEnd = c8Point[(i + 1) % c8Point.size]

            // 判断延长线与当前边是否相交
            if (doLinesIntersect(centerX, extendedPoint, edgeStart, edgeEnd)) {
                // The segment from the center is doubled past the point, so the first edge it
                // strictly crosses wins; a segment passing exactly through a vertex may cross none
                // and give -1.
                return i // 返回与延长线相交的第一条边的位置
            }
        }

        return -1  // 没有找到相交的边
    }

    private fun doLinesIntersect(a1: PointF, a2: PointF, b1: PointF, b2: PointF): Boolean {
        // 检查两条线段是否相交
        val d1 = ccw(a1, a2, b1)
        val d2 = ccw(a1, a2, b2)
        val d3 = ccw(b1, b2, a1)
        val d4 = ccw(b1, b2, a2)

        // Both products must be strictly negative, so touching at an endpoint or lying collinear
        // does not count as crossing.
        return (d1 * d2 < 0) && (d3 * d4 < 0)
    }

    // 判断三点的排列方向，若为逆时针则返回正数，顺时针返回负数，0表示三点共线
    private fun ccw(p1: PointF, p2: PointF, p3: PointF): Float {
        return (p2.x - p1.x) * (p3.y - p1.y) - (p2.y - p1.y) * (p3.x - p1.x)
    }

    /**
     * The line index picks an octagon edge. With move "x", x is clamped to that edge's x span and
     * y comes from a fixed line y = a·x + b running along the edge; any other move value clamps y
     * and solves the same line for x.
     */
    fun findIntersectionSeek(x: Float, y: Float, line: Int, move: String): PointF {
        val crossPoint = PointF()
        when (line) {
            0 -> {
                if (move == "x") {
                    var mX = x
                    // Bounds come from the edge's two vertices in whichever order forms a range; x
                    // falls from vertex i to i + 1 on edges 0 to 4 and rises on edges 5 to 7.
                    if (x > c8Point[0].x) mX = c8Point[0].x
                    if (x < c8Point[1].x) mX = c8Point[1].x
                    crossPoint.x = mX
                    crossPoint.y = (-2.36f * mX + 194.32f)
                } else {
                    var mY = y
                    if (y < c8Point[0].y) mY = c8Point[0].y
                    if (y > c8Point[1].y) mY = c8Point[1].y
                    crossPoint.y = mY
                    crossPoint.x = ((mY - 194.32f) / -2.36f)

                }
            }

            1 -> {
                if (move == "x") {
                    var mX = x
                    if (x > c8Point[1].x) mX = c8Point[1].x
                    if (x < c8Point[2].x) mX = c8Point[2].x
                    crossPoint.x = mX
                    crossPoint.y = (-1.05f * mX + 103.17f)
                } else {
                    var mY = y
                    if (y < c8Point[1].y) mY = c8Point[1].y
                    if (y > c8Point[2].y) mY = c8Point[2].y
                    crossPoint.y = mY
                    crossPoint.x = (mY - 103.17f) / -1.05f
                }
            }

            2 -> {
                if (move == "x") {
                    var mX = x
                    if (x > c8Point[2].x) mX = c8Point[2].x
                    if (x < c8Point[3].x) mX = c8Point[3].x
                    // Example: x = 50 lies within 41.45..58.4, so y = −0.78 × 50 + 86.9 = 47.9.
                    crossPoint.x = mX
                    crossPoint.y = (-0.78f * mX + 86.9f)
                } else {
                    var mY = y
                    if (y < c8Point[2].y) mY = c8Point[2].y
                    if (y > c8Point[3].y) mY = c8Point[3].y
                    crossPoint.y = mY
                    crossPoint.x = (mY - 86.9f) / -0.78f
                }
            }

            3 -> {
                if (move == "x") {
                    var mX = x
                    if (x > c8Point[3].x) mX = c8Point[3].x
                    if (x < c8Point[4].x) mX = c8Point[4].x
                    crossPoint.x = mX
                    crossPoint.y = (-0.59f * mX + 79.35f)
                } else {
                    var mY = y
                    if (y < c8Point[3].y) mY = c8Point[3].y
                    if (y > c8Point[4].y) mY = c8Point[4].y
                    crossPoint.y = mY
                    crossPoint.x = (mY - 79.35f) / -0.59f
                }
            }

            4 -> {
                if (move == "x") {
                    var mX = x
                    if (x > c8Point[4].x) mX = c8Point[4].x
                    if (x < c8Point[5].x) mX = c8Point[5].x
                    crossPoint.x = mX
                    crossPoint.y = (5.3f * mX - 23.6f)
                } else {
                    var mY = y
                    if (y > c8Point[4].y) mY = c8Point[4].y
                    if (y < c8Point[5].y) mY = c8Point[5].y
                    crossPoint.y = mY
                    // Example: y = 50 lies within 26.46..69, so x = (50 + 23.6) / 5.3 ≈ 13.89.
                    crossPoint.x = ((mY + 23.6f) / 5.3f)
                }
            }

            5 -> {
                if (move == "x") {
                    var mX = x
                    if (x < c8Point[5].x) mX = c8Point[5].x
                    if (x > c8Point[6].x) mX = c8Point[6].x
                    crossPoint.x = mX
                    crossPoint.y = (-4.78f * mX + 71.37f)
                } else {
                    var mY = y
                    if (y > c8Point[5].y) mY = c8Point[5].y
                    if (y < c8Point[6].y) mY = c8Point[6].y
                    crossPoint.y = mY
                    crossPoint.x = (mY - 71.37f) / -4.78f
                }
            }

            6 -> {
                if (move == "x") {
                    var mX = x
                    if (x < c8Point[6].x) mX = c8Point[6].x
                    if (x > c8Point[7].x) mX = c8Point[7].x
                    crossPoint.x = mX
                    crossPoint.y = (-1.7f * mX + 29.78f)
                } else {
                    var mY = y
                    if (y > c8Point[6].y) mY = c8Point[6].y
                    if (y < c8Point[7].y) mY = c8Point[7].y
                    crossPoint.y = mY
                    crossPoint.x = (mY - 29.78f) / -1.7f
                }
            }

            7 -> {
                if (move == "x") {
                    var mX = x
                    if (x < c8Point[7].x) mX = c8Point[7].x
                    if (x > c8Point[0].x) mX = c8Point[0].x
                    crossPoint.x = mX
                    crossPoint.y = (0.47f * mX - 5.55f)
                } else {
                    var mY = y
                    if (y < c8Point[7].y) mY = c8Point[7].y
                    if (y > c8Point[0].y) mY = c8Point[0].y
                    crossPoint.y = mY
                    crossPoint.x = ((mY + 5.55f) / 0.47f)
                }
            }
        }
        return crossPoint
    }

    // 计算线段与线段的交点
    private fun getIntersection(
        p1: PointF, p2: PointF,
        p3: PointF, p4: PointF
    ): PointF? {
        // 检查是否有有效的交点
        val x1 = p1.x
        val y1 = p1.y
        val x2 = p2.x
        val y2 = p2.y
        val x3 = p3.x
        val y3 = p3.y
        val x4 = p4.x
        val y4 = p4.y

        // denom is the cross product of the two directions; zero means parallel or collinear
        // segments, which return null even when they overlap.
        val denom = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4)
        if (denom == 0f) {
            return null  // 返回null表示无交点
        }

        // ua is the position along p1→p2 and ub along p3→p4, with 0 and 1 the endpoints; in the
        // (80, 35) example ua ≈ 0.596, giving about (61.55, 35.13).
        val ua = ((x1 - x3) * (y3 - y4) - (y1 - y3) * (x3 - x4)) / denom
        val ub = -((x1 - x2) * (y1 - y3) - (y1 - y2) * (x1 - x3)) / denom

        // 确保交点在两个线段之间
        if (ua !in 0.0..1.0 || ub !in 0.0..1.0) {
            return null
        }
        // 返回交点的坐标
        return PointF(x1 + ua * (x2 - x1), y1 + ua * (y2 - y1))
    }

    /**
     * Unlike the touch path, the outside case keeps the coordinate being driven where the edge
     * allows and recomputes the other one, so a slider on one axis moves the point along the
     * outline.
     */
    private fun updateSelectorXyWhenSlip(x: Float, y: Float, move: String) {
        val point = Point()
        //用point记录此时在图形的哪一个位置
        point.x = getPointX(x).toInt()
        point.y = getPointY(y).toInt()
        //如果x，y在图形内部
        if (pointInPath(path, point)) {
            selectX = getPointX(x * 1f)
            selectY = getPointY(y * 1f)
            mX = x
            mY = y

        } else {
            //如果不在二维范围内部，需要寻找该点在路径上的位置，update X，Y的值
            if(mStyle.isNotEmpty()){
                // Octagon: findClosestEdge chooses the edge, then findIntersectionSeek clamps onto
                // it along the move axis.
                val editIndoor = findClosestEdge(PointF(x , y ))
                val cross = findIntersectionSeek(x , y , editIndoor,move)
                selectX = getPointX(cross.x)
                selectY = getPointY(cross.y)
                mX = cross.x
                mY = cross.y

            }else{
                // Triangle example: (50, 60) with move "x" gives location 1, and the edge between
                // vertices 1 and 2 yields (50, (4122 − 1950) / 49 ≈ 44.33).
                val where = getLocation(x, y)
                val cross = getCrossWhenSlip(x, y, where, move)
                selectX = getPointX(cross.x)
                selectY = getPointY(cross.y)
                mX = cross.x
                mY = cross.y
            }
        }
        invalidate()
    }

    fun setSelX(x: Float, isUp: Boolean) {
        if (isScrolling) return
        // y is saved beforehand so the Y listener fires only when clamping to an edge changed y,
        // or when isUp is set; no X callback is sent because the caller is driving x.
        val y = mY
        LogUtil.d("xxxxx=" + x)
        updateSelectorXyWhenSlip(x, mY, "x")
        LogUtil.d("y=" + y + ",my=" + mY + ",isup=" + isUp)
        // mY here is the value after the move, compared with the saved one.
        if (y != mY || isUp)
            callChangeY(isScrolling = false, isUp = isUp)
        callColorChange()
    }

    fun setSelY(y: Float, isUp: Boolean) {
        if (isScrolling) return
        // Mirror of setSelX: the X listener fires only when the edge clamp moved x or isUp is set.
        val x = mX
        updateSelectorXyWhenSlip(mX, y, "y")
        if (x != mX || isUp)
            callChangeX(isScrolling = false, isUp = isUp)
        callColorChange()

    }

    /**
     * Places the marker without any outline check and fires no callback, returning the sampled
     * color; getPixel needs the mapped point inside the bitmap.
     */
    fun initSelect(x: Float, y: Float): Int {
        selectX = getPointX(x)
        selectY = getPointY(y)
        val color = bitmap.getPixel(selectX.toInt(), selectY.toInt())
        mX = x
        mY = y
        invalidate()
        return color
    }

    private fun callChangeXY(isScrolling: Boolean, isUp: Boolean, isDown: Boolean) {
        // The color is sampled from the current pixel position, so the position fields have to be
        // updated before any of these callbacks are called.
        val color = bitmap.getPixel(selectX.toInt(), selectY.toInt())
        this.onXYChange?.invoke(
            color, mX.to2Point(), mY.to2Point(), isDown, isUp
        )
    }


    private fun callChangeX(isScrolling: Boolean, isUp: Boolean) {
        val color = bitmap.getPixel(selectX.toInt(), selectY.toInt())
        this.onXChange?.invoke(color, mX.to2Point(), isScrolling, isUp)
    }

    private fun callChangeY(isScrolling: Boolean, isUp: Boolean) {
        val color = bitmap.getPixel(selectX.toInt(), selectY.toInt())
        this.onYChange?.invoke(color, mY.to2Point(), isScrolling, isUp)
    }

    private fun callColorChange() {
        val color = bitmap.getPixel(selectX.toInt(), selectY.toInt())
        this.onColorChange?.invoke(color)
    }

    private fun callTouchUp() {
        // Sends the final chart position after to2Point together with the color under it.
        val color = bitmap.getPixel(selectX.toInt(), selectY.toInt())
        this.onTouchUp?.invoke(color, mX.to2Point(), mY.to2Point())
    }

// 辅助函数：判断一个点是否在图形内部
    private fun pointInPath(path: Path, point: Point): Boolean {
        // The path is rebuilt as a Region on every call, clipped to its bounds truncated to whole
        // pixels, and then tested at an integer pixel.
        val rectF = RectF()
        path.computeBounds(rectF, true)
        val region = Region()
        region.setPath(
            path,
            Region(rectF.left.toInt(), rectF.top.toInt(), rectF.right.toInt(), rectF.bottom.toInt())
        )

        return region.contains(point.x, point.y)
    }

// 辅助函数：根据点离三个顶点中最远的一个判断所在区域，返回 1、2 或 3
private fun getLocation(x: Float, y: Float): Int {
    // The vertex farthest from the point marks the opposite edge as the one to clamp onto. Example
    // (50, 60): distances 62.97, 32.28 and 34.99, so it returns 1. With equal maxima the lower
    // vertex index wins because the checks run in order.
    val distance0 = sqrt((x - lstPoint[0].x).toDouble().pow(2.0) + (y - lstPoint[0].y).toDouble().pow(2.0))
    val distance1 = sqrt((x - lstPoint[1].x).toDouble().pow(2.0) + (y - lstPoint[1].y).toDouble().pow(2.0))
    val distance2 = sqrt((x - lstPoint[2].x).toDouble().pow(2.0) + (y - lstPoint[2].y).toDouble().pow(2.0))
    val distances = mutableListOf(distance0, distance1, distance2)
    distances.sortBy { it }
    return if (distances[2] == distance0) {
        1
    } else if (distances[2] == distance1) {
        2
    } else {
        3
    }
}

// 辅助函数： 计算点在对应线段上的位置，type 1 (1,2) , type 2 (0,2) , 其他 (0,1)
private fun getCorss(x: Float, y: Float, type: Int): PointF {
    // Edge lines through the triangle vertices: type 1 is 39x + 49y = 4122 through (19, 69) and
    // (68, 30); type 2 is 23x − 52y = 4 through (16, 7) and (68, 30); the rest is 62x − 3y = 971
    // through (16, 7) and (19, 69).
    val crossPoint = PointF()
    when (type) {
        1 -> {
            var mX = x
            if (x < lstPoint[1].x) mX = lstPoint[1].x
            if (x > lstPoint[2].x) mX = lstPoint[2].x
            crossPoint.x = mX
            crossPoint.y = (-39 * mX + 4122) / 49f
        }

        2 -> {
            var mX = x
            if (x < lstPoint[0].x) mX = lstPoint[0].x
            if (x > lstPoint[2].x) mX = lstPoint[2].x
            crossPoint.x = mX
            crossPoint.y = (23 * mX - 4) / 52
        }

        else -> {
            var mY = y
            if (y > lstPoint[1].y) mY = lstPoint[1].y
            if (y < lstPoint[0].y) mY = lstPoint[0].y
            crossPoint.y = mY
            crossPoint.x = (3 * mY + 971) / 62f
        }
    }
    return crossPoint
}

/**
 * Uses the same three lines as getCorss, but move decides which coordinate is held and clamped to
 * the edge's vertex range. Example: type 1 with move "y" and y = 60 stays within 30..69, giving x
 * = (4122 − 2940) / 39 ≈ 30.31.
 */
private fun getCrossWhenSlip(x: Float, y: Float, type: Int, move: String): PointF {
    val crossPoint = PointF()
    when (type) {
        1 -> {
            if (move == "x") {
                var mX = x
                if (x < lstPoint[1].x) mX = lstPoint[1].x
                if (x > lstPoint[2].x) mX = lstPoint[2].x
                crossPoint.x = mX
                crossPoint.y = (-39 * mX + 4122) / 49f
            } else {
                var mY = y
                if (y < lstPoint[2].y) mY = lstPoint[2].y
                if (y > lstPoint[1].y) mY = lstPoint[1].y
                crossPoint.y = mY
                crossPoint.x = (4122 - 49 * mY) / 39f
            }
        }

        2 -> {
            if (move == "x") {
                var mX = x
                if (x < lstPoint[0].x) mX = lstPoint[0].x
                if (x > lstPoint[2].x) mX = lstPoint[2].x
                crossPoint.x = mX
                crossPoint.y = (23 * mX - 4) / 52f
            } else {
                var mY = y
                if (y < lstPoint[0].y) mY = lstPoint[0].y
                if (y > lstPoint[2].y) mY = lstPoint[2].y
                crossPoint.y = mY
                crossPoint.x = (52 * mY + 4) / 23f
            }
        }

        else -> {
            if (move == "x") {
                var mX = x
                if (x < lstPoint[0].x) mX = lstPoint[0].x
                if (x > lstPoint[1].x) mX = lstPoint[1].x
                crossPoint.x = mX
                crossPoint.y = (62 * mX - 971) / 3f
            } else {
                var mY = y
                if (y > lstPoint[1].y) mY = lstPoint[1].y
                if (y < lstPoint[0].y) mY = lstPoint[0].y
                crossPoint.y = mY
                crossPoint.x = (3 * mY + 971) / 62f
            }
        }
    }
    return crossPoint
}

/**
 * Only redraws; the curve was already built in onSizeChanged.
 */
fun showCurve() {
    isCurveShow = true
    invalidate()
}

fun hideCurve() {
    isCurveShow = false
    invalidate()
}
/**
 * Switches the edge math right away but neither rebuilds path nor redraws, so the drawn outline
 * and the inside test follow the new style only when it is set before onSizeChanged.
 */
fun setStyle(nebula: String){
    mStyle = nebula
}

    // Callers set these with setX(...) too; the properties' JVM setters are renamed above.
    fun setOnColorChange(onColorChange: (((color: Int) -> Unit))?) {
        this.onColorChange = onColorChange
    }

    fun setOnTouchUp(onTouchUp: ((color: Int, x: Float, y: Float) -> Unit)?) {
        this.onTouchUp = onTouchUp
    }

    fun setOnXChange(onXChange: ((color: Int, x: Float, isDown: Boolean, isUp: Boolean) -> Unit)?) {
        this.onXChange = onXChange
    }

    fun setOnYChange(onYChange: ((color: Int, y: Float, isDown: Boolean, isUp: Boolean) -> Unit)?) {
        this.onYChange = onYChange
    }

    fun setOnXYChange(onXYChange: ((color: Int, x: Float, y: Float, isDown: Boolean, isUp: Boolean) -> Unit)?) {
        this.onXYChange = onXYChange
    }
}
