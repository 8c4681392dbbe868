/*
 * Shows a full-screen popup with a colour swatch, a title, a list of device controls and OK and
 * Cancel buttons, and holds one set of light values for the caller. A caller stores the values
 * with one of the setParam variants and builds the control list with setData. It gets the values
 * back only through the cancel callbacks, which dismiss fires when OK was not pressed. createView
 * must run before setData, and iniUi before setTitle or setColor, because those use lateinit views
 * assigned there.
 */
package com.mimerex.index.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.widget.pop.BasePopWindow
import com.mimerex.common.widget.NanRecyclerView
import com.mimerex.index.R
import com.mimerex.index.adapter.LightControlV2Adapter
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice

class ColorDesPop(context: Context) : BasePopWindow(context) {

    /**
     * One builder instance paints both the background in iniUi and the swatch in setColor, and
     * each use sets its colour and corners again before into.
     */
    private val quickDrawable = QuickDrawable()

    override fun getLayoutId(): Int {
        return R.layout.view_pop_color_des
    }

    /**
     * Backing list handed to the adapter; setData refills this same list rather than replacing it.
     */
    private var list: MutableList<MultiItemEntity> = mutableListOf()

    private lateinit var clBg: ConstraintLayout
    private lateinit var tvTitle: TextView
    private lateinit var vColor: View
    private lateinit var tvCancel: TextView
    private lateinit var tvOk: TextView
    private lateinit var rv: NanRecyclerView

    /**
     * Set only by the OK button and cleared by every setParam variant, so it covers one showing.
     * dismiss skips all cancel callbacks while it is true, and a popup shown again after OK
     * without a setParam call closes without any callback.
     */
    private var isConfirm = false

    /**
     * Each of the three cancel callbacks that is non-null fires on every unconfirmed dismissal; a
     * caller that sets more than one gets all of them.
     */
    // Set as a property and through setOnCancel; the JVM name keeps the two apart.
    @set:JvmName("onCancelValue")
    var onCancel: ((optColor: Int, cctValue: Int, gmValue: Int, hueValue: Int, satValue: Int, dimValue: Int, pixelLengthValue: Int, transitionValue: Int) -> Unit)? =
        null

    fun setOnCancel(value: ((optColor: Int, cctValue: Int, gmValue: Int, hueValue: Int, satValue: Int, dimValue: Int, pixelLengthValue: Int, transitionValue: Int) -> Unit)?) {
        onCancel = value
    }

    // Set as a property and through setOnCancelAmbient; the JVM name keeps the two apart.
    @set:JvmName("onCancelAmbientValue")
    var onCancelAmbient: ((optColor: Int, cctValue: Int, gmValue: Int, hueValue: Int, satValue: Int, dimValue: Int, intShiftValue: Int, shiftingSpeedValue: Int) -> Unit)? =
        null

    fun setOnCancelAmbient(value: ((optColor: Int, cctValue: Int, gmValue: Int, hueValue: Int, satValue: Int, dimValue: Int, intShiftValue: Int, shiftingSpeedValue: Int) -> Unit)?) {
        onCancelAmbient = value
    }

    /**
     * 室外灯
     */
    // Set as a property and through setOnCancelStreetLight; the JVM name keeps the two apart.
    @set:JvmName("onCancelStreetLightValue")
    var onCancelStreetLight: ((optColor: Int, cctValue: Int, gmValue: Int, hueValue: Int, satValue: Int, dimValue: Int, pixelLengthValue: Int, intervalRangeLValue: Int, intervalRangeHValue: Int, moveSpeedValue: Int) -> Unit)? =
        null

    fun setOnCancelStreetLight(value: ((optColor: Int, cctValue: Int, gmValue: Int, hueValue: Int, satValue: Int, dimValue: Int, pixelLengthValue: Int, intervalRangeLValue: Int, intervalRangeHValue: Int, moveSpeedValue: Int) -> Unit)?) {
        onCancelStreetLight = value
    }

    /**
     * These are the values reported back on cancel. A variant that does not set a field leaves its
     * earlier value, so with no setter calls onCancel receives 0, 5600, 0, 0, 100, 0, 1, 0.
     */
    private var optColor = 0
    private var cctValue = 5600
    private var gmValue = 0
    private var hueValue = 0
    private var satValue = 100
    private var dimValue = 0

    /**
     * Each callback also gets its own extra fields. onCancel gets pixel length and transition,
     * onCancelAmbient gets the shift values, and onCancelStreetLight gets the interval range and
     * move speed. onCancel and onCancelStreetLight share pixelLengthValue.
     */
    private var pixelLengthValue = 1
    private var transitionValue = 0

    private var intShiftValue = 1
    private var shiftingSpeedValue = 1

    private var intervalRangeLValue = 1
    private var intervalRangeHValue = 1
    private var moveSpeedValue = 1


    override fun createView() {
        isFocusable = true
        //点击外部消失
        isOutsideTouchable = true

        //不要动画
        animationStyle = 0

        rv = findViewById(R.id.rvControl)
    }

    override fun mergeWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun mergeHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * Must be called before setTitle or setColor, since those touch lateinit views assigned here
     * and otherwise throw UninitializedPropertyAccessException.
     */
    fun iniUi() {
        clBg = findViewById(R.id.cl_bg)
        vColor = findViewById(R.id.v_color)
        tvTitle = findViewById(R.id.tv_title)
        tvCancel = findViewById(R.id.tv_cancel)
        tvOk = findViewById(R.id.tv_ok)

        tvCancel.setOnClickListener {
            dismiss()
        }

        // The flag is set before dismiss so the overridden dismiss sees the confirmation and fires
        // no cancel callback.
        tvOk.setOnClickListener {
            isConfirm = true
            dismiss()
        }

        quickDrawable
            .color(ContextCompat.getColor(context, R.color.cDark1))
            .corner(14, 0, 14, 0)
            .into(clBg)
    }

    fun setTitle(@StringRes title: Int) {
        tvTitle.setText(title)
    }

    fun setTitle(title: String) {
        tvTitle.text = title
    }

    /**
     * Only the six shared values change, and the other fields keep what earlier calls or the
     * defaults gave them. Example: setParam(1, 3200, 0, 0, 100, 50) followed by a cancel hands
     * onCancel 1, 3200, 0, 0, 100, 50, 1, 0 if nothing else was set.
     */
    fun setParam(optColor: Int, cctValue: Int, gmValue: Int, hueValue: Int, satValue: Int, dimValue: Int) {
        this.optColor = optColor
        this.cctValue = cctValue
        this.gmValue = gmValue
        this.hueValue = hueValue
        this.satValue = satValue
        this.dimValue = dimValue
        isConfirm = false
    }

    fun setParam(
        optColor: Int,
        cctValue: Int,
        gmValue: Int,
        hueValue: Int,
        satValue: Int,
        dimValue: Int,
        pixelLengthValue: Int,
        transitionValue: Int
    ) {
        this.optColor = optColor
        this.cctValue = cctValue
        this.gmValue = gmValue
        this.hueValue = hueValue
        this.satValue = satValue
        this.dimValue = dimValue
        this.pixelLengthValue = pixelLengthValue
        this.transitionValue = transitionValue
        isConfirm = false
    }

    /**
     * Like every variant it clears isConfirm, so calling it before each showing lets the cancel
     * callbacks fire again.
     */
    fun setParamAmbient(
        optColor: Int,
        cctValue: Int,
        gmValue: Int,
        hueValue: Int,
        satValue: Int,
        dimValue: Int,
        intShiftValue: Int,
        shiftingSpeedValue: Int
    ) {
        this.optColor = optColor
        this.cctValue = cctValue
        this.gmValue = gmValue
        this.hueValue = hueValue
        this.satValue = satValue
        this.dimValue = dimValue
        this.intShiftValue = intShiftValue
        this.shiftingSpeedValue = shiftingSpeedValue
        isConfirm = false
    }

    /**
     * 室外灯
     */
    fun setParamStreetLight(
        optColor: Int,
        cctValue: Int,
        gmValue: Int,
        hueValue: Int,
        satValue: Int,
        dimValue: Int,
        pixelLengthValue: Int,
        intervalRangeLValue: Int,
        intervalRangeHValue: Int,
        moveSpeedValue: Int
    ) {
        this.optColor = optColor
        this.cctValue = cctValue
        this.gmValue = gmValue
        this.hueValue = hueValue
        this.satValue = satValue
        this.dimValue = dimValue
        this.pixelLengthValue = pixelLengthValue
        this.intervalRangeLValue = intervalRangeLValue
        this.intervalRangeHValue = intervalRangeHValue
        this.moveSpeedValue = moveSpeedValue
        isConfirm = false

    }

    private lateinit var adp: LightControlV2Adapter

    /**
     * Needs the view found in createView. Each call creates a new adapter and layout manager, both
     * over the same refilled list.
     */
    fun setData(mDevice: TargetDevice, lst: List<Control>) {
        list.clear()
        list.addAll(lst)
        adp = LightControlV2Adapter(mDevice, list)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adp
        rv.isIntercept = true
    }

    fun setColor(@ColorInt color: Int) {
        quickDrawable
            .color(color)
            .corner(3)
            .into(vColor)
    }

    /**
     * Cancel, OK and an outside touch all end up here. The callbacks run in declaration order
     * while the popup is still showing, and only then does the base dismissal happen.
     */
    override fun dismiss() {
        if (!isConfirm) {
            onCancel?.invoke(optColor, cctValue, gmValue, hueValue, satValue, dimValue, pixelLengthValue, transitionValue)

            onCancelAmbient?.invoke(optColor, cctValue, gmValue, hueValue, satValue, dimValue, intShiftValue, shiftingSpeedValue)

            onCancelStreetLight?.invoke(
                optColor,
                cctValue,
                gmValue,
                hueValue,
                satValue,
                dimValue,
                pixelLengthValue,
                intervalRangeLValue,
                intervalRangeHValue,
                moveSpeedValue
            )


        }
        super.dismiss()
    }
}
