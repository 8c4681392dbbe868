/*
 * Draws a single-thumb seek bar for ISeek: a rounded gradient track and a square cursor whose fill
 * takes the gradient colour under it. initColorList supplies colours and stops, and init then
 * builds the shader and a one-pixel strip from it. Colours must therefore be set before init, and
 * init must run before any onDrawSelector call, which reads the strip. setEnable and
 * setDisableColor control a tinted overlay drawn over both the track and the cursor.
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

class SingleSeek : ISeek {
    /**
     * Its width equals measuredWidth from init; reading it before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var colorBitmap: Bitmap
    private var minProgress = 0
    private var maxProgress = 100
    private var step = 1
    /**
     * Serves as both the cursor's width and its height, so the cursor is square; half of it is the
     * padding reported to the host.
     */
    private var cursorWidth =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, Resources.getSystem().displayMetrics);
    private var measuredWidth = 0
    private var measuredHeight = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val paintCursor = Paint(Paint.ANTI_ALIAS_FLAG)
    private val paintDisable = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#96000000") }
    private var isEnable = true
    private var progressHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23f, Resources.getSystem().displayMetrics)
    private var rx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics)
    private var ry = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics)

    /**
     * Holds the gradient colours and their stop offsets in 0..1; an empty position list is passed
     * as null, so LinearGradient spreads the colours evenly.
     */
    private val colorList = ArrayList<Int>()
    private val positionList = ArrayList<Float>()
    /**
     * Replaces both lists but builds no shader, so the new colours appear only after the next init
     * call.
     */
    fun initColorList(colors: List<Int>, position: List<Float>) {
        this.colorList.clear()
        this.colorList.addAll(colors)
        this.positionList.clear()
        this.positionList.addAll(position)
    }

    /**
     * Needs w > 0, because Bitmap.createBitmap rejects a zero width.
     */
    override fun init(min: Int, max: Int, step: Int, w: Int, h: Int) {
        this.measuredWidth = w
        this.measuredHeight = h

        this.minProgress = min
        this.maxProgress = max
        this.step = step

        // A cursor size of zero, for example from initCursorSize(0f, ...), falls back to the 32dp
        // default.
        if (cursorWidth == 0f) {
            cursorWidth =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, Resources.getSystem().displayMetrics);
        }

        // With no colours the paint keeps whatever shader it already had, so a first init without
        // colours draws the track and strip in the paint's default black.
        if (!colorList.isEmpty()) {
            paint.shader = LinearGradient(
                0f,
                0f,
                measuredWidth.toFloat(),
                0f,
                colorList.toIntArray(),
                if (positionList.isNotEmpty()) positionList.toFloatArray() else null,
                Shader.TileMode.CLAMP
            )
        }
        // One-pixel-high strip of the gradient, used to sample the cursor fill color
        colorBitmap =
            Bitmap.createBitmap(measuredWidth, 1, Bitmap.Config.ARGB_8888)

        // The gradient runs from x 0 to measuredWidth, so strip column x holds the track colour at
        // x; with width 400 and red to blue at stops 0 and 1, column 200 is the midpoint blend.
        Canvas(colorBitmap).drawRect(
            0f,
            0f, measuredWidth.toFloat(), 1f, paint
        )
    }

    /**
     * Returns half the cursor width, for example 16dp for the default 32dp; onDrawBg widens the
     * track by the same amount on each side.
     */
    override fun getPadding(): Float {
        return cursorWidth / 2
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
     * The track is widened by half a cursor on each side, so a cursor centred at either end of
     * rectF still sits on the track.
     */
    override fun onDrawBg(canvas: Canvas, rectF: RectF) {
        canvas.drawRoundRect(
            rectF.left - cursorWidth / 2,
            rectF.top,
            rectF.right + cursorWidth / 2,
            rectF.bottom,
            rx,
            ry,
            paint
        )
        // Repeats the exact track shape with paintDisable, dimming the track by that paint's
        // colour, which setDisableColor replaces.
        if (!isEnable) {
            canvas.drawRoundRect(
                rectF.left - cursorWidth / 2,
                rectF.top,
                rectF.right + cursorWidth / 2,
                rectF.bottom,
                rx,
                ry,
                paintDisable
            )
        }
    }

    override fun onDrawRangeFront(canvas: Canvas, startX: Float, endX: Float) {
    }

    override fun onDrawFront(canvas: Canvas, rectF: RectF) {
    }

    /**
     * Draws three nested rounded squares centred at selectX and half the view height: a grey edge,
     * a white ring inset 0.3dp, and a fill inset 1.3dp. The radii shrink from 6dp to 5.5dp to
     * 5.1dp so the corners stay roughly concentric.
     */
    override fun onDrawSelector(canvas: Canvas, selectX: Float, isSelect: Boolean) {
        paintCursor.color = Color.parseColor("#717378")
        canvas.drawRoundRect(
            selectX - cursorWidth / 2,
            measuredHeight / 2f - cursorWidth / 2,
            selectX + cursorWidth / 2,
            measuredHeight / 2f + cursorWidth / 2, TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                6f,
                Resources.getSystem().displayMetrics
            ), TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                6f,
                Resources.getSystem().displayMetrics
            ), paintCursor
        )
        paintCursor.color = Color.WHITE
        canvas.drawRoundRect(
            selectX - cursorWidth / 2 + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                0.3f,
                Resources.getSystem().displayMetrics
            ),
            measuredHeight / 2f - cursorWidth / 2 + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                0.3f,
                Resources.getSystem().displayMetrics
            ),
            selectX + cursorWidth / 2 - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                0.3f,
                Resources.getSystem().displayMetrics
            ),
            measuredHeight / 2f + cursorWidth / 2 - TypedValue.applyDimension(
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

        // selectX must lie in 0 until measuredWidth, since getPixel throws for columns outside the
        // strip; the fraction is dropped, so 120.9 samples column 120.
        paintCursor.color = colorBitmap.getPixel(selectX.toInt(), 0)
        canvas.drawRoundRect(
            selectX - cursorWidth / 2 + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1.3f,
                Resources.getSystem().displayMetrics
            ),
            measuredHeight / 2f - cursorWidth / 2 + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1.3f,
                Resources.getSystem().displayMetrics
            ),
            selectX + cursorWidth / 2 - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1.3f,
                Resources.getSystem().displayMetrics
            ),
            measuredHeight / 2f + cursorWidth / 2 - TypedValue.applyDimension(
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
        // When disabled, the whole cursor is covered with the same overlay paint as the track,
        // using the outer square's 6dp radii.
        if (!isEnable) {
            canvas.drawRoundRect(
                selectX - cursorWidth / 2,
                measuredHeight / 2f - cursorWidth / 2,
                selectX + cursorWidth / 2,
                measuredHeight / 2f + cursorWidth / 2, TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    6f,
                    Resources.getSystem().displayMetrics
                ), TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    6f,
                    Resources.getSystem().displayMetrics
                ), paintDisable
            )
        }
    }

    /**
     * Keeps only width; height and the select sizes are not stored, since the cursor is drawn
     * square from cursorWidth.
     */
    override fun initCursorSize(width: Float, height: Float, selectWidth: Float, selectHeight: Float) {
        this.cursorWidth = width
    }

    override fun initProgressSize(progressHeight: Float, rx: Float, ry: Float) {
        this.progressHeight = progressHeight
        this.rx = rx
        this.ry = ry
    }

    /**
     * Read on every draw, so the next redraw adds or removes both overlays.
     */
    override fun setEnable(b: Boolean) {
        this.isEnable = b
    }

    override fun setDisableColor(color: Int) {
        paintDisable.color = color
    }
}
