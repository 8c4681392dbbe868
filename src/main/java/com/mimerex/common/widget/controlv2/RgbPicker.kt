/*
 * Draws a hue-by-whiteness picker and turns touches into a color plus a 0–255 white level.
 * onSizeChanged builds two shaders: a horizontal hue spectrum and a vertical white-to-transparent
 * overlay. onDraw paints both over the same padded rectangle. Touches flow from onTouchEvent to
 * updateSelector, which clamps the point into that rectangle, takes hue from x and white level
 * from y, stores them and fires onChange; lifting the finger also fires onTouchUp. setRGB works
 * the other way, placing the selector from an external color, but it does nothing while a drag has
 * set isScrolling.
 */
package com.mimerex.common.widget.controlv2

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import com.mimerex.base.utils.LogUtil

/**
 * 一个 rgb 颜色选择器
 */
class RgbPicker(context: Context, attrs: AttributeSet) : View(context, attrs) {
    /**
     * Last channel values, either pushed by setRGB or taken from a touch; onSizeChanged replays
     * them to reposition the selector.
     */
    private var mR: Int = 0
    private var mG: Int = 0
    private var mB: Int = 0
    /**
     * White level 0–255: 255 at the top edge of the padded rectangle, 0 at the bottom.
     */
    private var mW: Int = 0

    /**
     * The renamed JVM setters keep the generated property setters from clashing with the explicit
     * setOnChange-style functions, which have the same signatures.
     */
    @set:JvmName("onChangeProperty")
    var onChange: ((rgb: Int, w: Int) -> Unit)? = null
    @set:JvmName("onColorChangeProperty")
    var onColorChange: ((rgb:Int)->Unit)? = null
    @set:JvmName("onTouchUpProperty")
    var onTouchUp: ((rgb: Int, w: Int) -> Unit)? =null
    //圈在颜色上的中心坐标
    private var selectX = 0f
    private var selectY = 0f
    private var isSelectorShow = false
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while it is set, setRGB and setWhite
     * return early so outside updates do not move the selector under the finger.
     */
    private var isScrolling=false
    /**
     * Shared by the selector disc, ring and crosshair; onDraw overwrites its color and style on
     * each pass.
     */
    private var paint= Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color=Color.BLACK
        style=Paint.Style.STROKE
        strokeWidth=3f
    }
    //光谱渐变
    private val rgbPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    //饱和度渐变
    private val saturationPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    //上下左右的内边距
    private val mPadding =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, Resources.getSystem().displayMetrics)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Content size without view padding, used to size both shaders.
        val width = w - paddingLeft - paddingRight
        val height = h - paddingTop - paddingBottom

        // Replays the stored color so the selector position is recomputed for the new size, since
        // setRGB scales by measuredWidth and measuredHeight.
        setRGB(mR, mG, mB, mW)

        //rgb颜色渐变
        rgbPaint.shader = LinearGradient(
            mPadding,
            0f,
            width - mPadding,
            0f,
            intArrayOf(
                Color.RED,
                Color.YELLOW,
                Color.GREEN,
                Color.CYAN,
                Color.BLUE,
                Color.MAGENTA,
                Color.RED
            ),
            null,
            Shader.TileMode.CLAMP
        )

        //饱和度渐变
        saturationPaint.shader = LinearGradient(
            0f,
            0f,
            0f,
            height.toFloat(),
            Color.WHITE,
            0x00FFFFFF,
            Shader.TileMode.CLAMP
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)


        canvas.drawRect(
            mPadding,
            mPadding,
            measuredWidth.toFloat() - mPadding,
            measuredHeight.toFloat() - mPadding,
            rgbPaint
        )
        // Drawn second so the white-to-transparent overlay lightens the spectrum toward the top.
        canvas.drawRect(
            mPadding,
            mPadding,
            measuredWidth.toFloat() - mPadding,
            measuredHeight.toFloat() - mPadding,
            saturationPaint
        )

        if (isSelectorShow) {
            paint.color=Color.WHITE
            paint.style=Paint.Style.FILL
            // A 16dp white disc behind the 15dp colored disc leaves a 1dp white ring.
            canvas.drawCircle(selectX, selectY, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,16f,Resources.getSystem().displayMetrics),paint)

            // The fill matches the point: hue from x, saturation from the y fraction (0 at the
            // top, so white there), value 1. With 36px padding on a 336px tall view, y=102 gives
            // saturation 0.25.
            paint.color = Color.HSVToColor(
                floatArrayOf(
                    ((selectX - mPadding) / (measuredWidth - mPadding * 2)) * 360,
                    (selectY - mPadding) / (measuredHeight - mPadding * 2),
                    1f
                )
            ) //当前颜色
            canvas.drawCircle(selectX, selectY, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,15f,Resources.getSystem().displayMetrics),paint)

            paint.color=Color.WHITE
            // Small white crosshair, 8dp across, marking the exact point.
            canvas.drawLine(selectX-TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,4f,Resources.getSystem().displayMetrics),selectY,selectX+TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,4f,Resources.getSystem().displayMetrics),selectY,paint)
            canvas.drawLine(selectX,selectY-TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,4f,Resources.getSystem().displayMetrics),selectX,selectY+TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,4f,Resources.getSystem().displayMetrics),paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when (event.actionMasked) {
            // Returning true on DOWN claims the gesture, so MOVE and UP are delivered here.
            MotionEvent.ACTION_DOWN -> {
                isScrolling=true
                update(event)
                true
            }
            MotionEvent.ACTION_MOVE -> {
                update(event)
                true
            }
            MotionEvent.ACTION_UP -> {
                update(event)
                callTouchUp()
                isScrolling=false
                true
            }
            // Cancel ends the drag without a final update or onTouchUp.
            MotionEvent.ACTION_CANCEL -> {
                isScrolling=false
                true
            }
            else -> super.onTouchEvent(event)
        }
    }

    /**
     * Public entry point for feeding an event; it also makes the selector visible.
     */
    fun update(event: MotionEvent) {
        isSelectorShow = true
        val x = event.x
        val y = event.y
        updateSelector(x, y)
    }

    private fun updateSelector(eventX: Float, eventY: Float) {
        this.selectX = eventX
        this.selectY = eventY

        // Clamping into the padded rectangle keeps hue within 0–360 and the white level within
        // 0–255.
        if(eventX<mPadding){
            selectX=mPadding
        }
        if(eventY<mPadding){
            selectY=mPadding
        }
        if(eventX>measuredWidth-mPadding){
            selectX=measuredWidth-mPadding
        }
        if(eventY>measuredHeight-mPadding){
            selectY=measuredHeight-mPadding
        }


        val color = getColorAtPoint()

        // Converts the fully saturated hue to an ARGB int; the shifts below pull out red, green
        // and blue.
        val rgb=Color.HSVToColor(color)
        mR=(rgb shr 16) and 0xFF //获取rgb(0-255, 0-255, 0-255)
        mG=(rgb shr 8) and 0xFF
        mB=rgb and 0xFF
        // With 36px padding and height 336 (inner 264), y=102 gives 1-(66/264)=0.75, so
        // 255*0.75=191.25, truncated to 191.
        mW= (255f*(1-(selectY-mPadding)/(measuredHeight-mPadding*2))).toInt()

        // onChange receives the pure hue color, not the whitened color drawn in the selector; the
        // whiteness is passed separately as mW.
        onChange?.invoke(Color.HSVToColor(color), mW)
        invalidate()
    }

    /**
     * Recomputes from the last clamped position after the final update, so onTouchUp reports the
     * same values as the last onChange.
     */
    private fun callTouchUp(){
        val color = getColorAtPoint()
        val rgb=Color.HSVToColor(color)
        mW= (255f*(1-(selectY-mPadding)/(measuredHeight-mPadding*2))).toInt()

        onTouchUp?.invoke(rgb, mW)
    }

    /**
     * Only x matters, and the result is [hue, 1, 1]. With width 636 and 36px padding (inner 564),
     * x=318 gives (282/564)*360 = 180, which is cyan.
     */
    private fun getColorAtPoint(): FloatArray {
        val cX = selectX  //控制点的坐标
        val radius = ((cX - mPadding) / (measuredWidth - mPadding * 2)) * 360 //扇区半径所占的360°，也就是当前选中在色相渐变条的角度
        LogUtil.d("radius=$radius")

        return floatArrayOf(radius, 1f, 1f)
    }

    fun setRGB(r:Int,g:Int,b:Int,w:Int){
        if(isScrolling) return
        mR=r
        mG=g
        mB=b
        mW=w
        val hsv = FloatArray(3)
        Color.colorToHSV(Color.rgb(mR,mG,mB), hsv)

        // Inverse of getColorAtPoint: hue 180 with inner width 564 gives 282+36 = 318.
        this.selectX = ((measuredWidth - mPadding * 2) / 360f) * hsv[0] + mPadding

        // Inverse of the mW formula: w=191 on a 336px view gives 300 - 264/255*191 ≈ 102.3.
        this.selectY = (measuredHeight-mPadding)- ((measuredHeight - mPadding * 2) / 255f) *w

        invalidate()
    }

    fun setWhite(w:Int){
        if(isScrolling) return

        // Moves the selector to the view's top-left corner unless a drag is in progress.
        this.selectX = 0f

        this.selectY =  0f

        invalidate()
    }

    /**
     * Only toggles drawing; the stored color and the callbacks are unaffected.
     */
    fun hideSelector(){
        isSelectorShow=false
        invalidate()
    }

    fun showSelector(){
        isSelectorShow=true
        invalidate()
    }

    // Callers set these with setX(...) too; the properties' JVM setters are renamed above.
    fun setOnChange(onChange: ((rgb: Int, w: Int) -> Unit)?) {
        this.onChange = onChange
    }

    fun setOnColorChange(onColorChange: ((rgb:Int)->Unit)?) {
        this.onColorChange = onColorChange
    }

    fun setOnTouchUp(onTouchUp: ((rgb: Int, w: Int) -> Unit)?) {
        this.onTouchUp = onTouchUp
    }
}
