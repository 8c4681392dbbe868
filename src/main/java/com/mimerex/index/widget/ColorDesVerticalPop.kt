/*
 * Presents a full-screen popup with a colour swatch, a title, a list of device controls and
 * rounded OK and Cancel buttons, holding one set of light values for the caller. The caller stores
 * the values through a setParam variant and fills the list with setData. It gets the values back
 * only through the cancel callbacks, which dismiss invokes when OK was not pressed. The view found
 * in createView must exist before setData, and iniUi must run before setTitle or setColor. Each
 * setParam variant clears the confirmed flag and only OK sets it, so every showing is one
 * confirm-or-cancel cycle.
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
import com.mimerex.index.adapter.LightControlAdapter
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice

class ColorDesVerticalPop(context: Context) : BasePopWindow(context) {

    /**
     * One builder is shared by the Cancel button, the OK button and the swatch, and every use sets
     * colour and corner radius again before into.
     */
    private val quickDrawable = QuickDrawable()

    override fun getLayoutId(): Int {
        return R.layout.view_pop_color_des_vertical
    }

    /**
     * The adapter receives this list; setData clears and refills it in place instead of assigning
     * a new one.
     */
    private var list: MutableList<MultiItemEntity> = mutableListOf()

    private lateinit var clBg: ConstraintLayout
    private lateinit var tvTitle: TextView
    private lateinit var vColor: View
    private lateinit var tvCancel: TextView
    private lateinit var tvOk: TextView
    private lateinit var rv: NanRecyclerView

    /**
     * Only the OK click sets this, and every setParam variant clears it. While it is true, dismiss
     * calls no cancel callback. After OK, showing the popup again without a setParam call
     * therefore closes it with no callback.
     */
    private var isConfirm = false

    /**
     * Every non-null cancel callback fires on an unconfirmed dismissal, whichever setParam variant
     * was last used.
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

    // Set as a property and through setOnCancelStreetLight; the JVM name keeps the two apart.
    @set:JvmName("onCancelStreetLightValue")
    var onCancelStreetLight: ((optColor: Int, cctValue: Int, gmValue: Int, hueValue: Int, satValue: Int, dimValue: Int, pixelLengthValue: Int, intervalRangeLValue: Int, intervalRangeHValue: Int, moveSpeedValue: Int) -> Unit)? =
        null

    fun setOnCancelStreetLight(value: ((optColor: Int, cctValue: Int, gmValue: Int, hueValue: Int, satValue: Int, dimValue: Int, pixelLengthValue: Int, intervalRangeLValue: Int, intervalRangeHValue: Int, moveSpeedValue: Int) -> Unit)?) {
        onCancelStreetLight = value
    }

    /**
     * Reported to the callbacks on an unconfirmed dismissal. Fields that the last variant did not
     * set keep older values, so with no setter calls onCancelAmbient receives 0, 5600, 0, 0, 100,
     * 0, 1, 1.
     */
    private var optColor = 0
    private var cctValue = 5600
    private var gmValue = 0
    private var hueValue = 0
    private var satValue = 100
    private var dimValue = 0

    /**
     * The extra fields depend on the callback. Pixel length and transition go to onCancel, the
     * shift values to onCancelAmbient, and the interval range and move speed to
     * onCancelStreetLight; pixelLengthValue appears in both onCancel and onCancelStreetLight.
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
     * Assigns the lateinit views that setTitle and setColor use, so calling either before this
     * throws UninitializedPropertyAccessException.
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

        // Marking the confirmation first lets the overridden dismiss skip every cancel callback
        // for this showing.
        tvOk.setOnClickListener {
            isConfirm = true
            dismiss()
        }

        // Cancel and OK are painted in different colours with the same corner radius, one after
        // the other on the shared builder.
        quickDrawable
            .color(ContextCompat.getColor(context, R.color.cDark3))
            .corner(22)
            .into(tvCancel)

        quickDrawable
            .color(ContextCompat.getColor(context, R.color.colorBaseBlue))
            .corner(22)
            .into(tvOk)
    }

    fun setTitle(@StringRes title: Int) {
        tvTitle.setText(title)
    }

    fun setTitle(title: String) {
        tvTitle.text = title
    }

    /**
     * Changes only the six shared values. Example: setParam(2, 4000, 0, 0, 80, 30) and then a
     * cancel give onCancel 2, 4000, 0, 0, 80, 30, 1, 0 when pixel length and transition were never
     * set.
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
     * Clears isConfirm as the other variants do, so call it before each showing for the cancel
     * callbacks to fire.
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

    private lateinit var adp: LightControlAdapter

    /**
     * Depends on the view found in createView. Each call builds a fresh adapter and layout manager
     * over the same refilled list.
     */
    fun setData(mDevice: TargetDevice, lst: List<Control>) {
        list.clear()
        list.addAll(lst)
        adp = LightControlAdapter(mDevice, list)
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
     * Cancel, OK and an outside touch all pass through here. The non-null callbacks run in
     * declaration order before the base dismissal, while the popup is still showing.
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
