/*
 * Compound view that inflates an opacity title, a percent label and a SeekBar driven by
 * OpacitySeek, with label colours taken from ColorManger. The value setter only rewrites the label
 * and never moves the bar, so callers must keep the two in step. Once a touch-down is handled
 * inside this view, the parent is asked not to intercept the rest of that gesture.
 */
package com.mimerex.lightingdiagram.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.common.ColorManger
import com.mimerex.lightingdiagram.view.OpacitySeek
import com.mimerex.nancomponent.view.SeekBar

class OpacitySeekView : ConstraintLayout {
    private lateinit var tvTitle: TextView
    private lateinit var tvValue: TextView
    /**
     * Readable from outside so callers can attach listeners or set progress, but only this class
     * can assign it.
     */
    lateinit var seekBar: SeekBar
        private set

    // The two-argument constructor already calls init()
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }


    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.view_seek_opacity, this)
        tvTitle = findViewById(R.id.tv_opacity)
        tvValue = findViewById(R.id.tv_opacity_value)
        seekBar = findViewById(R.id.seekBar)
        seekBar.setSeek(OpacitySeek())
        seekBar.initRange(100, 0, 1)
        seekBar.initProgress(100)
        tvTitle.setTextColor(ColorManger.getColor(context, 105))
        tvValue.setTextColor(ColorManger.getColor(context, 105))
    }

    /**
     * Setting 40 shows "40%"; the seek bar position is left as it was.
     */
    var value: Int = 0
        set(v) {
            field = v
            tvValue.text = "$v%"
        }

    /**
     * The request depends on super's result, so the parent is told to stop intercepting only when
     * this view or a child took the down event; the request holds until that gesture ends.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val dispatchTouchEvent = super.dispatchTouchEvent(ev)
        if (dispatchTouchEvent) {
            if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
                parent.requestDisallowInterceptTouchEvent(true)
            }
        }
        return dispatchTouchEvent
    }
}
