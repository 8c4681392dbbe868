/*
 * Draws and edits a wall element as a grid of square cells around an anchor cell at the element's
 * x, y, where leftLength, rightLength, topLength and bottomLength count the extra cells on each
 * side. onDraw fills the cells and hatches them with diagonals. While the element is operating, it
 * also draws an edit frame with four mid-edge resize handles and a rotate handle. Touch handling
 * runs dispatchDown, then dispatchMove, then dispatchUp: dispatchDown picks rotate, resize or drag
 * mode and stores it in fields that later moves read. Each hit test undoes the element's rotation
 * about centerX, centerY before testing an unrotated rectangle, and drawing rotates about the same
 * pivot.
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
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * The fields hold only the state of the current gesture; all geometry lives on the DiagramElement
 * passed to each call.
 */
class WallAction(val parent: View) : BaseAction() {
    /**
     * Set by any dispatchMove since the last dispatchDown, and returned by dispatchUp to report
     * whether the gesture moved anything.
     */
    private var isChange = false

    /**
     * True while the gesture started on the rotate handle; dispatchMove then turns the element
     * instead of moving it.
     */
    private var isLeverOperating = false

    /**
     * Whole-degree direction of the unrotated rotate handle as seen from the pivot, minus 90,
     * captured by saveTempAngle at touch-down; changeAngleByPoint subtracts it so that a finger on
     * the handle's unrotated spot gives angle 0.
     */
    private var tempOperateAngle: Int = 0

    /**
     * Which resize handle the gesture grabbed: 0 none, 1 top, 2 left, 3 right, 4 bottom, as
     * returned by isInSizeRegion and read by changeSize.
     */
    private var isSizeOperating = 0

    companion object {
        /**
         * Side of one grid cell in pixels (8dp from the system display metrics); every length on
         * the element is a count of these cells.
         */
        val wallWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8f, Resources.getSystem().displayMetrics
        )
    }

    /**
     * Outer margin of the edit frame: half of it (23dp) is added on each side of the grid, and the
     * mid-edge handles sit on that frame line.
     */
    private val sizeRectWidth = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        46f, Resources.getSystem().displayMetrics
    )
    /**
     * Side of each small square resize handle.
     */
    private val sizeCornerRectWidth = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        8f, Resources.getSystem().displayMetrics
    )

    override fun onDraw(diagramElement: DiagramElement, canvas: Canvas, paint: Paint) {
        super.onDraw(diagramElement, canvas, paint)
        if (!diagramElement.isVisible) {
            return
        }
        paint.style = Paint.Style.FILL
        paint.alpha = 255
        // Grid size in pixels. Example with 8px cells: leftLength 2, rightLength 1 and topLength
        // 0, bottomLength 0 give w = 4 * 8 = 32 and h = 8.
        var w = (diagramElement.leftLength + diagramElement.rightLength + 1) * wallWidth
        var h = (diagramElement.topLength + diagramElement.bottomLength + 1) * wallWidth
        // Geometric center of the grid. The anchor cell is centered on x, so the left edge is x
        // minus half a cell minus leftLength cells. With x = 100 and the numbers above, the left
        // edge is 100 - 4 - 16 = 80 and centerX is 80 + 16 = 96.
        val centerX =
            diagramElement.x - wallWidth / 2 - diagramElement.leftLength * wallWidth + w / 2
        val centerY =
            diagramElement.y - wallWidth / 2 - diagramElement.topLength * wallWidth + h / 2
        // A zero centerX is taken as an unset pivot and set to the grid center on first draw;
        // after that only movePivot and drags change the pivot.
        if (diagramElement.centerX == 0F) {
            diagramElement.centerX = centerX
            diagramElement.centerY = centerY
        }


        //旋转画布,围绕 diagramElement.centerX, diagramElement.centerY 旋转
        canvas.rotate(
            diagramElement.angle.toFloat(),
            diagramElement.centerX.toFloat(),
            diagramElement.centerY.toFloat()
        )

        //画填充的网格
        val right = diagramElement.x - wallWidth / 2 - diagramElement.leftLength * wallWidth
        // right and bottom here hold the grid's top-left corner (its left and top edges); every
        // cell and hatch line below is offset from it.
        val bottom = diagramElement.y - wallWidth / 2 - diagramElement.topLength * wallWidth
        //填充方块
        paint.color = ColorManger.getColor(parent.context, 104)
        paint.style = Paint.Style.FILL
        // Alpha is set after the color because assigning a color also replaces the alpha. Opacity
        // is a 0 to 100 percent value, so 50 gives alpha 127.
        paint.alpha = (255 * (diagramElement.opacity / 100f)).toInt()
        // Draws each cell of the (leftLength + rightLength + 1) by (topLength + bottomLength + 1)
        // grid as its own square.
        for (i in 0 until diagramElement.leftLength + diagramElement.rightLength + 1) {
            for (j in 0 until diagramElement.topLength + diagramElement.bottomLength + 1) {
                val left = i * wallWidth + right
                val top = j * wallWidth + bottom
                canvas.drawRect(
                    left,
                    top,
                    left + wallWidth,
                    top + wallWidth,
                    paint
                )
            }
        }
        //填充线条
        paint.color = ColorManger.getColor(parent.context, 105)
        paint.strokeWidth =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1f, Resources.getSystem().displayMetrics
            )
        paint.alpha = (255 * (diagramElement.opacity / 100f)).toInt()
        //两个检测终止的点
        var stopx = diagramElement.leftLength + diagramElement.rightLength + 1
        // stopx and stopy are the column and row counts. Together the two loops below draw stopx +
        // stopy - 1 parallel diagonals, each running down-left through cell corners from the top
        // or right edge to the left or bottom edge.
        var stopy = diagramElement.topLength + diagramElement.bottomLength + 1

        // right2 and bottom2 are one cell in from the top-left corner, where the first diagonal
        // starts and ends.
        var right2 = right + wallWidth
        var bottom2 = bottom + wallWidth
        //左上向右下斜线
        for (i in 0 until stopx) {
            // Diagonals starting on the top edge: while i < stopy the line ends on the left edge,
            // otherwise it ends on the bottom edge, shifted right by i - (stopy - 1) cells.
            // Example with 3 columns and 1 row: i = 0 ends at the left edge, and i = 1 and 2 end
            // on the bottom edge one and two cells in, giving one diagonal per cell.
            if (i < stopy) {
                canvas.drawLine(
                    right2 + i * wallWidth,
                    bottom,
                    right,
                    bottom2 + i * wallWidth,
                    paint
                )
            } else {
                paint.strokeWidth =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        1f, Resources.getSystem().displayMetrics
                    )
                canvas.drawLine(
                    right2 + i * wallWidth,
                    bottom,
                    right + (i - (stopy - 1)) * wallWidth,
                    bottom + stopy * wallWidth,
                    paint
                )
            }
        }
        //左下向右上斜线
        for (i in 0 until stopy - 1) {
            // Diagonals starting on the right edge below the top-right corner, stopy - 1 of them;
            // each ends on the left edge if it fits, else on the bottom edge. Example with 1
            // column and 3 rows: i = 0 and 1 both satisfy i + 1 < 3, so both end on the left edge.
            if (i + stopx < stopy) {
                canvas.drawLine(
                    right + stopx * wallWidth,
                    bottom2 + i * wallWidth,
                    right,
                    bottom2 + stopx * wallWidth + i * wallWidth,
                    paint
                )
            } else {
                canvas.drawLine(
                    right + stopx * wallWidth,
                    bottom2 + i * wallWidth,
                    right2 + (i + stopx - stopy) * wallWidth,
                    bottom + stopy * wallWidth,
                    paint
                )
            }
        }

        //画选中框
        if (diagramElement.isSelected) {
            // The selection box traces the exact grid outline.
            val left =
                diagramElement.x - wallWidth / 2 - diagramElement.leftLength * wallWidth
            val top = diagramElement.y - wallWidth / 2 - diagramElement.topLength * wallWidth
            paint.color = Color.parseColor("#00AEED")
            paint.style = Paint.Style.STROKE
            canvas.drawRect(left, top, left + w, top + h, paint)
        }


        // Edit handles are drawn fully opaque, whatever the element's opacity.
        paint.alpha = 255

        // Edit frame: an outline 23dp outside the grid on every side, then a small square on the
        // middle of each side of that outline, outlined and then filled white, then the rotate
        // handle.
        if (diagramElement.isOperating) {
            paint.color = ColorManger.getColor(parent.context, 104)
            paint.style = Paint.Style.STROKE
            val left =
                diagramElement.x - wallWidth / 2 - diagramElement.leftLength * wallWidth
            val top = diagramElement.y - wallWidth / 2 - diagramElement.topLength * wallWidth
            //右上角的坐标
            val right = left + w
            val bottom = top + h
            //画选择框
            canvas.drawRect(
                left - sizeRectWidth / 2,
                top - sizeRectWidth / 2,
                right + sizeRectWidth / 2,
                bottom + sizeRectWidth / 2,
                paint
            )

            //顶部中间
            paint.style = Paint.Style.STROKE
            // The handles use the grid center computed above, not the stored pivot. The two differ
            // only after a resize, until the next drag or rotate moves the pivot back to the
            // center. isInSizeRegion uses the same computed center, so the drawn handles and their
            // hit areas match.
            paint.color = ColorManger.getColor(parent.context, 103)
            canvas.drawRect(
                centerX - sizeCornerRectWidth / 2,
                top - sizeRectWidth / 2 - sizeCornerRectWidth / 2,
                centerX + sizeCornerRectWidth / 2,
                top - sizeRectWidth / 2 + sizeCornerRectWidth / 2,
                paint
            )
            //左侧中间
            canvas.drawRect(
                left - sizeRectWidth / 2 - sizeCornerRectWidth / 2,
                centerY - sizeCornerRectWidth / 2,
                left - sizeRectWidth / 2 + sizeCornerRectWidth / 2,
                centerY + sizeCornerRectWidth / 2,
                paint
            )
            //右侧中间
            canvas.drawRect(
                right + sizeRectWidth / 2 - sizeCornerRectWidth / 2,
                centerY - sizeCornerRectWidth / 2,
                right + sizeRectWidth / 2 + sizeCornerRectWidth / 2,
                centerY + sizeCornerRectWidth / 2,
                paint
            )
            //底部中间
            canvas.drawRect(
                centerX - sizeCornerRectWidth / 2,
                bottom + sizeRectWidth / 2 - sizeCornerRectWidth / 2,
                centerX + sizeCornerRectWidth / 2,
                bottom + sizeRectWidth / 2 + sizeCornerRectWidth / 2,
                paint
            )
            //填充白色
            paint.color = Color.WHITE
            paint.style = Paint.Style.FILL
            //顶部中间
            canvas.drawRect(
                centerX - sizeCornerRectWidth / 2,
                top - sizeRectWidth / 2 - sizeCornerRectWidth / 2,
                centerX + sizeCornerRectWidth / 2,
                top - sizeRectWidth / 2 + sizeCornerRectWidth / 2,
                paint
            )
            //左侧中间
            canvas.drawRect(
                left - sizeRectWidth / 2 - sizeCornerRectWidth / 2,
                centerY - sizeCornerRectWidth / 2,
                left - sizeRectWidth / 2 + sizeCornerRectWidth / 2,
                centerY + sizeCornerRectWidth / 2,
                paint
            )
            //右侧中间
            canvas.drawRect(
                right + sizeRectWidth / 2 - sizeCornerRectWidth / 2,
                centerY - sizeCornerRectWidth / 2,
                right + sizeRectWidth / 2 + sizeCornerRectWidth / 2,
                centerY + sizeCornerRectWidth / 2,
                paint
            )
            //底部中间
            canvas.drawRect(
                centerX - sizeCornerRectWidth / 2,
                bottom + sizeRectWidth / 2 - sizeCornerRectWidth / 2,
                centerX + sizeCornerRectWidth / 2,
                bottom + sizeRectWidth / 2 + sizeCornerRectWidth / 2,
                paint
            )

            //填充白色
            paint.color = Color.WHITE
            //针对bitmap 对画布进行旋转
            val save = canvas.save()
            // The rotate handle sits 50dp right of and below the grid's bottom-right corner. The
            // extra counter-rotation about that point keeps the icon upright on screen, and
            // restoring to the saved count in finally undoes only this counter-rotation.
            try {
                canvas.rotate(
                    (-diagramElement.angle).toFloat(),
                    right + TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        50f,
                        Resources.getSystem().displayMetrics
                    ),
                    bottom + TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        50f,
                        Resources.getSystem().displayMetrics
                    )
                )
                // A white disc 23dp across sits behind the icon; the bitmap is offset by half of
                // 23dp so it is centered on the same point.
                canvas.drawCircle(
                    right + TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        50f,
                        Resources.getSystem().displayMetrics
                    ),
                    bottom + TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        50f,
                        Resources.getSystem().displayMetrics
                    ),
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        23f,
                        Resources.getSystem().displayMetrics
                    ) / 2,
                    paint
                )
                canvas.drawBitmap(
                    ImageCenter.getImageResource(R.drawable.ic_ld_rotate, 23),
                    right + TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        50f,
                        Resources.getSystem().displayMetrics
                    ) - TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        23f,
                        Resources.getSystem().displayMetrics
                    ) / 2,
                    bottom + TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        50f,
                        Resources.getSystem().displayMetrics
                    ) - TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        23f,
                        Resources.getSystem().displayMetrics
                    ) / 2,
                    paint
                )
            } finally {
                canvas.restoreToCount(save)
            }
            // The outline around the rotate disc is drawn after the restore, in the element's
            // rotated frame; being a circle, it looks the same either way.
            paint.color = ColorManger.getColor(parent.context, 103)
            paint.style = Paint.Style.STROKE
            canvas.drawCircle(
                right + TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    50f,
                    Resources.getSystem().displayMetrics
                ),
                bottom + TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    50f,
                    Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    23f,
                    Resources.getSystem().displayMetrics
                ) / 2,
                paint
            )
        }
    }

    /**
     * Decides what the gesture will do and returns whether this element takes it. Mode flags are
     * cleared first so nothing carries over from the previous gesture. The tests run in a fixed
     * order that sets precedence: rotate handle, then body, then resize handles. A touch that hits
     * none of them while operating leaves edit mode and is declined.
     */
    override fun dispatchDown(diagramElement: DiagramElement, x: Float, y: Float): Boolean {
        isChange = false
        isLeverOperating = false
        isSizeOperating = 0
        //如果元素被锁定,直接返回false
        if (diagramElement.isLock) {
            return false

        }
        if (diagramElement.isOperating) {
            // Before rotating, the pivot is moved to the current grid center without changing what
            // is on screen, so the new angle turns the wall about its middle. The handle direction
            // is then captured relative to that pivot.
            if (isInLeverRegion(diagramElement, x, y)) {
                isLeverOperating = true
                val w = (diagramElement.leftLength + diagramElement.rightLength + 1) * wallWidth
                val h = (diagramElement.topLength + diagramElement.bottomLength + 1) * wallWidth
                val centerX = diagramElement.x - wallWidth / 2 - diagramElement.leftLength * wallWidth + w / 2
                val centerY = diagramElement.y - wallWidth / 2 - diagramElement.topLength * wallWidth + h / 2
                movePivot(diagramElement, centerX, centerY)
                saveTempAngle(diagramElement)
                return true
            } else if (isInRegion(diagramElement, x, y)) {
                return true
            } else {
                //计算是否点击了trim的四个边
                val result = isInSizeRegion(diagramElement, x, y)
                if (result != 0) {
                    isSizeOperating = result
                    return true
                }
                diagramElement.isOperating = false
                return false
            }
        } else {
            // The first touch on an element only enters edit mode; it still returns true, and with
            // every flag cleared, any moves in this gesture drag it.
            if (isInRegion(diagramElement, x, y)) {
                diagramElement.isOperating = true
                return true
            }
        }

        return false
    }

    /**
     * Records the direction of the rotate handle in the unrotated layout, taken from atan2(dx,
     * -dy) in degrees minus 90. Example: a square grid puts the handle at equal dx and dy from the
     * center, so atan2(d, -d) is 135 and tempOperateAngle becomes 45. Only whole degrees are kept.
     */
    private fun saveTempAngle(diagramElement: DiagramElement) {
        //计算旋转操作点的坐标和角度
        val w = (diagramElement.leftLength + diagramElement.rightLength + 1) * wallWidth
        val h = (diagramElement.topLength + diagramElement.bottomLength + 1) * wallWidth
        // right and bottom here are the grid's left and top edges, so right + w + 50dp and bottom
        // + h + 50dp give the rotate handle's center.
        val right = diagramElement.x - wallWidth / 2 - diagramElement.leftLength * wallWidth
        val bottom = diagramElement.y - wallWidth / 2 - diagramElement.topLength * wallWidth
        var tempAngle = (atan2(
            (right + w + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                50f,
                Resources.getSystem().displayMetrics
            )
                    - diagramElement.centerX).toDouble(),
            -((bottom + h + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                50f,
                Resources.getSystem().displayMetrics
            )
                    - diagramElement.centerY).toDouble())
        ) / PI * 180f).toFloat()

        tempAngle -= 90
        tempOperateAngle = tempAngle.toInt()
    }

    /**
     * Routes each move by the mode chosen in dispatchDown: rotate, resize or drag. distanceX and
     * distanceY are subtracted, so they are taken as previous minus current position.
     */
    override fun dispatchMove(
        diagramElement: DiagramElement,
        eventX: Float,
        eventY: Float,
        distanceX: Float,
        distanceY: Float,
        isSelected: Boolean
    ) {
        LogUtil.d("dispatchMove")
        isChange = true
        if (isLeverOperating) {
            changeAngleByPoint(diagramElement, eventX, eventY)
        } else if (isSizeOperating > 0){
            changeSize(diagramElement,isSizeOperating,eventX,eventY)
        } else {
            // A drag shifts the anchor and the pivot by the same amount, so the rotated drawing
            // only translates.
            diagramElement.x = diagramElement.x - distanceX
            diagramElement.y = diagramElement.y - distanceY
            diagramElement.centerX = diagramElement.centerX - distanceX
            diagramElement.centerY = diagramElement.centerY - distanceY

            // Re-centering the pivot does nothing if it already sits at the grid center; after a
            // resize it moves the pivot back without any visible change.
            val w = (diagramElement.leftLength + diagramElement.rightLength + 1) * wallWidth
            val h = (diagramElement.topLength + diagramElement.bottomLength + 1) * wallWidth
            val centerX =
                diagramElement.x - wallWidth / 2 - diagramElement.leftLength * wallWidth + w / 2
            val centerY =
                diagramElement.y - wallWidth / 2 - diagramElement.topLength * wallWidth + h / 2
            movePivot(diagramElement, centerX, centerY)
        }
    }

    /**
     * Moves the rotation pivot to the given middle and shifts the wall so its drawn position
     * stays the same.
     */
    private fun movePivot(diagramElement: DiagramElement, newCenterX: Float, newCenterY: Float) {
        val rad = diagramElement.angle * PI / 180
        val px = diagramElement.centerX - newCenterX
        val py = diagramElement.centerY - newCenterY
        // Shifting the whole element by d = p - R(p), where p is the pivot change and R the
        // rotation, keeps every drawn point in place. Example: with angle 90 and p = (10, 0), R(p)
        // = (0, 10), so d = (10, -10).
        val dx = (px - (cos(rad) * px - sin(rad) * py)).toFloat()
        val dy = (py - (sin(rad) * px + cos(rad) * py)).toFloat()
        diagramElement.x = diagramElement.x + dx
        diagramElement.y = diagramElement.y + dy
        // The pivot moves with the element, so it ends at the grid center of the shifted element.
        diagramElement.centerX = newCenterX + dx
        diagramElement.centerY = newCenterY + dy
    }

    /**
     * Uses the same hit order and edit-mode changes as dispatchDown but starts no mode. A tap on a
     * resize handle still runs isInSizeRegion, which rebalances the lengths without changing the
     * drawn grid.
     */
    override fun dispatchClick(diagramElement: DiagramElement, x: Float, y: Float): Boolean {
        //如果元素被锁定,直接返回false
        if (diagramElement.isLock) {
            return false

        }
        if (diagramElement.isOperating) {
            if (isInLeverRegion(diagramElement, x, y)) {
                return true
            } else if (isInRegion(diagramElement, x, y)) {
                return true
            } else {
                if (isInSizeRegion(diagramElement, x, y) != 0) {
                    return true
                }
                diagramElement.isOperating = false
                return false
            }
        } else {
            if (isInRegion(diagramElement, x, y)) {
                diagramElement.isOperating = true
                return true
            }
        }
        return false
    }

    /**
     * Sets angle so the handle points at the finger: the finger's offset from the pivot goes
     * through atan2 in the same form as in saveTempAngle, and the result is subtracted from 180 -
     * tempOperateAngle. Example with tempOperateAngle 45: a finger below-right of the pivot at
     * equal offsets gives 135 and angle 0, and one below-left gives 45 and angle 90, a quarter
     * turn clockwise on screen. The result is not wrapped into 0 to 359.
     */
    private fun changeAngleByPoint(diagramElement: DiagramElement, eventX: Float, eventY: Float) {
        val bottomX = eventX - diagramElement.centerX
        val bottomY = eventY - diagramElement.centerY
        var angle: Int = (180 - tempOperateAngle) - (atan2(
            bottomY.toDouble(),
            -bottomX.toDouble()
        ) / PI * 180F).toInt()
        if (GlobalData.isAngleAdjust) {

            // Snapping: each listed angle within angleAdjustLimit degrees replaces the value. The
            // list is walked in order, and later entries are compared with the already snapped
            // value.
            GlobalData.angleAdjustList.forEach {
                val angleTemp = angle - it
                if (abs(angleTemp) <= GlobalData.angleAdjustLimit) {
                    angle -= angleTemp
                }
            }
        }

        diagramElement.angle = angle
    }


    /**
     * 判断一个点是否在旋转操作杆的区域内
     * */
    override fun isInLeverRegion(diagramElement: DiagramElement, eventX: Float, eventY: Float): Boolean {
        val w = (diagramElement.leftLength + diagramElement.rightLength + 1) * wallWidth
        val h = (diagramElement.topLength + diagramElement.bottomLength + 1) * wallWidth
        val left = diagramElement.x - wallWidth / 2 - diagramElement.leftLength * wallWidth
        val top = diagramElement.y - wallWidth / 2 - diagramElement.topLength * wallWidth
        val right = left + w
        val bottom = top + h
        // The hit area is a 24dp square centered on the rotate handle drawn in onDraw, slightly
        // larger than its 23dp disc.
        val rectF = RectF(
            right + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                50f,
                Resources.getSystem().displayMetrics
            ) - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12f,
                Resources.getSystem().displayMetrics
            ),
            bottom + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                50f,
                Resources.getSystem().displayMetrics
            ) - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12f,
                Resources.getSystem().displayMetrics
            ),
            right + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                50f,
                Resources.getSystem().displayMetrics
            ) + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12f,
                Resources.getSystem().displayMetrics
            ),
            bottom + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                50f,
                Resources.getSystem().displayMetrics
            ) + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12f,
                Resources.getSystem().displayMetrics
            )
        )
        // The touch is rotated back by the element's angle about the pivot, so the test runs in
        // the same unrotated frame the handle was drawn in.
        val matrix = Matrix()
        matrix.setRotate((-diagramElement.angle).toFloat(), diagramElement.centerX, diagramElement.centerY)
        val loc = floatArrayOf(eventX, eventY)
        matrix.mapPoints(loc)
        return rectF.contains(loc[0], loc[1])
    }

    /**
     * Body hit area: the grid rectangle extended by 20dp on the right and bottom only, tested
     * after undoing the rotation like the other hit tests.
     */
    override fun isInRegion(diagramElement: DiagramElement, eventX: Float, eventY: Float): Boolean {
        val w = (diagramElement.leftLength + diagramElement.rightLength + 1) * wallWidth
        val h = (diagramElement.topLength + diagramElement.bottomLength + 1) * wallWidth
        val left = diagramElement.x - wallWidth / 2 - diagramElement.leftLength * wallWidth
        val top = diagramElement.y - wallWidth / 2 - diagramElement.topLength * wallWidth
        val right = left + w + TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            20f,
            Resources.getSystem().displayMetrics
        )
        val bottom = top + h + TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            20f,
            Resources.getSystem().displayMetrics
        )
        val rectF = RectF(left, top, right, bottom)
        val matrix = Matrix()
        matrix.setRotate((-diagramElement.angle).toFloat(), diagramElement.centerX, diagramElement.centerY)
        val loc = floatArrayOf(eventX, eventY)
        matrix.mapPoints(loc)
        return rectF.contains(loc[0], loc[1])
    }

    /**
     * Returns which mid-edge handle was hit (1 top, 2 left, 3 right, 4 bottom, 0 none), checking
     * them in that order. Each hit area is the 8dp handle grown by 15dp on every side.
     */
    private fun isInSizeRegion(diagramElement: DiagramElement, x: Float, y: Float): Int {
        val w = (diagramElement.leftLength + diagramElement.rightLength + 1) * wallWidth
        val h = (diagramElement.topLength + diagramElement.bottomLength + 1) * wallWidth
        val centerX =
            diagramElement.x - wallWidth / 2 - diagramElement.leftLength * wallWidth + w / 2
        val centerY =
            diagramElement.y - wallWidth / 2 - diagramElement.topLength * wallWidth + h / 2
        val left = diagramElement.x - wallWidth / 2 - diagramElement.leftLength * wallWidth
        val top = diagramElement.y - wallWidth / 2 - diagramElement.topLength * wallWidth

        val temp = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            30f, Resources.getSystem().displayMetrics
        ) / 2

        //顶部中间
        if (pointInRectF(

                RectF(
                    centerX - sizeCornerRectWidth / 2 - temp,
                    top - sizeRectWidth / 2 - sizeCornerRectWidth / 2 - temp,
                    centerX + sizeCornerRectWidth / 2 + temp,
                    top - sizeRectWidth / 2 + sizeCornerRectWidth / 2 + temp
                ), diagramElement, PointF(x, y)
            )
        ) {
            //更改为上测边距,算出像素,更新y坐标
            diagramElement.topLength = diagramElement.topLength + diagramElement.bottomLength
            // All rows move into topLength and the anchor goes to the center of the bottom row, so
            // the bottom edge stays fixed and changeSize only has to set topLength. The outline
            // does not change. Example with 8px cells, topLength 1, bottomLength 2 and top 0: h =
            // 32, topLength becomes 3 and y = 28, so the top edge is still 28 - 4 - 24 = 0.
            diagramElement.bottomLength = 0
            diagramElement.y = top + h - wallWidth / 2
            return 1
        } else if (pointInRectF(
                RectF(
                    left - sizeRectWidth / 2 - sizeCornerRectWidth / 2 - temp,
                    centerY - sizeCornerRectWidth / 2 - temp,
                    left - sizeRectWidth / 2 + sizeCornerRectWidth / 2 + temp,
                    centerY + sizeCornerRectWidth / 2 + temp
                ), diagramElement, PointF(x, y)
            )
        ) {
            diagramElement.leftLength = diagramElement.leftLength + diagramElement.rightLength
            // The anchor moves to the rightmost column, so the right edge stays fixed while
            // leftLength changes.
            diagramElement.rightLength = 0
            diagramElement.x = left + w - wallWidth / 2
            return 2
        } else if (pointInRectF(
                RectF(
                    left + w + sizeRectWidth / 2 - sizeCornerRectWidth / 2 - temp,
                    centerY - sizeCornerRectWidth / 2 - temp,
                    left + w + sizeRectWidth / 2 + sizeCornerRectWidth / 2 + temp,
                    centerY + sizeCornerRectWidth / 2 + temp
                ), diagramElement, PointF(x, y)
            )
        ) {
            diagramElement.rightLength = diagramElement.rightLength + diagramElement.leftLength
            // The anchor moves to the leftmost column, so the left edge stays fixed while
            // rightLength changes.
            diagramElement.leftLength = 0
            diagramElement.x = left + wallWidth / 2
            return 3
        } else if (pointInRectF(
                RectF(
                    centerX - sizeCornerRectWidth / 2 - temp,
                    top + h + sizeRectWidth / 2 - sizeCornerRectWidth / 2 - temp,
                    centerX + sizeCornerRectWidth / 2 + temp,
                    top + h + sizeRectWidth / 2 + sizeCornerRectWidth / 2 + temp
                ), diagramElement, PointF(x, y)
            )
        ) {
            diagramElement.bottomLength = diagramElement.bottomLength + diagramElement.topLength
            // The anchor moves to the top row, so the top edge stays fixed while bottomLength
            // changes.
            diagramElement.topLength = 0
            diagramElement.y = top + wallWidth / 2
            return 4
        }

        return 0

    }

    /**
     * Sets the grabbed side's length from the finger's distance: the touch is un-rotated about the
     * pivot and measured from the anchor cell's center. The 23dp frame offset the handle sits on
     * is taken off, and the rest is divided by the cell size. Example with 8px cells and a 23px
     * offset: anchor y 200 and an un-rotated finger y of 137 give (200 - 137 - 23) / 8 = 5, so
     * topLength becomes 5.
     */
    private fun changeSize(diagramElement: DiagramElement, isSizeOperating: Int, x: Float, y: Float) {
        //先还原点击点在元素旋转角度为0的坐标,在计算x y的移动距离
        val matrix = Matrix()
        matrix.setRotate((-diagramElement.angle).toFloat(), diagramElement.centerX, diagramElement.centerY)
        val loc = floatArrayOf(x, y)
        matrix.mapPoints(loc)

        var newTemp: Float
        when (isSizeOperating) {
            1 ->  {
                newTemp = ((diagramElement.y - loc[1] - sizeRectWidth / 2) / wallWidth)
                // toInt truncates toward zero, so any value above -1 still gives 0, a single row.
                // Results of -1 or less leave the last length in place.
                if (newTemp.toInt()>=0){
                    diagramElement.topLength = newTemp.toInt()
                }else{
                    //如果为小于0，则不改变
                }
            }
            2 -> {
                newTemp = ((diagramElement.x - loc[0] - sizeRectWidth / 2) / wallWidth)
                if (newTemp.toInt()>=0){
                    diagramElement.leftLength = newTemp.toInt()
                }else{
                    //如果为小于0，则不改变
                }
            }
            3 -> {
                newTemp = ((loc[0] - diagramElement.x - sizeRectWidth / 2) / wallWidth)
                if (newTemp.toInt()>=0){
                    diagramElement.rightLength = newTemp.toInt()
                }else{
                    //如果为小于0，则不改变
                }
            }
            4 -> {
                newTemp = ((loc[1] - diagramElement.y - sizeRectWidth / 2) / wallWidth)
                if (newTemp.toInt()>=0){
                    diagramElement.bottomLength = newTemp.toInt()
                }else{
                    //如果为小于0，则不改变
                }
            }
        }
    }

    /**
     * Ends a rotate but leaves isSizeOperating set until the next dispatchDown clears it; returns
     * whether any move happened in this gesture.
     */
    override fun dispatchUp(diagramElement: DiagramElement, x: Float, y: Float): Boolean {
        isLeverOperating = false
        return isChange
    }

    /**
     * Shared hit test: maps the touch into the unrotated frame by rotating it by -angle about the
     * pivot, then checks the rectangle.
     */
    private fun pointInRectF(rectF: RectF, diagramElement: DiagramElement, point: PointF): Boolean {
        val matrix = Matrix()
        matrix.setRotate((-diagramElement.angle).toFloat(), diagramElement.centerX, diagramElement.centerY)
        val loc = floatArrayOf(point.x, point.y)
        matrix.mapPoints(loc)
        return rectF.contains(loc[0], loc[1])
    }
}
