/*
 * Draws a pill-shaped side panel, 60 dp wide, whose left edge carries a small left-pointing notch
 * lined up with the selected main-menu item, and slides the notch and panel between positions.
 * onSizeChanged sets up the paints and centres mainTop and subTop in the view height. showAtIndex
 * places the shape at once and records that spot as the start point. moveIndex records a new
 * target and runs an animator whose frames call moveIndexByAnimal to rebuild the shape between
 * start and target. The shape lives in path and rectF, which onDraw fills. showAtIndex should run
 * first, since lastTop and lastSubTop start at 0.
 */
package com.mimerex.lightingdiagram.view

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateInterpolator

import com.mimerex.lightingdiagram.common.ColorManger

class MenuBgView : View {

    /**
     * Fills the outline pieces held in path; onSizeChanged gives it a CornerPathEffect so the
     * notch and the joins are rounded.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Fills rectF, the straight middle band between the two semicircular caps.
     */
    private val paintRect = Paint(Paint.ANTI_ALIAS_FLAG)

    private val path = Path()

    private val rectF = RectF()

    /**
     * Setting the count re-centres mainTop in the measured height before storing it. Example:
     * height 600 dp and count 5 give (600 - 5 × 49) / 2 = 177.5 dp. Before the first measure,
     * measuredHeight is 0, so mainTop goes negative until onSizeChanged recomputes it.
     */
    var mainMenuCount :Int = 5
        set(value) {
            measuredHeight.let {
                mainTop = it.minus(value.times(mainItemHeight + mainItemPadding)).div(2)
            }
            field = value
        }

    var mainIndex :Int = 0
    /**
     * Main items are 35 dp tall with 14 dp between them, so each one steps 49 dp down the list;
     * the notch is 9 dp deep and 18 dp tall.
     */
    private val mainItemHeight: Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35f, Resources.getSystem().displayMetrics)
    private val mainItemPadding: Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics)
    private val cursorWidth: Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, Resources.getSystem().displayMetrics)
    private val cursorHeight: Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, Resources.getSystem().displayMetrics)

    private var mainTop :Float = 0f
    /**
     * Overrides for the panel top and the notch centre: any value above -1 replaces the computed
     * position in showAtIndex and moveIndex, while -1 keeps the centred layout.
     */
    var extraSubTop :Float = -1f
    var extraCursorTop :Float = -1f
    private var subTop :Float = 0f
    /**
     * lastTop and lastSubTop are the animation start points, and nowTop and nowSubTop are its
     * targets; moveIndexByAnimal blends between them.
     */
    private var lastTop :Float = 0f
    private var nowTop :Float = 0f
    private var lastSubTop :Float = 0f
    private var subItemCount :Int = 4
    private var nowSubTop :Float = 0f
    var subItemHeight: Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42f, Resources.getSystem().displayMetrics)
    var subItemPadding: Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics)
    private var subPadding: Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, Resources.getSystem().displayMetrics)
    /**
     * Panel bottom at its target position, written by showAtIndex and moveIndex and read by each
     * animation frame.
     */
    private var subBottom: Float = 0f

    private val cornerPathEffect = CornerPathEffect(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics))

    constructor(context: Context, attributeSet: AttributeSet?): super(context, attributeSet)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Both paints take the same colour, so the caps, the notch and the band read as one shape.
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.color = ColorManger.getColor(context, 0x66)
        paintRect.style = Paint.Style.FILL_AND_STROKE
        paintRect.color = ColorManger.getColor(context, 0x66)
        paint.pathEffect = cornerPathEffect
        // Both vertical starts are centred. For the panel, the measured block is the item rows
        // plus twice subPadding: 4 rows of 42 + 4 dp with 15 dp padding make 4 × 46 + 30 = 214 dp,
        // so subTop = (h - 214 dp) / 2.
        mainTop = h.minus(mainMenuCount.times(mainItemHeight + mainItemPadding)).div(2)
        subTop = h.minus(subItemCount.times(subItemHeight + subItemPadding)).minus(subPadding.times(2)).div(2)
    }

    fun showAtIndex(mIndex: Int, subCount :Int) {
        path.reset()
        subItemCount = subCount
        // The notch centre is the middle of main item mIndex: for mIndex 2 that is mainTop + 2 ×
        // 49 + 17.5 = mainTop + 115.5 dp.
        var nowTop = mainTop + mIndex * (mainItemHeight + mainItemPadding) + mainItemHeight.div(2)
        subTop = if (extraSubTop > -1) {
            extraSubTop
        } else {
            (measuredHeight - subItemCount.times(subItemHeight + subItemPadding) - (subPadding.times(2))).div(2)
        }
        // The placed position becomes the start point for the next moveIndex animation.
        lastSubTop = subTop
        if (extraCursorTop > -1) {
            nowTop = extraCursorTop
        }
        lastTop = nowTop
        this.nowTop = nowTop

        // The left edge runs down from where the top cap ends (30 dp below subTop) to the notch,
        // goes left to x = 0 at nowTop and back, then continues down to where the bottom cap
        // begins.
        path.moveTo(cursorWidth, subTop + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics))
        path.lineTo(cursorWidth, nowTop - cursorHeight.div(2))
        path.rLineTo(-cursorWidth, cursorHeight.div(2))
        path.rLineTo(cursorWidth, cursorHeight.div(2))
        // The panel height is two paddings plus the rows, less the gap after the last row: 30 + 4
        // × 46 - 4 = 210 dp for four rows.
        subBottom = subTop + subPadding.times(2) + subItemCount.times(subItemHeight + subItemPadding) - subItemPadding

        path.lineTo(cursorWidth, subBottom - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics))
        // The right edge lies 60 dp to the right of the left edge, over the same span.
        path.moveTo(cursorWidth + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, Resources.getSystem().displayMetrics), subTop + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics))
        path.lineTo(cursorWidth + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, Resources.getSystem().displayMetrics), subBottom - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics))
        path.moveTo(cursorWidth, subTop + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics))
        // The caps are half circles of 60 dp diameter: the first sweeps over the top from the left
        // side, and the second sweeps under the bottom, each in a 60 dp oval at one end of the
        // panel.
        path.addArc(cursorWidth, subTop, cursorWidth + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, Resources.getSystem().displayMetrics), subTop + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, Resources.getSystem().displayMetrics), -180f, 180f)
        path.moveTo(cursorWidth + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, Resources.getSystem().displayMetrics), subBottom - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics))
        path.addArc(cursorWidth, subBottom - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, Resources.getSystem().displayMetrics), cursorWidth + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, Resources.getSystem().displayMetrics), subBottom, 180f, -180f)
        path.close()
        rectF.left = cursorWidth
        // The band starts 29 dp rather than 30 dp from each end, so it overlaps the caps by 1 dp.
        rectF.top = subTop + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 29f, Resources.getSystem().displayMetrics)
        rectF.bottom = subBottom - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 29f, Resources.getSystem().displayMetrics)
        rectF.right = cursorWidth + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, Resources.getSystem().displayMetrics)

        invalidate()
    }

    fun moveIndex(mIndex: Int, subCount :Int) {
        path.reset()
        // Builds the same target geometry as showAtIndex, but leaves lastTop and lastSubTop alone
        // so they still hold where the shape currently sits.
        var nowTop = mainTop + mIndex * (mainItemHeight + mainItemPadding) + mainItemHeight.div(2)
        subItemCount = subCount
        subTop = if (extraSubTop > -1) {
            extraSubTop
        } else {
            (measuredHeight - subItemCount.times(subItemHeight + subItemPadding) - (subPadding.times(2))).div(2)
        }

        if (extraCursorTop > -1) {
            nowTop = extraCursorTop
        }

        this.nowTop = nowTop
        // nowSubTop stores the target, while subTop is overwritten again by each animation frame.
        nowSubTop = subTop

        // This is the target bottom; each frame derives its own bottom from it.
        subBottom = subTop + subPadding.times(2) + subItemCount.times(subItemHeight + subItemPadding) - subItemPadding

        path.moveTo(cursorWidth, subTop + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics))
        path.lineTo(cursorWidth, nowTop - cursorHeight.div(2))
        path.rLineTo(-cursorWidth, cursorHeight.div(2))
        path.rLineTo(cursorWidth, cursorHeight.div(2))
        path.lineTo(cursorWidth, subBottom - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics))
        path.moveTo(cursorWidth + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, Resources.getSystem().displayMetrics), subTop + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics))
        path.lineTo(cursorWidth + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, Resources.getSystem().displayMetrics), subBottom - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics))
        path.moveTo(cursorWidth, subTop + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics))
        path.addArc(cursorWidth, subTop, cursorWidth + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, Resources.getSystem().displayMetrics), subTop + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, Resources.getSystem().displayMetrics), -180f, 180f)
        path.moveTo(cursorWidth + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, Resources.getSystem().displayMetrics), subBottom - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics))
        path.addArc(cursorWidth, subBottom - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, Resources.getSystem().displayMetrics), cursorWidth + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, Resources.getSystem().displayMetrics), subBottom, 180f, -180f)
        path.close()
        rectF.left = cursorWidth
        rectF.top = subTop + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 29f, Resources.getSystem().displayMetrics)
        rectF.bottom = subBottom - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 29f, Resources.getSystem().displayMetrics)
        rectF.right = cursorWidth + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, Resources.getSystem().displayMetrics)

        // Animates a value from 0 to 1 over 200 ms, speeding up as it goes; each frame rebuilds
        // the shape and redraws. A new call starts another animator without stopping one that is
        // running.
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        valueAnimator.interpolator = AccelerateInterpolator()
        valueAnimator.duration = 200
        valueAnimator.addUpdateListener {
            val value = it.animatedValue as Float

            moveIndexByAnimal(value)
            invalidate()
        }
        valueAnimator.start()
    }

    private fun moveIndexByAnimal(value: Float) {
        // A linear blend from start to target: with lastTop 100 and nowTop 200, a value of 0.25
        // gives 125. These locals shadow the fields of the same name, which hold the targets.
        val nowSubTop = this.lastSubTop + (nowSubTop - lastSubTop) * value
        val nowTop = this.lastTop + (nowTop - lastTop) * value
        path.reset()
        // dValue is how far the moving top still is from its target, and the bottom is pushed the
        // same amount the other way, so the panel grows or shrinks about its midpoint. Example:
        // target top 200, target bottom 410 and current top 150 give dValue -50 and bottom 460,
        // both around 305.
        val dValue = nowSubTop - this.nowSubTop
        // subTop follows the frame, so the right edge, the caps and the band below use the moving
        // value.
        subTop = nowSubTop
        val subBottom = subBottom - dValue

        path.moveTo(cursorWidth, nowSubTop + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics))
        path.lineTo(cursorWidth, nowTop - cursorHeight.div(2))
        path.rLineTo(-cursorWidth, cursorHeight.div(2))
        path.rLineTo(cursorWidth, cursorHeight.div(2))
        path.lineTo(cursorWidth, subBottom - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics))
        path.moveTo(cursorWidth + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, Resources.getSystem().displayMetrics), subTop + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics))
        path.lineTo(cursorWidth + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, Resources.getSystem().displayMetrics), subBottom - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics))
        path.moveTo(cursorWidth, subTop + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics))
        path.addArc(cursorWidth, subTop, cursorWidth + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, Resources.getSystem().displayMetrics), subTop + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, Resources.getSystem().displayMetrics), -180f, 180f)
        path.moveTo(cursorWidth + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, Resources.getSystem().displayMetrics), subBottom - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, Resources.getSystem().displayMetrics))
        path.addArc(cursorWidth, subBottom - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, Resources.getSystem().displayMetrics), cursorWidth + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, Resources.getSystem().displayMetrics), subBottom, 180f, -180f)
        path.close()
        rectF.left = cursorWidth
        rectF.top = subTop + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 29f, Resources.getSystem().displayMetrics)
        rectF.bottom = subBottom - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 29f, Resources.getSystem().displayMetrics)
        rectF.right = cursorWidth + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, Resources.getSystem().displayMetrics)
        // Once a blended value equals its target exactly, the target becomes the new start, so the
        // next moveIndex animates from here.
        if (nowTop == this.nowTop) {
            lastTop = nowTop
        }

        if (nowSubTop == this.nowSubTop) {
            lastSubTop = nowSubTop
        }
    }

    /**
     * Colours are fetched again on each draw, so the panel follows whatever ColorManger returns at
     * that moment; the outline pieces are drawn before the band.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = ColorManger.getColor(context, 0x66)
        paintRect.color = ColorManger.getColor(context, 0x66)
        canvas.drawPath(path, paint)
        canvas.drawRect(rectF, paintRect)
    }
}
