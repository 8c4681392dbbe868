/*
 * Builds a compound control for picking a sub-range between a minimum and a maximum, using a
 * two-thumb SeekBar, two value labels, plus and minus buttons, and a typed-input dialog opened
 * from the title or value area. Every change to the range reaches onRangeChanged, which refreshes
 * the labels and routes the pair to either changeByUser or seekChange. The shared lastTouchLeft
 * flag records which thumb was touched last; the buttons, label highlighting and callbacks all
 * read it. The toggle flag tracks an enabled or greyed-out state and is flipped by onToggleClick
 * or cleared by showToggle. initData must run before any interaction, because the bounds and step
 * keep their defaults of 0, 100 and 1 until then.
 */
package com.mimerex.common.widget.controlv2

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.base.utils.LogUtil
import com.mimerex.common.R
import com.mimerex.common.widget.dialog.RangeInputDialog
import com.mimerex.common.widget.dialogv2.TipDialog
import com.mimerex.nancomponent.interfaces.ISeek
import com.mimerex.nancomponent.interfaces.OnSeekChangeListener
import com.mimerex.nancomponent.view.SeekBar
import org.greenrobot.eventbus.EventBus

/**
 * The view's context must be an Activity, because both dialogs are shown through a cast of context
 * to Activity, and that cast throws ClassCastException for any other context.
 */
class RangeSeekView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    /**
     * Appended after every label value; setValue adds it, but getConvert, which builds the dialog
     * texts, does not.
     */
    private var mUnit = ""
    private var mMax = 100
    private var mMin = 0
    /**
     * Used as the amount each plus or minus tap moves a thumb, and passed to the SeekBar by
     * initData.
     */
    private var mStep = 1
    /**
     * Given to the input dialog only when that dialog is first built, so changing it after the
     * first showInput has no effect on the dialog.
     */
    @set:JvmName("inputTypeProperty")
    var inputType = InputType.TYPE_CLASS_NUMBER
    /**
     * Parses each typed field in the input dialog; a NumberFormatException from it makes that
     * field count as invalid rather than failing.
     */
    @set:JvmName("convertInputProperty")
    var convertInput: (String) -> Int = { it -> it.toInt() }

    private lateinit var tvTitle: TextView
    private lateinit var tvValueS: TextView
    private lateinit var tvValueE: TextView
    private lateinit var vValue: View
    private lateinit var ivSub: ImageView
    private lateinit var ivAdd: ImageView
    private lateinit var seekBar: SeekBar
    private lateinit var ivS: ImageView
    private lateinit var ivE: ImageView
    private lateinit var vLine: View


    /**
     * Starts as false, so the right thumb is the default target of the plus and minus buttons and
     * the right label is highlighted until a thumb is touched.
     */
    private var lastTouchLeft: Boolean = false

    @set:JvmName("onToggleChangeProperty")
    var onToggleChange: ((Boolean) -> Unit)? = null
        set(value) {
            field = value
        }

    /**
     * Receives true when the left thumb is about to be touched. The input dialog also calls it
     * before applying typed values: true when the two values were swapped, false otherwise.
     */
    var beforeTouchStart: ((Boolean) -> Unit)? = null

    var beforeToggleChange: (() -> Unit)? = null

    private var inputDialog: RangeInputDialog? = null

    private var tipDialog: TipDialog? = null

    @set:JvmName("seekChangeProperty")
    var seekChange: ((Int, Int, Boolean) -> Unit)? = null

    @set:JvmName("changeByUserProperty")
    var changeByUser: ((Int, Int) -> Unit)? = null

    @set:JvmName("stopTouchProperty")
    var stopTouch: ((Int, Boolean) -> Unit)? = null

    @set:JvmName("convertValueProperty")
    var convertValue: ((Int) -> String)? = null

    /**
     * Stays false until showToggle first runs, and after that onRangeChanged posts the event codes
     * on every change.
     */
    private var isFadeShow = false

    /**
     * True means the range is enabled; onToggleClick flips it, showToggle can clear it, and
     * onRangeChanged sets it back to true whenever the right value is non-zero.
     */
    private var toggle = true

    /**
     * A single builder is reused for the button and value-area backgrounds, and each call sets the
     * color and corner before into applies the result.
     */
    private val quickDrawable = QuickDrawable()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_range_seek_v2, this)
        tvTitle = findViewById(R.id.tv_title)
        tvValueS = findViewById(R.id.tv_value_s)
        tvValueE = findViewById(R.id.tv_value_e)
        vValue = findViewById(R.id.v_value)
        ivSub = findViewById(R.id.iv_sub)
        ivAdd = findViewById(R.id.iv_add)
        seekBar = findViewById(R.id.seek)
        ivS = findViewById(R.id.iv_s)
        ivE = findViewById(R.id.iv_e)
        vLine = findViewById(R.id.v_line)

        // Both labels first get the dim color, then the label of the last-touched thumb gets the
        // stronger color; at this point lastTouchLeft is still false, so the right label is
        // highlighted.
        tvValueS.setTextColor(ContextCompat.getColor(context, R.color.colorDark4))
        tvValueE.setTextColor(ContextCompat.getColor(context, R.color.colorDark4))
        if (lastTouchLeft) {
            tvValueS.setTextColor(ContextCompat.getColor(context, R.color.colorDark6))
        } else
            tvValueE.setTextColor(ContextCompat.getColor(context, R.color.colorDark6))

        val drawable =
            quickDrawable.color(ContextCompat.getColor(tvTitle.context, R.color.colorDark2))
                .corner(4)
        drawable.into(ivSub)
        val drawableAdd =
            quickDrawable.color(ContextCompat.getColor(tvTitle.context, R.color.colorDark2))
                .corner(4)
        drawableAdd.into(ivAdd)
        ivSub.imageTintList =
            ColorStateList.valueOf(ContextCompat.getColor(ivSub.context, R.color.colorWhite))
        ivAdd.imageTintList =
            ColorStateList.valueOf(ContextCompat.getColor(ivSub.context, R.color.colorWhite))
        val drawableValue =
            quickDrawable.color(ContextCompat.getColor(tvTitle.context, R.color.colorDark2))
                .corner(6)
        drawableValue.into(vValue)
        // Listeners are attached only after every findViewById above, because they read those
        // lateinit views.
        initListener()
    }

    /**
     * The bounds come in max-then-min order. For example, initData(100, 0, 20, 80, 5, "%", seek)
     * allows 0..100 in steps of 5 and shows "20%" and "80%". setValue is called directly, so the
     * labels are right even if initProgress does not notify the listener.
     */
    fun initData(
        maxContent: Int,
        minContent: Int,
        currentMin: Int,
        currentMax: Int,
        step: Int,
        unit: String,
        seek: ISeek
    ) {
        mUnit = unit
        mMax = maxContent
        mMin = minContent
        mStep = step
        seekBar.setSeek(seek)
        seekBar.setSeekMode(1)
        seek.setDisableColor(Color.parseColor("#961B1B1B"))
        seekBar.initRange(maxContent, minContent, step)
        seekBar.initProgress(currentMin, currentMax)
        setValue(currentMin, currentMax)
    }


    /**
     * Icons stay hidden until this makes them visible.
     */
    fun iniIcon(iconS: Int, iconE: Int) {
        ivS.visibility = VISIBLE
        ivE.visibility = VISIBLE
        ivS.setImageResource(iconS)
        ivE.setImageResource(iconE)

    }

    /**
     * Once this runs, isFadeShow is set for good. With toggle true it only posts 532 and changes
     * no state. With toggle false it always posts 533, but it disables the bar and greys the
     * buttons, labels and line only when dim is non-zero.
     */
    fun showToggle(toggle: Boolean, dim: Int) {
        isFadeShow = true
        if (toggle) {
            EventBus.getDefault().post(NormalEventBean(532, -1))
        } else {
            if (dim != 0) {
                this.toggle = false
                seekBar.setSeekEnable(false)
                ivAdd.imageTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(seekBar.context, R.color.colorDark4))
                ivSub.imageTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(seekBar.context, R.color.colorDark4))

                tvValueS.setTextColor(ContextCompat.getColor(seekBar.context, R.color.colorDark4))
                tvValueE.setTextColor(ContextCompat.getColor(seekBar.context, R.color.colorDark4))
                vLine.setBackgroundColor(ContextCompat.getColor(seekBar.context, R.color.colorDark4))
            }
            EventBus.getDefault().post(NormalEventBean(533, -1))
        }
    }


    private fun initListener() {
        seekBar.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onRangeChanged(
                view: SeekBar,
                leftValue: Int,
                rightValue: Int,
                isFromUser: Boolean
            ) {
                // Every range change lands here, whether from a drag, a button, typed input or a
                // programmatic setProgress, and it re-enables the bar and restores the normal
                // title and button look.
                LogUtil.d("isf=$isFromUser")
                setValue(leftValue, rightValue)
                view.setSeekEnable(true)
                tvTitle.setTextColor(ContextCompat.getColor(tvTitle.context, R.color.colorWhite))
                val drawableAdd =
                    quickDrawable.color(ContextCompat.getColor(tvTitle.context, R.color.colorDark2))
                        .corner(4)

                drawableAdd.into(ivAdd)
                ivAdd.setImageTintList(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            tvTitle.context,
                            R.color.colorWhite
                        )
                    )
                )
                val drawable =
                    quickDrawable.color(ContextCompat.getColor(tvTitle.context, R.color.colorDark2))
                        .corner(4)
                drawable.into(ivSub)
                ivSub.setImageTintList(
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            tvTitle.context,
                            R.color.colorWhite
                        )
                    )
                )
                // A change flagged as from the user goes only to changeByUser; any other change
                // goes to seekChange along with the last-touched side, so a listener gets exactly
                // one of the two.
                if (isFromUser) {
                    changeByUser?.invoke(leftValue, rightValue)
                } else {
                    seekChange?.invoke(leftValue, rightValue, lastTouchLeft)
                }
                // With isFadeShow set, each change posts 532 here and then once more below. When
                // the right value is 0, a 533 follows, so the last code posted is 533.
                if (isFadeShow) {
                    EventBus.getDefault().post(NormalEventBean(532, -1))
                }


                // A right value of 0 leaves toggle unchanged; any other value marks the range as
                // enabled again.
                if (rightValue == 0) {
                    if (isFadeShow)
                        EventBus.getDefault().post(NormalEventBean(533, -1))
                } else {
                    toggle = true
                    seekBar.setSeekEnable(true)
                    if (isFadeShow)
                        EventBus.getDefault().post(NormalEventBean(532, -1))
                }


                // Re-applies the last-touched highlight, since onStartTrackingTouch or
                // beforeTouchStart may have switched sides during this gesture.
                tvValueS.setTextColor(ContextCompat.getColor(context, R.color.colorDark4))
                tvValueE.setTextColor(ContextCompat.getColor(context, R.color.colorDark4))
                if (lastTouchLeft) {
                    tvValueS.setTextColor(ContextCompat.getColor(context, R.color.colorDark6))
                } else
                    tvValueE.setTextColor(ContextCompat.getColor(context, R.color.colorDark6))
            }

            override fun onStartTrackingTouch(view: SeekBar, isLeft: Boolean) {
                lastTouchLeft = isLeft
            }

            // Reports only the value of the thumb that was released, read from the SeekBar after
            // the drag ends.
            override fun onStopTrackingTouch(view: SeekBar, isLeft: Boolean) {
                lastTouchLeft = isLeft
                if (isLeft)
                    stopTouch?.invoke(view.progressLeft, isLeft)
                else
                    stopTouch?.invoke(view.progressRight, isLeft)
            }

            override fun beforeTouchStart(view: SeekBar, isLeft: Boolean) {
                lastTouchLeft = isLeft
                beforeTouchStart?.invoke(isLeft)
            }
        })

        // A step that would pass mMax is dropped instead of clamped. For example, with mStep 5,
        // mMax 100 and the right thumb at 98, 98 + 5 = 103, so nothing moves.
        ivAdd.setOnClickListener {
            if (lastTouchLeft) {
                if (seekBar.progressLeft + mStep <= mMax) {
                    seekBar.setProgress(seekBar.progressLeft + mStep, seekBar.progressRight)
                }
            } else {
                if (seekBar.progressRight + mStep <= mMax) {
                    seekBar.setProgress(seekBar.progressLeft, seekBar.progressRight + mStep)
                }
            }
        }

        // Works like the plus button: a step that would go below mMin is skipped rather than
        // clamped to mMin.
        ivSub.setOnClickListener {
            if (lastTouchLeft) {
                if (seekBar.progressLeft - mStep >= mMin) {
                    seekBar.setProgress(seekBar.progressLeft - mStep, seekBar.progressRight)
                }
            } else {
                if (seekBar.progressRight - mStep >= mMin) {
                    seekBar.setProgress(seekBar.progressLeft, seekBar.progressRight - mStep)
                }
            }
        }

        tvTitle.setOnClickListener {
            showInput()
        }

        vValue.setOnClickListener {
            showInput()
        }
    }

    /**
     * Does nothing while the right value is 0. Otherwise it calls beforeToggleChange, flips
     * toggle, restyles the view, posts 533 or 532, and reports the new state through
     * onToggleChange.
     */
    fun onToggleClick() {
        if (seekBar.progressRight == 0)
            return
        beforeToggleChange?.invoke()
        if (toggle) {
            toggle = !toggle
            seekBar.setSeekEnable(false)
            ivAdd.imageTintList =
                ColorStateList.valueOf(ContextCompat.getColor(seekBar.context, R.color.colorDark4))
            ivSub.imageTintList =
                ColorStateList.valueOf(ContextCompat.getColor(seekBar.context, R.color.colorDark4))

            tvValueS.setTextColor(ContextCompat.getColor(seekBar.context, R.color.colorDark4))
            tvValueE.setTextColor(ContextCompat.getColor(seekBar.context, R.color.colorDark4))
            vLine.setBackgroundColor(ContextCompat.getColor(seekBar.context, R.color.cDark4))
            EventBus.getDefault().post(NormalEventBean(533, -1))
            onToggleChange?.invoke(false)
        } else {
            toggle = !toggle
            seekBar.setSeekEnable(true)
            // On re-enable, both labels are reset to dim and then only the last-touched label is
            // made white, so exactly one side stands out.
            tvValueS.setTextColor(ContextCompat.getColor(seekBar.context, R.color.colorDark4))
            tvValueE.setTextColor(ContextCompat.getColor(seekBar.context, R.color.colorDark4))
            vLine.setBackgroundColor(ContextCompat.getColor(seekBar.context, R.color.colorWhite))
            if (lastTouchLeft) {
                tvValueS.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
            } else
                tvValueE.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))

            ivAdd.imageTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        seekBar.context,
                        R.color.colorWhite
                    )
                )
            ivSub.imageTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        seekBar.context,
                        R.color.colorWhite
                    )
                )
            EventBus.getDefault().post(NormalEventBean(532, -1))
            onToggleChange?.invoke(true)
        }

    }

    fun setTitle(strId: Int) {
        tvTitle.setText(strId)
    }

    fun setTitle(tit: String) {
        tvTitle.text = tit
    }


    /**
     * The dialog is built once and then reused. The title, the empty text and inputType are read
     * only on that first build, while the prefilled values and the tip are refreshed after each
     * show.
     */
    private fun showInput() {
        if (inputDialog == null) {
            inputDialog = RangeInputDialog()
                .cancelable(false)
                .title(tvTitle.text.toString())
                .empty(
                    String.format(
                        context.resources.getString(R.string.seek_tip_input),
                        getConvert(mMin),
                        getConvert(mMax)
                    )
                )
                .inputType(inputType)
                .maxLength(6)
                .confirmText(context.resources.getString(R.string.confirm))
            // The confirm handler is attached once together with the dialog, and it always
            // dismisses the dialog, including after it has opened the retry tip.
            inputDialog!!.setOnConfrim { s, e ->
                val valueS = try { convertInput.invoke(s) } catch (ex: NumberFormatException) { null }
                val valueE = try { convertInput.invoke(e) } catch (ex: NumberFormatException) { null }

                // Both typed values are checked against [mMin, mMax] before anything is applied.
                // If either is outside, no progress changes, and the retry tip reopens the input
                // dialog. Text that convertInput cannot parse as a number is treated as outside
                // the range.
                if (valueS == null || valueE == null || valueS > mMax || valueS < mMin || valueE > mMax || valueE < mMin) {
                    showTipDialog(
                        tvTitle.text.toString(),
                        String.format(
                            context.resources.getString(R.string.seek_tip_input),
                            getConvert(mMin),
                            getConvert(mMax)
                        ),
                        { showInput() }
                    )
                } else {
                    // Values typed in reverse order are swapped before they are applied. For
                    // example, entering 80 and 20 in a 0..100 range calls beforeTouchStart(true)
                    // and then setProgress(20, 80).
                    if (valueE < valueS) {
                        beforeTouchStart?.invoke(true)
                        seekBar.setProgress(valueE, valueS)
                    } else {
                        beforeTouchStart?.invoke(false)
                        seekBar.setProgress(valueS, valueE)
                    }
                }
                inputDialog!!.dismiss()
            }
        }
        inputDialog!!
            .showInActivity(context as Activity)
        // The fields are prefilled with the current thumb values passed through getConvert, so
        // reopening after a failed attempt shows the live progress rather than the rejected text.
        inputDialog!!.setContentS(getConvert(seekBar.progressLeft))
        inputDialog!!.setContentE(getConvert(seekBar.progressRight))
        inputDialog!!.setTip(
            String.format(
                context.resources.getString(R.string.seek_tip_input),
                getConvert(mMin),
                getConvert(mMax)
            )
        )

    }

    /**
     * The title and content are taken only when the tip dialog is first created and are ignored on
     * later calls. The confirm action is replaced on every call, so only the latest block runs.
     */
    private fun showTipDialog(tit: String, content: String, block: () -> Unit) {
        if (tipDialog == null)
            tipDialog = TipDialog()
                .title(tit)
                .content(content)
                .confirmText(context.resources.getString(R.string.retry))
        tipDialog!!.setOnConfrim {
            block()
            tipDialog?.dismiss()
        }
        tipDialog!!.showInActivity(context as Activity)
    }

    /**
     * Without convertValue, the raw integers are shown. For example, left 20, right 80 and unit
     * "%" give "20%" and "80%".
     */
    private fun setValue(left: Int, right: Int) {
        var lStr = left.toString()
        var rStr = right.toString()
        if (null != convertValue) {
            lStr = convertValue!!.invoke(left)
            rStr = convertValue!!.invoke(right)
        }
        tvValueS.text = lStr + mUnit
        tvValueE.text = rStr + mUnit

    }

    /**
     * Matches the label formatting of setValue but leaves out mUnit, for the input and tip dialog
     * texts.
     */
    private fun getConvert(v: Int): String {
        return convertValue?.invoke(v) ?: v.toString()
    }

    fun getProcessRight(): Int {
        return seekBar.progressRight
    }

    fun getProcessLeft(): Int {
        return seekBar.progressLeft
    }

    /**
     * When a child takes ACTION_DOWN, the ancestors are asked not to intercept the rest of the
     * gesture, so a scrolling parent cannot take over a thumb drag.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val result = super.dispatchTouchEvent(ev)
        if (result && ev.actionMasked == MotionEvent.ACTION_DOWN) {
            parent.requestDisallowInterceptTouchEvent(true)
        }
        return result
    }

    // Callers set these with setX(...) too; the properties' JVM setters are renamed above.
    fun setOnToggleChange(onToggleChange: ((Boolean) -> Unit)?) {
        this.onToggleChange = onToggleChange
    }

    fun setSeekChange(seekChange: ((Int, Int, Boolean) -> Unit)?) {
        this.seekChange = seekChange
    }

    fun setChangeByUser(changeByUser: ((Int, Int) -> Unit)?) {
        this.changeByUser = changeByUser
    }

    fun setStopTouch(stopTouch: ((Int, Boolean) -> Unit)?) {
        this.stopTouch = stopTouch
    }

    fun setConvertValue(convertValue: ((Int) -> String)?) {
        this.convertValue = convertValue
    }

    /**
     * Only affects the input dialog if it is called before the first showInput.
     */
    fun setInputType(inputType: Int) {
        this.inputType = inputType
    }

    fun setConvertInput(convertInput: (String) -> Int) {
        this.convertInput = convertInput
    }

    /**
     * The getter gets a different JVM name, because the default one would clash with the explicit
     * getProcessRight function.
     */
    @get:JvmName("processRightValue")
    val processRight: Int
        get() = getProcessRight()

    /**
     * Renamed for the same reason, to avoid a clash with getProcessLeft.
     */
    @get:JvmName("processLeftValue")
    val processLeft: Int
        get() = getProcessLeft()
}
