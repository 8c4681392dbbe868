package com.mimerex.lightingdiagram.view.action

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.util.TypedValue
import android.view.View
import com.mimerex.base.utils.LogUtil
import com.mimerex.common.util.getImage
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.bean.DiagramElement
import com.mimerex.lightingdiagram.common.ColorManger
import com.mimerex.lightingdiagram.common.GlobalData
import com.mimerex.lightingdiagram.common.ImageCenter
import com.mimerex.lightingdiagram.common.OnlineStatusManger
import com.mimerex.index.utils.LightColorUtil
import com.mimerex.lightingdiagram.view.LightingDiagramView
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import kotlin.math.tan

/**
 * One instance keeps its drag-mode flags and label hit box in fields, so that state always belongs
 * to the element last passed to onDraw or dispatchDown. parent supplies the context for
 * ColorManger colors and is redrawn after a mirror. For mirror and copy clicks it is cast to
 * LightingDiagramView, and that cast throws ClassCastException for any other View type.
 */
class FixtureAction(val parent: View) : BaseAction() {
    /**
     * 20dp converted to pixels with the system display metrics. It is added on each side of the
     * image's larger dimension to build the square selection frame. onDraw, isInRegion,
     * isInSizeRegion and changeSize all use this same value, so the drawn frame, its hit area and
     * the resize ratio stay consistent.
     */
    private val sizeRectWidth = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        20f,
        Resources.getSystem().displayMetrics
    )

    private val sizeCornerRectWidth = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        12.5f,
        Resources.getSystem().displayMetrics
    )

    /**
     * Drag-mode flags. dispatchDown clears all of them and then sets at most one, dispatchMove
     * reads them, and dispatchUp clears them. isSizeOperating comes from the bottom-left handle
     * (code 3) and isLeverOperating from the bottom-right handle (code 4).
     */
    private var isSizeOperating = false
    private var isLeverOperating = false
    /**
     * Cleared on every down and set by the first move, then returned by dispatchUp. This lets the
     * caller tell a tap from a drag. dispatchUp itself does not clear it.
     */
    private var isChange = false

    /**
     * Beam drag modes. The vertical flag comes from the top beam handle (code 5) and changes the
     * spread angle. The horizontal flag comes from the bottom beam handle (code 6) and changes the
     * beam length.
     */
    private var isBeamVerSacleOperating = false
    private var isBeamHorSacleOperating = false

    /**
     * Union of the name and channel-pill areas in unrotated canvas coordinates, rebuilt on every
     * onDraw. It stays empty when the element is hidden, has no bitmap or has its text turned off,
     * and then isInTextRegion always returns false.
     */
    private val textRegion: RectF = RectF()
    /**
     * Scratch bounds for getTextBounds. It first holds the name's bounds, then the device branch
     * overwrites it with the channel label's bounds.
     */
    private val textRect = Rect()

    /**
     * The order of drawing matters. The label and leader lines come before canvas.rotate so they
     * stay upright. The frame and corner handles come after rotate, and the beam and bitmap come
     * after the extra scale. The method also writes centerX/centerY, beamRadius (only while it is
     * still zero) and the beam corner and source points onto the element, and the touch methods
     * rely on those values.
     */
    override fun onDraw(diagramElement: DiagramElement, canvas: Canvas, paint: Paint) {
        super.onDraw(diagramElement, canvas, paint)
        // Cleared before the visibility check, so a hidden element or hidden label leaves no stale
        // hit box from an earlier frame.
        textRegion.setEmpty()
        if (diagramElement.isVisible) {
            paint.style = Paint.Style.FILL
            paint.alpha = 255
            // Nothing at all is drawn when showBitmap is null. Inside, the center is re-synced
            // from x and y every frame, so the hit tests and dispatchMove work from the position
            // of the latest draw.
            diagramElement.showBitmap?.let {
                //绘制名字
                diagramElement.centerX = diagramElement.x
                diagramElement.centerY = diagramElement.y


                val w = diagramElement.nowShowWidth
                val h = diagramElement.nowShowHeight

                // Top-left corner of a w by h box centered on (x, y). For example, w 100 and h 60
                // at (300, 200) give (250, 170). The beam origin and the fixture bitmap are both
                // placed from this corner.
                val left: Float = diagramElement.x - (w / 2f)
                val top: Float = diagramElement.y - (h / 2f)

                var frameSize = 0f

                // Frame side is the larger of width and height, widened by the plugin size when a
                // plugin exists, plus two sizeRectWidth, times the element scale. At 2 px per dp,
                // w 100, h 60 and scale 1.5 give (100 + 80) × 1.5 = 270. With a plugin of 50 by 20
                // the larger side is 150, which gives (150 + 80) × 1.5 = 345.
                if(diagramElement.plugin!=null) {
                    val pluginW = (diagramElement.nowShowWidth + diagramElement.pluginWidth).toFloat()
                    val pluginH = (diagramElement.nowShowHeight + diagramElement.pluginHeight).toFloat()
                    frameSize = max(pluginW, pluginH) + sizeRectWidth * 2
                    frameSize *= diagramElement.scale
                }else {
                    frameSize = max(w, h) + sizeRectWidth * 2
                    frameSize *= diagramElement.scale
                }

                if (diagramElement.isTextVisible) {

                    // Top of the name label, 5dp below the bottom edge of the unrotated frame.
                    // Because it follows frameSize, the label moves down as the element grows.
                    val nameTop =
                        diagramElement.centerY + (frameSize / 2) + TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            5f,
                            Resources.getSystem().displayMetrics
                        )

                    // textSize is treated as sp, so the name follows the system font scale while
                    // the frame uses plain dp.
                    paint.textSize = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP ,
                        diagramElement.textSize,
                        Resources.getSystem().displayMetrics
                    )
                    paint.style = Paint.Style.FILL
                    paint.getTextBounds(
                        diagramElement.displayName,
                        0,
                        diagramElement.displayName.length,
                        textRect
                    )
                    // Color.parseColor throws IllegalArgumentException when textColor is not a
                    // valid hex color once "#" is put in front of it.
                    paint.color = Color.parseColor("#" + diagramElement.textColor)
                    // textMove keeps the name's height. The later channel label reuses textRect
                    // but still positions itself from this saved value.
                    val textMove = textRect.height()
                    // Zero offsets select the default layout, centered below the frame. Any label
                    // drag in dispatchMove gives nonzero offsets unless the finger ends exactly on
                    // the element center, and that returns the label to this layout.
                    if (diagramElement.textOffX == 0f && diagramElement.textOffY == 0f) {
                        // Baseline at nameTop plus the text height, so the glyph tops sit about at
                        // nameTop. The hit box added next spans two text heights from nameTop,
                        // which makes the name easier to touch than its drawn size.
                        canvas.drawText(
                            diagramElement.displayName,
                            diagramElement.centerX - (textRect.width() / 2f),
                            nameTop + textMove,
                            paint
                        )
                        textRegion.union(
                            RectF(
                                diagramElement.centerX - (textRect.width() / 2f),
                                nameTop,
                                diagramElement.centerX + (textRect.width() / 2f),
                                nameTop + textMove * 2
                            )
                        )
                    } else {
                        // In the free layout, dispatchMove stored textOff as center minus the
                        // touch point. centerX - textOffX and centerY - textOffY therefore give
                        // back the point where the label was dropped, and the name's horizontal
                        // middle and baseline sit on that point. The hit box reaches one text
                        // height above and below the baseline.
                        canvas.drawText(
                            diagramElement.displayName,
                            diagramElement.centerX - diagramElement.textOffX - textRect.width() / 2,
                            diagramElement.centerY - diagramElement.textOffY,
                            paint
                        )
                        textRegion.union(
                            RectF(
                                diagramElement.centerX - diagramElement.textOffX - textRect.width() / 2f,
                                diagramElement.centerY - diagramElement.textOffY - textMove,
                                diagramElement.centerX - diagramElement.textOffX + (textRect.width() / 2f),
                                diagramElement.centerY - diagramElement.textOffY + textMove
                            )
                        )
                    }

                    // The channel pill and status dot appear only for a single device. An element
                    // with only a deviceGroup shows just its name.
                    diagramElement.device?.let {
                        paint.textSize = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP,
                            10f,
                            Resources.getSystem().displayMetrics
                        )


                        // The label is "CH" plus a three-digit, zero-padded number taken from
                        // newAddr when it is non-empty, otherwise from channel. For example, "7"
                        // gives "CH007". newAddr.toInt() throws NumberFormatException on non-digit
                        // text. The bounds cover only the first five characters, which is the
                        // whole label for numbers 0 to 999.
                        if (it.newAddr != "") {
                            paint.getTextBounds(
                                "CH" + String.format("%03d", it.newAddr.toInt()),
                                0,
                                5,
                                textRect
                            )
                        }
                        else{
                            paint.getTextBounds(
                                "CH" + String.format("%03d", it.channel.toInt()),
                                0,
                                5,
                                textRect
                            )
                        }
                        // Pill background color. The matching text color is set after the pill is
                        // drawn, so the order of these two color changes matters.
                        paint.color = ColorManger.getColor(
                            parent.context,

                            102
                        )
                        // Default pill, 16dp wider than the label and 12dp tall with 7dp corners,
                        // starting 3dp below the name. At 2 px per dp with a 40 px label, it runs
                        // from centerX - 31 to centerX + 41. The extra 5dp on the right matches
                        // the 5dp shift of the text, which leaves room for the status dot on the
                        // left.
                        if (diagramElement.textOffX == 0f && diagramElement.textOffY == 0f) {
                            canvas.drawRoundRect(
                                diagramElement.centerX - (textRect.width() + TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    11f,
                                    Resources.getSystem().displayMetrics
                                )) / 2f,
                                nameTop + textMove + TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    3f,
                                    Resources.getSystem().displayMetrics
                                ),
                                diagramElement.centerX + (textRect.width() + TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    11f,
                                    Resources.getSystem().displayMetrics
                                )) / 2f + TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    5f,
                                    Resources.getSystem().displayMetrics
                                ),
                                nameTop + textMove + TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    3f,
                                    Resources.getSystem().displayMetrics
                                ) + TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    12f,
                                    Resources.getSystem().displayMetrics
                                ),
                                TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    7f,
                                    Resources.getSystem().displayMetrics
                                ),
                                TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    7f,
                                    Resources.getSystem().displayMetrics
                                ),
                                paint
                            )
                            paint.color = ColorManger.getColor(
                                parent.context,

                                105
                            )
                            // The label x is its centered position moved 5dp right, inside the
                            // pill. The baseline is 4dp below the name area plus the label height,
                            // so the text sits inside the 12dp pill.
                            if (it.newAddr != "") {
                                canvas.drawText(
                                    "CH" + String.format("%03d", it.newAddr.toInt()),
                                    diagramElement.centerX - (textRect.width() / 2f) + TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        5f,
                                        Resources.getSystem().displayMetrics
                                    ),
                                    nameTop + textMove + TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        4f,
                                        Resources.getSystem().displayMetrics
                                    ) + textRect.height(),
                                    paint
                                )
                            }
                            else{
                                canvas.drawText(
                                    "CH" + String.format("%03d", it.channel.toInt()),
                                    diagramElement.centerX - (textRect.width() / 2f) + TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        5f,
                                        Resources.getSystem().displayMetrics
                                    ),
                                    nameTop + textMove + TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        4f,
                                        Resources.getSystem().displayMetrics
                                    ) + textRect.height(),
                                    paint
                                )
                            }
                            // The hit box matches the pill horizontally but is 18dp tall instead
                            // of 12dp, so a touch just below the pill still counts as a touch on
                            // the label.
                            textRegion.union(
                                RectF(
                                    diagramElement.centerX - (textRect.width() + TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        11f,
                                        Resources.getSystem().displayMetrics
                                    )) / 2f,
                                    nameTop + textMove + TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        3f,
                                        Resources.getSystem().displayMetrics
                                    ),
                                    diagramElement.centerX + (textRect.width() + TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        11f,
                                        Resources.getSystem().displayMetrics
                                    )) / 2f + TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        5f,
                                        Resources.getSystem().displayMetrics
                                    ),
                                    nameTop + textMove + TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        3f,
                                        Resources.getSystem().displayMetrics
                                    ) + TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        18f,
                                        Resources.getSystem().displayMetrics
                                    )
                                )
                            )
                        } else {
                            // Free-layout pill with the same 16dp extra width, split as 5.5dp to
                            // the left and 10.5dp to the right of the centered label. Its top is
                            // 3dp below the name's baseline at the drop point.
                            canvas.drawRoundRect(
                                diagramElement.centerX - diagramElement.textOffX - (textRect.width() / 2f) - TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    5.5f,
                                    Resources.getSystem().displayMetrics
                                ),
                                diagramElement.centerY - diagramElement.textOffY + TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    3f,
                                    Resources.getSystem().displayMetrics
                                ),
                                diagramElement.centerX - diagramElement.textOffX + (textRect.width() / 2f) + TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    10.5f,
                                    Resources.getSystem().displayMetrics
                                ),
                                diagramElement.centerY - diagramElement.textOffY + TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    3f,
                                    Resources.getSystem().displayMetrics
                                ) + TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    12f,
                                    Resources.getSystem().displayMetrics
                                ),
                                TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    7f,
                                    Resources.getSystem().displayMetrics
                                ),
                                TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    7f,
                                    Resources.getSystem().displayMetrics
                                ),
                                paint
                            )
                            paint.color = ColorManger.getColor(
                                parent.context,

                                105
                            )
                            if (it.newAddr != "") {
                                canvas.drawText(
                                    "CH" + String.format("%03d", it.newAddr.toInt()),
                                    diagramElement.centerX - diagramElement.textOffX - (textRect.width() / 2f) + TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        5f,
                                        Resources.getSystem().displayMetrics
                                    ),
                                    diagramElement.centerY - diagramElement.textOffY + TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        4f,
                                        Resources.getSystem().displayMetrics
                                    ) + textRect.height(),
                                    paint
                                )
                            }
                            else{
                                canvas.drawText(
                                    "CH" + String.format("%03d", it.channel.toInt()),
                                    diagramElement.centerX - diagramElement.textOffX - (textRect.width() / 2f) + TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        5f,
                                        Resources.getSystem().displayMetrics
                                    ),
                                    diagramElement.centerY - diagramElement.textOffY + TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        4f,
                                        Resources.getSystem().displayMetrics
                                    ) + textRect.height(),
                                    paint
                                )
                            }
                            // Pill hit box for the free layout. It runs from 5dp right of the drop
                            // point for one label width, and from 3dp to 21dp below the baseline.
                            // It is unioned with the name box, so the final textRegion is the
                            // smallest rectangle holding both.
                            textRegion.union(
                                RectF(
                                    diagramElement.centerX - diagramElement.textOffX + TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        5f,
                                        Resources.getSystem().displayMetrics
                                    ),
                                    diagramElement.centerY - diagramElement.textOffY + TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        3f,
                                        Resources.getSystem().displayMetrics
                                    ),
                                    diagramElement.centerX - diagramElement.textOffX + TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        5f,
                                        Resources.getSystem().displayMetrics
                                    ) + textRect.width(),
                                    diagramElement.centerY - diagramElement.textOffY + TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        3f,
                                        Resources.getSystem().displayMetrics
                                    ) + TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        18f,
                                        Resources.getSystem().displayMetrics
                                    )
                                )
                            )
                        }
                        // Status is refreshed right before it is read, so the dot reflects the
                        // status at draw time. Only values 1 and 2 draw a dot, each in its own
                        // fixed color; any other value leaves the pill without one.
                        OnlineStatusManger.refreshOnlineStatus(it)
                        when (it.onlineStatus) {
                            1 -> {
                                paint.color = Color.parseColor("#65EC6C")
                                if (diagramElement.textOffX == 0f && diagramElement.textOffY == 0f) {
                                    // The dot center is the pill's left edge plus 5.5dp, which
                                    // equals centerX minus half the label width. Vertically it is
                                    // 5.5dp below the pill top, about the middle of the 12dp pill,
                                    // with a 2.5dp radius, so it fills the gap left by the 5dp
                                    // text shift.
                                    canvas.drawCircle(
                                        diagramElement.centerX - (textRect.width() + TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            11f,
                                            Resources.getSystem().displayMetrics
                                        )) / 2f + TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            5.5f,
                                            Resources.getSystem().displayMetrics
                                        ),
                                        nameTop + textMove + TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            4f,
                                            Resources.getSystem().displayMetrics
                                        ) + TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            4.5f,
                                            Resources.getSystem().displayMetrics
                                        ),
                                        TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            2.5f,
                                            Resources.getSystem().displayMetrics
                                        ),
                                        paint
                                    )
                                } else {
                                    // Free-layout dot at the drop point minus half the label
                                    // width, which is 5.5dp inside the pill's left edge. It sits
                                    // 8.5dp below the baseline, which is 5.5dp below the pill top.
                                    canvas.drawCircle(
                                        diagramElement.centerX - diagramElement.textOffX - (textRect.width() / 2f),
                                        diagramElement.centerY - diagramElement.textOffY + TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            4f,
                                            Resources.getSystem().displayMetrics
                                        ) + TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            4.5f,
                                            Resources.getSystem().displayMetrics
                                        ),
                                        TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            2.5f,
                                            Resources.getSystem().displayMetrics
                                        ),
                                        paint
                                    )
                                }
                            }
                            // Same dot geometry as status 1 in both layouts; only the fill color
                            // differs.
                            2 -> {
                                paint.color = Color.parseColor("#FD687A")
                                if (diagramElement.textOffX == 0f && diagramElement.textOffY == 0f) {
                                    canvas.drawCircle(
                                        diagramElement.centerX - (textRect.width() + TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            11f,
                                            Resources.getSystem().displayMetrics
                                        )) / 2f + TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            5.5f,
                                            Resources.getSystem().displayMetrics
                                        ),
                                        nameTop + textMove + TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            4f,
                                            Resources.getSystem().displayMetrics
                                        ) + TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            4.5f,
                                            Resources.getSystem().displayMetrics
                                        ),
                                        TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            2.5f,
                                            Resources.getSystem().displayMetrics
                                        ),
                                        paint
                                    )
                                } else {
                                    canvas.drawCircle(
                                        diagramElement.centerX - diagramElement.textOffX - (textRect.width() / 2f),
                                        diagramElement.centerY - diagramElement.textOffY + TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            4f,
                                            Resources.getSystem().displayMetrics
                                        ) + TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            4.5f,
                                            Resources.getSystem().displayMetrics
                                        ),
                                        TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            2.5f,
                                            Resources.getSystem().displayMetrics
                                        ),
                                        paint
                                    )
                                }
                            }
                        }
                    }
                    // Leader lines are drawn only in the free layout. They connect the unrotated
                    // frame edge to the label and use dashes of 5dp on and 2.5dp off. They are
                    // drawn before canvas.rotate, so they ignore the element angle.
                    if (diagramElement.textOffX != 0f || diagramElement.textOffY != 0f) {
                        val radius = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            2.5f,
                            Resources.getSystem().displayMetrics
                        )
                        // The line color follows selection, so the link to a selected fixture
                        // stands out.
                        if (diagramElement.isOperating) {
                            paint.color = Color.parseColor("#00AFEC")
                        } else {
                            paint.color = Color.parseColor("#707070")
                        }
                        paint.isAntiAlias = true
                        paint.pathEffect = DashPathEffect(
                            floatArrayOf(
                                TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    5f,
                                    Resources.getSystem().displayMetrics
                                ), TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    2.5f,
                                    Resources.getSystem().displayMetrics
                                )
                            ), 0f
                        )
                        // Draws an above-frame line only when the label's drop x lies inside the
                        // frame's horizontal span and the label bottom is more than 23dp above the
                        // frame top. For example, with frame top at 100 and 23dp = 46 px, the
                        // label bottom must be below 54 in value. The line runs from the frame's
                        // top-center to the label's bottom-center.
                        if (diagramElement.centerX - (frameSize / 2) <= diagramElement.centerX - diagramElement.textOffX && diagramElement.centerX - diagramElement.textOffX <= diagramElement.centerX + (frameSize / 2)
                            && textRegion.bottom < diagramElement.centerY - (frameSize / 2) - TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                23f,
                                Resources.getSystem().displayMetrics
                            )
                        ) {
                            //上下
                            canvas.drawCircle(
                                diagramElement.centerX,
                                diagramElement.centerY - (frameSize / 2),
                                radius,
                                paint
                            )
                            canvas.drawCircle(
                                textRegion.left + (textRegion.width() / 2),
                                textRegion.bottom,
                                radius,
                                paint
                            )
                            canvas.drawLine(
                                diagramElement.centerX,
                                diagramElement.centerY - (frameSize / 2),
                                textRegion.left + (textRegion.width() / 2),
                                textRegion.bottom,
                                paint
                            )
                        }
                        // The left-side check has no horizontal-span condition, so it can fire
                        // together with the above or below check and draw a second line. Its label
                        // end sits two dot radii past the label's right edge, one third of the way
                        // down the label box.
                        if (textRegion.right < diagramElement.centerX - (frameSize / 2) - TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                23f,
                                Resources.getSystem().displayMetrics
                            )
                        ) {
                            //左右
                            canvas.drawCircle(
                                diagramElement.centerX - (frameSize / 2),
                                diagramElement.centerY,
                                radius,
                                paint
                            )
                            canvas.drawCircle(
                                textRegion.right + 2 * radius,
                                textRegion.top + (textRegion.height() / 3),
                                radius,
                                paint
                            )
                            canvas.drawLine(
                                diagramElement.centerX - (frameSize / 2),
                                diagramElement.centerY,
                                textRegion.right + 2 * radius,
                                textRegion.top + (textRegion.height() / 3),
                                paint
                            )
                        }
                        // Mirror of the above-frame case. The label top must be more than 23dp
                        // below the frame bottom, and the line ends two dot radii above the label.
                        if (diagramElement.centerX - (frameSize / 2) <= diagramElement.centerX - diagramElement.textOffX && diagramElement.centerX - diagramElement.textOffX <= diagramElement.centerX + (frameSize / 2)
                            && textRegion.top > diagramElement.centerY + (frameSize / 2) + TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                23f,
                                Resources.getSystem().displayMetrics
                            )
                        ) {
                            //上下
                            canvas.drawCircle(
                                diagramElement.centerX,
                                diagramElement.centerY + (frameSize / 2),
                                radius,
                                paint
                            )
                            canvas.drawCircle(
                                textRegion.left + (textRegion.width() / 2),
                                textRegion.top - 2 * radius,
                                radius,
                                paint
                            )
                            canvas.drawLine(
                                diagramElement.centerX,
                                diagramElement.centerY + (frameSize / 2),
                                textRegion.left + (textRegion.width() / 2),
                                textRegion.top - 2 * radius,
                                paint
                            )
                        }
                        // Mirror of the left case. The line ends two dot radii left of the label,
                        // one third down its box.
                        if (textRegion.left > diagramElement.centerX + (frameSize / 2) + TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                23f,
                                Resources.getSystem().displayMetrics
                            )
                        ) {
                            //左右
                            canvas.drawCircle(
                                diagramElement.centerX + (frameSize / 2),
                                diagramElement.centerY,
                                radius,
                                paint
                            )
                            canvas.drawCircle(
                                textRegion.left - 2 * radius,
                                textRegion.top + (textRegion.height() / 3),
                                radius,
                                paint
                            )
                            canvas.drawLine(
                                diagramElement.centerX + (frameSize / 2),
                                diagramElement.centerY,
                                textRegion.left - 2 * radius,
                                textRegion.top + (textRegion.height() / 3),
                                paint
                            )
                        }
                        // Clearing the dash effect here keeps the selection frame and handle rings
                        // drawn later solid.
                        paint.pathEffect = null
                    }
                }
                // The draw filter adds anti-aliasing and bitmap filtering to every later draw on
                // this canvas, including the scaled bitmaps. It stays set on the canvas after this
                // method returns.
                paint.isAntiAlias = true
                canvas.drawFilter = PaintFlagsDrawFilter(
                    0, Paint.ANTI_ALIAS_FLAG
                            or Paint.FILTER_BITMAP_FLAG
                )

                // Rotates about the element center. This method has no save or restore around this
                // rotate or the later scale, so everything that follows is drawn in rotated
                // coordinates. isInRegion and pointInRectF undo this with -angle.
                canvas.rotate(
                    diagramElement.angle.toFloat(),
                    diagramElement.centerX,
                    diagramElement.centerY
                )

                // 选框的逻辑
                if (diagramElement.isOperating) {

                    //当前对象框住
                    paint.strokeWidth = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        1f,
                        Resources.getSystem().displayMetrics
                    )
                    // Stroked, 1dp-wide frame outline in a ColorManger color.
                    paint.style = Paint.Style.STROKE
                    paint.color = ColorManger.getColor(
                        parent.context,

                        104
                    )
                    // Square of side frameSize on the element center. It is drawn after the
                    // rotate, so it turns with the element, and its corners are where the four
                    // handles go.
                    canvas.drawRect(
                        diagramElement.centerX - (frameSize / 2),
                        diagramElement.centerY - (frameSize / 2),
                        diagramElement.centerX + (frameSize / 2),
                        diagramElement.centerY + (frameSize / 2),
                        paint
                    )

                    //镜像icon
                    paint.color = Color.WHITE
                    // Each corner gets a white filled disc, then an icon, then a ring drawn later.
                    // The fill style set here covers all four discs.
                    paint.style = Paint.Style.FILL
                    // Counter-rotating about this corner keeps the icon upright while its position
                    // follows the rotated frame corner. restore puts back the element rotation for
                    // the next corner. The disc radius is 11.5dp, and the bitmap is offset by the
                    // same amount from the corner.
                    canvas.save()
                    canvas.rotate(
                        -diagramElement.angle.toFloat(),
                        diagramElement.centerX - (frameSize / 2),
                        diagramElement.centerY - (frameSize / 2)
                    )
                    canvas.drawCircle(
                        diagramElement.centerX - (frameSize / 2),
                        diagramElement.centerY - (frameSize / 2),
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            23f,
                            Resources.getSystem().displayMetrics
                        ) / 2,
                        paint
                    )
                    // direction is the same field that the mirror click flips through
                    // turnIconDirection. It also decides whether the beam is drawn and how the
                    // plugin bitmap is placed.
                    if (diagramElement.direction == 0) {
                        canvas.drawBitmap(
                            ImageCenter.getImageResource(R.drawable.ic_ld_turn, 23),
                            diagramElement.centerX - (frameSize / 2) - TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                23f,
                                Resources.getSystem().displayMetrics
                            ) / 2,
                            diagramElement.centerY - (frameSize / 2) - TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                23f,
                                Resources.getSystem().displayMetrics
                            ) / 2,
                            paint
                        )
                    } else {
                        canvas.drawBitmap(
                            ImageCenter.getImageResource(R.drawable.ic_ld_turn_re, 23),
                            diagramElement.centerX - (frameSize / 2) - TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                23f,
                                Resources.getSystem().displayMetrics
                            ) / 2,
                            diagramElement.centerY - (frameSize / 2) - TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                23f,
                                Resources.getSystem().displayMetrics
                            ) / 2,
                            paint
                        )
                    }
                    canvas.restore()

                    //复制icon
                    canvas.save()
                    // Top-right corner. A tap inside its 30dp touch square is code 2 in
                    // isInSizeRegion and copies the element through the view.
                    canvas.rotate(
                        -diagramElement.angle.toFloat(),
                        diagramElement.centerX + (frameSize / 2),
                        diagramElement.centerY - (frameSize / 2)
                    )
                    canvas.drawCircle(
                        diagramElement.centerX + (frameSize / 2),
                        diagramElement.centerY - (frameSize / 2),
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            23f,
                            Resources.getSystem().displayMetrics
                        ) / 2,
                        paint
                    )
                    canvas.drawBitmap(
                        ImageCenter.getImageResource(R.drawable.ic_ld_copy, 23),
                        diagramElement.centerX + (frameSize / 2) - TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            23f,
                            Resources.getSystem().displayMetrics
                        ) / 2,
                        diagramElement.centerY - (frameSize / 2) - TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            23f,
                            Resources.getSystem().displayMetrics
                        ) / 2,
                        paint
                    )
                    canvas.restore()

                    //size icon
                    canvas.save()
                    // Bottom-left corner. A drag from its touch square is code 3 and resizes
                    // through changeSize.
                    canvas.rotate(
                        -diagramElement.angle.toFloat(),
                        diagramElement.centerX - (frameSize / 2),
                        diagramElement.centerY + (frameSize / 2)
                    )
                    canvas.drawCircle(
                        diagramElement.centerX - (frameSize / 2),
                        diagramElement.centerY + (frameSize / 2),
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            23f,
                            Resources.getSystem().displayMetrics
                        ) / 2,
                        paint
                    )
                    canvas.drawBitmap(
                        ImageCenter.getImageResource(R.drawable.ic_ld_scale_l, 23),
                        diagramElement.centerX - (frameSize / 2) - TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            23f,
                            Resources.getSystem().displayMetrics
                        ) / 2,
                        diagramElement.centerY + (frameSize / 2) - TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            23f,
                            Resources.getSystem().displayMetrics
                        ) / 2,
                        paint
                    )
                    canvas.restore()

                    //旋转icon lever
                    canvas.save()
                    // Bottom-right corner. A drag from its touch square is code 4 and rotates
                    // through changeAngleByPoint.
                    canvas.rotate(
                        -diagramElement.angle.toFloat(),
                        diagramElement.centerX + (frameSize / 2),
                        diagramElement.centerY + (frameSize / 2)
                    )
                    canvas.drawCircle(
                        diagramElement.centerX + (frameSize / 2),
                        diagramElement.centerY + (frameSize / 2),
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            23f,
                            Resources.getSystem().displayMetrics
                        ) / 2,
                        paint
                    )
                    canvas.drawBitmap(
                        ImageCenter.getImageResource(R.drawable.ic_ld_rotate, 23),
                        diagramElement.centerX + (frameSize / 2) - TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            23f,
                            Resources.getSystem().displayMetrics
                        ) / 2,
                        diagramElement.centerY + (frameSize / 2) - TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            23f,
                            Resources.getSystem().displayMetrics
                        ) / 2,
                        paint
                    )
                    canvas.restore()

                    //画icon边框
                    paint.color = ColorManger.getColor(
                        parent.context,

                        103
                    )
                    // The rings are drawn without counter-rotation because a circle looks the same
                    // at any angle. They reuse the 1dp stroke width set for the frame.
                    paint.style = Paint.Style.STROKE
                    canvas.drawCircle(
                        diagramElement.centerX - (frameSize / 2),
                        diagramElement.centerY - (frameSize / 2),
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            23f,
                            Resources.getSystem().displayMetrics
                        ) / 2,
                        paint
                    )
                    canvas.drawCircle(
                        diagramElement.centerX + (frameSize / 2),
                        diagramElement.centerY - (frameSize / 2),
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            23f,
                            Resources.getSystem().displayMetrics
                        ) / 2,
                        paint
                    )
                    canvas.drawCircle(
                        diagramElement.centerX - (frameSize / 2),
                        diagramElement.centerY + (frameSize / 2),
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            23f,
                            Resources.getSystem().displayMetrics
                        ) / 2,
                        paint
                    )

                    canvas.drawCircle(
                        diagramElement.centerX + (frameSize / 2),
                        diagramElement.centerY + (frameSize / 2),
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            23f,
                            Resources.getSystem().displayMetrics
                        ) / 2,
                        paint
                    )
                }
                // Scales by half the element scale about the center. At scale 1 one local unit is
                // half a pixel, and at scale 2 it is one pixel. The beam and the bitmaps are drawn
                // in these units. This is why beam handle sizes are multiplied by 2 / scale and
                // why the beam hit tests scale touches by 2 / scale.
                canvas.scale(
                    diagramElement.scale / 2,
                    diagramElement.scale / 2,
                    diagramElement.centerX,
                    diagramElement.centerY
                )

                // opacity is a percentage. For example, 40 gives 102. The paint's alpha also tints
                // the beam gradient and the bitmaps drawn later.
                paint.alpha = (diagramElement.opacity / 100f * 255).toInt()
                //光束
                if (diagramElement.direction == 0 && diagramElement.isOpenBeam && diagramElement.lightBeamHeight != 0f) {
                    //画灯光
                    val beamPath = Path()
                    // The beam is drawn only for direction 0, with isOpenBeam set and a nonzero
                    // lightBeamHeight. A beamRadius of 0 means not yet sized. At 2 px per dp,
                    // lightBeamX 50 and a 120 px wide bitmap give 100 × 0.414 / 2 + 120 × 1.414 +
                    // 500 ≈ 690.4. The minimum and maximum radii are fixed at that moment, to R
                    // and 2R, and changeBeamRadiusByPoint clamps to them.
                    if (diagramElement.beamRadius == 0f) {
                        diagramElement.beamRadius =
                            (TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                diagramElement.lightBeamX.toFloat(),
                                Resources.getSystem().displayMetrics
                            ) * 0.414 / 2 + max(
                                it.width,
                                it.height
                            ) * 1.414 + TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                250f,
                                Resources.getSystem().displayMetrics
                            )).toFloat()

                        diagramElement.beamMaxRadius = diagramElement.beamRadius * 2f
                        diagramElement.beamMinRadius = diagramElement.beamRadius
                    }
                    // Beam origin x in local units: the image's left edge plus lightBeamX
                    // converted from dp. When a plugin exists, pluginBeamX is added as-is, without
                    // dp conversion.
                    val x = if (diagramElement.plugin != null) {
                        left + TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            diagramElement.lightBeamX.toFloat(),
                            Resources.getSystem().displayMetrics
                        )+ diagramElement.pluginBeamX
                    } else {
                        left + TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            diagramElement.lightBeamX.toFloat(),
                            Resources.getSystem().displayMetrics
                        )
                    }
                    // When a plugin exists, the origin y is moved by pluginBeamY minus half the
                    // plugin height, so pluginBeamY is measured from the plugin's top.
                    val y = if (diagramElement.plugin != null) {
                        top + TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            diagramElement.lightBeamY.toFloat(),
                            Resources.getSystem().displayMetrics
                        )+(diagramElement.pluginBeamY - diagramElement.pluginHeight/2)
                    } else {
                        top + TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            diagramElement.lightBeamY.toFloat(),
                            Resources.getSystem().displayMetrics
                        )
                    }

                    // A plugin height is used unconverted. The fixture's own lightBeamHeight is
                    // converted from dp.
                    val beamHeight = if (diagramElement.plugin != null) {
                        diagramElement.pluginBeamHeight
                    } else {
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            diagramElement.lightBeamHeight,
                            Resources.getSystem().displayMetrics
                        )
                    }


                    // Top-right beam corner: the origin plus the radius along the upper edge. With
                    // beamAngle 60 and R 500, cos 30° ≈ 0.866, so beamMaxX = x + 433. The top
                    // handle and its hit box sit here.
                    diagramElement.beamMaxX =
                        cos(diagramElement.beamAngle / 2f * Math.PI / 180.0f).toFloat() * diagramElement.beamRadius + x

                    // The beam starts as a vertical segment of length beamHeight centered on the
                    // origin y, not at a single point.
                    val y1 = y - beamHeight / 2f
                    val y2 = y + beamHeight / 2f

                    // beamMaxY rises R·sin(half-angle) above the segment's top, and beamMinY drops
                    // the same amount below its bottom. With 60° and R 500, each moves 250 units.
                    // beamMinY also positions the bottom (length) handle.
                    diagramElement.beamMaxY = y1 - diagramElement.beamRadius * sin(
                        diagramElement.beamAngle / 2f * Math.PI / 180.0f
                    ).toFloat()
                    diagramElement.beamMinY = y2 + diagramElement.beamRadius * sin(
                        diagramElement.beamAngle / 2f * Math.PI / 180.0f
                    ).toFloat()

                    // Fixed 15° used to place a virtual apex behind the segment. With beamHeight
                    // 40 it is x - 20 / tan 15° ≈ x - 74.6. changeBeamAngleByPoint measures the
                    // drag angle from this apex, not from the segment.
                    val b = 15f * Math.PI / 180.0f

                    diagramElement.beamSourceX = x - (beamHeight / 2) / tan(b).toFloat()
                    diagramElement.beamSourceY = y

                    // Outline: segment top, straight edge to the top corner, a curved far edge to
                    // the bottom corner, then back to the segment bottom, and closed.
                    beamPath.moveTo(
                        x,
                        y1
                    )
                    beamPath.lineTo(
                        diagramElement.beamMaxX,
                        diagramElement.beamMaxY
                    )
                    // The control point is on the origin's horizontal line, about 0.966·R plus
                    // 30dp / scale ahead of the origin. This bows the far edge outward past
                    // beamMaxX, and dividing by scale keeps the bulge the same on screen.
                    beamPath.quadTo(
                        //控制点的位置
                        x + cos(b).toFloat() * diagramElement.beamRadius + TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            30f,
                            Resources.getSystem().displayMetrics
                        ) * (1 / diagramElement.scale),
                        y,
                        diagramElement.beamMaxX,
                        diagramElement.beamMinY
                    )
                    beamPath.lineTo(
                        x,
                        y2
                    )
                    beamPath.close()

                    val colors: IntArray

                    // Without a device or group the beam uses a fixed gray that fades from opaque
                    // to a faint alpha at the rim.
                    if (diagramElement.device == null && diagramElement.deviceGroup == null) {
                        colors = intArrayOf(0xFFB8B8B8.toInt(), 0x0DB8B8B8)
                    } else {
                        // The two image entities are looked up only when a device or group exists.
                        // The !! below throws NullPointerException if the first lookup returns
                        // null.
                        val resourceMap =
                            parent.context.resources
                        val colorTempEntity =
                            resourceMap.getImage(183, com.mimerex.common.R.drawable.im_temperature)
                        val colorXYEntity =
                            resourceMap.getImage(993, com.mimerex.common.R.drawable.im_xy)

                        val deviceGroup = diagramElement.deviceGroup
                        val device = diagramElement.device
                        // A group takes precedence over a device. Its lastCmdList is split on
                        // commas without an empty check, while a device needs a non-empty list to
                        // reach getLightColor.
                        if (deviceGroup != null) {
                            val lc = LightColorUtil.getLightColor(
                                colorTempEntity!!,
                                colorXYEntity,
                                deviceGroup.lastCmdList.split(",")
                            )
                            colors = if (lc == null) {
                                intArrayOf(0xFFB8B8B8.toInt(), 0x0DB8B8B8)
                            } else {
                                // The gradient keeps the light's RGB and uses a fixed low alpha at
                                // the rim. For example, 0xFFFF8800 gives 0x0DFF8800. A null light
                                // color falls back to the gray pair.
                                intArrayOf(lc, 0x0D000000 or (lc and 0x00FFFFFF))
                            }
                        } else if (device != null && device.lastCmdList != "") {
                            val lc = LightColorUtil.getLightColor(
                                colorTempEntity!!,
                                colorXYEntity,
                                device.lastCmdList.split(",")
                            )
                            colors = if (lc == null) {
                                intArrayOf(0xFFB8B8B8.toInt(), 0x0DB8B8B8)
                            } else {
                                intArrayOf(lc, 0x0D000000 or (lc and 0x00FFFFFF))
                            }
                        } else {
                            colors = intArrayOf(0xFFB8B8B8.toInt(), 0x0DB8B8B8)
                        }
                    }

                    paint.isAntiAlias = true
                    paint.style = Paint.Style.FILL
                    // Radial fill centered on the origin, with radius R plus 30dp / scale so it
                    // reaches past the bulging edge. CLAMP repeats the faint rim color beyond the
                    // radius. Only the beam path is painted, so the gradient shows only inside the
                    // beam shape.
                    paint.shader = RadialGradient(
                        x,
                        y,
                        diagramElement.beamRadius + TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            30f,
                            Resources.getSystem().displayMetrics
                        ) * (1 / diagramElement.scale),
                        colors,
                        null,
                        Shader.TileMode.CLAMP
                    )
                    canvas.save()
                    canvas.drawPath(beamPath, paint)
                    canvas.restore()
                    // Clearing the shader keeps the handle discs and bitmaps from being painted
                    // with the beam gradient.
                    paint.shader = null

                    if (diagramElement.isOperating) {
                        // Setting a color also resets alpha to 255, so the beam handles are drawn
                        // fully opaque whatever the opacity is.
                        paint.color = Color.WHITE
                        //画光束控制点
                        canvas.save()
                        // This rotate and the one just after it are about the same center with
                        // opposite angles, so they cancel. The handles end up at the beam
                        // coordinates in the scaled, rotated element frame.
                        canvas.rotate(
                            diagramElement.angle.toFloat(),
                            diagramElement.centerX,
                            diagramElement.centerY
                        )

                        // Half of 23dp. Multiplied by 2 / scale, it gives an on-screen radius of
                        // 11.5dp at any scale. At 2 px per dp and scale 1, the radius is 46 local
                        // units, which is 23 px after the 0.5 canvas scale.
                        val iconSize = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            23f,
                            Resources.getSystem().displayMetrics
                        ) / 2

                        canvas.save()
                        canvas.rotate(
                            -diagramElement.angle.toFloat(),
                            diagramElement.centerX,
                            diagramElement.centerY
                        )
                        // The top handle disc sits on the corner that changeBeamAngleByPoint drags
                        // (hit code 5).
                        canvas.drawCircle(
                            diagramElement.beamMaxX,
                            diagramElement.beamMaxY,
                            iconSize * (2 / diagramElement.scale),
                            paint
                        )

                        // The requested bitmap size is truncated to an int. At scale 3 it is 23 ×
                        // 2 / 3 ≈ 15.3, which becomes 15.
                        canvas.drawBitmap(
                            ImageCenter.getImageResource(
                                R.drawable.ic_ld_beam_scale_ver,
                                (23f * (2 / diagramElement.scale)).toInt(),
                                false
                            ),
                            diagramElement.beamMaxX - iconSize * (2 / diagramElement.scale),
                            diagramElement.beamMaxY - iconSize * (2 / diagramElement.scale),
                            paint
                        )
                        canvas.restore()

                        canvas.save()
                        canvas.rotate(
                            -diagramElement.angle.toFloat(),
                            diagramElement.centerX,
                            diagramElement.centerY
                        )
                        // The bottom handle sits at beamMaxX, beamMinY and is dragged by
                        // changeBeamRadiusByPoint (hit code 6).
                        canvas.drawCircle(
                            diagramElement.beamMaxX,
                            diagramElement.beamMinY,
                            iconSize * (2 / diagramElement.scale),
                            paint
                        )
                        canvas.drawBitmap(
                            ImageCenter.getImageResource(
                                R.drawable.ic_ld_beam_scale_hor,
                                (23f * (2 / diagramElement.scale)).toInt(),
                                false
                            ),
                            diagramElement.beamMaxX - iconSize * (2 / diagramElement.scale),
                            diagramElement.beamMinY - iconSize * (2 / diagramElement.scale),
                            paint
                        )
                        canvas.restore()



                        canvas.restore()

                        // Rings around both beam handles. They are drawn after the outer restore,
                        // still in the scaled and rotated frame, at the same centers as the discs.
                        paint.color = ColorManger.getColor(
                            parent.context,

                            103
                        )
                        paint.style = Paint.Style.STROKE
                        canvas.drawCircle(
                            diagramElement.beamMaxX, diagramElement.beamMaxY,
                            iconSize * (2 / diagramElement.scale),
                            paint
                        )

                        canvas.drawCircle(
                            diagramElement.beamMaxX, diagramElement.beamMinY,
                            iconSize * (2 / diagramElement.scale),
                            paint
                        )
                    }
                }

                // Reapplied because the handle branch replaced the color, and with it the alpha,
                // so the bitmaps are drawn at the element's opacity again.
                paint.alpha = (diagramElement.opacity / 100f * 255).toInt()

                // With a plugin, drawing depends on pluginBitmap. If that is null, neither the
                // plugin nor the fixture bitmap is drawn.
                if (diagramElement.plugin != null) {
                    diagramElement.pluginBitmap?.let { bitmap ->
                        if (diagramElement.direction == 1) {
                            // For direction 1, both bitmaps are centered on the element. The
                            // plugin is drawn first, so the fixture covers it.
                            canvas.drawBitmap(
                                bitmap,
                                diagramElement.centerX - bitmap.width / 2f,
                                diagramElement.centerY - bitmap.height / 2f,
                                paint
                            )
                            canvas.drawBitmap(
                                it,
                                diagramElement.centerX - it.width / 2f,
                                diagramElement.centerY - it.height / 2f,
                                paint
                            )
                        } else {
                            // Otherwise the plugin goes right after the fixture bitmap's width,
                            // vertically centered, and the fixture sits at its usual top-left
                            // corner.
                            canvas.drawBitmap(
                                bitmap,
                                left + it.width,
                                diagramElement.centerY - bitmap.height / 2f,
                                paint
                            )
                            canvas.drawBitmap(
                                it,
                                left,
                                top,
                                paint
                            )
                        }
                    }
                } else {
                    // Without a plugin, the fixture bitmap fills the box computed from
                    // nowShowWidth and nowShowHeight at the top of onDraw.
                    canvas.drawBitmap(
                        it,
                        left,
                        top,
                        paint
                    )
                }
            }
        }
    }

    /**
     * Chooses the drag mode for the gesture. Every flag and isTextOperating is cleared first, so
     * nothing carries over from the last gesture, even when the element is locked. Only a selected
     * element can claim a down. An unselected element returns false here and is selected through
     * dispatchClick.
     */
    override fun dispatchDown(diagramElement: DiagramElement, x: Float, y: Float): Boolean {
        isChange = false
        isLeverOperating = false
        isSizeOperating = false
        isBeamHorSacleOperating = false
        isBeamVerSacleOperating = false
        diagramElement.isTextOperating = false
        if (diagramElement.isLock) {
            return false
        }
        if (diagramElement.isOperating) {
            val selectSize = isInSizeRegion(diagramElement, x, y)
            // Hit codes from isInSizeRegion. 1 and 2 are the mirror and copy corners, 3 resizes, 4
            // rotates, 5 is the top beam handle and 6 the bottom one. Any code above 0 claims the
            // touch.
            if (selectSize > 0) {
                when (selectSize) {
                    // Claims the down so the gesture stays with this element. The mirror or copy
                    // itself runs in dispatchClick.
                    1, 2 -> return true
                    4 -> {
                        isLeverOperating = true
                        return true
                    }
                    3 -> {
                        isSizeOperating = true
                        return true
                    }
                    //光束上方
                    5 -> {
                        isBeamVerSacleOperating = true
                        LogUtil.d("qjsqjs dispatchDown  点到了光束的上方上下拉伸")
                        return true
                    }
                    //光束下方
                    6 -> {
                        isBeamHorSacleOperating = true
                        LogUtil.d("qjsqjs dispatchDown  点到了光束的下方左右拉伸")
                        return true
                    }
                    else -> return false
                }
            }
            else if (isInTextRegion(x, y)) {
                // The label is tested before the frame. A touch where the label overlaps the frame
                // therefore drags the label instead of moving the fixture.
                LogUtil.d("dispatchDown action   isInTextRegion")
                diagramElement.isTextOperating = true
                return true
            } else if (isInRegion(diagramElement, x, y)) {
                LogUtil.d("dispatchDown", "isInRegion")
                return true
            } else {
                // A down outside the handles, label and frame deselects the element and leaves the
                // touch for other elements.
                diagramElement.isOperating = false
            }
        }
        return false
    }

    /**
     * Same square frame as onDraw. The touch point is rotated by -angle about the center and
     * tested against the unrotated square. With center (0, 0) and angle 90, a touch at (0, 50)
     * maps to (50, 0).
     */
    override fun isInRegion(diagramElement: DiagramElement, eventX: Float, eventY: Float): Boolean {
        val w = diagramElement.nowShowWidth
        val h = diagramElement.nowShowHeight
        val frameSize: Float
        if(diagramElement.plugin != null){
            val pluginW = (diagramElement.nowShowWidth + diagramElement.pluginWidth).toFloat()
            val pluginH = (diagramElement.nowShowHeight + diagramElement.pluginHeight).toFloat()
            frameSize = (max(pluginW, pluginH) + sizeRectWidth * 2) * diagramElement.scale
        }else {
            frameSize = (max(w, h) + sizeRectWidth * 2) * diagramElement.scale
        }
        val rectF = RectF(
            diagramElement.centerX - frameSize / 2,
            diagramElement.centerY - frameSize / 2,
            diagramElement.centerX + frameSize / 2,
            diagramElement.centerY + frameSize / 2
        )
        val matrix = Matrix()
        matrix.setRotate(
            -diagramElement.angle.toFloat(),
            diagramElement.centerX,
            diagramElement.centerY
        )
        val pointF = floatArrayOf(eventX, eventY)
        matrix.mapPoints(pointF)
        return rectF.contains(pointF[0], pointF[1])
    }

    /**
     * Modes are applied in a fixed order: rotate, resize, beam angle, beam length, then moving the
     * element or its label. The handle modes come from dispatchDown, so the same gesture always
     * takes the same branch.
     */
    override fun dispatchMove(
        diagramElement: DiagramElement,
        eventX: Float,
        eventY: Float,
        distanceX: Float,
        distanceY: Float,
        isSelected: Boolean
    ) {
        LogUtil.d("dispatchMove", "isLeverOperating=" + isLeverOperating)
        isChange = true

        if (isLeverOperating) {
            //旋转
            changeAngleByPoint(diagramElement, eventX, eventY)
            // Handle modes return early and skip the center sync at the end. They change angle,
            // scale or beam values, never x or y.
            return
        } else if (isSizeOperating) {
            changeSize(diagramElement, eventX, eventY)
            return
        } else if (isBeamVerSacleOperating) {
            //调整光束角度
            changeBeamAngleByPoint(diagramElement, eventX, eventY)
            LogUtil.d("qjsqjs dispatchMove isBeamVerSacleOperating=" + isBeamVerSacleOperating)
            return
        } else if (isBeamHorSacleOperating) {
            changeBeamRadiusByPoint(diagramElement, eventX, eventY)
            LogUtil.d("qjsqjs dispatchMove isBeamHorSacleOperating=" + isBeamHorSacleOperating)
            return
        } else if (isSelected) {
            // Relative move. The distances are subtracted, so a distanceX of 10 moves the element
            // 10 px left.
            diagramElement.x -= distanceX
            diagramElement.y -= distanceY
        } else {
            if (diagramElement.isTextOperating) {
                // Stores where the label was dropped as an offset from the center. onDraw then
                // draws the name centered on that point with its baseline there.
                diagramElement.textOffX = diagramElement.centerX - eventX
                diagramElement.textOffY = diagramElement.centerY - eventY
            } else {
                // An absolute move that puts the element center on the finger.
                diagramElement.x = eventX
                diagramElement.y = eventY
            }
        }

        // Keeps the center in step with x and y right away, so hit tests run before the next
        // onDraw use the new position.
        diagramElement.centerX = diagramElement.x
        diagramElement.centerY = diagramElement.y
    }

    /**
     * Ends the drag mode and reports whether any move happened since the down. The element's
     * selection and isTextOperating stay as they were.
     */
    override fun dispatchUp(diagramElement: DiagramElement, x: Float, y: Float): Boolean {
        isLeverOperating = false
        isSizeOperating = false
        isBeamHorSacleOperating = false
        isBeamVerSacleOperating = false
        return isChange
    }


    /**
     * 调整光束半径，【光束长度】
     */
    private fun changeBeamRadiusByPoint(
        diagramElement: DiagramElement,
        eventX: Float,
        eventY: Float
    ) {
        // Undoes onDraw's transform: first rotate by -angle, then scale by 2 / scale about the
        // center. This puts the touch in the beam's local units. At scale 1 with no rotation, a
        // touch 100 px right of center maps to 200 units.
        val matrix = Matrix()
        matrix.setRotate(
            -diagramElement.angle.toFloat(),
            diagramElement.centerX,
            diagramElement.centerY
        )
        matrix.postScale(
            2f / diagramElement.scale,
            2f / diagramElement.scale,
            diagramElement.centerX,
            diagramElement.centerY
        )
        val pointF = floatArrayOf(
            eventX,
            eventY
        )
        matrix.mapPoints(pointF)
        // The unrotated, rescaled x distance from the beam origin is divided by cos(half-angle), so a
        // drag on the handle keeps it on the beam edge. Example: a half-angle of 30 degrees with a
        // 433 px offset gives 433 / 0.866 = about 500.
        var originX = diagramElement.centerX - diagramElement.nowShowWidth / 2f + TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            diagramElement.lightBeamX.toFloat(),
            Resources.getSystem().displayMetrics
        )
        // Matches the origin x that onDraw used, including the raw pluginBeamX shift. The radius
        // is measured from the same point the beam is drawn from.
        if (diagramElement.plugin != null) {
            originX += diagramElement.pluginBeamX.toFloat()
        }
        // The beam angle is limited to 12° to 90° by changeBeamAngleByPoint, so the cosine here
        // stays at or above about 0.707.
        var w = (pointF[0] - originX) / cos(
            diagramElement.beamAngle / 2f * Math.PI / 180.0f
        ).toFloat()
        // Clamped to the bounds set when the radius was first computed, R to 2R. With R 690, a
        // drag can set 690 to 1380, so the beam can lengthen but never get shorter than its first
        // size.
        w = w.coerceIn(diagramElement.beamMinRadius, diagramElement.beamMaxRadius)
        diagramElement.beamRadius = w
        return
    }

    /**
     * 调整光束角度
     */
    private fun changeBeamAngleByPoint(
        diagramElement: DiagramElement,
        eventX: Float,
        eventY: Float
    ) {
        // Same rotate-then-scale mapping as the length handle, so the touch and
        // beamSourceX/beamSourceY are in the same local units.
        val matrix = Matrix()
        matrix.setRotate(
            -diagramElement.angle.toFloat(),
            diagramElement.centerX,
            diagramElement.centerY
        )
        matrix.postScale(
            2f / diagramElement.scale,
            2f / diagramElement.scale,
            diagramElement.centerX,
            diagramElement.centerY
        )

        val pointF = floatArrayOf(
            eventX,
            eventY
        )
        matrix.mapPoints(pointF)
        // Angle of the touch above the virtual apex. It is negated because screen y grows
        // downward. A point 100 right and 100 above the apex gives 45°. A point 100 right and 50
        // above gives about 26.6°.
        var angle = (-(Math.atan2(
            (pointF[1] - diagramElement.beamSourceY).toDouble(),
            (pointF[0] - diagramElement.beamSourceX).toDouble()
        ) / Math.PI * 180f)).toFloat()

        // Only half-angles from 6° to 45° are accepted, giving beamAngle 12° to 90°. Outside that
        // range the previous angle stays, so the handle stops instead of jumping.
        if (angle in 6f..45f) {
            diagramElement.beamAngle = angle * 2
        }
    }


    /**
     * The bottom-right handle is at 45° below-right of the center when angle is 0. A touch in that
     * direction gives atan2 = 135°, so angel = 0. A touch straight below gives 45, and one
     * straight right gives -45. The degree value is truncated to an int before the subtraction.
     */
    private fun changeAngleByPoint(diagramElement: DiagramElement, eventX: Float, eventY: Float) {
        var angel = 135 - (Math.atan2(
            eventY - diagramElement.centerY.toDouble(),
            -(eventX - diagramElement.centerX).toDouble()
        ) / Math.PI * 180f).toInt()
        // When angle snapping is on, each list entry within angleAdjustLimit replaces angel. Later
        // entries are compared with the already-snapped value. With a list of 0 and 90 and a limit
        // of 5, an angel of 87 snaps to 90.
        if (GlobalData.isAngleAdjust) {
            for (i in GlobalData.angleAdjustList) {
                val absGap = angel - i.toInt()
                if (abs(absGap) <= GlobalData.angleAdjustLimit) {
                    angel -= absGap
                }
            }
        }
        LogUtil.e("qjsqjs changeBeamRadiusByPoint 在旋转过程中 diagramElement.angle=$angel  ")
        // The result is stored as whole degrees. onDraw and every hit-test matrix read this same
        // angle.
        diagramElement.angle = angel
    }

    /**
     * Clears isTextOperating before anything else, so a tap never leaves the label in drag mode.
     * For a selected element, only handle codes 1 and 2 act on a tap. Locked elements ignore taps.
     */
    override fun dispatchClick(diagramElement: DiagramElement, x: Float, y: Float): Boolean {
        diagramElement.isTextOperating = false
        if (diagramElement.isLock) {
            return false
        }
        if (diagramElement.isOperating) {
            val selectSize = isInSizeRegion(diagramElement, x, y)
            if (selectSize > 0) {
                when (selectSize) {
                    // Mirror: turnIconDirection changes direction, which switches the mirror icon,
                    // the beam and the plugin layout. The component-change callback runs before
                    // the redraw is requested.
                    1 -> {
                        //设备左上角的镜像
                        diagramElement.turnIconDirection()
                        (parent as LightingDiagramView).callComponentChange()
                        parent.invalidate()
                        return true
                    }
                    // Copy is handed to the view. Selection and the redraw are left to it.
                    2 -> {
                        //设备右上角的复制
                        (parent as LightingDiagramView).onComponentCopy(diagramElement)
                        return true
                    }
                    // Resize and rotate corners act only by dragging, so a tap on them returns
                    // false. Codes 5 and 6 have no branch and also end up returning false.
                    3, 4 -> {
                    }
                }
            } else {
                // A selected element does not test its label on a tap. A tap on a label that lies
                // outside the frame therefore deselects the element.
                if (isInRegion(diagramElement, x, y)) {
                    return true
                } else {
                    diagramElement.isOperating = false
                    return false
                }
            }
        } else {
            // For an unselected element, a label tap marks the label for dragging without
            // selecting the element. A tap inside the frame selects it.
            if (isInTextRegion(x, y)) {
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
     * No rotation is applied because the label is drawn before canvas.rotate. An empty textRegion
     * contains no point, so this returns false whenever the label was not drawn.
     */
    private fun isInTextRegion(eventX: Float, eventY: Float): Boolean {
        val pointF = floatArrayOf(eventX, eventY)
        return textRegion.contains(pointF[0], pointF[1])
    }

    /**
     * Returns the first hit in a fixed order. Corners are 1 top-left, 2 top-right, 3 bottom-left
     * and 4 bottom-right, then beam handles 5 top and 6 bottom, and 0 means no handle. When a
     * small frame makes the corner squares overlap, the lower code wins.
     */
    private fun isInSizeRegion(diagramElement: DiagramElement, x: Float, y: Float): Int {
        val w = diagramElement.nowShowWidth
        val h = diagramElement.nowShowHeight

        // The touch square is 30dp, larger than the 23dp icon, which makes the handles easier to
        // hit.
        val touchBallSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics
        )

        val frameSize: Float
        if(diagramElement.plugin!=null){
            val pluginW = (diagramElement.nowShowWidth + diagramElement.pluginWidth).toFloat()
            val pluginH = (diagramElement.nowShowHeight + diagramElement.pluginHeight).toFloat()
            frameSize = (max(
                pluginW, pluginH) + sizeRectWidth * 2) * diagramElement.scale
        }else{
            frameSize = (max(
                w, h
            ) + sizeRectWidth * 2) * diagramElement.scale
        }

        val rectF1 = RectF(
            diagramElement.centerX - (frameSize / 2) - touchBallSize / 2f,
            diagramElement.centerY - (frameSize / 2) - touchBallSize / 2f,
            diagramElement.centerX - (frameSize / 2) + touchBallSize / 2f,
            diagramElement.centerY - (frameSize / 2) + touchBallSize / 2f
        )
        //镜像
        if (pointInRectF(rectF1, diagramElement, PointF(x, y))) {
            return 1
        }

        val rectF2 = RectF(
            diagramElement.centerX + (frameSize / 2) - touchBallSize / 2f,
            diagramElement.centerY - (frameSize / 2) - touchBallSize / 2f,
            diagramElement.centerX + (frameSize / 2) + touchBallSize / 2f,
            diagramElement.centerY - (frameSize / 2) + touchBallSize / 2f
        )
        //复制
        if (pointInRectF(rectF2, diagramElement, PointF(x, y))) {
            return 2
        }

        val rectF3 = RectF(
            diagramElement.centerX - (frameSize / 2) - touchBallSize / 2f,
            diagramElement.centerY + (frameSize / 2) - touchBallSize / 2f,
            diagramElement.centerX - (frameSize / 2) + touchBallSize / 2f,
            diagramElement.centerY + (frameSize / 2) + touchBallSize / 2f
        )
        //拉伸
        if (pointInRectF(rectF3, diagramElement, PointF(x, y))) {
            return 3
        }


        val rectF4 = RectF(
            diagramElement.centerX + (frameSize / 2) - touchBallSize / 2f,
            diagramElement.centerY + (frameSize / 2) - touchBallSize / 2f,
            diagramElement.centerX + (frameSize / 2) + touchBallSize / 2f,
            diagramElement.centerY + (frameSize / 2) + touchBallSize / 2f
        )
        //旋转
        if (pointInRectF(rectF4, diagramElement, PointF(x, y))) {
            return 4
        }

        // Beam handles are tested whenever isOpenBeam is set. They read beamMaxX, beamMaxY and
        // beamMinY as onDraw last left them.
        if (diagramElement.isOpenBeam) {

            // 40dp times 2 / scale in local beam units, which is a 40dp square on screen at any
            // element scale.
            val touchBeamBallSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 40f, Resources.getSystem().displayMetrics
            ) * (2 / diagramElement.scale)

            //上方，调整光束角度
            val rectFRightTop = RectF(
                diagramElement.beamMaxX - touchBeamBallSize / 2f,
                diagramElement.beamMaxY - touchBeamBallSize / 2f,
                diagramElement.beamMaxX + touchBeamBallSize / 2f,
                diagramElement.beamMaxY + touchBeamBallSize / 2f
            )

            if (pointInBeamIcon(rectFRightTop, diagramElement, PointF(x, y))) {
                return 5
            }

            val rectFHeightScale = RectF(
                diagramElement.beamMaxX - touchBeamBallSize / 2f,
                diagramElement.beamMinY - touchBeamBallSize / 2f,
                diagramElement.beamMaxX + touchBeamBallSize / 2f,
                diagramElement.beamMinY + touchBeamBallSize / 2f
            )

            if (pointInBeamIcon(rectFHeightScale, diagramElement, PointF(x, y))) {
                return 6
            }
        }
        return 0
    }

    /**
     * Maps the touch into the scaled, rotated local frame the beam is drawn in (rotate by -angle,
     * then scale by 2 / scale). The result can then be compared with rectangles built from the
     * beam coordinates.
     */
    private fun pointInBeamIcon(
        rect: RectF,
        diagramElement: DiagramElement,
        pointF: PointF
    ): Boolean {
        val matrix = Matrix()
        matrix.setRotate(
            -diagramElement.angle.toFloat(),
            diagramElement.centerX,
            diagramElement.centerY
        )
        matrix.postScale(
            2f / diagramElement.scale,
            2f / diagramElement.scale,
            diagramElement.centerX,
            diagramElement.centerY
        )

        val point = floatArrayOf(
            pointF.x,
            pointF.y
        )
        matrix.mapPoints(point)
        return rect.contains(
            point[0],
            point[1]
        )
    }

    /**
     * Rotation only, without the scale. This suits the frame corner rectangles, which are built in
     * screen pixels like the frame itself.
     */
    private fun pointInRectF(rectF: RectF, diagramElement: DiagramElement, pointF: PointF): Boolean {
        val matrix = Matrix()
        matrix.setRotate(
            -diagramElement.angle.toFloat(),
            diagramElement.centerX,
            diagramElement.centerY
        )
        val point = floatArrayOf(
            pointF.x,
            pointF.y
        )
        matrix.mapPoints(point)
        return rectF.contains(point[0], point[1])
    }

    /**
     * Sets scale from the finger's distance to the center, divided by the unscaled frame side. At
     * 2 px per dp with a 100 px image the side is 180. A finger 200 px away, at (120, 160), gives
     * about 1.11.
     */
    private fun changeSize(diagramElement: DiagramElement, x: Float, y: Float) {
        val calcWidth = abs(x - diagramElement.centerX).toDouble()
        val calcHeight = abs(y - diagramElement.centerY).toDouble()
        val calcLength = Math.sqrt(Math.pow(calcWidth, 2.0) + Math.pow(calcHeight, 2.0))
        val w = diagramElement.nowShowWidth
        val h = diagramElement.nowShowHeight


        val rectMaxSize :Int
        val sizeRectWidth :Float
        if(diagramElement.plugin!=null){
            if(diagramElement.direction == 1){
                rectMaxSize = max(w + diagramElement.pluginWidth, h + diagramElement.pluginHeight)
                sizeRectWidth = this.sizeRectWidth
            }else{
                rectMaxSize = max(w + diagramElement.pluginWidth, h + diagramElement.pluginHeight)
                sizeRectWidth = this.sizeRectWidth
            }

        }else {
            rectMaxSize = max(w, h)
            sizeRectWidth = this.sizeRectWidth
        }
        // The square root of a square gives back the unscaled frame side, the same size that
        // onDraw multiplies by scale.
        val calcSquare =
            Math.sqrt(((sizeRectWidth * 2 + rectMaxSize) * (sizeRectWidth * 2 + rectMaxSize)).toDouble())
        var resultProportion = (calcLength / calcSquare).toFloat()
        // Scale is kept between 0.5 and 2. At a 180 side, a finger 400 px away clamps to 2 and one
        // 50 px away clamps to 0.5.
        if (resultProportion > 2)
            resultProportion = 2f
        if (resultProportion < 0.5)
            resultProportion = 0.5f
        diagramElement.scale = resultProportion
    }
}
