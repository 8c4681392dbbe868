/*
 * Draws a range seek bar for ISeek callers: a horizontal gradient track, a dimmed overlay, the
 * selected span redrawn at full color, and rounded thumbs filled with the track color beneath
 * them. initColorList must run before init, because init builds the LinearGradient from the stored
 * colors and rasterizes it into a one-pixel-tall bitmap that onDrawSelector samples by x. The size
 * setters replace dp defaults computed in the init block with caller-given pixel values, and
 * setEnable switches the draw methods between normal output and a semi-transparent disable
 * overlay. All shapes are centered vertically on measuredHeight / 2.
 */
package com.mimerex.nancomponent.view

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.TypedValue

import com.mimerex.nancomponent.interfaces.ISeek

class RangeSeek : ISeek {
    /**
     * View size in pixels, set by init; every vertical position is derived from measuredHeight /
     * 2, and the gradient spans 0 to measuredWidth.
     */
    private var measuredHeight: Int = 0
    private var measuredWidth: Int = 0
    private var minProgress: Int = 0
    private var maxProgress: Int = 0
    private var step: Int = 0
    /**
     * One-row raster of the gradient, created by init; reading it before init runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var colorBitmap: Bitmap
    private var isEnable: Boolean = false
    /**
     * Reused for every thumb layer; its color is reassigned before each drawRoundRect, so the draw
     * order decides what is visible.
     */
    private val paintCursor: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Carries the gradient shader, so the full track and the selected span are painted with the
     * same colors at the same x.
     */
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val paintBg: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val paintDisable: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var degreeValue: Float = 1f

    private var cursorWidth: Float = 0f
    private var selectCursorWidth: Float = 0f
    private var selectCursorHeight: Float = 0f

    /**
     * Filled only by initColorList and read by init; addAll appends, so repeated calls accumulate
     * entries rather than replace them.
     */
    private val colorList :MutableList<Int>  = mutableListOf()
    private val positionList:MutableList<Float> = mutableListOf()

    private var progressHeight: Float = 0f
    private var rx = 0f
    private var ry = 0f

    init {
        // Semi-transparent black: the alpha is set after the color because setting a color also
        // sets its alpha, and 150 of 255 gives about 59% opacity.
        paintDisable.color = Color.parseColor("#FF000000")
        paintDisable.alpha = 150
        maxProgress = 100
        step = 1
        isEnable = true
        degreeValue = 1f

        //初始化尺寸
        cursorWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics
        )
        // Defaults are converted from dp with the system display metrics; at density 2.0 the 20dp
        // widths become 40px, the 32dp selected height 64px and the 23dp track 46px.
        selectCursorWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics
        )
        selectCursorHeight =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 32f, Resources.getSystem().displayMetrics
            )
        progressHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 23f, Resources.getSystem().displayMetrics
        )

        // Corner radii for the background track only; the range span and the thumbs compute their
        // own fixed radii inside the draw methods.
        rx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics
        )
        ry = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics
        )
    }

    /**
     * Must be called before init, since the shader is built there and not rebuilt later.
     * LinearGradient needs at least two colors, and a non-empty position list must match the color
     * count, with each position a fraction of the track width.
     */
    fun initColorList(colors: List<Int>, position: List<Float>) {
        this.colorList.addAll(colors)
        this.positionList.addAll(position)
    }

    /**
     * Call after initColorList and before any draw. w must be positive, because
     * Bitmap.createBitmap rejects a zero or negative width.
     */
    override fun init(min: Int, max: Int, step: Int, w: Int, h: Int) {
        measuredWidth = w
        measuredHeight = h
        this.minProgress = min
        this.maxProgress = max
        this.step = step
        // The gradient runs horizontally from x = 0 to measuredWidth; CLAMP repeats the end colors
        // beyond that, and a null position array spaces the colors evenly.
        var shader = LinearGradient(0f, 0f,
            measuredWidth.toFloat(), 0f,
            colorList.toIntArray(),
            if (positionList.isEmpty()) null else positionList.toFloatArray(),
            Shader.TileMode.CLAMP
        );
        paint.setShader(shader);

        // Rasterizes the same gradient into a measuredWidth x 1 bitmap, so getPixel(x, 0) yields
        // the track color at column x for filling the thumbs.
        colorBitmap = Bitmap.createBitmap(measuredWidth, 1, Bitmap.Config.ARGB_8888)
        var canvas = Canvas(colorBitmap)
        canvas.drawRect(0f, 0f, measuredWidth.toFloat(), 1f, paint)
        paintCursor.style = Paint.Style.FILL
        paintBg.color = Color.argb(180, 0, 0, 0)
        paintBg.style = Paint.Style.FILL
    }


    /**
     * Returns half the unselected thumb width; with the 20dp default at density 2.0 that is 40px /
     * 2 = 20px.
     */
    override fun getPadding(): Float {
        return cursorWidth / 2f
    }

    override fun getProgressHeight(): Float {
        return progressHeight
    }

    override fun getSelectWidth(): Float {
        return cursorWidth
    }

    override fun getSelectHeight(): Float {
        return cursorWidth
    }

    /**
     * Draws three layers over the full width in order: the gradient, a black dim, then the disable
     * overlay when disabled. The rectF argument is ignored; the band is centered on
     * measuredHeight, e.g. h = 100px and progressHeight = 46px give top 27 and bottom 73.
     */
    override fun onDrawBg(canvas: Canvas, rectF: RectF) {
        canvas.drawRoundRect(
            0f,
            measuredHeight / 2f - getProgressHeight() / 2f,
            measuredWidth.toFloat(),
            measuredHeight / 2f + getProgressHeight() / 2f,
            rx,
            ry,
            paint
        )
        // Set on every call, so the alpha 180 assigned in init is replaced before it is drawn
        // here; 117 of 255 dims the track by about 46%.
        paintBg.color = Color.argb(117, 0, 0, 0)
        canvas.drawRoundRect(
            0f,
            measuredHeight / 2f - getProgressHeight() / 2f,
            measuredWidth.toFloat(),
            measuredHeight / 2f + getProgressHeight() / 2f,
            rx,
            ry,
            paintBg
        )
        if (!isEnable) {
            canvas.drawRoundRect(
                0f,
                measuredHeight / 2f - getProgressHeight() / 2f,
                measuredWidth.toFloat(),
                measuredHeight / 2f + getProgressHeight() / 2f,
                rx,
                ry,
                paintDisable
            )
        }
    }

    override fun onDrawFront(canvas: Canvas, rectF: RectF) {
    }

    /**
     * Repaints the gradient between startX and endX on top of the dimmed track. Because the shader
     * is anchored to 0..measuredWidth rather than to startX, the span shows the same colors as the
     * track beneath it, only undimmed. It uses a fixed 6dp radius instead of rx and ry, and draws
     * nothing when disabled, leaving the whole track dimmed.
     */
    override fun onDrawRangeFront(canvas: Canvas, startX: Float, endX: Float) {
        if (isEnable) {
            canvas.drawRoundRect(
                startX,
                measuredHeight / 2f - getProgressHeight() / 2f,
                endX,
                measuredHeight / 2f + getProgressHeight() / 2f,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    6f,
                    Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    6f,
                    Resources.getSystem().displayMetrics
                ),
                paint
            )
        }
    }

    /**
     * Draws a thumb centered at selectX as three stacked rounded rects: a border, a white ring and
     * a fill sampled from colorBitmap. Each layer is inset further and gets a slightly smaller
     * radius, so the rings follow the outer curve. isSelect picks the larger selectCursorWidth x
     * selectCursorHeight thumb; otherwise a cursorWidth square is drawn.
     */
    override fun onDrawSelector(canvas: Canvas, selectX: Float, isSelect: Boolean) {
        // Evaluates to 0px, so the clamps below bound the selected thumb exactly to
        // 0..measuredWidth.
        var offset = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            0f,
            Resources.getSystem().displayMetrics
        )
        if (isSelect) {
            // Example: selectX = 5 and a 40px selected width give left = max(-15, 0) = 0 and right
            // = 25, so near an edge the thumb narrows instead of leaving the view.
            var left = (selectX - selectCursorWidth / 2f).coerceAtLeast(offset)
            var right = (selectCursorWidth / 2f + selectX).coerceAtMost(
                measuredWidth.toFloat() - offset
            )
            paintCursor.color = Color.parseColor("#151723")
            canvas.drawRoundRect(
                left,
                measuredHeight / 2f - selectCursorHeight / 2f,
                right,
                measuredHeight / 2f + selectCursorHeight / 2f,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    6f,
                    Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    6f,
                    Resources.getSystem().displayMetrics
                ),
                paintCursor
            )
            // Inset by 1dp on each side, the white rect leaves a 1dp dark border; its 5.5dp radius
            // stays close to the outer 6dp minus the inset.
            paintCursor.color = Color.WHITE
            canvas.drawRoundRect(
                left + TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1f,
                    Resources.getSystem().displayMetrics
                ),
                measuredHeight / 2f - selectCursorHeight / 2f + TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1f,
                    Resources.getSystem().displayMetrics
                ),
                right - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1f,
                    Resources.getSystem().displayMetrics
                ),
                measuredHeight / 2f + selectCursorHeight / 2f - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1f,
                    Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    5.5f,
                    Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    5.5f,
                    Resources.getSystem().displayMetrics
                ), paintCursor
            )
            // Picks the gradient color under the thumb center; selectX.toInt() must fall in 0
            // until measuredWidth, because getPixel rejects columns outside the bitmap.
            paintCursor.color = colorBitmap.getPixel(selectX.toInt(), 0)
            canvas.drawRoundRect(
                left + TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    2f,
                    Resources.getSystem().displayMetrics
                ),
                measuredHeight / 2f - selectCursorHeight / 2f + TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    2f,
                    Resources.getSystem().displayMetrics
                ),
                right - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    2f,
                    Resources.getSystem().displayMetrics
                ),
                measuredHeight / 2f + selectCursorHeight / 2f - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    2f,
                    Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    5.1f,
                    Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    5.1f,
                    Resources.getSystem().displayMetrics
                ), paintCursor
            )
            // Drawn last so the disable tint covers all three thumb layers.
            if (!isEnable) {
                canvas.drawRoundRect(
                    left,
                    measuredHeight / 2f - selectCursorHeight / 2f,
                    right,
                    measuredHeight / 2f + selectCursorHeight / 2f,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        6f,
                        Resources.getSystem().displayMetrics
                    ),
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        6f,
                        Resources.getSystem().displayMetrics
                    ),
                    paintDisable
                )
            }
        } else {
            // The unselected thumb is not clamped, so its edges can extend past the view by up to
            // half of cursorWidth.
            paintCursor.color = Color.parseColor("#717378")
            canvas.drawRoundRect(
                selectX - cursorWidth / 2f,
                measuredHeight / 2f - cursorWidth / 2f,
                selectX + cursorWidth / 2f,
                measuredHeight / 2f + cursorWidth / 2f,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    6f,
                    Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    6f,
                    Resources.getSystem().displayMetrics
                ),
                paintCursor
            )
            // The white ring is inset only 0.3dp and the color fill 1.3dp, giving a thin gray
            // border and about a 1dp white ring.
            paintCursor.color = Color.WHITE
            canvas.drawRoundRect(
                selectX - cursorWidth / 2f + TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    0.3f,
                    Resources.getSystem().displayMetrics
                ),
                measuredHeight / 2f - cursorWidth / 2f + TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    0.3f,
                    Resources.getSystem().displayMetrics
                ),
                selectX + cursorWidth / 2f - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    0.3f,
                    Resources.getSystem().displayMetrics
                ),
                measuredHeight / 2f + cursorWidth / 2f - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    0.3f,
                    Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    5.5f,
                    Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    5.5f,
                    Resources.getSystem().displayMetrics
                ), paintCursor
            )
            paintCursor.color = colorBitmap.getPixel(selectX.toInt(), 0)
            canvas.drawRoundRect(
                selectX - cursorWidth / 2f + TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1.3f,
                    Resources.getSystem().displayMetrics
                ),
                measuredHeight / 2f - cursorWidth / 2f + TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1.3f,
                    Resources.getSystem().displayMetrics
                ),
                selectX + cursorWidth / 2f - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1.3f,
                    Resources.getSystem().displayMetrics
                ),
                measuredHeight / 2f + cursorWidth / 2f - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    1.3f,
                    Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    5.1f,
                    Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    5.1f,
                    Resources.getSystem().displayMetrics
                ), paintCursor
            )
            if (!isEnable) {
                canvas.drawRoundRect(
                    selectX - cursorWidth / 2f,
                    measuredHeight / 2f - selectCursorHeight / 2f,
                    selectX + cursorWidth / 2f,
                    measuredHeight / 2f + selectCursorHeight / 2f,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        6f,
                        Resources.getSystem().displayMetrics
                    ),
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        6f,
                        Resources.getSystem().displayMetrics
                    ),
                    paintDisable
                )
            }
        }
    }

    /**
     * Replaces the dp defaults with pixel values used as given, without conversion; nothing is
     * cached, so getPadding and the next draw use them at once.
     */
    override fun initCursorSize(
        width: Float,
        height: Float,
        selectWidth: Float,
        selectHeight: Float
    ) {
        this.cursorWidth = width
        this.selectCursorWidth = selectWidth
        this.selectCursorHeight = selectHeight
    }

    /**
     * Read at draw time, so a change takes effect on the next draw call.
     */
    override fun setEnable(b: Boolean) {
        this.isEnable = b
    }

    /**
     * Replaces the whole ARGB value, including the alpha 150 set in init, so the passed color must
     * carry its own transparency.
     */
    override fun setDisableColor(color: Int) {
        paintDisable.color = color
    }


    /**
     * Values are pixels; rx and ry affect only onDrawBg, while the range span and the thumbs keep
     * their fixed dp radii.
     */
    override fun initProgressSize(progressHeight: Float, rx: Float, ry: Float) {
        this.progressHeight = progressHeight
        this.rx = rx;
        this.ry = ry;
    }



}
