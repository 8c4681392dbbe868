/*
 * Draws two side-by-side tab shapes and highlights one of them. The first shape starts at the left
 * edge and the second runs to the right edge; each is a Path that buildFlmPath and buildSlmPath
 * rebuild whenever the size or selectIndex changes. onDraw paints the unselected shape first and
 * the selected one on top, so the selected tab's flared corner covers the other's edge. The
 * selected shape is solid borderColor, the unselected one is a borderColor outline filled with
 * bgColor, and the second shape is drawn only while isSlmShow is true.
 */
package com.mimerex.index.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

class ModeTabView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    /**
     * Read only in drawSlm; setting it does not invalidate, so the change shows on the next
     * redraw, for example after changeSelect.
     */
    var isSlmShow = false
    /**
     * 0 selects the first tab and 1 the second; any other value builds both paths in their
     * unselected form.
     */
    private var selectIndex = 0
    private val paintFlm = Paint(Paint.ANTI_ALIAS_FLAG)
    private val paintSlm = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bgColor = Color.parseColor("#191919")
    private val borderColor = Color.parseColor("#262626")
    private val pathFlm = Path()
    private val pathSlm = Path()
    /**
     * A 1dp inset on every side, converted with the system display metrics like every dp value
     * here; it keeps the 1dp stroke, which reaches 0.5dp outside the path, inside the view.
     */
    private var padding = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        1f,
        Resources.getSystem().displayMetrics
    )

    /**
     * Both paths use measuredWidth and measuredHeight, so they are rebuilt here; a path built
     * before the first layout uses sizes of 0 and is replaced at this point.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        buildFlmPath()
        buildSlmPath()
    }

    /**
     * Example at density 2: padding is 2px and endX is 2 + 200 = 202px, so the selected shape's
     * right edge is at 202px and its bottom flare reaches 226px.
     */
    private fun buildFlmPath() {
        pathFlm.reset()
        val startX = padding
        val startY = padding
        val endX = padding + TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            100f,
            Resources.getSystem().displayMetrics
        )
        val endY = measuredHeight - padding
        pathFlm.moveTo(startX, startY)
        // Selected form: square top-left, a 12dp rounded top-right corner, then a flare at the
        // bottom-right that reaches 12dp beyond endX.
        if (selectIndex == 0) {
            pathFlm.lineTo(endX - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12f,
                Resources.getSystem().displayMetrics
            ), startY)
            // The oval box is 24dp square, so this quarter arc has a 12dp radius and ends at
            // (endX, startY + 12dp).
            pathFlm.arcTo(endX - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                24f,
                Resources.getSystem().displayMetrics
            ), startY, endX, startY + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                24f,
                Resources.getSystem().displayMetrics
            ), -90f, 90f, false)
            pathFlm.lineTo(endX, endY - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12f,
                Resources.getSystem().displayMetrics
            ))
            // Starting at 180° and sweeping -90° runs from the box's left middle (endX, endY -
            // 12dp) to its bottom middle (endX + 12dp, endY), curving outward.
            pathFlm.arcTo(endX, endY - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                24f,
                Resources.getSystem().displayMetrics
            ), endX + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                24f,
                Resources.getSystem().displayMetrics
            ), endY, 180f, -90f, false)
        } else {
            // Unselected form: a plain rectangle 120dp wide that lies under the selected second
            // tab, whose bottom edge starts at 96dp.
            pathFlm.lineTo(padding + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                120f,
                Resources.getSystem().displayMetrics
            ), startY)

            pathFlm.lineTo(padding + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                120f,
                Resources.getSystem().displayMetrics
            ), endY)
        }
        pathFlm.lineTo(startX, endY)
        pathFlm.close()

        // Both paints get their 1dp stroke here; buildSlmPath does not set it, and both callers
        // run buildFlmPath first.
        paintFlm.strokeWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            1f,
            Resources.getSystem().displayMetrics
        )
        paintSlm.strokeWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            1f,
            Resources.getSystem().displayMetrics
        )
    }

    /**
     * Example at density 2: startX = 2 + 192 + 24 = 218px, where the selected shape's straight
     * left edge sits; its top starts 12dp further right after the rounded corner, and its bottom
     * flares 12dp left to 194px.
     */
    private fun buildSlmPath() {
        val startX =
            padding + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                96f,
                Resources.getSystem().displayMetrics
            ) +
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        12f,
                        Resources.getSystem().displayMetrics
                    )

        val startY = padding
        val endX = measuredWidth - padding
        val endY = measuredHeight - padding

        pathSlm.reset()
        // Selected form: rounded top-left and top-right corners, a square bottom-right corner and
        // a flare at the bottom-left that mirrors the first tab's.
        if (selectIndex == 1) {

            pathSlm.moveTo(startX +
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        12f,
                        Resources.getSystem().displayMetrics
                    ), startY)

            pathSlm.lineTo(
                endX - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    24f,
                    Resources.getSystem().displayMetrics
                ),
                startY
            )
            pathSlm.arcTo(
                endX - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    24f,
                    Resources.getSystem().displayMetrics
                ),
                startY, endX, startY + TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    24f,
                    Resources.getSystem().displayMetrics
                ), -90f, 90f, false
            )
            pathSlm.lineTo(endX, endY)
            pathSlm.lineTo(startX - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12f,
                Resources.getSystem().displayMetrics
            ), endY)
            // Starting at 90° and sweeping -90° runs from the box's bottom middle (startX - 12dp,
            // endY) up to its right middle (startX, endY - 12dp).
            pathSlm.arcTo(startX - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                24f,
                Resources.getSystem().displayMetrics
            ),
                endY - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    24f,
                    Resources.getSystem().displayMetrics
                ),
                startX, endY, 90f, -90f, false)
            pathSlm.lineTo(startX, startY +
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        24f,
                        Resources.getSystem().displayMetrics
                    )
            )
            // This 12dp top-left arc ends at (startX + 12dp, startY), the moveTo point, so close
            // adds no visible edge.
            pathSlm.arcTo(startX, startY,
                startX + TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    24f,
                    Resources.getSystem().displayMetrics
                ),
                startY + TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    24f,
                    Resources.getSystem().displayMetrics
                ),
                180f, 90f, false)

            pathSlm.close()
        } else {
            // Unselected form starts at 90dp, under the first tab's selected shape that reaches
            // 100dp plus its flare, so no gap shows between the tabs.
            pathSlm.moveTo(padding + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                90f,
                Resources.getSystem().displayMetrics
            ), startY)
            pathSlm.lineTo(
                endX - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    24f,
                    Resources.getSystem().displayMetrics
                ),
                startY
            )
            pathSlm.arcTo(
                endX - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    24f,
                    Resources.getSystem().displayMetrics
                ), startY, endX,
                startY + TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    24f,
                    Resources.getSystem().displayMetrics
                ),
                -90f, 90f, false
            )
            pathSlm.lineTo(endX, endY)
            pathSlm.lineTo(padding + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                90f,
                Resources.getSystem().displayMetrics
            ), endY)
            pathSlm.close()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The selected tab is drawn last so it overlaps the other one
        if (selectIndex == 0) {
            drawSlm(canvas)
            drawFlm(canvas)
        } else {
            drawFlm(canvas)
            drawSlm(canvas)
        }
    }

    /**
     * FILL_AND_STROKE in borderColor draws the solid shape and its outline; when selectIndex is 1
     * a FILL pass in bgColor covers the inside, leaving only the half-stroke outside the path as a
     * border.
     */
    private fun drawFlm(canvas: Canvas) {
        paintFlm.color = borderColor
        paintFlm.style = Paint.Style.FILL_AND_STROKE
        canvas.drawPath(pathFlm, paintFlm)
        if (selectIndex == 1) {
            paintFlm.color = bgColor
            paintFlm.style = Paint.Style.FILL
            canvas.drawPath(pathFlm, paintFlm)
        }
    }

    /**
     * Draws nothing while isSlmShow is false; otherwise it makes the same two passes as drawFlm,
     * with the bgColor fill applied when selectIndex is 0.
     */
    private fun drawSlm(canvas: Canvas) {
        if (isSlmShow) {
            paintSlm.color = borderColor
            paintSlm.style = Paint.Style.FILL_AND_STROKE
            canvas.drawPath(pathSlm, paintSlm)
            if (selectIndex == 0) {
                paintSlm.color = bgColor
                paintSlm.style = Paint.Style.FILL
                canvas.drawPath(pathSlm, paintSlm)
            }
        }
    }

    /**
     * No range check on index; both paths are rebuilt at the current size and a redraw is
     * requested.
     */
    fun changeSelect(index: Int) {
        this.selectIndex = index
        buildFlmPath()
        buildSlmPath()
        invalidate()
    }
}
