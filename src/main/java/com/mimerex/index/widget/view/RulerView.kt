/*
 * Draws a horizontal angle ruler with one tick per integer from min to max, and animates a cursor
 * along it one tick at a time. initRulerViewData or initMaxVale set the range and derive lineCount
 * and averageValue, which onDraw uses to space the ticks across the view width and to choose which
 * values get labels. increaseAngle and decreaseAngle each request a single one-tick step: the
 * first step starts moveAnimator, and further same-direction requests made during a step are
 * queued in moveAnimationList and chained from onAnimationEnd. Step durations come from timing
 * tables keyed on lineCount and on which third of the ruler the indicator is in. The listener
 * hears onChange after each step and onChangeFinished once the queue is empty.
 */
package com.mimerex.index.widget.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator
import com.mimerex.index.R

/**
 * Tick span of the default 15 to 46 range; when lineCount equals it, the timing functions use
 * their slowest table, for example 600 ms per step near the start.
 */
private const val TOTAL_OF_SCALED_LINES = 31

/**
 * Needs an AttributeSet, so it is created from layout XML; the range stays 15 to 46 until
 * initRulerViewData or initMaxVale changes it.
 */
class RulerView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private val bgPaint = Paint()
    private val mLinePaint = Paint()
    private val mTextPaint = Paint()
    private val mCursorPaint = Paint()

    private var lineCount = 0 // 总刻度数
    /**
     * Integer midpoint of min and max, truncated: 15 and 46 give 30.5, stored as 30; onDraw labels
     * the tick whose value equals it.
     */
    private var averageValue = 0
    /**
     * Pixel spacing between neighbouring ticks, recomputed from the width on every onDraw; the
     * cursor position is scaled by it too.
     */
    private var interval = 0f // 2条刻度间隔
    // The dialog sets the range.
    var min = 0
        /**
         * The JVM setter names avoid clashing with the explicit setMin and setMax functions below;
         * assigning min or max alone does not recompute lineCount or averageValue.
         */
        @JvmName("minSet") set
    var max = 0
        @JvmName("maxSet") set

    /**
     * Value returned by currentAngleValue; it changes at step boundaries and on direct jumps, not
     * on every animation frame.
     */
    private var lastAngleValue = 0
    /**
     * Logical tick index the indicator is heading to. Step requests advance it at once, before the
     * animation catches up, so chained requests build on the queued target. The default 15 with
     * min 15 means 30°.
     */
    var indicatorPosition = 15 // 指示器所在刻度
    /**
     * Drawn cursor position in tick units, not pixels; it is fractional while animating and is
     * multiplied by interval in onDraw.
     */
    var indicatorPositionX = 15f // 指示器位置
    internal var mOnAngleValueChangeListener: OnAngleValueChangeListener? = null

    /**
     * Pending one-tick steps, consumed head first by onAnimationEnd; each entry starts where the
     * previous one ends.
     */
    private val moveAnimationList: MutableList<MoveAnimation> = mutableListOf()
    /**
     * Set only when a step starts on an idle animator; requests in the other direction are ignored
     * while steps are running or pending.
     */
    private var angleValueChangeDirection = AngleValueChangeDirection.NONE

    /**
     * Created on first use, so the listeners are attached exactly once. It animates
     * indicatorPositionX between the float values set before each start and redraws on every
     * frame.
     */
    internal val moveAnimator: ValueAnimator by lazy {
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300
            interpolator = LinearInterpolator()
            addUpdateListener {
                indicatorPositionX = it.animatedValue as Float
                invalidate()
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // Runs on every start, including restarts from onAnimationEnd; by then the
                    // entry being animated has been removed, so this reads the next pending entry,
                    // if any.
                    if (moveAnimationList.size > 0) {
                        lastAngleValue = moveAnimationList[0].angleValue
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (moveAnimationList.size > 0) {
                        // Queued steps remain: report the value the finished step reached, which
                        // is the head entry's angleValue (min plus its start tick), then load and
                        // start that entry. Example: with min 15, step 15→16 running and 16→17
                        // queued, the end fires onChange(31) and 16→17 begins.
                        mOnAngleValueChangeListener?.onChange(moveAnimationList[0].angleValue)
                        moveAnimator.duration = moveAnimationList[0].duration
                        moveAnimator.setFloatValues(
                            moveAnimationList[0].startIndicatorPosition.toFloat(),
                            moveAnimationList[0].endIndicatorPosition.toFloat()
                        )
                        lastAngleValue = moveAnimationList[0].angleValue
                        // Removed before start() so that onAnimationStart and the next end
                        // callback see the following entry.
                        moveAnimationList.removeAt(0)
                        moveAnimator.start()
                    } else {
                        // Queue empty: settle on the drawn position. toInt truncates, so a step
                        // cancelled at 15.6 settles on tick 15. onChangeFinished then fires once
                        // for the whole run.
                        indicatorPosition = indicatorPositionX.toInt()
                        lastAngleValue = indicatorPosition + min
                        mOnAngleValueChangeListener?.onChange(indicatorPosition + min)
                        mOnAngleValueChangeListener?.onChangeFinished(indicatorPosition + min)
                    }
                }

                // Left empty; on a cancel, ValueAnimator goes on to call onAnimationEnd, which
                // settles the indicator.
                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
        }
    }

    /**
     * Sets up the paints in density-independent units from the system display metrics, then the
     * default 15 to 46 range, giving lineCount 31 (32 tick lines).
     */
    init {
        bgPaint.color = Color.BLACK
        val strokeWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics
        )
        // A 14 dp stroke drawn at y = 24 dp makes the dark band span 17 to 31 dp, behind the
        // ticks.
        bgPaint.strokeWidth = strokeWidth

        mLinePaint.color = resources.getColor(R.color.colorDark4)
        val lineWidth =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, Resources.getSystem().displayMetrics)
        mLinePaint.strokeWidth = lineWidth

        mTextPaint.color = resources.getColor(R.color.colorDark4)
        val textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 12f, Resources.getSystem().displayMetrics
        )
        mTextPaint.textSize = textSize

        mCursorPaint.color = resources.getColor(R.color.ruler_line)
        val angleCursorLineW = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics
        )
        mCursorPaint.strokeWidth = angleCursorLineW

        min = 15
        max = 46
        lineCount = max - min
        averageValue = listOf(min, max).average().toInt()
    }

    /**
     * Ticks are spaced at width / lineCount, so lineCount must be above zero for the positions to
     * be finite. Example: a width of 310 px with 31 intervals gives 10 px per tick.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width.toFloat()
        interval = width / lineCount
        canvas.drawLine(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0.5f, Resources.getSystem().displayMetrics
            ),
            /*startX*/
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().displayMetrics
            ),
            /*startY*/
            width -
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 0.5f, Resources.getSystem().displayMetrics
                    ),
            /*stopX*/
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().displayMetrics
            ),
            /*stopY*/
            bgPaint
        )
        // Draws lineCount + 1 ticks, one for each integer value from min to max inclusive.
        for (i in 0..lineCount) {
            var p = interval * i
            val value = (min + i)
            // Multiples of five get long ticks starting at 17.5 dp; the others start at 25 dp; all
            // of them end at the 30 dp base line.
            val isTickLine = value % 5 == 0
            // 首尾刻度线向内偏移，文字位置不受影响
            val lineX = if (i == 0) {
                p + TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 1f, Resources.getSystem().displayMetrics
                )
            } else if (i == lineCount) {
                p - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 1f, Resources.getSystem().displayMetrics
                )
            } else {
                p
            }
            canvas.drawLine(
                /*startX*/
                lineX, /*startY*/
                if (isTickLine) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 17.5f, Resources.getSystem().displayMetrics
                )
                else TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 25f, Resources.getSystem().displayMetrics
                ),
                /*stopX*/
                lineX, /*stopY*/
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics
                ),
                /*paint*/
                mLinePaint
            )
            // Labels only min, max and the truncated average. Text x is p minus an offset: the
            // first label sits 1 dp left of the edge, middle labels sit half an interval left of
            // their tick (150 - 5 = 145 px for 30° in the example), and the last label moves half
            // an interval plus 14 dp left to stay inside the view.
            if (value == min || value == max || value == averageValue) {
                val offset: Float = if (i == 0) {
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 1f, Resources.getSystem().displayMetrics
                    )
                } else if (i == lineCount) {
                    // Changes p only for this label; the tick for this i has already been drawn.
                    p -= interval / 2
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics
                    )
                } else {
                    (interval / 2)
                }
                canvas.drawText(
                    value.toString() + "°",
                    /*x*/
                    p - offset,
                    /*y*/
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 49f, Resources.getSystem().displayMetrics
                    ),
                    mTextPaint
                )
            }
        }
        // 绘制指示器
        val offsetX = 1f
        // Uses the same 1 dp inward shift as the first and last ticks, so the cursor covers them
        // exactly at the ends; between ticks the position is interpolated by indicatorPositionX.
        var p2: Float = if (indicatorPositionX == 0f) {
            indicatorPositionX * interval + (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, offsetX, Resources.getSystem().displayMetrics
            ))
        } else if (indicatorPositionX == lineCount.toFloat()) {
            indicatorPositionX * interval - (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, offsetX, Resources.getSystem().displayMetrics
            ))
        } else {
            indicatorPositionX * interval
        }
        val tmpAngle = p2
        // The 3 dp cursor reaches above the band, from 5 dp down to the 30 dp base line.
        canvas.drawLine(
            /*startX*/
            tmpAngle, /*startY*/
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics
            ),
            /*stopX*/
            tmpAngle, /*stopY*/
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics
            ),
            /*paint*/
            mCursorPaint
        )
        // 画刻度条下边线
        canvas.drawLine(
            /*startX*/
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0.5f, Resources.getSystem().displayMetrics
            ),
            /*startY*/
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics
            ),
            /*stopX*/
            width -
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 0.5f, Resources.getSystem().displayMetrics
                    ),
            /*stopY*/
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics
            ),
            /*paint*/
            mLinePaint
        )
    }

    /**
     * Resets the range and its derived values together. A currentValue outside min..max leaves
     * indicatorPosition, indicatorPositionX and lastAngleValue unchanged, and the view redraws
     * either way. A running animation and the queue are not touched.
     */
    fun initRulerViewData(minValue: Int, maxValue: Int, currentValue: Int) {
        min = minValue
        max = maxValue
        lineCount = maxValue - minValue
        averageValue = listOf(min, max).average().toInt()
        if (currentValue in min..max) {
            indicatorPosition = currentValue - min
            indicatorPositionX = (currentValue - min).toFloat()
            lastAngleValue = currentValue
        }
        invalidate()
    }

    /**
     * Changes min only: lineCount, averageValue and the indicator's tick index keep their old
     * values, so the tick labels and reported values shift by the difference.
     */
    fun setMin(minValue: Int) {
        min = minValue
    }

    /**
     * Changes max only; lineCount and averageValue are not recomputed, so drawing and step limits
     * keep the old span.
     */
    fun setMax(maxValue: Int) {
        max = maxValue
    }

    /**
     * Sets max and recomputes lineCount and averageValue from the current min, without redrawing
     * or moving the indicator.
     */
    fun initMaxVale(maxValue: Int) {
        max = maxValue
        lineCount = max - min
        averageValue = listOf(min, max).average().toInt()
    }

    /**
     * Jumps without animation and fires no listener callbacks; values outside min..max are
     * ignored. A running moveAnimator keeps writing indicatorPositionX on its next frame.
     */
    fun updateCurrentAngle(currentValue: Int) {
        if (currentValue in min..max) {
            indicatorPosition = currentValue - min
            indicatorPositionX = indicatorPosition.toFloat()
            lastAngleValue = currentValue
            invalidate()
        }
    }

    /**
     * Requests one tick down, toward targetValue (default min). It returns at once when the
     * pending target tick already equals the target, so repeated calls stop there. On an idle
     * animator with an empty queue it starts directly; otherwise it queues a step only while the
     * run is also decreasing. Example: min 15, indicatorPosition 3, target 15: steps go 3→2→1→0,
     * then calls return.
     */
    fun decreaseAngle(targetValue: Int? = min, duration: Long? = null) {
        val newPosition = (targetValue ?: min) - min
        if (newPosition == indicatorPosition) return
        val varPosition = indicatorPosition - 1
        // Keeps the step inside the ruler; at tick 0 nothing happens.
        if (varPosition in 0..lineCount) {
            if (!moveAnimator.isRunning && moveAnimationList.size <= 0) {
                angleValueChangeDirection = AngleValueChangeDirection.DECREASE
                // The duration is looked up for the tick the step leaves, unless the caller gives
                // one.
                moveAnimator.duration = duration ?: getLensDecreaseUnitTime(indicatorPosition)
                moveAnimator.setFloatValues(
                    indicatorPosition.toFloat(),
                    varPosition.toFloat()
                )
                moveAnimator.start()
            } else {
                if (angleValueChangeDirection == AngleValueChangeDirection.DECREASE) {
                    val startPosition = indicatorPosition
                    moveAnimationList.add(
                        MoveAnimation(
                            duration ?: getLensDecreaseUnitTime(indicatorPosition),
                            startPosition.toFloat(),
                            varPosition.toFloat(),
                            min + startPosition
                        )
                    )
                } else return
            }
            indicatorPosition = varPosition
        }
    }

    /**
     * Mirror of decreaseAngle: one tick up toward targetValue (default max), with increase
     * timings; a call during a decreasing run returns without queueing.
     */
    fun increaseAngle(targetValue: Int? = max, duration: Long? = null) {
        val newPosition = (targetValue ?: max) - min
        if (newPosition == indicatorPosition) return
        val varPosition = indicatorPosition + 1
        if (varPosition in 0..lineCount) {
            if (!moveAnimator.isRunning && moveAnimationList.size <= 0) {
                angleValueChangeDirection = AngleValueChangeDirection.INCREASE
                moveAnimator.duration = duration ?: getLensChangeUnitTime(indicatorPosition)
                moveAnimator.setFloatValues(
                    indicatorPosition.toFloat(),
                    varPosition.toFloat()
                )
                moveAnimator.start()
            } else {
                if (angleValueChangeDirection == AngleValueChangeDirection.INCREASE) {
                    val startPosition = indicatorPosition
                    moveAnimationList.add(
                        MoveAnimation(
                            duration ?: getLensChangeUnitTime(indicatorPosition),
                            startPosition.toFloat(),
                            varPosition.toFloat(),
                            min + startPosition
                        )
                    )
                } else return
            }
            indicatorPosition = varPosition
        }
    }

    /**
     * Starts as NONE; afterwards it holds the direction of the last run that started on an idle
     * animator.
     */
    enum class AngleValueChangeDirection {
        NONE,
        DECREASE,
        INCREASE
    }

    fun setOnMoveActionListener(onAngleValueChangeListener: OnAngleValueChangeListener?) {
        mOnAngleValueChangeListener = onAngleValueChangeListener
    }

    // Also set as a property; the JVM names keep clear of setOnMoveActionListener.
    @get:JvmName("onMoveActionListenerValue")
    @set:JvmName("onMoveActionListenerValue")
    var onMoveActionListener: OnAngleValueChangeListener?
        get() = mOnAngleValueChangeListener
        set(value) = setOnMoveActionListener(value)

    /**
     * Reads lastAngleValue, which follows step boundaries rather than the animated cursor.
     */
    val currentAngleValue: Int
        get() = lastAngleValue

    /**
     * Drops pending steps but lets the current one finish; onAnimationEnd then resets
     * indicatorPosition from the cursor and fires onChangeFinished.
     */
    fun stopMovingAnim() {
        moveAnimationList.clear()
    }

    /**
     * Also cancels the current step; ValueAnimator then calls onAnimationEnd, which truncates the
     * partly moved cursor to a tick and reports it as finished.
     */
    fun cancelMovingAnim() {
        moveAnimationList.clear()
        if (moveAnimator.isRunning)
            moveAnimator.cancel()
    }

    /**
     * Per-step duration in milliseconds by third of the ruler, using the tick the step leaves.
     * unitOfGroup is lineCount / 3 with integer division: 31 gives 10, so ticks 0–9 take 600,
     * 10–19 take 300 and the rest 250. Separate tables serve lineCount 35 and every other span; a
     * negative position falls to the last case.
     */
    private fun getLensChangeUnitTime(currentIndicatorPosition: Int): Long {
        val unitOfGroup = lineCount / 3
        return if (lineCount == TOTAL_OF_SCALED_LINES) {
            when {
                currentIndicatorPosition >= 0 && currentIndicatorPosition < unitOfGroup -> 600
                currentIndicatorPosition >= unitOfGroup && currentIndicatorPosition < unitOfGroup * 2 -> 300
                else -> 250
            }
        } else if (lineCount == 35) {
            when {
                currentIndicatorPosition >= 0 && currentIndicatorPosition < unitOfGroup -> 100
                currentIndicatorPosition >= unitOfGroup && currentIndicatorPosition < unitOfGroup * 2 -> 80
                else -> 60
            }
        } else {
            when {
                currentIndicatorPosition >= 0 && currentIndicatorPosition < unitOfGroup -> 250
                currentIndicatorPosition >= unitOfGroup && currentIndicatorPosition < unitOfGroup * 2 -> 150
                else -> 100
            }
        }
    }

    /**
     * Decrease timings. For lineCount 31 the group bounds are inclusive at the top, so tick 10
     * still takes 600 and ticks 11–20 take 300; the 35 and default tables use the same half-open
     * groups as the increase timings.
     */
    private fun getLensDecreaseUnitTime(currentIndicatorPosition: Int): Long {
        val unitOfGroup = lineCount / 3
        return if (lineCount == TOTAL_OF_SCALED_LINES) {
            when {
                currentIndicatorPosition >= 0 && currentIndicatorPosition <= unitOfGroup -> 600
                currentIndicatorPosition > unitOfGroup && currentIndicatorPosition <= unitOfGroup * 2 -> 300
                else -> 250
            }
        } else if (lineCount == 35) {
            when {
                currentIndicatorPosition >= 0 && currentIndicatorPosition < unitOfGroup -> 80
                currentIndicatorPosition >= unitOfGroup && currentIndicatorPosition < unitOfGroup * 2 -> 60
                else -> 50
            }
        } else {
            when {
                currentIndicatorPosition >= 0 && currentIndicatorPosition < unitOfGroup -> 220
                currentIndicatorPosition >= unitOfGroup && currentIndicatorPosition < unitOfGroup * 2 -> 130
                else -> 80
            }
        }
    }

    /**
     * Alternative increase timings, reached only through the public
     * getSendLensChangeUnitTime(Boolean?) below; lineCount 31 gives a flat 250 for every tick.
     */
    private fun getSendLensChangeUnitTime(currentIndicatorPosition: Int): Long {
        val unitOfGroup = lineCount / 3
        return if (lineCount == TOTAL_OF_SCALED_LINES) {
            250
        } else if (lineCount == 35) {
            when {
                currentIndicatorPosition >= 0 && currentIndicatorPosition < unitOfGroup -> 80
                currentIndicatorPosition >= unitOfGroup && currentIndicatorPosition < unitOfGroup * 2 -> 60
                else -> 50
            }
        } else {
            when {
                currentIndicatorPosition >= 0 && currentIndicatorPosition < unitOfGroup -> 130
                currentIndicatorPosition >= unitOfGroup && currentIndicatorPosition < unitOfGroup * 2 -> 80
                else -> 70
            }
        }
    }

    /**
     * Decrease counterpart of the table above; lineCount 35, with unitOfGroup 11, gives 100 for
     * ticks 0–10, 70 for 11–21 and 50 beyond.
     */
    private fun getSendLensDecreaseUnitTime(currentIndicatorPosition: Int): Long {
        val unitOfGroup = lineCount / 3
        return if (lineCount == TOTAL_OF_SCALED_LINES) {
            250
        } else if (lineCount == 35) {
            when {
                currentIndicatorPosition >= 0 && currentIndicatorPosition < unitOfGroup -> 100
                currentIndicatorPosition >= unitOfGroup && currentIndicatorPosition < unitOfGroup * 2 -> 70
                else -> 50
            }
        } else {
            when {
                currentIndicatorPosition >= 0 && currentIndicatorPosition < unitOfGroup -> 40
                currentIndicatorPosition >= unitOfGroup && currentIndicatorPosition < unitOfGroup * 2 -> 35
                else -> 30
            }
        }
    }

    /**
     * Returns the duration the next step would get, based on the pending tick; null is treated as
     * false, which selects the increase timings.
     */
    fun getLensChangeUnitTimeByCurrentAngle(isDecreaseAngle: Boolean? = false): Long {
        return if (isDecreaseAngle == true) getLensDecreaseUnitTime(indicatorPosition) else getLensChangeUnitTime(
            indicatorPosition
        )
    }

    /**
     * Same selection over the alternative tables; increaseAngle and decreaseAngle do not use these
     * values themselves.
     */
    fun getSendLensChangeUnitTime(isDecreaseAngle: Boolean? = false): Long {
        return if (isDecreaseAngle == true) getSendLensDecreaseUnitTime(
            indicatorPosition
        ) else getSendLensChangeUnitTime(indicatorPosition)
    }

    /**
     * onChange fires after every finished step and once more when a run settles; onChangeFinished
     * fires only when the queue has drained or a step was cancelled.
     */
    interface OnAngleValueChangeListener {

        /**
         * angle value change callback
         *
         * @param angle The specified calculated angle value
         */
        fun onChange(angle: Int)

        /**
         * angle value change finished callback
         *
         * @param angle The specified calculated angle value
         */
        fun onChangeFinished(angle: Int)
    }
}
