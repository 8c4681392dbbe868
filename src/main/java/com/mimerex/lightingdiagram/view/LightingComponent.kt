/*
 * Keeps the diagram's elements in a list sorted by zIndex and routes touch events either to the
 * one element marked isOperating or, while isSelectStatus is on, to a rubber-band rectangle that
 * selects, moves and resizes several elements together. A press, its moves and its release form
 * one gesture. dispatchDown decides whether the gesture will draw, move, resize or cancel the
 * rectangle, dispatchMove updates the rectangle or the elements, and dispatchUp orders the corners
 * and fires the callbacks. onDraw paints the fixtureType 8 background on its own, then every other
 * element in list order, then the dashed rectangle and its corner handles. The layer methods swap
 * or extend zIndex values and re-sort, so drawing order and hit-test order follow them.
 */
package com.mimerex.lightingdiagram.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.TypedValue
import android.view.View
import com.mimerex.base.utils.LogUtil
import com.mimerex.lightingdiagram.bean.DiagramElement
import com.mimerex.lightingdiagram.common.ColorManger
import com.mimerex.lightingdiagram.common.ImageCenter
import com.mimerex.lightingdiagram.view.action.WallAction
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * 照明元器件
 */
class LightingComponent(val parent: View) {

    //屏幕尺寸大小
    private var width: Int = 0
    private var height: Int = 0
    /**
     * Length in pixels that the background image's longer side is fitted to, converted from 1000
     * dp with the system display metrics rather than the view's context.
     */
    private val diagramSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1000f, Resources.getSystem().displayMetrics)

    private var context: Context? = null
    /**
     * Set when a move or resize changes the released selection; cleared on each press and returned
     * by onUp in select mode.
     */
    private var isChange: Boolean = false
    /**
     * True when the press landed inside the released selection rectangle, so the following moves
     * shift the rectangle and the selected elements.
     */
    private var isMoveStatus: Boolean = false
    /**
     * True while a press that began on a corner handle is dragging; cleared on release.
     */
    private var isSizeStatus: Boolean = false

    //当前所有元器件
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Dashed stroke for the selection rectangle, configured in onSizeInit.
     */
    private val paintSelect: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Kept sorted by ascending zIndex after adds, initComponents and layer changes, so index order
     * is drawing order and reversed order is hit-test order.
     */
    private var components: MutableList<DiagramElement> = mutableListOf()

    //相关动作
    private var selectStartX = 0f
    /**
     * Corners of the selection rectangle in view coordinates. During the first drag, start is the
     * press point and end follows the finger, so end may lie left of or above start until
     * dispatchUp orders them.
     */
    private var selectStartY = 0f
    private var selectEndX = 0f
    private var selectEndY = 0f
    /**
     * Set by onSizeInit; onDraw draws nothing while it is false.
     */
    private var isInit = false
    /**
     * Becomes true on the first move in select mode. The rectangle is drawn only after that, so a
     * press without a drag shows nothing.
     */
    private var isSelectMove = false
    /**
     * False while the first drag is drawing the rectangle and true after its release. From then
     * on, presses move or resize the rectangle instead of starting a new one.
     */
    private var isSelectUp = false
    /**
     * Factor applied about the rectangle's centre when drawing it and hit-testing the handles; the
     * stored corners are not changed by it. changeSize keeps it within 0.5 to 2, and it returns to
     * 1 when the selection is cancelled.
     */
    private var selectScale = 1f
    /**
     * Set by onSingleTab and whenever an element's dispatchUp returns true.
     */
    private var hasComponentSelected = false
    /**
     * Time of the last press inside the released rectangle. A release within 200 ms of it, with no
     * move in between, counts as a tap that cancels the selection.
     */
    private var downSelectTime = 0L
    /**
     * Side of each square corner handle, 12 dp in pixels, centred on its corner so it reaches 6 dp
     * to each side.
     */
    private val rectWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics)

    /**
     * Public so callers can read the mode; switchSelectStatus is the method that also resets the
     * rectangle and its flags.
     */
    var isSelectStatus = false
    /**
     * Invoked when the selection is dropped, either by a press outside the rectangle or by a quick
     * tap inside it.
     */
    var onSelectCancel: (() -> Unit)? = null
    /**
     * Invoked on every release in select mode, before the quick-tap check, so it fires even when
     * onSelectCancel follows.
     */
    var onSelectEnd: (() -> Unit)? = null
    /**
     * Invoked by onSingleTab with the topmost element hit, and only when its singleTab argument is
     * true.
     */
    var onClick: ((DiagramElement) -> Unit)? = null

    /**
     * In select mode this always consumes the press and returns true. Before the first release,
     * the press anchors the rectangle's start. After it, a press on a handle (isInSizeRegion above
     * 0) starts resizing, a press inside starts a move and the quick-tap timer, and a press
     * anywhere else deselects every element and leaves select mode. Outside select mode the press
     * goes to the operating element, if any, and the result is false.
     */
    private fun dispatchDown(x: Float, y: Float): Boolean {
        isChange = false
        if (isSelectStatus) {
            if (!isSelectUp) {
                selectStartX = x
                selectStartY = y
            } else {
                if (isInSizeRegion(x, y) > 0) {
                    isSizeStatus = true
                } else {
                    // Uses the stored corners without selectScale, so this inside test covers the
                    // unscaled area while the handle test above uses the scaled one.
                    val rectF = RectF(selectStartX, selectStartY, selectEndX, selectEndY)
                    if (pointInRectF(rectF, PointF(x, y))) {
                        isMoveStatus = true
                        downSelectTime = System.currentTimeMillis()
                        isMoveSelect = false
                    } else {
                        isMoveStatus = false
                        isSelectStatus = false
                        isSelectUp = false
                        isSizeStatus = false
                        selectScale = 1f

                        components.forEach {
                            it.isSelected = false
                        }
                        onSelectCancel?.invoke()
                    }
                }
            }
            return true
        } else {
            val component = components.firstOrNull { it.isOperating }

            component?.dispatchDown(x, y)
            return false
        }
    }

    //结束操作
    private fun dispatchUp(x: Float, y: Float): Boolean {
        // In select mode the corners are reordered so that start is the top-left corner. For
        // example, a press at 1000 ms and a release at 1150 ms with no move gives 150 < 200, which
        // cancels the selection. downSelectTime is set only by presses inside a released
        // rectangle, so the release ending the first drag compares against an older time. Outside
        // select mode the operating element decides, and a true result also records
        // hasComponentSelected.
        if (isSelectStatus) {
            isSelectUp = true
            isSizeStatus = false
            val startX = min(selectStartX, selectEndX)
            val startY = min(selectStartY, selectEndY)
            val endX = max(selectStartX, selectEndX)
            val endY = max(selectStartY, selectEndY)
            selectStartX = startX
            selectStartY = startY
            selectEndX = endX
            selectEndY = endY

            onSelectEnd?.invoke()

            //判断是否多选
            val duration = System.currentTimeMillis() - downSelectTime
            if (duration < 200) {
                if (!isMoveSelect) {
                    isMoveStatus = false
                    isSelectStatus = false
                    isSelectUp = false
                    isSizeStatus = false
                    selectScale = 1f

                    components.forEach {
                        it.isSelected = false
                    }
                    onSelectCancel?.invoke()
                }
            }
            return isChange
        } else {
            val component = components.firstOrNull { it.isOperating }
            component?.let {
                if (it.dispatchUp(component, x, y)) {
                    hasComponentSelected = true
                    return true
                }
            }
            return false
        }
    }

    //处理移动
    private fun dispatchMove(eventX: Float, eventY: Float, distanceX: Float, distanceY: Float) {
        // In select mode every move marks the gesture as a drag, which stops the quick-tap cancel.
        // Before the first release, the finger becomes the end corner and the selection is
        // recomputed on each move. After it, resizing takes priority over moving. A move subtracts
        // distanceX and distanceY from both corners and passes the same values, with true, to
        // every selected element, so the rectangle and the elements shift by the same amount.
        if (isSelectStatus) {
            isSelectMove = true
            isMoveSelect = true
            if (!isSelectUp) {
                this.selectEndX = eventX
                this.selectEndY = eventY
                checkAndSelectComponent()
            } else {
                if (isSizeStatus) {
                    isChange = true
                    changeSize(eventX, eventY)
                    return
                }
                if (isMoveStatus) {
                    isChange = true
                    selectStartX -= distanceX
                    selectStartY -= distanceY
                    selectEndX -= distanceX
                    selectEndY -= distanceY
                    components.filter { it.isSelected }.forEach {
                        it.dispatchMove(eventX, eventY, distanceX, distanceY, true)
                    }
                }
            }
        } else {
            //触摸到了元器件
            val component = components.firstOrNull { it.isOperating }
            component?.let {
                it.dispatchMove(eventX, eventY, distanceX, distanceY, false)
            }
        }
    }

    /**
     * Recomputes isSelected for every element against the current rectangle on each move. An
     * element whose bounds meet the rectangle is selected only if it is unlocked and visible. A
     * locked or hidden one that meets it keeps its previous flag, and any element that does not
     * meet it is deselected.
     */
    private fun checkAndSelectComponent() {
        components.forEach {
            if (it.fixtureType == 7) {
                // Bounds run leftLength to the left of x, rightLength to the right, and
                // bottomLength down from y, then are rotated by angle about (centerX, centerY).
                // mapRect turns the rotated box into its axis-aligned bounding box, so the test
                // can be looser than the true shape.
                val rect = getRealRectF(RectF(selectStartX, selectStartY, selectEndX, selectEndY))
                val matrix = Matrix()
                matrix.setRotate(it.angle.toFloat(), it.centerX, it.centerY)
                val rectTemp = RectF(it.x - it.leftLength, it.y, it.x - it.leftLength + (it.leftLength + it.rightLength), it.y + it.bottomLength)
                matrix.mapRect(rectTemp)
                // RectF.intersect shrinks rect to the overlap when it returns true; rect is
                // rebuilt for each element, so the next element is unaffected.
                if (rect.intersect(rectTemp)) {
                    if (!it.isLock && it.isVisible) {
                        it.isSelected = true
                    }
                } else {
                    it.isSelected = false
                }
            } else if (it.fixtureType == 4) {
                // 墙体
                val rect = getRealRectF(RectF(selectStartX, selectStartY, selectEndX, selectEndY))

                // Wall extents are counted in cells of WallAction.wallWidth around a centre cell
                // at (x, y). With wallWidth 20, x 100, leftLength 2 and rightLength 1, the left
                // edge is 100 - 10 - 40 = 50 and the width is (2 + 1 + 1) * 20 = 80, so the right
                // edge is 130. topLength and bottomLength work the same way vertically.
                val realRectF = RectF(it.x - WallAction.wallWidth / 2f - it.leftLength * WallAction.wallWidth,
                        it.y - WallAction.wallWidth / 2f - it.topLength * WallAction.wallWidth,
                        it.x - WallAction.wallWidth / 2f - it.leftLength * WallAction.wallWidth + (it.leftLength + it.rightLength + 1) * WallAction.wallWidth,
                        (it.y - WallAction.wallWidth / 2f - it.topLength * WallAction.wallWidth) + (it.topLength + it.bottomLength + 1) * WallAction.wallWidth)

                val matrix = Matrix()
                matrix.setRotate(it.angle.toFloat(), it.centerX, it.centerY)
                matrix.mapRect(realRectF)
                if (rect.intersect(realRectF)) {
                    if (!it.isLock && it.isVisible) {
                        it.isSelected = true
                    }
                } else {
                    it.isSelected = false
                }
                LogUtil.d("rect=$rect,it=${it.id},${it.isSelected}")
            } else {
                // Other types are selected only when their (x, y) point lies in the rectangle,
                // edges included; their size and rotation are ignored.
                val rect = getRealRectF(RectF(selectStartX, selectStartY, selectEndX, selectEndY))
                if (pointInRectF(rect, PointF(it.x, it.y))) {
                    if (!it.isLock && it.isVisible) {
                        it.isSelected = true
                    }
                } else {
                    it.isSelected = false
                }
            }
        }
    }

    /**
     * Returns a new rectangle with left <= right and top <= bottom, so a drag up or to the left
     * still gives a valid box: (50, 80, 10, 20) becomes (10, 20, 50, 80).
     */
    private fun getRealRectF(rectF: RectF): RectF {
        val rect = RectF()
        if (rectF.left > rectF.right) {
            rect.left = rectF.right
            rect.right = rectF.left
        } else {
            rect.left = rectF.left
            rect.right = rectF.right
        }
        if (rectF.top > rectF.bottom) {
            rect.top = rectF.bottom
            rect.bottom = rectF.top
        } else {
            rect.top = rectF.top
            rect.bottom = rectF.bottom
        }
        return rect
    }

    /**
     * Returns true only when select mode consumed the press; a press forwarded to an element
     * returns false.
     */
    fun onDown(x: Float, y: Float): Boolean {
        if (dispatchDown(x, y)) {
            return true
        }
        return false
    }

    fun onUp(x: Float, y: Float): Boolean {
        return dispatchUp(x, y)
    }

    /**
     * Hit-tests non-background elements from the highest zIndex down, because the list is sorted
     * ascending and reversed here. The first element whose dispatchClick returns true wins, and
     * every element below it has isOperating cleared. Returns whether any element was hit. With
     * singleTab false, the same hit test runs without calling onClick.
     */
    fun onSingleTab(x: Float, y: Float, singleTab: Boolean = true): Boolean {
        var isDown = false
        hasComponentSelected = false
        // 8 为背景图
        components.filter { it.fixtureType != 8 }.reversed().forEach {
            if (!isDown) {
                if (it.dispatchClick(it, x, y)) {
                    isDown = true
                    hasComponentSelected = true
                    if (singleTab) {
                        onClick?.invoke(it)
                    }
                }
            } else {
                it.isOperating = false
            }
        }
        return hasComponentSelected
    }

    /**
     * Set on every move in select mode and cleared by a press inside the released rectangle. A
     * release with it false, within 200 ms, cancels the selection.
     */
    private var isMoveSelect = false
    /**
     * intercept runs first; when it returns true, the move is reported as consumed without being
     * handled. In select mode every move is handled. Otherwise a move is handled only when some
     * element is operating, and false tells the caller that nothing used it.
     */
    fun onMove(eventX: Float, eventY: Float, distanceX: Float, distanceY: Float, intercept: () -> Boolean): Boolean {
        LogUtil.d("x=$eventX,y=$eventY")
        //是否需要拦截
        if (intercept()) {
            return true
        }

        if (isSelectStatus) {
            dispatchMove(eventX, eventY, distanceX, distanceY)
            return true
        } else {
            for (component in components) {
                if (component.isOperating) {
                    dispatchMove(eventX, eventY, distanceX, distanceY)
                    return true
                }
            }
            return false
        }
    }

    /**
     * paint is shared with each element's onDraw, so its alpha is reset to 255 at the start of
     * every frame. The handle drawing below leaves it set to a white FILL.
     */
    fun onDraw(canvas: Canvas) {
        if (isInit) {
            paint.alpha = 255
            var save = canvas.save()
            try {
                //绘制背景
                bgComponent?.let { component ->
                    var width: Int
                    var height: Int
                    // The background's longer side is fitted to diagramSize and the other side
                    // keeps the ratio of rightLength to bottomLength. With 400 and 300, the width
                    // is diagramSize and the height is 0.75 of it.
                    if (component.rightLength > component.bottomLength) {
                        width = diagramSize.toInt()
                        height = ((diagramSize / component.rightLength) * component.bottomLength).toInt()
                    } else {
                        height = diagramSize.toInt()
                        width = ((diagramSize / component.bottomLength) * component.rightLength).toInt()
                    }
                    // Decoded once and then cached; removeBgComponent and initComponents clear it
                    // so a later frame decodes it again.
                    if (bgBitmap == null) {
                        bgBitmap = ImageCenter.getImageBySize(component.showImage, width, height)
                    }
                    // Scales about the background's (x, y), and the bitmap is drawn centred on
                    // that point, so scaling keeps the image centred there. The surrounding save
                    // and restore keep this scale off the elements.
                    canvas.scale(component.scale, component.scale, component.x, component.y)
                    bgBitmap?.let { bitmap ->
                        canvas.drawBitmap(bitmap, component.x - width / 2f, component.y - height / 2f, paint)
                    }
                }
            } finally {
                canvas.restoreToCount(save)
            }

            components.filter { it.fixtureType != 8 }.forEach {
                // Each element draws between its own save and restore, so a translate or rotate it
                // applies cannot leak into the next element.
                save = canvas.save()
                try {
                    it.onDraw(canvas, paint)
                } finally {
                    canvas.restoreToCount(save)
                }
            }

            // Drawn with the same selectScale geometry that isInSizeRegion tests, so the handles
            // seen are the handles hit.
            if (isSelectStatus && isSelectMove) {
                val startX = min(selectStartX, selectEndX)
                val startY = min(selectStartY, selectEndY)
                val endX = max(selectStartX, selectEndX)
                val endY = max(selectStartY, selectEndY)

                val centerX = startX + (endX - startX) / 2
                val left = centerX - (endX - startX) * selectScale / 2

                val centerY = startY + (endY - startY) / 2
                val top = centerY - (endY - startY) * selectScale / 2

                val rectF = RectF(
                        left,
                        top,
                        centerX + (endX - startX) * selectScale / 2,
                        centerY + (endY - startY) * selectScale / 2)
                canvas.drawRect(rectF, paintSelect)

                //绘制四个角
                if (isSelectUp) {
                    // Each handle is first outlined in colour 103 from ColorManger and then filled
                    // white over the same square.
                    paint.style = Paint.Style.STROKE
                    paint.color = ColorManger.getColor(parent.context, 103)
                    canvas.drawRoundRect(RectF(rectF.left - rectWidth / 2, rectF.top - rectWidth / 2,
                            rectF.left + rectWidth / 2, rectF.top + rectWidth / 2), 1f, 1f, paint)
                    canvas.drawRoundRect(RectF(rectF.right - rectWidth / 2, rectF.top - rectWidth / 2,
                            rectF.right + rectWidth / 2, rectF.top + rectWidth / 2), 1f, 1f, paint)

                    canvas.drawRoundRect(RectF(rectF.left - rectWidth / 2, rectF.bottom - rectWidth / 2,
                            rectF.left + rectWidth / 2, rectF.bottom + rectWidth / 2), 1f, 1f, paint)
                    canvas.drawRoundRect(RectF(rectF.right - rectWidth / 2, rectF.bottom - rectWidth / 2,
                            rectF.right + rectWidth / 2, rectF.bottom + rectWidth / 2), 1f, 1f, paint)

                    paint.setColor(Color.WHITE)
                    paint.style = Paint.Style.FILL

                    canvas.drawRoundRect(RectF(rectF.left - rectWidth / 2, rectF.top - rectWidth / 2,
                            rectF.left + rectWidth / 2, rectF.top + rectWidth / 2), 1f, 1f, paint)
                    canvas.drawRoundRect(RectF(rectF.right - rectWidth / 2, rectF.top - rectWidth / 2,
                            rectF.right + rectWidth / 2, rectF.top + rectWidth / 2), 1f, 1f, paint)

                    canvas.drawRoundRect(RectF(rectF.left - rectWidth / 2, rectF.bottom - rectWidth / 2,
                            rectF.left + rectWidth / 2, rectF.bottom + rectWidth / 2), 1f, 1f, paint)
                    canvas.drawRoundRect(RectF(rectF.right - rectWidth / 2, rectF.bottom - rectWidth / 2,
                            rectF.right + rectWidth / 2, rectF.bottom + rectWidth / 2), 1f, 1f, paint)
                }
            }
        }
    }

    /**
     * Ignores a zero width or height, so isInit stays false until a real size arrives. The stored
     * size is later used to centre a new background image.
     */
    fun onSizeInit(w: Int, h: Int, context: Context) {
        if (w == 0 || h == 0) {
            return
        }
        width = w
        height = h
        this.context = context
        isInit = true

        paintSelect.pathEffect = DashPathEffect(floatArrayOf(10f, 6f), 0f)
        paintSelect.setColor(Color.parseColor("#56C8FF"))
        paintSelect.style = Paint.Style.STROKE
    }

    /**
     * 判断是否在缩放区域
     */
    private fun isInSizeRegion(x: Float, y: Float): Int {
        // Returns which handle of the scaled rectangle contains (x, y): 1 top-left, 2 top-right, 3
        // bottom-left, 4 bottom-right, checked in that order, or 0 for none. Each handle is a
        // rectWidth square centred on its corner.
        val startX = min(selectStartX, selectEndX)
        val startY = min(selectStartY, selectEndY)
        val endX = max(selectStartX, selectEndX)
        val endY = max(selectStartY, selectEndY)

        val centerX = startX + (endX - startX) / 2
        val left = centerX - (endX - startX) * selectScale / 2

        val centerY = startY + (endY - startY) / 2
        val top = centerY - (endY - startY) * selectScale / 2

        var rectF = RectF(left - rectWidth / 2, top - rectWidth / 2,
                left + rectWidth / 2, top + rectWidth / 2)
        if (pointInRectF(rectF, PointF(x, y))) {
            return 1
        }
        rectF = RectF(centerX + (endX - startX) * selectScale / 2 - rectWidth / 2, top - rectWidth / 2,
                centerX + (endX - startX) * selectScale / 2 + rectWidth / 2, top + rectWidth / 2)
        if (pointInRectF(rectF, PointF(x, y))) {
            return 2
        }
        rectF = RectF(left - rectWidth / 2, centerY + (endY - startY) * selectScale / 2 - rectWidth / 2,
                left + rectWidth / 2, centerY + (endY - startY) * selectScale / 2 + rectWidth / 2)
        if (pointInRectF(rectF, PointF(x, y))) {
            return 3
        }
        rectF = RectF(centerX + (endX - startX) * selectScale / 2 - rectWidth / 2,
                centerY + (endY - startY) * selectScale / 2 - rectWidth / 2,
                centerX + (endX - startX) * selectScale / 2 + rectWidth / 2, centerY + (endY - startY) * selectScale / 2 + rectWidth / 2)
        if (pointInRectF(rectF, PointF(x, y))) {
            return 4
        }
        return 0
    }

    /**
     * Edges count as inside, and the corner order of rectF does not matter.
     */
    private fun pointInRectF(rectF: RectF, point: PointF): Boolean {
        val startX = min(rectF.left, rectF.right)
        val startY = min(rectF.top, rectF.bottom)
        val endX = max(rectF.left, rectF.right)
        val endY = max(rectF.top, rectF.bottom)

        return point.x in startX..endX && point.y in startY..endY
    }

    /**
     * 改变选择区域大小
     */
    private fun changeSize(x: Float, y: Float) {
        // The scale is the finger's distance from the centre divided by the half diagonal, clamped
        // to 0.5..2. For a rectangle of 0..200 by 0..100, the centre is (100, 50) and the half
        // diagonal about 111.8. A finger at (300, 150) is about 223.6 away, giving 2, and one at
        // (150, 75) gives 0.5. Only selectScale changes. Each selected element's scale is set to
        // the same absolute value, not multiplied.
        val startX = min(selectStartX, selectEndX)
        val startY = min(selectStartY, selectEndY)
        val endX = max(selectStartX, selectEndX)
        val endY = max(selectStartY, selectEndY)

        val temp1 = (endX - startX) / 2
        val temp2 = (endY - startY) / 2

        val centerX = startX + temp1
        val centerY = startY + temp2

        val scaleX = abs(x - centerX)
        val scaleY = abs(y - centerY)

        var scale = (sqrt((scaleX * scaleX + scaleY * scaleY).toDouble()) / sqrt((temp1 * temp1 + temp2 * temp2).toDouble())).toFloat()
        if (scale > 2f) {
            scale = 2f
        } else if (scale < 0.5f) {
            scale = 0.5f
        }
        selectScale = scale
        components.filter { it.isSelected }.forEach {
            it.scale = scale
        }
    }


    /**
     * Like resetComponent and changeScale, this acts only on the first operating element and does
     * nothing when there is none.
     */
    fun directionTurn() {
        components.firstOrNull { it.isOperating }?.let {
            it.turnIconDirection()
        }
    }

    /**
     * Returns the element being operated on (isOperating), not the multi-selected isSelected ones;
     * null when there is none.
     */
    fun getSelectedComponent(): DiagramElement? {
        return components.firstOrNull { it.isOperating }
    }

    /**
     * The new element gets a zIndex one above the current maximum, so it draws on top: zIndex
     * values 0, 3 and 2 give 4. On an empty list it keeps its own zIndex. Every other element
     * stops operating, and the list is re-sorted after the add.
     */
    fun onComponentAdd(x: Float, y: Float, diagramElement: DiagramElement) {
        diagramElement.x = x
        diagramElement.y = y
        if (components.size > 0) {
            var maxL = components.first().zIndex
            components.forEach {
                if (maxL < it.zIndex) {
                    maxL = it.zIndex
                }
            }
            diagramElement.zIndex = maxL + 1
        }

        diagramElement.initAction(parent)
        components.forEach {
            it.isOperating = false
        }
        components.add(diagramElement)
        if (components.size > 1) {
            components.sortBy { it.zIndex }
        }
    }

    /**
     * Sets the plugin on the operating element and does nothing when there is none; plugin itself
     * may be null.
     */
    fun onPluginAdd(plugin: DiagramElement?) {
        val selectComponent = getSelectedComponent()
        selectComponent?.plugin = plugin
    }

    /**
     * The fixtureType 8 element, drawn only through this field because the element loop in onDraw
     * skips that type.
     */
    private var bgComponent: DiagramElement? = null
    /**
     * Bitmap decoded from bgComponent at the size computed in onDraw.
     */
    private var bgBitmap: Bitmap? = null

    //初始化
    fun initComponents(ls: MutableList<DiagramElement>) {
        // Sorts the given list in place and adopts that list itself, so the caller and this class
        // share it. Each element gets initAction, the last fixtureType 8 element becomes the
        // background, and no element starts out operating.
        bgComponent = null
        bgBitmap = null
        ls.forEach {
            it.initAction(parent)
            if (it.fixtureType == 8) {
                bgComponent = it
            }
        }
        ls.forEach {
            it.isOperating = false
        }
        if (ls.size > 1) {
            ls.sortBy { it.zIndex }
        }
        components = ls
    }

    //设置背景
    fun onBackgroundImageAdd(diagramElement: DiagramElement) {

        // Replaces any earlier background. The new one is centred on the size from onSizeInit (at
        // 0, 0 before that) and appended without initAction or a zIndex change; its list position
        // does not affect drawing.
        removeBgComponent()

        diagramElement.x = width / 2f
        diagramElement.y = height / 2f

        components.add(diagramElement)
        bgComponent = diagramElement
    }

    fun getBgComponent(): DiagramElement? {
        return bgComponent
    }

    /**
     * Returns the live list, so the caller's changes also change what this class draws and
     * hit-tests.
     */
    fun getAllComponents(): MutableList<DiagramElement> {
        return components
    }

    /**
     * Each returned entry is made with copy() before device is set to null on the element that
     * stays in the working list.
     */
    fun copyComponents(): MutableList<DiagramElement> {
        val temp = mutableListOf<DiagramElement>()
        components.forEach {
            temp.add(it.copy())
            it.device = null
        }
        return temp
    }

    /**
     * Flips select mode and zeroes the rectangle's corners. Entering clears isSelectMove and
     * isSelectUp, so the next press starts a fresh rectangle. Leaving clears isSelected on every
     * element. selectScale is not reset here.
     */
    fun switchSelectStatus() {
        val isSelectStatus = this.isSelectStatus
        this.isSelectStatus = !isSelectStatus
        selectStartX = 0f
        selectStartY = 0f
        selectEndX = 0f
        selectEndY = 0f
        if (!isSelectStatus) {
            isSelectMove = false
            isSelectUp = false
        }
        if (isSelectStatus) {
            components.forEach {
                it.isSelected = false
            }
        }
    }

    fun resetComponent() {
        components.firstOrNull { it.isOperating }?.reset()
    }

    fun changeScale(scale: Float) {
        components.firstOrNull { it.isOperating }?.let {
            it.scale = scale
        }
    }

    /**
     * When the element's device has a non-zero devicegroup_id, every element in that group is
     * removed. filter builds a separate list first, so removing while iterating that list is
     * allowed. Otherwise only the given element is removed.
     */
    fun removeComponent(diagramElement: DiagramElement) {
        val deviceGroupId = diagramElement.device?.devicegroup_id
        if (deviceGroupId != null && deviceGroupId != 0) {
            components.filter { it.device != null && it.device!!.devicegroup_id == deviceGroupId }.forEach {
                components.remove(it)
            }
        } else {
            components.remove(diagramElement)
        }
    }

    /**
     * Also clears the cached bitmap, so a new background is decoded on the next frame.
     */
    fun removeBgComponent() {
        //修改背景
        if (bgComponent != null) {
            components.remove(bgComponent)
            bgComponent = null
            bgBitmap = null
        }
    }

    //operate 0->imageVisible 1->textVisible 2->lock
    fun changeVisible(type: Int, operate: Int, v: Boolean) {
        // type 6 also applies to fixtureType 4 elements, and operate values other than 0, 1 and 2
        // change nothing. The final invalidate requires parent to be a LightingDiagramView,
        // otherwise the cast throws.
        components.forEach {
            if (it.fixtureType == type) {
                when (operate) {
                    0 -> {
                        it.isVisible = v
                    }
                    1 -> {
                        it.isTextVisible = v
                    }
                    2 -> {
                        it.isLock = v
                    }
                }
            } else if (it.fixtureType == 4 && type == 6) {
                when (operate) {
                    0 -> {
                        it.isVisible = v
                    }
                    1 -> {
                        it.isTextVisible = v
                    }
                    2 -> {
                        it.isLock = v
                    }
                }
            }
        }
        (parent as LightingDiagramView).invalidate()
    }

    /**
     * Uses the same rule that type 6 also covers fixtureType 4; no redraw is requested here.
     */
    fun changeOpacity(type: Int, opacity: Int) {
        components.forEach {
            if (type == 6) {
                if (it.fixtureType == type || it.fixtureType == 4) {
                    it.opacity = opacity
                }
            } else {
                if (it.fixtureType == type) {
                    it.opacity = opacity
                }
            }
        }
    }

    /**
     * Clears every element's operating flag and also passes each one a press at (-1, -1) through
     * its own dispatchDown.
     */
    fun clearOperate() {
        components.forEach {
            it.isOperating = false
            it.dispatchDown(-1f, -1f)
        }
    }

    /**
     * Because the list is sorted ascending, the first element with a larger zIndex is the next one
     * up; the two swap values and the list is re-sorted. With zIndex 1, 2 and 5 and the operating
     * element at 2, it becomes 5 and the other becomes 2. Nothing changes when no element is
     * operating or none is above.
     */
    fun layerUp() {
        val currentComponent = components.firstOrNull { it.isOperating } ?: return
        components.forEach {
            if (it != currentComponent) {
                if (it.zIndex > currentComponent.zIndex) {
                    val ex = currentComponent.zIndex
                    currentComponent.zIndex = it.zIndex
                    it.zIndex = ex
                    if (components.size > 1) {
                        components.sortBy { it.zIndex }
                    }
                    return
                }
            }
        }
    }

    /**
     * Scans from the end, so the first smaller zIndex found is the nearest one below: with 1, 4
     * and 5 and the operating element at 5, it swaps with 4. The list is re-sorted even when no
     * swap happened.
     */
    fun layerDown() {
        val currentComponent = components.firstOrNull { it.isOperating }
        if (currentComponent != null) {
            for (i in components.size - 1 downTo 0) {
                if (components[i] != currentComponent) {
                    if (components[i].zIndex < currentComponent.zIndex) {
                        val ex = currentComponent.zIndex
                        currentComponent.zIndex = components[i].zIndex
                        components[i].zIndex = ex
                        if (components.size > 1) {
                            components.sortBy { it.zIndex }
                        }
                        return
                    }
                }
            }
        }
        if (components.size > 1) {
            components.sortBy { it.zIndex }
        }
    }

    /**
     * Moves the operating element one above the maximum zIndex. The list must be non-empty, since
     * first() throws otherwise, and it is re-sorted even when no element is operating.
     */
    fun layerTop() {
        var zIndex = components.first().zIndex
        components.forEach {
            if (zIndex < it.zIndex) {
                zIndex = it.zIndex
            }
        }
        components.firstOrNull { it.isOperating }?.let {
            it.zIndex = zIndex + 1
        }
        if (components.size > 1) {
            components.sortBy { it.zIndex }
        }
    }

    /**
     * Moves the operating element one below the minimum zIndex, so zIndex values can go negative.
     */
    fun layerBottom() {
        var zIndex = components.first().zIndex
        components.forEach {
            if (zIndex > it.zIndex) {
                zIndex = it.zIndex
            }
        }
        components.firstOrNull { it.isOperating }?.let {
            it.zIndex = zIndex - 1
        }
        if (components.size > 1) {
            components.sortBy { it.zIndex }
        }
    }
}
