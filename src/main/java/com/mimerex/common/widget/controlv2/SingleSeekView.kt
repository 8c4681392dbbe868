/*
 * Builds a slider control that combines a title, a value label, minus and plus buttons, a SeekBar
 * and an overlay view, all inflated from one layout. The host calls initData to set the range,
 * step, unit and seek style. After that, every progress change arrives through onRangeChanged,
 * which rewrites the label, fires the host callbacks and, once showFade has been called, posts
 * numbered EventBus events. Tapping the title or the value opens a numeric input dialog that
 * checks the entry against the range; a rejected entry opens a tip dialog whose retry button
 * reopens the input. A separate on/off toggle shows or hides the overlay and posts matching
 * events.
 */
package com.mimerex.common.widget.controlv2

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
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
import com.mimerex.common.widget.dialogv2.InputDialog
import com.mimerex.common.widget.dialogv2.TipDialog
import com.mimerex.nancomponent.interfaces.ISeek
import com.mimerex.nancomponent.interfaces.OnSeekChangeListener
import com.mimerex.nancomponent.view.NormalSeek
import com.mimerex.nancomponent.view.SeekBar
import org.greenrobot.eventbus.EventBus

/**
 * Both constructors run init, so the child views and listeners exist before any public method is
 * called. initData must still run before the slider has a range, a step and a seek style.
 */
class SingleSeekView : ConstraintLayout {
    private lateinit var tvTitle: TextView
    private lateinit var tvValue: TextView
    private lateinit var ivSub: ImageView
    private lateinit var ivAdd: ImageView
    private lateinit var seekBar: SeekBar
    private lateinit var vDisable: View
    private lateinit var ivS: ImageView
    private lateinit var ivE: ImageView


    /**
     * These hold the range, step and unit last given to initData. The plus and minus buttons and
     * the input dialog check values against them.
     */
    private var mUnit = ""
    private var mMax = 100
    private var mMin = 0
    private var mStep = 1
    /**
     * The fade delay. It is sent as the payload of events 532, 533 and 535, and showFadeInput
     * edits it within 0..10.
     */
    private var mDelay = 2
    /**
     * When this is 0, events 532 and 533 carry -1 instead of mDelay.
     */
    private var isShowDelay = 0
    /**
     * Events 532 and 533 are posted from onRangeChanged only after showFade has set this to true.
     */
    private var isFadeShow = false

    /**
     * Called from onRangeChanged with the new value. setSeekListener assigns this together with
     * stopTouch.
     */
    var seekChange: ((p: Int) -> Unit)? = null
    var stopTouch: ((p: Int) -> Unit)? = null
    var beforeToggleChange: (() -> Unit)? = null
    @set:JvmName("onToggleChangeProperty")
    var onToggleChange: ((state: Boolean) -> Unit)? = null
    @set:JvmName("convertValueProperty")
    var convertValue: ((input: Int) -> String)? = null
    var beforeTouchStart: (() -> Unit)? = null

    @set:JvmName("inputTypeProperty")
    var inputType = InputType.TYPE_CLASS_NUMBER //数字输入
    @set:JvmName("convertInputProperty")
    var convertInput: (str: String) -> Int = { str -> str.toInt() }
    @set:JvmName("fadeChangeProperty")
    var fadeChange: ((p: Int) -> Unit)? = null
    private var inputDialog: InputDialog? = null
    private var fadeInputDialog: InputDialog? = null
    /**
     * These dialogs are created lazily and then reused on every later call.
     */
    private var tipDialog: TipDialog? = null

    //开关功能
    private var toggle = true

    //色块按钮
    private val quickDrawable = QuickDrawable()


    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    /**
     * Inflating with `this` as the root attaches the layout's children to this view, so the
     * findViewById calls below locate them.
     */
    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.view_seek_v2, this)
        tvTitle = findViewById(R.id.tv_title)
        tvValue = findViewById(R.id.tv_value)
        ivSub = findViewById(R.id.iv_sub)
        ivAdd = findViewById(R.id.iv_add)
        seekBar = findViewById(R.id.seek)
        vDisable = findViewById(R.id.v_disable)
        ivS = findViewById(R.id.iv_s)
        ivE = findViewById(R.id.iv_e)

        // The same QuickDrawable builder is reconfigured before each into call. Each view gets a
        // colorDark3 background with its own corner radius: 4 for the buttons and 6 for the value
        // label.
        quickDrawable.color(ContextCompat.getColor(tvTitle.context, R.color.colorDark3)).corner(4).into(ivSub)
        quickDrawable.color(ContextCompat.getColor(tvTitle.context, R.color.colorDark3)).corner(4).into(ivAdd)
        quickDrawable.color(ContextCompat.getColor(tvTitle.context, R.color.colorDark3)).corner(6).into(tvValue)
        initListener()
    }

    /**
     * Seek types other than NormalSeek get their cursor and track sizes converted from dp using
     * the system display metrics. For example, at density 2.0 the 20dp cursor becomes 40px and the
     * 3dp track becomes 6px. The range is applied before the initial progress, and setValue then
     * fills the label directly.
     */
    fun initData(max: Int, min: Int, current: Int, step: Int, unit: String, seek: ISeek) {
        mUnit = unit
        mStep = step
        mMax = max
        mMin = min
        if (seek !is NormalSeek) {
            seek.initCursorSize(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20f,
                    Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20f,
                    Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20f,
                    Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20f,
                    Resources.getSystem().displayMetrics
                )
            )
            seek.initProgressSize(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    14f,
                    Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    3f,
                    Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    3f,
                    Resources.getSystem().displayMetrics
                )
            )
        }
        seekBar.setSeek(seek)
        seekBar.setSeekMode(0)
        seekBar.initRange(max, min, step)
        seekBar.initProgress(current)
        setValue(current)
    }

    /**
     * Marks fade as active so later slider changes also post events. It stores the delay and shows
     * or hides the overlay according to toggle. The dim parameter is not used.
     */
    fun showFade(toggle: Boolean, delay: Int, dim: Int, showDelay: Int) {
        isFadeShow = true
        mDelay = delay
        isShowDelay = showDelay
        if (toggle) {
            vDisable.visibility = View.GONE
            EventBus.getDefault().post(NormalEventBean(532, if (isShowDelay != 0) mDelay else -1))
        } else {
            vDisable.visibility = View.VISIBLE
            EventBus.getDefault().post(NormalEventBean(533, if (isShowDelay != 0) mDelay else -1))
        }
    }

    /**
     * Shows both end icons and sets their images. They stay hidden until this is called.
     */
    fun iniIcon(iconS: Int, iconE: Int) {
        ivS.visibility = View.VISIBLE
        ivE.visibility = View.VISIBLE
        ivS.setImageResource(iconS)
        ivE.setImageResource(iconE)
    }

    fun setTitle(strId: Int) {
        tvTitle.setText(strId)
    }

    fun setTitle(tit: String) {
        tvTitle.text = tit
    }

    /**
     * This listener is the single path by which progress changes reach the label, the callbacks
     * and the EventBus.
     */
    private fun initListener() {
        seekBar.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onRangeChanged(view: SeekBar, leftValue: Int, rightValue: Int, isFromUser: Boolean) {
                // The label is rewritten on every change, including changes caused by the buttons
                // and by setProcess.
                setValue(rightValue)
                if (isFromUser)
                    stopTouch?.invoke(rightValue)
                else
                    seekChange?.invoke(rightValue)
                // Any change hides the overlay, even while the toggle is off.
                vDisable.visibility = View.GONE

                if (rightValue == 0) {
                    if (isFadeShow)
                        EventBus.getDefault()
                            .post(
                                NormalEventBean(
                                    533,
                                    if (isShowDelay != 0) mDelay else -1
                                )
                            )
                } else {
                    // A nonzero value switches the toggle back on and re-enables the slider. A
                    // value of 0 leaves the toggle as it is and only posts 533.
                    toggle = true
                    seekBar.setSeekEnable(true)
                    ivAdd.setImageResource(R.drawable.ic_add_v2)
                    ivSub.setImageResource(R.drawable.ic_sub_v2)
                    if (isFadeShow)
                        EventBus.getDefault()
                            .post(
                                NormalEventBean(
                                    532,
                                    if (isShowDelay != 0) mDelay else -1
                                )
                            )
                }

            }

            override fun onStartTrackingTouch(view: SeekBar, isLeft: Boolean) {
            }

            override fun onStopTrackingTouch(view: SeekBar, isLeft: Boolean) {
                stopTouch?.invoke(view.progressRight)
            }

            override fun beforeTouchStart(view: SeekBar, isLeft: Boolean) {
                beforeTouchStart?.invoke()
            }
        })
        // The step is not clamped to the bound. With max 100, step 5 and progress 97, the total of
        // 102 exceeds max, so the click does nothing.
        ivAdd.setOnClickListener {
            if (seekBar.getProgress() + mStep > mMax) return@setOnClickListener
            seekBar.setProgress(seekBar.getProgress() + mStep)
        }
        ivSub.setOnClickListener {
            // Mirrors the plus button: with min 0, step 5 and progress 3, the press is ignored
            // rather than moved to 0.
            if (seekBar.getProgress() - mStep < mMin) return@setOnClickListener
            seekBar.setProgress(seekBar.getProgress() - mStep)
        }

        tvTitle.setOnClickListener {
            showInput()
        }
        tvValue.setOnClickListener {
            showInput()
        }
    }

    /**
     * Does nothing while progress is 0. Otherwise it flips toggle, shows the overlay and posts 533
     * with false when turning off, or hides the overlay and posts 532 with true when turning on.
     * beforeToggleChange runs first in both cases.
     */
    fun onToggleClick() {
        if (seekBar.getProgress() != 0) {
            beforeToggleChange?.invoke()
            if (toggle) {
                toggle = !toggle
                vDisable.visibility = View.VISIBLE
                EventBus.getDefault()
                    .post(NormalEventBean(533, if (isShowDelay != 0) mDelay else -1))
                onToggleChange?.invoke(false)
            } else {
                toggle = !toggle
                vDisable.visibility = View.GONE
                EventBus.getDefault()
                    .post(NormalEventBean(532, if (isShowDelay != 0) mDelay else -1))
                onToggleChange?.invoke(true)
            }
        }
    }

    /**
     * The fade range here is fixed at 0..10 and is independent of mMin and mMax. The dialog is
     * built once, and its tip and content are refreshed on every call.
     */
    fun showFadeInput() {
        val min = 0
        val max = 10
        if (fadeInputDialog == null) {
            fadeInputDialog = InputDialog().cancelable(false)
                .title(context.getString(R.string.fade))
                .empty(
                    String.format(
                        context.resources.getString(R.string.seek_tip_input),
                        min,
                        max
                    )
                )
                .inputType(InputType.TYPE_CLASS_NUMBER) //数字输入
                .maxLength(3)
                .confirmText(context.resources.getString(R.string.confirm))
            fadeInputDialog!!.setOnConfrim {
                // Accepts 0 through 10 inclusive. An out-of-range value opens the tip dialog,
                // whose retry reopens this input. A valid value updates mDelay, posts 535 and
                // calls fadeChange.
                if (it.toInt() < 0 || it.toInt() >= 10 + 1) {
                    showTipDialog(
                        context.getString(R.string.fade),
                        String.format(
                            context.resources.getString(R.string.seek_tip_input),
                            0,
                            10
                        )
                    ) { showFadeInput() }
                } else {
                    mDelay = it.toInt()
                    EventBus.getDefault().post(NormalEventBean(535, mDelay))
                    fadeChange?.invoke(it.toInt())
                }
                fadeInputDialog!!.dismiss()
            }
        }
        // The view's context must be an Activity, because it is cast here to show the dialog.
        fadeInputDialog!!.showInActivity(context as Activity)
        fadeInputDialog!!.setTip(
            String.format(
                context.resources.getString(R.string.seek_tip_input),
                min,
                max
            )
        )
        fadeInputDialog!!.setContent(mDelay.toString())
    }

    /**
     * The dialog's title and empty hint are captured when it is first built. Later title changes
     * do not reach it, but the content and tip are set again on every call.
     */
    private fun showInput() {
        if (inputDialog == null) {
            inputDialog = InputDialog().cancelable(false)
                .title(tvTitle.text.toString())
                .empty(
                    String.format(
                        context.resources.getString(R.string.seek_tip_input),
                        getConvert(mMin),
                        getConvert(mMax)
                    )
                )
                .inputType(inputType) //数字输入
                .confirmText(context.resources.getString(R.string.confirm))
                .maxLength(6)
            inputDialog!!.setOnConfrim {

                //转换输入
                val inputType = try { convertInput(it) } catch (e: NumberFormatException) { null }

                if (inputType == null || inputType > mMax || inputType < mMin) {
                    showTipDialog(
                        tvTitle.text.toString(),
                        String.format(
                            context.resources.getString(R.string.seek_tip_input),
                            getConvert(mMin),
                            getConvert(mMax)
                        )
                    ) { showInput() }
                } else {
                    // setProcess goes through seekBar.setProgress, so an accepted value reaches
                    // the label and callbacks through onRangeChanged.
                    setProcess(inputType)
                }
                // The input dialog closes whether the value was accepted or not. On rejection, the
                // tip dialog's retry calls showInput again.
                inputDialog!!.dismiss()
            }
        }
        inputDialog!!.showInActivity(context as Activity)
        inputDialog!!.setContent(getConvert(seekBar.getProgress()))
        inputDialog!!.setTip(
            String.format(
                context.resources.getString(R.string.seek_tip_input),
                getConvert(mMin),
                getConvert(mMax)
            )
        )
    }

    /**
     * The title and content passed to the builder only matter the first time. On later calls they
     * are applied only when showInActivity returns true.
     */
    private fun showTipDialog(tit: String, content: String, block: () -> Unit) {
        // The listener is reassigned on every call, so the retry block is always the latest one.
        if (tipDialog == null) {
            tipDialog = TipDialog()
                .title(tit)
                .content(content)
                .confirmText(context.resources.getString(R.string.retry))
        }
        tipDialog!!.setOnConfrim {
            block()
            tipDialog?.dismiss()
        }
        if (tipDialog!!.showInActivity(context as Activity)) {
            tipDialog!!.setTitle(tit)
            tipDialog!!.setContent(content)
        }
    }

    fun setSeekListener(onChange: (p: Int) -> Unit, onTouchStop: (p: Int) -> Unit) {
        seekChange = onChange
        stopTouch = onTouchStop
    }

    fun setProcess(v: Int) {
        seekBar.setProgress(v)
    }

    /**
     * Updates the label itself, since setProgressUnCall is used to change the slider without going
     * through the listener path.
     */
    fun setProcessUnCall(v: Int) {
        LogUtil.d("setProcessUnCall：$v")
        setValue(v)
        seekBar.setProgressUnCall(v)
    }

    fun getProcess(): Int {
        return seekBar.getProgress()
    }

    private fun setValue(v: Int) {
        // convertValue takes precedence over the raw number, and the unit is always appended. For
        // example, with no converter, unit "%" and value 30 the label reads "30%".
        tvValue.text = "${convertValue?.invoke(v) ?: v}$mUnit"
    }

    /**
     * Same conversion as setValue but without the unit. The input dialog's content and range hint
     * use it.
     */
    private fun getConvert(v: Int): String {
        return convertValue?.invoke(v) ?: v.toString()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // keep the parent from intercepting once a touch starts here
        val onChange = super.dispatchTouchEvent(ev)
        if (onChange && ev.actionMasked == MotionEvent.ACTION_DOWN) {
            this.parent.requestDisallowInterceptTouchEvent(true)
        }
        return onChange
    }

    // Callers set these with setX(...) too; the properties' JVM setters are renamed above.
    fun setOnToggleChange(onToggleChange: ((state: Boolean) -> Unit)?) {
        this.onToggleChange = onToggleChange
    }

    fun setConvertValue(convertValue: ((input: Int) -> String)?) {
        this.convertValue = convertValue
    }

    fun setInputType(inputType: Int) {
        this.inputType = inputType
    }

    fun setConvertInput(convertInput: (str: String) -> Int) {
        this.convertInput = convertInput
    }

    fun setFadeChange(fadeChange: ((p: Int) -> Unit)?) {
        this.fadeChange = fadeChange
    }

    /** The progress, read as a property. */
    @get:JvmName("processValue")
    val process: Int
        get() = getProcess()

    /** Written as a property: moves the slider and its label without reporting (setProcessUnCall). */
    var processUnCall: Int
        /**
         * Reads back the live progress, so it matches the slider even after a setProcess call.
         */
        @JvmName("processUnCallValue") get() = getProcess()
        @JvmName("processUnCallValue") set(value) = setProcessUnCall(value)

    private var titleId = 0

    /** Written as a property: the title's string resource (setTitle). */
    var title: Int
        /**
         * Returns the last resource id set through this property. A title set with
         * setTitle(String) is not reflected here.
         */
        @JvmName("titleValue") get() = titleId
        @JvmName("titleValue") set(value) {
            titleId = value
            setTitle(value)
        }
}
