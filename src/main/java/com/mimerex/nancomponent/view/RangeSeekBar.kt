/*
 * Draws a horizontal seek bar with one thumb or two and turns touches into integer progress values
 * that it reports to an OnRangeChangedListener. Progress is stored in units of step: the public
 * setters divide incoming values by step, and the getters multiply them back. degreeValue converts
 * those units into pixels along the track that lies between the side paddings. onSizeChanged or
 * reSize must run before positions mean anything, because they size the track and compute
 * degreeValue. Each touch-down, move and lift updates progressLeft or progressRight, rebuilds
 * rectFront, notifies the listener and invalidates so that onDraw repaints.
 */
package com.mimerex.nancomponent.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import com.mimerex.nancomponent.R
import com.mimerex.nancomponent.interfaces.OnRangeChangedListener
import kotlin.math.abs
import kotlin.math.roundToInt

class RangeSeekBar : View {
    private var progressColor = Color.parseColor("#00AEED")
    private var disableColor = Color.parseColor("#555555")
    private var progressBgColor = Color.parseColor("#8E8E8E")
    private var progressDisableColor = Color.parseColor("#3E3E3E")
    /**
     * Default track thickness of 4dp, converted to pixels with the system display metrics; the XML
     * path replaces it with the attribute or a 2dp fallback.
     */
    private var progressHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics)
    private var rectBg: RectF? = null

    /**
     * Filled segment between the two snapped thumb positions, rebuilt by setProgressRect after
     * every progress change.
     */
    private var rectFront: RectF? = null
    /**
     * Segment from the left thumb to the raw finger position; onDraw draws it while dragging in
     * single mode, so the fill follows the finger instead of jumping between snapped values.
     */
    private var rectFakeFront: RectF? = null
    /**
     * 0 means one thumb and 1 means two, matching MODE_SIGNLE and MODE_RANGE.
     */
    private var mode = 0L.toInt()
    private var listener: OnRangeChangedListener? = null
    private val selectorWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics)
    private val selectorHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25f, Resources.getSystem().displayMetrics)
    private val selectedBorder = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics)
    /**
     * Both progress values are in step units, and the setters keep minProgress <= progressLeft <=
     * progressRight <= maxProgress.
     */
    private var progressRight = 0L.toInt()
    private var progressLeft = 0L.toInt()
    /**
     * Area that accepts a touch-down; onSizeChanged and reSize fill it in.
     */
    private var touchRect = RectF()
    /**
     * Thumb being dragged, which is also the thumb outlined in white in range mode.
     */
    private var isLeft = false
    /**
     * True from an accepted DOWN until UP or CANCEL; it switches onDraw to the finger-following
     * drawing.
     */
    private var isMoving = false
    private var isScrolling = false
    private val paddingLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics)
    private val paddingRight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics)
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Raw finger position, not clamped, which the fake drawing uses directly.
     */
    private var currentX = 0f
    private var currentY = 0f
    /**
     * Limits in step units once initRange has run.
     */
    private var maxProgress = 100
    private var minProgress = 0
    private var step = 1
    /**
     * Pixels per progress unit: the track width divided by (maxProgress - minProgress).
     */
    private var degreeValue = 1f
    private var isEnable = true
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val paintBorder = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    /**
     * Builds the view without reading XML attributes or calling initPaint, so the field defaults
     * stay in effect, including the 4dp track.
     */
    constructor(context: Context) : super(context, null) {
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttrs(attrs)
        initPaint()
    }

    private fun initAttrs(attrs: AttributeSet) {
        // The TypedArray must be recycled after reading, as done at the end.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar)
        progressColor = typedArray.getColor(R.styleable.RangeSeekBar_nan_progress_color, Color.parseColor("#00AEED"))
        progressBgColor = typedArray.getColor(R.styleable.RangeSeekBar_nan_progress_bg_color, Color.parseColor("#8E8E8E"))
        progressHeight = typedArray.getDimension(R.styleable.RangeSeekBar_nan_progress_height,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics))
        // Without the attribute, the view starts in single-thumb mode.
        mode = typedArray.getInt(R.styleable.RangeSeekBar_nan_mode, MODE_SIGNLE)
        typedArray.recycle()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The track spans the width between the paddings and is centred vertically.
        rectBg = RectF(paddingLeft, h / 2f - progressHeight / 2f,
                w.toFloat() - paddingRight, h / 2f + progressHeight / 2f)
        // This must follow rectBg, because setDegree reads its width, and the rects below use the
        // new degreeValue.
        setDegree()
        rectFront = RectF(getLeftLocation(), h / 2f - progressHeight / 2f,
                getRightLocation(), h / 2f + progressHeight / 2f)
        rectFakeFront = RectF(getLeftLocation(), h / 2f - progressHeight / 2f,
                getRightLocation(), h / 2f + progressHeight / 2f)
        // The touch area reaches 50 px above and below the thumb and half a thumb width past each
        // track end, so a thumb that sits at either end can still be grabbed.
        touchRect.top = h.toFloat() / 2 - selectorHeight / 2 - 50
        touchRect.left = paddingLeft - selectorWidth / 2
        touchRect.right = w.toFloat() - paddingRight + selectorWidth / 2
        touchRect.bottom = h.toFloat() / 2 + selectorHeight / 2 + 50
    }

    /**
     * Repeats the onSizeChanged layout from the measured size; call it after initRange changes the
     * limits on a view that is already laid out, since only these two methods recompute
     * degreeValue.
     */
    fun reSize() {
        val h = measuredHeight
        val w = measuredWidth
        rectBg = RectF(paddingLeft, h / 2f - progressHeight / 2f,
                w.toFloat() - paddingRight, h / 2f + progressHeight / 2f)
        setDegree()
        rectFront = RectF(getLeftLocation(), h / 2f - progressHeight / 2f,
                getRightLocation(), h / 2f + progressHeight / 2f)
        rectFakeFront = RectF(getLeftLocation(), h / 2f - progressHeight / 2f,
                getRightLocation(), h / 2f + progressHeight / 2f)
        touchRect.top = h.toFloat() / 2 - selectorHeight / 2 - 50
        touchRect.left = paddingLeft - selectorWidth / 2
        touchRect.right = w.toFloat() - paddingRight + selectorWidth / 2
        touchRect.bottom = h.toFloat() / 2 + selectorHeight / 2 + 50
    }

    private fun initPaint() {
        paint.style = Paint.Style.FILL
        paint.color = progressBgColor
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.style = Paint.Style.FILL
        if (isEnable) {
            paint.color = progressBgColor
        } else {
            paint.color = progressDisableColor
        }
        // rectBg stays null until the first size change, so nothing is drawn before layout.
        if (rectBg != null) {
            canvas.drawRoundRect(rectBg!!, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics),
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics),
                    paint)
        }
        if (isEnable) {
            paint.color = progressColor
        } else {
            paint.color = disableColor
        }
        // With an empty range the whole track is filled and one thumb is drawn at the right end;
        // isInTouchRegion rejects touches in this state.
        if (maxProgress - minProgress == 0) {
            rectFront = rectBg
            drawEmptySelector(canvas)
        }
        if (rectFront != null) {
            // In single mode the fill and thumb follow the finger while dragging; otherwise the
            // snapped positions are drawn.
            if (isMoving && mode == MODE_SIGNLE) {
                rectFakeFront?.let {
                    canvas.drawRoundRect(it, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics),
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics),
                            paint)
                }
                drawFakeSelector(canvas)
            } else {
                canvas.drawRoundRect(rectFront!!, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics),
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics),
                        paint)
                drawSelector(canvas)
            }
        }
    }

    private fun drawEmptySelector(canvas: Canvas) {
        // Places the thumb centred on the right end of the track with 4dp corners.
        canvas.drawRoundRect((measuredWidth - paddingRight - selectorWidth / 2), (measuredHeight / 2f - selectorHeight / 2),
                (measuredWidth - paddingRight + selectorWidth / 2), (measuredHeight / 2f + selectorHeight / 2),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics),
                paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A rejected DOWN goes to the View default; if that returns false, Android stops
                // sending this gesture's later events here.
                if (isInTouchRegion(event)) {
                    isMoving = true
                    currentX = event.x
                    currentY = event.y
                    // beforeTouchStart runs first, so the listener learns which thumb was picked
                    // before any value changes.
                    beforeTouchStart(event)
                    onTouchStart(event)
                    true
                } else {
                    super.onTouchEvent(event)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                currentX = event.x
                currentY = event.y
                onScrolling(event)
                true
            }
            // UP and CANCEL both commit the position carried by that event.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isMoving = false
                onTouchStop(event)
                true
            }
            else -> super.onTouchEvent(event)
        }
    }

    private fun isInTouchRegion(event: MotionEvent): Boolean {
        return if (maxProgress - minProgress == 0) {
            false
        } else {
            this.touchRect.contains(event.x, event.y)
        }
    }

    private fun beforeTouchStart(event: MotionEvent) {
        // choiceCurrent returns 0 for the left thumb and 1 for the right, reusing the mode
        // constants as thumb ids.
        isLeft = choiceCurrent(event) == 0
        listener?.beforeTouchStart(this, isLeft)
    }

    private fun onTouchStart(event: MotionEvent) {
        isScrolling = true
        isLeft = choiceCurrent(event) == 0
        if (isLeft) {
            setLeftLocation(event.x)
        } else {
            setRightLocation(event.x)
        }
        // The fake rect must use the new left location, so it is built after the setter has run.
        setFakeRect()
        setProgressRect()
        listener?.onRangeChanged(this, getProgressLeft(), getProgressRight(),false)
        invalidate()
    }

    /**
     * The thumb chosen at DOWN is kept for the whole drag; a value past the other thumb is ignored
     * by the setters, so the dragged thumb stays at its last accepted position.
     */
    private fun onScrolling(event: MotionEvent) {
        if (isLeft) {
            setLeftLocation(event.x)
        } else {
            setRightLocation(event.x)
        }
        setFakeRect()
        setProgressRect()
        listener?.onRangeChanged(this, getProgressLeft(), getProgressRight(),false)
        invalidate()
    }

    /**
     * Snaps to the final position; isMoving is already false, so onDraw uses rectFront and skips
     * the fake rect.
     */
    private fun onTouchStop(event: MotionEvent) {
        if (isLeft) {
            setLeftLocation(event.x)
        } else {
            setRightLocation(event.x)
        }
        setProgressRect()
        listener?.onRangeChanged(this, getProgressLeft(), getProgressRight(),false)
        listener?.onStopTrackingTouch(this, isLeft)
        isScrolling = false
        invalidate()
    }

    /**
     * Example: a track 1000 px wide with a range of 0..100 gives 10 px per unit.
     */
    private fun setDegree() {
        degreeValue = (rectBg!!.width() / (maxProgress - minProgress))
    }

    /**
     * Example: paddingLeft 8 px, progressLeft 26, minProgress 0 and 10 px per unit give 8 + 260 =
     * 268 px.
     */
    private fun getLeftLocation(): Float {
        return paddingLeft + (progressLeft - minProgress) * degreeValue
    }

    private fun getRightLocation(): Float {
        return paddingLeft + (progressRight - minProgress) * degreeValue
    }

    /**
     * Maps a pixel x to a unit value by rounding. With 8 px padding and 10 px per unit, x = 263
     * gives (255 / 10).roundToInt() = 26. Positions beyond either padding clamp to the range ends.
     */
    private fun setLeftLocation(x: Float) {
        if (x < paddingLeft) {
            setProgressLeft(minProgress)
        } else if (x > measuredWidth - paddingRight) {
            setProgressLeft(maxProgress)
        } else {
            setProgressLeft(minProgress + ((x - paddingLeft) / degreeValue).roundToInt())
        }
    }

    private fun setRightLocation(x: Float) {
        if (x < paddingLeft) {
            setProgressRight(minProgress)
        } else if (x > measuredWidth - paddingRight) {
            setProgressRight(maxProgress)
        } else {
            setProgressRight(minProgress + ((x - paddingLeft) / degreeValue).roundToInt())
        }
    }

    /**
     * In single mode this returns at once, leaving the left value at minProgress. A value within
     * [minProgress, progressRight] is taken, one below minProgress clamps to it, and one above
     * progressRight is ignored.
     */
    private fun setProgressLeft(p: Int) {
        if (mode==0)return
        if (p <= progressRight && minProgress <= p) {
            progressLeft = p
        } else if (p < minProgress) {
            progressLeft = minProgress
        }
        setProgressRect()
    }

    /**
     * A value within [progressLeft, maxProgress] is taken, one above maxProgress clamps to it, and
     * one below progressLeft is ignored.
     */
    private fun setProgressRight(p: Int) {
        if (p <= maxProgress && progressLeft <= p) {
            progressRight = p
        } else if (p > maxProgress) {
            progressRight = maxProgress
        }
        setProgressRect()
    }

    private fun setProgressRect() {
        rectFront = RectF(getLeftLocation(), measuredHeight / 2f - progressHeight / 2f,
                getRightLocation(), measuredHeight / 2f + progressHeight / 2f)
    }

    /**
     * The fill's right edge is the finger position, clamped between the left thumb and the right
     * end of the track.
     */
    private fun setFakeRect() {
        Log.d("lmdebug", "left=$left,right=$currentX")
        var r = 0f
        r = if (currentX <= getLeftLocation()) {
            getLeftLocation()
        } else if (currentX >= measuredWidth - paddingRight) {
            (measuredWidth - paddingRight).toFloat()
        } else {
            currentX
        }
        rectFakeFront = RectF(getLeftLocation(), measuredHeight / 2f - progressHeight / 2f,
                r, measuredHeight / 2f + progressHeight / 2f)
    }

    /**
     * Picks the thumb for a touch. Single mode always picks the right one. In range mode, a touch
     * beyond either thumb picks that thumb, and a touch between them picks the nearer one.
     * Example: thumbs at 100 px and 300 px and a touch at 180 px give distances of 80 and 120, so
     * the left thumb is picked.
     */
    private fun choiceCurrent(event: MotionEvent): Int {
        return when {
            mode == 0L.toInt() -> {
                MODE_RANGE
            }
            event.x > getRightLocation() -> {
                MODE_RANGE
            }
            event.x < getLeftLocation() -> {
                MODE_SIGNLE
            }
            else -> {
                // A tie, such as two thumbs stacked at the same spot, keeps the previously active
                // thumb.
                if (abs(getLeftLocation() - event.x) == abs(getRightLocation() - event.x)) {
                    if (isLeft) {
                        MODE_SIGNLE
                    } else {
                        MODE_RANGE
                    }
                } else if (abs(getLeftLocation() - event.x) < abs(getRightLocation() - event.x)) {
                    MODE_SIGNLE
                } else {
                    MODE_RANGE
                }
            }
        }
    }

    /**
     * The white outline is drawn first, 2dp larger on each side, so the thumb painted over it
     * leaves a visible border.
     */
    private fun drawSelector(canvas: Canvas) {
        if (mode == MODE_RANGE && isEnable) {
            if (isLeft) {
                canvas.drawRoundRect(getLeftLocation() - selectorWidth / 2 - selectedBorder,
                        measuredHeight / 2f - (selectorHeight / 2) - (selectedBorder),
                        getLeftLocation() + selectorWidth / 2 + (selectedBorder),
                        measuredHeight / 2f + selectorHeight / 2 + (selectedBorder),
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics),
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics),
                        paintBorder)
            } else {

                canvas.drawRoundRect(getRightLocation() - selectorWidth / 2 - (selectedBorder),
                        (measuredHeight / 2f - (selectorHeight / 2)) - (selectedBorder),
                        getRightLocation() + selectorWidth / 2 + (selectedBorder),
                        (measuredHeight / 2f + selectorHeight / 2) + (selectedBorder),
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics),
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics),
                        paintBorder)
            }
        }
        // The right thumb is drawn in both modes; the left thumb appears only in range mode.
        canvas.drawRoundRect(getRightLocation() - selectorWidth / 2,
                measuredHeight / 2f - selectorHeight / 2,
                getRightLocation() + selectorWidth / 2,
                measuredHeight / 2f + selectorHeight / 2,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics),
                paint)
        if (mode == MODE_RANGE) {
            canvas.drawRoundRect(getLeftLocation() - selectorWidth / 2,
                    measuredHeight / 2f - selectorHeight / 2,
                    getLeftLocation() + selectorWidth / 2,
                    measuredHeight / 2f + selectorHeight / 2,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics),
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics),
                    paint)
        }
    }

    /**
     * Draws the moving thumb at the finger position instead of the snapped one, while the other
     * thumb stays at its snapped location.
     */
    private fun drawFakeSelector(canvas: Canvas) {
        if (mode == MODE_RANGE && isEnable) {
            if (isLeft) {
                canvas.drawRoundRect(currentX - selectorWidth / 2 - (selectedBorder),
                        measuredHeight / 2f - (selectorHeight / 2) - (selectedBorder),
                        currentX + selectorWidth / 2 + (selectedBorder),
                        measuredHeight / 2f + selectorHeight / 2 + (selectedBorder),
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics),
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics),
                        paintBorder)
            } else {
                canvas.drawRoundRect(currentX - selectorWidth / 2 - (selectedBorder),
                        measuredHeight / 2f - (selectorHeight / 2) - (selectedBorder),
                        currentX + selectorWidth / 2 + (selectedBorder),
                        measuredHeight / 2f + selectorHeight / 2 + (selectedBorder),
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics),
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics),
                        paintBorder)
            }
        }

        if (isLeft) {
            canvas.drawRoundRect(getRightLocation() - selectorWidth / 2,
                    measuredHeight / 2f - selectorHeight / 2,
                    getRightLocation() + selectorWidth / 2,
                    measuredHeight / 2f + selectorHeight / 2,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics),
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics),
                    paint)
            if (mode == MODE_RANGE) {
                canvas.drawRoundRect(currentX - selectorWidth / 2,
                        measuredHeight / 2f - selectorHeight / 2,
                        currentX + selectorWidth / 2,
                        measuredHeight / 2f + selectorHeight / 2,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics),
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics),
                        paint)
            }
        } else {
            // Keeps the finger-following thumb within the track ends. Example: a finger at x = 2
            // with 8 px padding draws the thumb at 8.
            val realX = if (currentX <= paddingLeft) {
                paddingLeft
            } else if (currentX > measuredWidth - paddingRight) {
                measuredWidth - paddingRight
            } else {
                currentX
            }
            canvas.drawRoundRect(realX - selectorWidth / 2,
                    measuredHeight / 2f - selectorHeight / 2,
                    realX + selectorWidth / 2,
                    measuredHeight / 2f + selectorHeight / 2,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics),
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics),
                    paint)
            if (mode == MODE_RANGE) {
                canvas.drawRoundRect(getLeftLocation() - selectorWidth / 2,
                        measuredHeight / 2f - selectorHeight / 2,
                        getLeftLocation() + selectorWidth / 2,
                        measuredHeight / 2f + selectorHeight / 2,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics),
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics),
                        paint)
            }
        }
    }

    /**
     * Integer division truncates the limits: max 1000, min 0 and step 50 give a range of 0..20. A
     * step of 0 throws ArithmeticException. This resets both thumbs to the ends but does not
     * recompute degreeValue or the rects.
     */
    fun initRange(max: Int, min: Int, step: Int) {
        this.step = step
        maxProgress = max / step
        minProgress = min / step
        progressLeft = minProgress
        progressRight = maxProgress
    }

    /**
     * Sets the right value without notifying the listener.
     */
    fun initProgress(value: Int) {
        setProgressRight(value / step)
        invalidate()
    }

    /**
     * The left value is checked against the current right value before the right one changes, so
     * it is kept only if it does not exceed that right value; right after initRange, that right
     * value is maxProgress.
     */
    fun initProgress(left: Int, right: Int) {
        setProgressLeft(left / step)
        setProgressRight(right / step)
        invalidate()
    }

    /**
     * Notifies with true as the last argument, where the touch paths pass false.
     */
    fun setProgress(value: Int) {
        setProgressRight(value / step)
        invalidate()
        listener?.onRangeChanged(this, getProgressLeft(), getProgressRight(),true)
    }

    /**
     * Same as setProgress(value) but without notifying the listener.
     */
    fun setProgressUnCall(value: Int) {
        setProgressRight(value / step)
        invalidate()
    }
    /**
     * Has no effect in single mode, because setProgressLeft returns early there.
     */
    fun setProgressLeftUnCall(value: Int) {
        setProgressLeft(value / step)
        invalidate()
    }

    /**
     * The order avoids rejection by the old bounds. Example: from 20..40 to 50..80, right goes
     * first (80 >= 20), then left (50 <= 80); setting left first would drop 50 because it exceeds
     * 40.
     */
    fun setProgress(left: Int, right: Int) {
        if (right / step < progressLeft) {
            setProgressLeft(left / step)
            setProgressRight(right / step)
        } else {
            setProgressRight(right / step)
            setProgressLeft(left / step)
        }
        invalidate()
        listener?.onRangeChanged(this, getProgressLeft(), getProgressRight(),true)
    }

    /**
     * Only drawing reads this flag; it picks the grey colours and hides the white outline.
     */
    fun setSeekEnable(b: Boolean) {
        isEnable = b
        invalidate()
    }

    /**
     * Same value as getProgressRight. Values are multiplied back by step, so 137 set with step 50
     * is stored as 2 and read back as 100.
     */
    fun getProgress(): Int {
        return progressRight * step
    }

    fun getProgressLeft(): Int {
        return progressLeft * step
    }

    fun getProgressRight(): Int {
        return progressRight * step
    }

    /**
     * Any value other than MODE_RANGE selects single mode; the stored progressLeft is left as it
     * was.
     */
    fun setSeekMode(mode: Int) {
        if (mode == MODE_RANGE) {
            this.mode = 1
        } else {
            this.mode = 0
        }
        invalidate()
    }

    /**
     * Chooses which thumb gets the outline, and which one wins a tie in choiceCurrent.
     */
    fun setIsLeftChecked(isleft: Boolean) {
        isLeft = isleft
        invalidate()
    }

    fun setOnRangeChangeListener(l: OnRangeChangedListener) {
        listener = l
    }

    /**
     * These values also serve as the left (0) and right (1) thumb ids that choiceCurrent returns.
     */
    companion object {
        const val MODE_SIGNLE = 0
        const val MODE_RANGE = 1
    }
}
