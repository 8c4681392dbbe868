/*
 * Builds a navigation bar from its own layout, with a title, a left icon or text, up to two right
 * icons, a divider and a background colour. Click listeners are attached once in init, wrapped in
 * DoubleClickLimit. Each listener calls whichever callback is stored at tap time, so the click
 * setters can run at any point and replace earlier callbacks. Views are found lazily on first use.
 */
package com.mimerex.common.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.mimerex.common.R
import com.mimerex.common.util.DoubleClickLimit

class NaviView: ConstraintLayout {
    private var mActivity: Activity? = null
    // the two-argument constructor already inflates and wires the views
    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        init()
    }

    /**
     * Each callback is null until its setter runs, and a tap on the matching view does nothing
     * until then.
     */
    private var onRightClick: (() -> Unit)? = null
    private var onRight2Click: (() -> Unit)? = null
    private var onLeftClick: (() -> Unit)? = null

    /**
     * Property initializers run before the constructor body calls init, so these lazy delegates
     * already exist when init first reads them. The lookup itself happens on that first read,
     * after inflation.
     */
    private val tvTitle: TextView by lazy {
        findViewById(R.id.tv_navi_title)
    }

    private val ivRight: ImageView by lazy {
        findViewById(R.id.iv_navi_right)
    }

    private val ivRight2: ImageView by lazy {
        findViewById(R.id.iv_navi_right2)
    }

    private val ivLeft: ImageView by lazy {
        findViewById(R.id.iv_navi_left)
    }

    private val vLine: View by lazy {
        findViewById(R.id.v_line)
    }

    private val vLineBg: View by lazy {
        findViewById(R.id.v_ling_bg)
    }

    private val tvLeft: TextView by lazy {
        findViewById(R.id.tv_navi_left)
    }

    private val clBg: ConstraintLayout by lazy {
        findViewById(R.id.cl_navi_bg)
    }

    private fun init() {
        // Inflating with this view as root adds the layout's views as children, which every lazy
        // lookup depends on.
        LayoutInflater.from(context).inflate(R.layout.view_nan_navigate, this)
        tvTitle.isSelected = true
        // The left icon and the left text both call onLeftClick.
        ivLeft.setOnClickListener(DoubleClickLimit {
            onLeftClick?.invoke()
        })
        tvLeft.setOnClickListener(DoubleClickLimit {
            onLeftClick?.invoke()
        })
        ivRight.setOnClickListener(DoubleClickLimit {
            onRightClick?.invoke()
        })
        ivRight2.setOnClickListener(DoubleClickLimit {
            onRight2Click?.invoke()
        })
    }

    fun hideLine() {
        // Both the divider and its background become INVISIBLE rather than GONE, so they keep
        // their space in the layout.
        vLineBg.visibility = View.INVISIBLE
        vLine.visibility = View.INVISIBLE
    }

    fun setTitle(title: String?) {
        tvTitle.text = title
    }

    fun setTitle(title: Int) {
        tvTitle.setText(title)
    }

    fun setBackgroudColor(color: Int) {
        clBg.setBackgroundColor(color)
    }

    /**
     * The left icon and left text are exclusive: showing one sets the other to GONE.
     */
    fun setLeftIcon(icon: Int) {
        ivLeft.setImageResource(icon)
        ivLeft.visibility = View.VISIBLE
        tvLeft.visibility = View.GONE
    }

    /**
     * Swaps the left icon for text; taps still go to onLeftClick.
     */
    fun setLeftText(text: CharSequence) {
        tvLeft.text = text
        ivLeft.visibility = View.GONE
        tvLeft.visibility = View.VISIBLE
    }

    /**
     * Makes the right icon visible; no method here hides it again.
     */
    fun setRightIcon(icon: Int) {
        ivRight.setImageResource(icon)
        ivRight.visibility = View.VISIBLE
    }

    fun setRightClick(block:() -> Unit) {
        onRightClick = block
    }

    fun setLeftClick(block: () -> Unit) {
        onLeftClick = block
    }

    fun setRight2Icon(icon: Int) {
        ivRight2.setImageResource(icon)
        ivRight2.visibility = View.VISIBLE
    }

    fun setRight2Click(block: () -> Unit) {
        onRight2Click = block
    }

    /**
     * Returns ivRight, the view whose taps call onRightClick.
     */
    fun getRithIcon(): View {
        return ivRight
    }
}
