/*
 * Draws one diagram element and turns touch gestures into edits of it. onDraw paints an optional
 * label, dashed leader lines from a dragged label, a selection frame with four corner handles when
 * the element is operating, and then the bitmap. The frame is a square of side (max(nowShowWidth,
 * nowShowHeight) + 2 × sizeRectWidth) × scale, centred on the element; the corner handles delete,
 * copy, scale and rotate it. onDraw rebuilds textRegion, which the hit tests then read.
 * dispatchDown sets the rotate and scale mode flags, dispatchMove acts on them, and dispatchUp
 * clears them and reports whether any move happened.
 */
package com.mimerex.lightingdiagram.view.action

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.TypedValue
import android.view.View
import com.mimerex.base.utils.LogUtil
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.bean.DiagramElement
import com.mimerex.lightingdiagram.common.ColorManger
import com.mimerex.lightingdiagram.common.GlobalData
import com.mimerex.lightingdiagram.common.ImageCenter
import com.mimerex.lightingdiagram.view.LightingDiagramView
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.sqrt

/**
 * dispatchClick casts parent to LightingDiagramView for delete and copy, so those clicks need that
 * view type; parent also supplies the context for ColorManger.
 */
class PropAction(val parent: View) : BaseAction() {

    private val sizeCornerRectWidth: Float =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            12.5f,
            Resources.getSystem().displayMetrics
        )
    /**
     * Padding added on both sides of the larger bitmap dimension to give the frame side; at
     * density 2 this is 40 px, so a 100×60 element gives a 180 px datum length.
     */
    private val sizeRectWidth: Float =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            20f,
            Resources.getSystem().displayMetrics
        )

    /**
     * Reused by getTextBounds on every labelled draw, so it always holds the last measured label.
     */
    private val textRect = Rect()

    private val textRegion = RectF()

    /**
     * Set false on each down and true on any move; dispatchUp returns it so the caller can tell a
     * drag from a plain tap.
     */
    private var isChange: Boolean = false

    /**
     * Set by dispatchDown when the bottom-right handle is hit; dispatchMove then rotates instead
     * of moving. It is cleared on up and on the next down.
     */
    private var isLeverOperating: Boolean = false

    /**
     * Set by dispatchDown when the bottom-left handle is hit; dispatchMove then rescales. It is
     * cleared on up and on the next down.
     */
    private var isSizeOperating: Boolean = false

    /**
     * Draws in a fixed order: the label and leader lines on the unrotated canvas, then a rotation
     * about the centre for the frame and handles, then a scale for the bitmap. The rotate and
     * scale applied here are not undone inside this method.
     */
    override fun onDraw(diagramElement: DiagramElement, canvas: Canvas, paint: Paint) {
        super.onDraw(diagramElement, canvas, paint)
        // Clearing before the early returns means an invisible element, or one without a bitmap,
        // also leaves no label hit area.
        textRegion.setEmpty()
        if (!diagramElement.isVisible) {
            return
        }
        paint.style = Paint.Style.FILL;
        paint.alpha = 255

        // Without a bitmap nothing is drawn, not even the label or the frame.
        val bitmap = diagramElement.showBitmap ?: return

        // The centre is resynced to x,y on each draw. The hit tests use centerX/centerY, so they
        // see the position from the last draw or the last dispatchMove.
        diagramElement.centerX = diagramElement.x
        diagramElement.centerY = diagramElement.y
        val bitmapWidth = diagramElement.nowShowWidth
        val bitmapHeight = diagramElement.nowShowHeight

        // Placement uses the bitmap's own pixel size, not nowShowWidth, so the bitmap is centred
        // on x,y before the scale about that centre is applied.
        val left = diagramElement.x - bitmap.width / 2f
        val top = diagramElement.y - bitmap.height / 2f

        // Example: nowShowWidth 100, nowShowHeight 60 and sizeRectWidth 40 give datumLength 180,
        // so scale 1.5 gives a 270 px frame. changeSize keeps scale within 0.5 to 2.
        val datumLength =
            max(bitmapWidth, bitmapHeight) + sizeRectWidth * 2
        val targetLength = datumLength * diagramElement.scale
        if (diagramElement.isTextVisible) {
            // The default label position starts 5 dp below the frame's bottom edge, so the label
            // moves down as the frame grows.
            val textTop =
                diagramElement.centerY + targetLength / 2 + TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    5f,
                    Resources.getSystem().displayMetrics
                )
            paint.textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                diagramElement.textSize,
                Resources.getSystem().displayMetrics
            )
            // textRegion is rebuilt on every visible draw and read by isInTextRegion. It is cleared
            // at the start of every draw, so hidden text leaves it empty, and text hit tests
            // depend on onDraw having run first.
            textRegion.setEmpty()
            paint.getTextBounds(
                diagramElement.displayName,
                0,
                diagramElement.displayName.length,
                textRect
            )
            paint.color = Color.parseColor("#" + diagramElement.textColor)
            // The text height serves as a vertical margin: the hit region spans one text height
            // above and below the anchor, so it is two text heights tall.
            val gap = textRect.height()
            // A non-zero offset means the label has been dragged. The offset is centre minus the
            // label point, so the label sits at centre − offset. Example: centre (300, 400) and
            // offset (−50, −100) put the label centred at x 350 with its baseline at y 500.
            if (diagramElement.textOffX != 0f || diagramElement.textOffY != 0f) {
                canvas.drawText(
                    diagramElement.displayName,
                    diagramElement.centerX - diagramElement.textOffX - textRect.width() / 2,
                    diagramElement.centerY - diagramElement.textOffY,
                    paint
                )
                textRegion.union(
                    RectF(
                        diagramElement.centerX - diagramElement.textOffX - textRect.width() / 2f,
                        diagramElement.centerY - diagramElement.textOffY - gap,
                        diagramElement.centerX - diagramElement.textOffX + textRect.width() / 2f,
                        diagramElement.centerY - diagramElement.textOffY + gap
                    )
                )
            } else {
                // Default placement centres the label under the frame with its baseline one text
                // height below textTop. The region runs from textTop to two text heights below it.
                canvas.drawText(
                    diagramElement.displayName,
                    (diagramElement.centerX - textRect.width() / 2f),
                    (textTop + gap),
                    paint
                )
                textRegion.union(
                    RectF(
                        (diagramElement.centerX - textRect.width() / 2f),
                        (textTop),
                        (diagramElement.centerX + textRect.width() / 2f),
                        (textTop + gap * 2)
                    )
                )
            }

            // Leader lines are drawn only for a dragged label. Each side is tested separately, so
            // a label far off diagonally can get two lines.
            if (diagramElement.textOffX != 0f || diagramElement.textOffY != 0f) {

                val r = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    2.5f,
                    Resources.getSystem().displayMetrics
                )

                val textBorderAlpha = (diagramElement.isOperating)
                if (textBorderAlpha) {
                    paint.color = Color.parseColor("#00AFEC")
                } else {
                    paint.color = Color.parseColor("#707070")
                }
                paint.isAntiAlias = true
                // Dash pattern of 5 dp drawn and 2.5 dp skipped, in pixels.
                val dashPathEffectValue = floatArrayOf(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        5f,
                        Resources.getSystem().displayMetrics
                    ),
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        2.5f,
                        Resources.getSystem().displayMetrics
                    )
                )
                paint.pathEffect = DashPathEffect(dashPathEffectValue, 0f)

                // These shadow the bitmap's left edge and hold the frame's horizontal extent. They
                // decide whether the label's centre lies within the frame's width for the above
                // and below cases.
                val left = diagramElement.centerX - targetLength / 2
                val right = diagramElement.centerX + targetLength / 2

                val textOffTopGap =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        23f,
                        Resources.getSystem().displayMetrics
                    )
                // Above case: the label centre is within the frame's width and its region ends
                // more than 23 dp above the frame top. Dots go at the frame's top middle and the
                // label's bottom middle, joined by a line.
                if (left <= diagramElement.centerX - diagramElement.textOffX && diagramElement.centerX - diagramElement.textOffX <= right) {
                    if (textRegion.bottom < diagramElement.centerY - targetLength / 2f - textOffTopGap) {
                        canvas.drawCircle(
                            diagramElement.centerX,
                            diagramElement.centerY - targetLength / 2,
                            r,
                            paint
                        )
                        canvas.drawCircle(
                            textRegion.width() / 2 + textRegion.left,
                            textRegion.bottom,
                            r,
                            paint
                        )
                        canvas.drawLine(
                            diagramElement.centerX,
                            diagramElement.centerY - targetLength / 2,
                            textRegion.width() / 2 + textRegion.left,
                            textRegion.bottom,
                            paint
                        )
                    }
                }

                val textOffRightGap =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        23f,
                        Resources.getSystem().displayMetrics
                    )
                // Left case: there is no width check, only that the region's right edge is more
                // than 23 dp left of the frame. The line ends 2r right of the label, at one third
                // of its height.
                if (textRegion.right < diagramElement.centerX - targetLength / 2f - textOffRightGap) {
                    canvas.drawCircle(
                        diagramElement.centerX - targetLength / 2,
                        diagramElement.centerY,
                        r,
                        paint
                    )
                    canvas.drawCircle(
                        textRegion.right + r * 2,
                        textRegion.height() / 3 + textRegion.top,
                        r,
                        paint
                    )
                    canvas.drawLine(
                        diagramElement.centerX - targetLength / 2,
                        diagramElement.centerY,
                        textRegion.right + r * 2,
                        textRegion.height() / 3 + textRegion.top,
                        paint
                    )
                }

                val textOffBottomGap =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        23f,
                        Resources.getSystem().displayMetrics
                    )
                // Below case, mirroring the above case: the label centre is within the frame's
                // width and the region starts more than 23 dp below the frame bottom. The line
                // ends 2r above the label's top middle.
                if (left <= diagramElement.centerX - diagramElement.textOffX && diagramElement.centerX - diagramElement.textOffX <= right &&
                    textRegion.top > diagramElement.centerY + targetLength / 2f + textOffBottomGap
                ) {
                    canvas.drawCircle(
                        diagramElement.centerX,
                        diagramElement.centerY + targetLength / 2,
                        r,
                        paint
                    )
                    canvas.drawCircle(
                        textRegion.width() / 2 + textRegion.left,
                        textRegion.top - r * 2,
                        r,
                        paint
                    )
                    canvas.drawLine(
                        diagramElement.centerX,
                        diagramElement.centerY + targetLength / 2,
                        textRegion.width() / 2 + textRegion.left,
                        textRegion.top - r * 2,
                        paint
                    )
                }

                val textOffLeftGap =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        23f,
                        Resources.getSystem().displayMetrics
                    )
                // Right case, mirroring the left case: the region starts more than 23 dp right of
                // the frame. The line ends 2r left of the label, at one third of its height.
                if (textRegion.left > diagramElement.centerX + targetLength / 2f + textOffLeftGap) {
                    canvas.drawCircle(
                        diagramElement.centerX + targetLength / 2,
                        diagramElement.centerY,
                        r,
                        paint
                    )
                    canvas.drawCircle(
                        textRegion.left - r * 2,
                        textRegion.top + textRegion.height() / 3,
                        r,
                        paint
                    )
                    canvas.drawLine(
                        diagramElement.centerX + targetLength / 2,
                        diagramElement.centerY,
                        textRegion.left - r * 2,
                        textRegion.height() / 3 + textRegion.top,
                        paint
                    )
                }

                // The dash is removed so the frame stroke drawn later is solid.
                paint.pathEffect = null
            }
        }

        paint.isAntiAlias = true
        canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        // The frame, handles and bitmap share this rotation about the centre. The label is drawn
        // before it, so the label never rotates and textRegion stays in screen coordinates.
        canvas.rotate(
            diagramElement.angle.toFloat(),
            diagramElement.centerX,
            diagramElement.centerY
        )
        // The frame and handles appear only while the element is operating (selected). Their
        // corners match the codes of isInSizeRegion: top-left 1, top-right 2, bottom-left 3,
        // bottom-right 4.
        if (diagramElement.isOperating) {
            paint.strokeWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1f,
                Resources.getSystem().displayMetrics
            )
            paint.style = Paint.Style.STROKE
            paint.color = ColorManger.getColor(parent.context, 104)
            canvas.drawRect(
                diagramElement.centerX - targetLength / 2f,
                diagramElement.centerY - targetLength / 2f,
                diagramElement.centerX + targetLength / 2f,
                diagramElement.centerY + targetLength / 2f,
                paint
            )
            paint.color = Color.WHITE
            paint.style = Paint.Style.FILL
            // Each handle counter-rotates about its own corner, so the icon stays upright while
            // its position follows the rotated frame. The save and restore keep that
            // counter-rotation from leaking into the next handle.
            var saveCount = canvas.save()
            try {
                canvas.rotate(
                    -diagramElement.angle.toFloat(),
                    (diagramElement.centerX - targetLength / 2),
                    diagramElement.centerY - targetLength / 2
                )
                // A filled disc 23 dp across sits behind the icon. The icon's top-left is offset
                // by half of 23 dp so it is centred on the corner.
                canvas.drawCircle(
                    diagramElement.centerX - targetLength / 2,
                    diagramElement.centerY - targetLength / 2,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        23f,
                        Resources.getSystem().displayMetrics
                    ) / 2,
                    paint
                )
                canvas.drawBitmap(
                    ImageCenter.getImageResource(R.drawable.ic_ld_delete_l, 23),
                    diagramElement.centerX - targetLength / 2 - TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        23f,
                        Resources.getSystem().displayMetrics
                    ) / 2,
                    diagramElement.centerY - targetLength / 2 - TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        23f,
                        Resources.getSystem().displayMetrics
                    ) / 2,
                    paint
                )
            } finally {
                canvas.restoreToCount(saveCount)
            }
            saveCount = canvas.save()
            try {
                canvas.rotate(
                    -diagramElement.angle.toFloat(),
                    (diagramElement.centerX + targetLength / 2),
                    diagramElement.centerY - targetLength / 2
                )
                canvas.drawCircle(
                    diagramElement.centerX + targetLength / 2,
                    diagramElement.centerY - targetLength / 2,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        23f,
                        Resources.getSystem().displayMetrics
                    ) / 2,
                    paint
                )
                canvas.drawBitmap(
                    ImageCenter.getImageResource(R.drawable.ic_ld_copy, 23),
                    diagramElement.centerX + targetLength / 2 - TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        23f,
                        Resources.getSystem().displayMetrics
                    ) / 2,
                    diagramElement.centerY - targetLength / 2 - TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        23f,
                        Resources.getSystem().displayMetrics
                    ) / 2,
                    paint
                )
            } finally {
                canvas.restoreToCount(saveCount)
            }
            saveCount = canvas.save()
            try {
                canvas.rotate(
                    -diagramElement.angle.toFloat(),
                    diagramElement.centerX - targetLength / 2,
                    diagramElement.centerY + targetLength / 2
                )
                canvas.drawCircle(
                    diagramElement.centerX - targetLength / 2,
                    diagramElement.centerY + targetLength / 2,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        23f,
                        Resources.getSystem().displayMetrics
                    ) / 2,
                    paint
                )
                canvas.drawBitmap(
                    ImageCenter.getImageResource(R.drawable.ic_ld_scale_l, 23),
                    diagramElement.centerX - targetLength / 2 - TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        23f,
                        Resources.getSystem().displayMetrics
                    ) / 2,
                    diagramElement.centerY + targetLength / 2 - TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        23f,
                        Resources.getSystem().displayMetrics
                    ) / 2,
                    paint
                )
            } finally {
                canvas.restoreToCount(saveCount)
            }

            saveCount = canvas.save()
            try {
                canvas.rotate(
                    -diagramElement.angle.toFloat(),
                    (diagramElement.centerX + targetLength / 2),
                    (diagramElement.centerY + targetLength / 2)
                )
                canvas.drawCircle(
                    diagramElement.centerX + targetLength / 2,
                    diagramElement.centerY + targetLength / 2,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        23f,
                        Resources.getSystem().displayMetrics
                    ) / 2,
                    paint
                )
                canvas.drawBitmap(
                    ImageCenter.getImageResource(R.drawable.ic_ld_rotate, 23),
                    (diagramElement.centerX + targetLength / 2) - TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        23f,
                        Resources.getSystem().displayMetrics
                    ) / 2,
                    ((diagramElement.centerY + targetLength / 2) - TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        23f,
                        Resources.getSystem().displayMetrics
                    ) / 2),
                    paint
                )
            } finally {
                canvas.restoreToCount(saveCount)
            }

            // The outline rings need no counter-rotation because a circle looks the same at any
            // angle.
            paint.color = ColorManger.getColor(parent.context, 103)
            paint.style = Paint.Style.STROKE
            canvas.drawCircle(
                (diagramElement.centerX - targetLength / 2),
                (diagramElement.centerY - targetLength / 2),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    23f,
                    Resources.getSystem().displayMetrics
                ) / 2,
                paint
            )
            canvas.drawCircle(
                (diagramElement.centerX + targetLength / 2),
                (diagramElement.centerY - targetLength / 2),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    23f,
                    Resources.getSystem().displayMetrics
                ) / 2,
                paint
            )
            canvas.drawCircle(
                (diagramElement.centerX - targetLength / 2),
                (diagramElement.centerY + targetLength / 2),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    23f,
                    Resources.getSystem().displayMetrics
                ) / 2,
                paint
            )
            canvas.drawCircle(
                (diagramElement.centerX + targetLength / 2),
                (diagramElement.centerY + targetLength / 2),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    23f,
                    Resources.getSystem().displayMetrics
                ) / 2,
                paint
            )

        }

        // The bitmap is drawn at scale/2 about the centre. At scale 1 a 200 px wide bitmap draws
        // 100 px wide; at the maximum scale of 2 it draws at full size.
        canvas.scale(
            diagramElement.scale / 2,
            diagramElement.scale / 2,
            diagramElement.centerX,
            diagramElement.centerY
        );

        // Opacity runs from 0 to 100 and maps to alpha 0 to 255; 50 gives 127 because the
        // conversion truncates 127.5.
        paint.alpha = (diagramElement.opacity / 100f * 255).toInt()
        canvas.drawBitmap(bitmap, left, top, paint)
    }

    /**
     * Starts a gesture by resetting all mode flags. A locked or unselected element returns false,
     * so it claims the gesture only when it is operating and the touch hits a handle, its label or
     * its body.
     */
    override fun dispatchDown(diagramElement: DiagramElement, x: Float, y: Float): Boolean {
        isChange = false
        isLeverOperating = false
        isSizeOperating = false
        diagramElement.isTextOperating = false
        if (diagramElement.isLock) {
            return false
        }
        if (diagramElement.isOperating) {
            // Delete (1) and copy (2) only take the down here; their action runs in dispatchClick.
            // Scale (3) and rotate (4) switch dispatchMove into their modes.
            when (isInSizeRegion(diagramElement, x, y)) {
                1 -> {
                    return true
                }
                2 -> {
                    return true
                }
                3 -> {
                    isSizeOperating = true
                    return true
                }
                4 -> {
                    isLeverOperating = true
                    return true
                }
                else -> {
                    // The label is checked before the body, so an overlapping label wins. A touch
                    // outside everything deselects the element.
                    if (isInTextRegion(diagramElement, x, y)) {
                        diagramElement.isTextOperating = true
                        return true
                    } else if (isInRegion(diagramElement, x, y)) {
                        LogUtil.d("dispatchMove-isInRegion")
                        return true
                    } else {
                        diagramElement.isOperating = false
                    }
                }
            }
        }
        return false
    }

    /**
     * The order decides the mode: rotate, then scale, then a relative move when isSelected, else a
     * label drag or an absolute placement at the finger.
     */
    override fun dispatchMove(
        diagramElement: DiagramElement,
        eventX: Float,
        eventY: Float,
        distanceX: Float,
        distanceY: Float,
        isSelected: Boolean
    ) {
        isChange = true
        // Rotate and scale return before the centre sync because neither changes x or y.
        if (isLeverOperating) {
            changeAngleByPoint(diagramElement, eventX, eventY)
            return
        } else if (isSizeOperating) {
            changeSize(diagramElement, eventX, eventY)
            return
        } else if (isSelected) {
            // A relative move subtracts the reported distances from the current position, so the
            // element keeps its offset from the finger.
            diagramElement.x = diagramElement.x - distanceX
            diagramElement.y = diagramElement.y - distanceY
        } else {
            if (diagramElement.isTextOperating) {
                // The offset is stored as centre minus finger, so onDraw, which draws at centre −
                // offset, puts the label right under the finger.
                diagramElement.textOffX = diagramElement.centerX - eventX
                diagramElement.textOffY = diagramElement.centerY - eventY
            } else {
                diagramElement.x = eventX
                diagramElement.y = eventY
            }
        }
        // The centre is synced now so hit tests made before the next draw use the new position.
        diagramElement.centerX = diagramElement.x
        diagramElement.centerY = diagramElement.y
    }

    /**
     * Only the mode flags are cleared; isTextOperating stays set until the next down or click.
     */
    override fun dispatchUp(diagramElement: DiagramElement, x: Float, y: Float): Boolean {
        isLeverOperating = false;
        isSizeOperating = false;
        return isChange
    }

    /**
     * A click on an operating element deletes or copies it from the matching handle, or deselects
     * it when the tap misses. A click on an unselected element selects its label or its body.
     * Scale and rotate handle clicks reach the final false.
     */
    override fun dispatchClick(diagramElement: DiagramElement, x: Float, y: Float): Boolean {
        diagramElement.isTextOperating = false
        if (diagramElement.isLock) {
            return false
        }
        if (diagramElement.isOperating) {
            when (isInSizeRegion(diagramElement, x, y)) {
                1 -> {
                    (parent as LightingDiagramView).removeComponent(diagramElement)
                    parent.invalidate()
                    return true
                }
                2 -> {
                    (parent as LightingDiagramView).onComponentCopy(diagramElement)
                    parent.invalidate()
                    return true
                }
                0 -> {
                    if (isInRegion(diagramElement, x, y)) {
                        return true
                    } else {
                        diagramElement.isOperating = false
                    }
                }
            }
        } else {
            if (isInTextRegion(diagramElement, x, y)) {
                diagramElement.isTextOperating = true
                return true
            } else if (isInRegion(diagramElement, x, y)) {
                diagramElement.isOperating = true
                return true
            }
        }

        return false
    }

    /**
     * Tests the raw touch against the label box from the last draw; the box is in unrotated screen
     * space because the label is drawn before the canvas rotation.
     */
    private fun isInTextRegion(diagramElement: DiagramElement, eventX: Float, eventY: Float): Boolean {
        val tmp = floatArrayOf(eventX, eventY)
        return textRegion.contains(tmp[0], tmp[1])
    }

    /**
     * The angle comes from the finger's direction relative to the centre, with x mirrored and
     * offset by 135 so the rotate handle's resting corner reads 0. Example: the finger down-right
     * at 45° gives atan2(d, −d) = 135°, so angleNew is 0. The finger straight right gives 180°, so
     * angleNew is −45.
     */
    private fun changeAngleByPoint(diagramElement: DiagramElement, eventX: Float, eventY: Float) {
        var angleNew =
            135 - (Math.atan2(
                (eventY - diagramElement.centerY).toDouble(),
                -(eventX - diagramElement.centerX).toDouble()
            ) / Math.PI * 180f).toInt()
        // Snapping: any list angle within the limit pulls angleNew onto it, and later entries can
        // snap again. Example: limit 5 and entry 90 turn 93 into 90.
        if (GlobalData.isAngleAdjust) {
            for (adjust in GlobalData.angleAdjustList) {
                val gap = angleNew - adjust.toInt()
                if (Math.abs(gap) <= GlobalData.angleAdjustLimit) {
                    angleNew -= gap
                }
            }
        }
        diagramElement.angle = angleNew
        return
    }

    // Corner handle hit test: 1 delete, 2 copy, 3 scale, 4 rotate, 0 none
    private fun isInSizeRegion(diagramElement: DiagramElement, x: Float, y: Float): Int {

        val bitmapWidth = diagramElement.nowShowWidth
        val bitmapHeight = diagramElement.nowShowHeight

        val datumLength =
            max(bitmapWidth, bitmapHeight) + sizeRectWidth * 2
        val targetLength = datumLength * diagramElement.scale

        // Each handle's hit box is a 30 dp square, a little larger than the 23 dp disc that is
        // drawn.
        val width =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                30f,
                Resources.getSystem().displayMetrics
            )

        // The boxes are built around the unrotated frame corners; pointInRectF undoes the rotation
        // on the touch instead. They are tested in code order, so if a small frame makes boxes
        // overlap, the lower code wins.
        var rect = RectF(
            (diagramElement.centerX - targetLength / 2) - width / 2,
            (diagramElement.centerY - targetLength / 2) - width / 2,
            (diagramElement.centerX - targetLength / 2) + width / 2,
            (diagramElement.centerY - targetLength / 2) + width / 2
        )
        if (pointInRectF(rect, diagramElement, PointF(x, y))) {
            return 1
        }
        rect = RectF(
            (diagramElement.centerX + targetLength / 2) - width / 2,
            (diagramElement.centerY - targetLength / 2) - width / 2,
            (diagramElement.centerX + targetLength / 2) + width / 2,
            (diagramElement.centerY - targetLength / 2) + width / 2
        )
        if (pointInRectF(rect, diagramElement, PointF(x, y))) {
            return 2
        }
        rect = RectF(
            (diagramElement.centerX - targetLength / 2) - width / 2,
            (diagramElement.centerY + targetLength / 2) - width / 2,
            (diagramElement.centerX - targetLength / 2) + width / 2,
            (diagramElement.centerY + targetLength / 2) + width / 2
        )
        if (pointInRectF(rect, diagramElement, PointF(x, y))) {
            return 3
        }
        rect = RectF(
            (diagramElement.centerX + targetLength / 2) - width / 2,
            (diagramElement.centerY + targetLength / 2) - width / 2,
            (diagramElement.centerX + targetLength / 2) + width / 2,
            (diagramElement.centerY + targetLength / 2) + width / 2
        )
        if (pointInRectF(rect, diagramElement, PointF(x, y))) {
            return 4
        }

        return 0
    }

    /**
     * Rotates the touch by minus the element's angle about its centre, which maps a screen point
     * into the unrotated frame where rectF was built.
     */
    private fun pointInRectF(rectF: RectF, diagramElement: DiagramElement, point: PointF): Boolean {

        val matrix = Matrix()
        matrix.setRotate(
            -diagramElement.angle.toFloat(),
            diagramElement.centerX, diagramElement.centerY
        )
        val tmp = floatArrayOf(point.x, point.y)
        matrix.mapPoints(tmp)
        return rectF.contains(tmp[0], tmp[1])
    }

    /**
     * The new scale is the distance from the centre to the finger divided by datumLength. Example:
     * datumLength 180 with the finger 90 px right and 90 px down gives a distance of 127.3, so the
     * scale is about 0.71.
     */
    private fun changeSize(diagramElement: DiagramElement, x: Float, y: Float) {
        val xErr = abs(x - diagramElement.centerX)
        val yErr = abs(y - diagramElement.centerY)
        val len = sqrt((xErr * xErr + yErr * yErr).toDouble())

        val bitmapWidth = diagramElement.nowShowWidth
        val bitmapHeight = diagramElement.nowShowHeight
        val datumLength =
            max(bitmapWidth, bitmapHeight) + sizeRectWidth * 2

        var scale = (len / sqrt((datumLength * datumLength).toDouble())).toFloat()
        // The clamp keeps the scale within 0.5 to 2, which also bounds the frame at half to twice
        // datumLength.
        if (scale > 2f) {
            scale = 2.0f
        } else if (scale < 0.5f) {
            scale = 0.5f
        }
        diagramElement.scale = scale
    }
}
