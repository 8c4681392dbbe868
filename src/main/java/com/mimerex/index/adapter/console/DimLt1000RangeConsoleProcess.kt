/*
 * Binds a console list row that controls a light's dimming as a two-thumb range, with values from
 * 0 to 1000 held in tenths of a percent, and sends each change to the device or group. mount must
 * be called first: it caches the row's views and holder, then initData loads the item's values
 * into the seek bar and initListener wires the bar, the step buttons, the switch and two input
 * dialogs. Each listener writes the new value back into the item's consoleDimL (left thumb) or
 * consoleDim (right thumb), sends it through sendCmdL or sendCmd, and reports the adapter position
 * through onChangeEnd. The sign of consoleDim carries the on/off state, and the shared
 * lastTouchLeft flag picks which thumb the buttons and highlights act on.
 */
package com.mimerex.index.adapter.console

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.text.InputType
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.index.R
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.DeviceGroup
import com.mimerex.index.interfaces.IConsole
import com.mimerex.index.utils.InputDialogCreator
import com.mimerex.index.utils.checkIsInDimRangeEffect
import com.mimerex.index.utils.checkIsInEffect
import com.mimerex.index.utils.toLt1000Dim
import com.mimerex.nanlinksdk.utils.to2Byte
import com.mimerex.nancomponent.interfaces.OnSeekChangeListener
import com.mimerex.nancomponent.view.RangeSeek
import com.mimerex.nancomponent.view.SeekBar
import kotlin.math.abs
import com.mimerex.index.interfaces.consoleCh
import com.mimerex.index.interfaces.consoleDim
import com.mimerex.index.interfaces.consoleDimDelay
import com.mimerex.index.interfaces.consoleDimL
import com.mimerex.index.interfaces.consoleName
import com.mimerex.index.interfaces.isGroup

/**
 * View references are lateinit fields, so calling a listener or helper before mount would throw
 * UninitializedPropertyAccessException.
 */
class DimLt1000RangeConsoleProcess : IConsoleProcess {

    private lateinit var tvValueS: TextView
    private lateinit var tvValueE: TextView
    private lateinit var tvFade: TextView
    private lateinit var vValue: View
    private lateinit var vLine: View
    private lateinit var ivFade: ImageView
    private lateinit var seek: SeekBar
    /**
     * Time of the last throttled send in onRangeChanged; drag updates less than 200 ms after it
     * skip the immediate sendCmd or sendCmdL.
     */
    private var currentTime = System.currentTimeMillis()
    /**
     * Created on first use and then kept, so later calls only rebind its callbacks.
     */
    private var rangeInputDialogCreator: InputDialogCreator? = null
    private var fadeInputDialogCreator: InputDialogCreator? = null
    private lateinit var tvCh: TextView
    private lateinit var tvName: TextView

    /**
     * Receives the row's adapter position after each committed change; when it is null, changes
     * are not reported.
     */
    var onChangeEnd: ((position: Int) -> Unit)? = null

    private lateinit var ivSub: ImageView

    private lateinit var ivAdd: ImageView

    private lateinit var ivGroup: ImageView

    /**
     * True when the left thumb was touched last; it survives later mount calls and decides which
     * label is white and which thumb the add and subtract buttons move.
     */
    private var lastTouchLeft = false

    /**
     * Holder from the latest mount, read by the listeners for absoluteAdapterPosition.
     */
    private lateinit var mHelper: BaseViewHolder

    private lateinit var tvValue: TextView

    private val quickDrawable = QuickDrawable()

    override fun mount(helper: BaseViewHolder, item: IConsole) {

        tvValueS = helper.getView(R.id.tv_value_s)
        tvValueE = helper.getView(R.id.tv_value_e)
        tvValue = helper.getView(R.id.tv_value)
        ivFade = helper.getView(R.id.iv_fade)
        tvFade = helper.getView(R.id.tv_fade)
        seek = helper.getView(R.id.seek)
        tvCh = helper.getView(R.id.tv_ch)
        tvName = helper.getView(R.id.tv_name)
        ivSub = helper.getView(R.id.iv_sub)
        ivAdd = helper.getView(R.id.iv_add)
        ivGroup = helper.getView(R.id.iv_group)
        vValue = helper.getView(R.id.v_value)
        vLine = helper.getView(R.id.v_line)
        // Shows the range layout, with start and end labels and a divider, and hides the
        // single-value text and the fade text.
        vValue.visibility = View.VISIBLE
        tvValueS.visibility = View.VISIBLE
        tvValueE.visibility = View.VISIBLE
        helper.setVisible(R.id.v_line, true)
        tvValue.visibility = View.GONE
        tvFade.visibility = View.GONE
        val layoutParams: ConstraintLayout.LayoutParams =
            seek.layoutParams as ConstraintLayout.LayoutParams
        // Converted from dp with the system display metrics; 29 dp matches the largest cursor size
        // given in initData.
        layoutParams.height = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            29f,
            Resources.getSystem().displayMetrics
        ).toInt()
        // Both labels start grey, and the one for the last-touched thumb is then turned white.
        tvValueS.setTextColor(ContextCompat.getColor(ivFade.context, R.color.cDark4))
        tvValueE.setTextColor(ContextCompat.getColor(ivFade.context, R.color.cDark4))
        if (lastTouchLeft) {
            tvValueS.setTextColor(ContextCompat.getColor(ivFade.context, R.color.colorWhite))
        } else {
            tvValueE.setTextColor(ContextCompat.getColor(ivFade.context, R.color.colorWhite))
        }
        this.mHelper = helper
        quickDrawable.color(ContextCompat.getColor(tvFade.context, R.color.cDark2)).corner(4)
            .into(tvValue)
        quickDrawable.color(ContextCompat.getColor(tvFade.context, R.color.cDark2)).corner(6)
            .into(helper.getView(R.id.v_value))
        quickDrawable.color(ContextCompat.getColor(tvFade.context, R.color.cDark2)).corner(4)
            .into(ivSub)
        quickDrawable.color(ContextCompat.getColor(tvFade.context, R.color.cDark2)).corner(4)
            .into(ivAdd)
        // Values are loaded before the listener is attached, so any callback raised by setting the
        // initial progress does not reach the listener created in this mount.
        initData(item)
        initListener(item)
    }

    private fun initData(item: IConsole) {
        tvCh.text = "CH: ${item.consoleCh}"
        tvName.text = item.consoleName

        // Configures the look of the range bar: two track colours, four cursor sizes and three
        // progress sizes, all converted from dp.
        val rangeSeek = RangeSeek()
        rangeSeek.initColorList(
            mutableListOf(
                Color.parseColor("#1C1F28"),
                Color.parseColor("#CECFD1")
            ), mutableListOf()
        )
        rangeSeek.initCursorSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                23f,
                Resources.getSystem().displayMetrics
            ),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                23f,
                Resources.getSystem().displayMetrics
            ),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                23f,
                Resources.getSystem().displayMetrics
            ),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                29f,
                Resources.getSystem().displayMetrics
            )
        )
        rangeSeek.initProgressSize(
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
        seek.setSeek(rangeSeek)
        seek.initRange(1000, 0, 1)
        if (item.isGroup) {
            ivGroup.visibility = View.VISIBLE
        } else {
            ivGroup.visibility = View.GONE
        }
        // Either level may be negative while the light is off, so abs gives the level shown; for
        // example, -455 displays as 45.5%.
        tvValueS.text = "${abs(item.consoleDimL).convertValue()}%"
        tvValueE.text = "${abs(item.consoleDim).convertValue()}%"
        seek.setSeekMode(1)
        if (item.checkIsLeft()) {
            seek.setIsLeftChecked(true)
        } else {
            seek.setIsLeftChecked(false)
        }
        seek.initProgress(abs(item.consoleDimL), abs(item.consoleDim))
        // The sign of consoleDim sets the switch: positive is on, negative is off with the level
        // kept, and zero leaves the bar enabled but draws the switch as off in cDark3 without
        // restyling the other views.
        if (item.consoleDim > 0) {
            seek.setSeekEnable(true)
            changeEnable(true)
        } else if (item.consoleDim < 0) {
            seek.setSeekEnable(false)
            changeEnable(false)
        } else {
            seek.setSeekEnable(true)
            ivFade.imageTintList =
                ColorStateList.valueOf(ContextCompat.getColor(ivFade.context, R.color.cDark3))
            ivFade.setImageResource(R.drawable.ic_switch_off_v2)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initListener(item: IConsole) {
        seek.setOnSeekChangeListener(object : OnSeekChangeListener {
            // Records which thumb is touched before tracking starts, so onRangeChanged and the
            // step buttons know which value to change.
            override fun beforeTouchStart(view: SeekBar, isLeft: Boolean) {
                lastTouchLeft = isLeft
            }

            override fun onStartTrackingTouch(view: SeekBar, isLeft: Boolean) {
            }

            @SuppressLint("SetTextI18n")
            override fun onRangeChanged(
                bar: SeekBar,
                leftValue: Int,
                rightValue: Int,
                isFromUser: Boolean
            ) {
                // A right value of 0 draws the switch and fade box as off but leaves the bar
                // enabled; any other value restores the full enabled styling.
                if (rightValue == 0) {
                    ivFade.setImageResource(R.drawable.ic_switch_off_v2)
                    ivFade.imageTintList =
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                ivFade.context,
                                R.color.cDark3
                            )
                        )
                    quickDrawable.color(ContextCompat.getColor(ivFade.context, R.color.cDisable1))
                        .corner(4).into(tvFade)
                    tvFade.setTextColor(ContextCompat.getColor(ivFade.context, R.color.cDark4))
                } else {
                    changeEnable(true)
                    seek.setSeekEnable(true)
                }
                // Only the field of the last-touched thumb is written here, and its command is
                // sent at most once per 200 ms; for example, events 150 ms and 250 ms after the
                // last send only send at 250 ms, which also resets currentTime.
                if (lastTouchLeft) {
                    item.consoleDimL = leftValue
                    tvValueS.text = "${leftValue.convertValue()}%"
                    tvValueE.text = "${rightValue.convertValue()}%"
                    if (System.currentTimeMillis() - currentTime > 200) {
                        currentTime = System.currentTimeMillis()
                        sendCmdL(item)
                    }
                } else {
                    item.consoleDim = rightValue
                    // The combined range text is updated only when the right thumb changes.
                    tvValue.text = "${leftValue.convertValue()}% - ${rightValue.convertValue()}%"
                    tvValueS.text = "${leftValue.convertValue()}%"
                    tvValueE.text = "${rightValue.convertValue()}%"
                    if (System.currentTimeMillis() - currentTime > 200) {
                        currentTime = System.currentTimeMillis()
                        sendCmd(item)
                    }
                }
                // Changes from the user also write and send both values, each with a 50 ms delay
                // and reSend set, and report the position, whatever the throttle above decided.
                if (isFromUser) {
                    item.consoleDim = rightValue
                    sendCmd(item, delayTime = 50, reSend = true)
                    item.consoleDimL = leftValue
                    sendCmdL(item, 50, true)
                    onChangeEnd?.invoke(mHelper.absoluteAdapterPosition)
                }
            }

            override fun onStopTrackingTouch(bar: SeekBar, isLeft: Boolean) {
                // On release, the bar's final progress is committed for both thumbs and sent, so a
                // final value skipped by the throttle still reaches the device.
                item.consoleDim = bar.progress
                item.consoleDimL = bar.progressLeft
                sendCmdL(item, 50, true)
                tvValueS.text = "${bar.progressLeft.convertValue()}%"
                tvValueE.text = "${bar.progressRight.convertValue()}%"
                sendCmd(item, delayTime = 50, reSend = true)
                onChangeEnd?.invoke(mHelper.absoluteAdapterPosition)
            }

        })
        ivSub.setOnClickListener {
            // In range effect, the selected thumb steps down by one tenth of a percent and stops
            // at 0; otherwise the bar's single progress is decremented by one.
            if (item.checkIsInDimRangeEffect()) {
                if (lastTouchLeft) {
                    if (seek.progressLeft - 1 < 0) {
                        return@setOnClickListener
                    }
                    seek.setProgress(seek.progressLeft - 1, seek.progressRight)
                } else {
                    if (seek.progressRight - 1 < 0) {
                        return@setOnClickListener
                    }
                    seek.setProgress(seek.progressLeft, seek.progressRight - 1)
                }
            } else {
                seek.setProgress(seek.progress - 1)
            }
            // The position is reported after every step; only the early returns skip it.
            onChangeEnd?.invoke(mHelper.absoluteAdapterPosition)
        }

        ivAdd.setOnClickListener {
            // Steps the last-touched thumb up by one tenth of a percent; for example, a right
            // thumb at 1000 would reach 1001, which exceeds the maximum of 1000, so the click
            // returns without changing or reporting anything.
            if (lastTouchLeft) {
                if (seek.progressLeft + 1 > 1000) {
                    return@setOnClickListener
                }
                seek.setProgress(seek.progressLeft + 1, seek.progressRight)
            } else {
                if (seek.progressRight + 1 > 1000) {
                    return@setOnClickListener
                }
                seek.setProgress(seek.progressLeft, seek.progressRight + 1)
            }
            onChangeEnd?.invoke(mHelper.absoluteAdapterPosition)
        }

        // Tapping the value box opens a dialog for typing both range ends.
        vValue.setOnClickListener {
            showRangeInput(seek)
        }

        tvFade.setOnClickListener {
            showFadeInput(tvFade, item, mHelper)
        }

        ivFade.setOnClickListener {
            // The switch flips the sign of consoleDim so the level survives being off: 500 becomes
            // -500 and sendCmd is told it is a toggle, and turning on restores 500 and, in range
            // effect, resends the left level too. A level of zero does nothing.
            if (item.consoleDim > 0) {
                seek.setSeekEnable(false)
                item.consoleDim = -item.consoleDim
                sendCmd(item, isToggle = true)
                onChangeEnd?.invoke(mHelper.absoluteAdapterPosition)
                changeEnable(false)
            } else if (item.consoleDim < 0) {
                seek.setSeekEnable(true)
                item.consoleDim = abs(item.consoleDim)
                sendCmd(item, isToggle = true)
                if (item.checkIsInDimRangeEffect()) {
                    sendCmdL(item)
                }
                onChangeEnd?.invoke(mHelper.absoluteAdapterPosition)
                changeEnable(true)
            }
        }
    }

    /**
     * Styles the switch, step buttons, labels and divider as on or off and enables or disables the
     * bar to match; the on branch highlights the last-touched label in white again.
     */
    private fun changeEnable(isEnable: Boolean) {
        if (isEnable) {
            ivFade.imageTintList =
                ColorStateList.valueOf(ContextCompat.getColor(ivFade.context, R.color.colorBaseBlue))
            ivFade.setImageResource(R.drawable.ic_switch_on_v2)
            seek.setSeekEnable(true)
            quickDrawable.color(ContextCompat.getColor(ivFade.context, R.color.cDark1)).corner(4)
                .into(ivAdd)
            ivAdd.imageTintList =
                ColorStateList.valueOf(ContextCompat.getColor(ivFade.context, R.color.colorWhite))
            quickDrawable.color(ContextCompat.getColor(ivFade.context, R.color.cDark1)).corner(4)
                .into(ivSub)
            ivSub.imageTintList =
                ColorStateList.valueOf(ContextCompat.getColor(ivFade.context, R.color.colorWhite))
            quickDrawable.color(ContextCompat.getColor(ivFade.context, R.color.cDark1)).corner(4)
                .into(tvValue)
            tvValueS.setTextColor(ContextCompat.getColor(ivFade.context, R.color.cDark4))
            tvValueE.setTextColor(ContextCompat.getColor(ivFade.context, R.color.cDark4))
            vLine.setBackgroundColor(ContextCompat.getColor(ivFade.context, R.color.colorWhite))
            if (lastTouchLeft) {
                tvValueS.setTextColor(ContextCompat.getColor(ivFade.context, R.color.colorWhite))
            } else {
                tvValueE.setTextColor(ContextCompat.getColor(ivFade.context, R.color.colorWhite))
            }
        } else {
            ivFade.imageTintList =
                ColorStateList.valueOf(ContextCompat.getColor(ivFade.context, R.color.cDark4))
            ivFade.setImageResource(R.drawable.ic_switch_off_v2)
            seek.setSeekEnable(false)
            quickDrawable.color(ContextCompat.getColor(ivFade.context, R.color.cDisable1))
                .corner(4).into(tvFade)
            tvFade.setTextColor(ContextCompat.getColor(ivFade.context, R.color.cDark4))
            quickDrawable.color(ContextCompat.getColor(ivFade.context, R.color.cDisable1))
                .corner(4).into(ivAdd)
            ivAdd.imageTintList =
                ColorStateList.valueOf(ContextCompat.getColor(ivFade.context, R.color.cDark4))
            quickDrawable.color(ContextCompat.getColor(ivFade.context, R.color.cDisable1))
                .corner(4).into(ivSub)
            ivSub.imageTintList =
                ColorStateList.valueOf(ContextCompat.getColor(ivFade.context, R.color.cDark4))
            vLine.setBackgroundColor(ContextCompat.getColor(ivFade.context, R.color.cDark4))
            quickDrawable.color(ContextCompat.getColor(ivFade.context, R.color.cDisable1))
                .corner(4).into(vValue)
            tvValueS.setTextColor(ContextCompat.getColor(ivFade.context, R.color.cDark4))
            tvValueE.setTextColor(ContextCompat.getColor(ivFade.context, R.color.cDark4))
        }
    }

    override fun onChangeEnd(block: (position: Int) -> Unit) {
        onChangeEnd = block
    }

    private fun sendCmd(
        item: IConsole,
        isToggle: Boolean = false,
        delayTime: Int = 0,
        reSend: Boolean = false
    ) {
        // Sends only to devices whose isQuitMesh is not 1 and to groups; any other item is
        // ignored.
        if (item is Device && item.isQuitMesh != 1) {
            // A negative, switched-off level is sent as 0.
            val dim = if (item.consoleDim > 0) {
                item.consoleDim
            } else {
                0
            }
            // A toggle on a nonzero level while checkIsInEffect is false goes through sendCmdDelay
            // with the clamped level and the fade delay; for example, switching 500 off stores
            // -500 and sends level 0 together with consoleDimDelay.
            if (!item.checkIsInEffect() && item.consoleDim != 0 && isToggle) {
                sendCmdDelay(dim, item)
                return
            }
            // This branch sends item.getDim(), not the local dim, converted by toLt1000Dim into two
            // bytes.
            item.sendNormalCommand(
                1,
                to2Byte(item.getDim().toLt1000Dim()),
                true,
                delayTime,
                reSend
            )
        } else if (item is DeviceGroup) {
            val dim = if (item.consoleDim > 0) {
                item.consoleDim
            } else {
                0
            }
            if (!item.checkIsInEffect() && item.consoleDim != 0 && isToggle) {
                sendCmdDelay(dim, item)
                return
            }
            item.sendNormalCommand(
                1,
                to2Byte(item.getDim().toLt1000Dim()),
                true,
                delayTime,
                reSend
            )
        }
    }

    /**
     * Sends the left level as command 32, with the same target rules as sendCmd and negative
     * values clamped to 0; unlike sendCmd, it is public.
     */
    fun sendCmdL(item: IConsole, delayTime: Int = 0, reSend: Boolean = false) {
        val dimL = if (item.consoleDimL > 0) {
            item.consoleDimL
        } else {
            0
        }
        if (item is Device && item.isQuitMesh != 1) {
            item.sendNormalCommand(
                32,
                to2Byte(dimL.toLt1000Dim()),
                true,
                delayTime,
                reSend
            )
        } else if (item is DeviceGroup) {
            item.sendNormalCommand(
                32,
                to2Byte(dimL.toLt1000Dim()),
                true,
                delayTime,
                reSend
            )
        }
    }

    private fun showRangeInput(seek: SeekBar) {
        if (rangeInputDialogCreator == null) {
            rangeInputDialogCreator =
                InputDialogCreator(seek.context, 0, 1000)
                    .inputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
                    .emptyTip(seek.context.resources.getString(com.mimerex.common.R.string.seek_tip_input))
                    .title(seek.context.getString(R.string.ctl_dim))
        }
        // The callbacks are reassigned on every call so they refer to the seek bar passed in this
        // time.
        rangeInputDialogCreator?.onRangeInputComplete = { v1, v2 ->
            seek.setProgress(v1, v2)
        }
        rangeInputDialogCreator?.convertValue = { v ->
            v.convertValue()
        }
        // The entered percentage is stored in tenths of a percent
        rangeInputDialogCreator?.convertInput = { v ->
            v.toFloat().times(10).toInt()
        }
        // The dialog opens with both thumbs' values; for example, 455 is shown as 45.5, and an
        // entry of 45.5 is stored back as 455.
        rangeInputDialogCreator?.showRangeInput(seek.progressLeft, seek.progressRight)
    }

    @SuppressLint("SetTextI18n")
    private fun showFadeInput(tvFade: TextView, item: IConsole, helper: BaseViewHolder) {
        // The fade dialog takes whole numbers from 0 to 10 and is cached like the range dialog.
        if (fadeInputDialogCreator == null) {
            fadeInputDialogCreator =
                InputDialogCreator(tvFade.context, 0, 10).inputType(InputType.TYPE_CLASS_NUMBER)
                    .emptyTip(tvFade.context.resources.getString(com.mimerex.common.R.string.seek_tip_input))
                    .title(tvFade.context.getString(R.string.ctl_dim))
        }
        // Registered again on each call so it captures this item; it stores the delay on the item,
        // shows it with the seconds suffix and reports the position, but sends no command itself.
        fadeInputDialogCreator?.inputComplete { v ->
            val vInt = v.toInt()
            tvFade.text =
                "${vInt}" + "${tvFade.context.resources.getString(com.mimerex.common.R.string.delay_second)}"
            item.consoleDimDelay = vInt
            onChangeEnd?.invoke(helper.absoluteAdapterPosition)
        }
        fadeInputDialogCreator?.showInput(item.consoleDimDelay)
    }

    /**
     * Payload is the to2Byte form of the level followed by the to2Byte form of the fade delay,
     * sent as command 2 with no delay and reSend set.
     */
    private fun sendCmdDelay(dim: Int, item: IConsole) {
        val mutableList = mutableListOf<Byte>()
        mutableList.addAll(to2Byte(dim))
        mutableList.addAll(to2Byte(item.consoleDimDelay))
        item.sendNormalCommand(2, mutableList, false, 0, true)
    }

    // Formats a value in tenths of a percent with one decimal place
    private fun Int.convertValue(): String {
        // Divides by 10 as a float and formats with the default locale, so 455 gives "45.5" and 7
        // gives "0.7"; some locales print a comma instead of the point.
        return String.format("%.1f", this / 10f)
    }
}
