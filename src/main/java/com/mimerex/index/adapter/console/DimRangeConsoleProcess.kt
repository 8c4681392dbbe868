/*
 * Binds one console row that edits a dim range, with a left value in consoleDimL and a right value
 * in consoleDim, on a two-thumb seek bar. The row also has start and end labels, minus and plus
 * buttons, a numeric range dialog, a fade-time dialog and an on/off switch. mount must run first
 * because it assigns every lateinit view; it then calls initData to draw the item's state and
 * initListener to wire the handlers. Handlers write values back into the IConsole item, send them
 * through sendCmd (command 0x01, or 0x02 with a delay when toggling) and sendCmdL (command 0x20),
 * and report the row's adapter position through onChangeEnd. A negative consoleDim marks the
 * switched-off state and keeps the magnitude so it can be restored.
 */
package com.mimerex.index.adapter.console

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
import com.mimerex.nancomponent.interfaces.OnSeekChangeListener
import com.mimerex.nancomponent.view.RangeSeek
import com.mimerex.nancomponent.view.SeekBar
import com.mimerex.nanlinksdk.utils.to2Byte
import kotlin.math.abs
import com.mimerex.index.interfaces.consoleCh
import com.mimerex.index.interfaces.consoleDim
import com.mimerex.index.interfaces.consoleDimDelay
import com.mimerex.index.interfaces.consoleDimL
import com.mimerex.index.interfaces.consoleName
import com.mimerex.index.interfaces.isGroup

class DimRangeConsoleProcess : IConsoleProcess {
    private lateinit var ivAdd: ImageView
    private lateinit var ivSub: ImageView
    private lateinit var tvValueS: TextView
    private lateinit var tvValueE: TextView
    private lateinit var tvValue: TextView
    private lateinit var ivFade: ImageView
    private lateinit var ivGroup: ImageView
    private lateinit var tvFade: TextView
    private lateinit var seek: SeekBar
    private lateinit var tvCh: TextView
    private lateinit var tvName: TextView
    private lateinit var vValue: View
    private lateinit var vLine: View
    private lateinit var mHelper: BaseViewHolder
    private val quickDrawable = QuickDrawable()
    /**
     * Receives mHelper.absoluteAdapterPosition after a change is complete; it is assigned through
     * onChangeEnd(block) and stays null until then, so the invoke calls do nothing.
     */
    var onChangeEnd: ((Int) -> Unit)? = null
    /**
     * Set by beforeTouchStart when a drag begins. It decides which thumb the minus and plus
     * buttons move and which label is drawn white. It starts false, so the buttons move the right
     * value until the left thumb is touched, and mount does not reset it.
     */
    private var lastTouchLeft = false
    /**
     * Both dialog creators are built on first use and then reused for later openings.
     */
    private var rangeInputDialogCreator: InputDialogCreator? = null
    private var fadeInputDialogCreator: InputDialogCreator? = null
    /**
     * Time of the last throttled send during a drag. It starts at construction time, so drag
     * events within 200 ms of creation send nothing on the throttled path.
     */
    private var currentTime = System.currentTimeMillis()
    /**
     * Views are looked up before initData and initListener run, because both read the lateinit
     * fields and would throw if those were unassigned.
     */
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
        // The range widgets are shown and the single value text and the fade text are hidden. The
        // seek height of 29 dp set below matches the selected cursor height used in initData.
        vValue.visibility = View.VISIBLE
        tvValueS.visibility = View.VISIBLE
        tvValueE.visibility = View.VISIBLE
        helper.setVisible(R.id.v_line, true)
        tvValue.visibility = View.GONE
        tvFade.visibility = View.GONE
        (seek.layoutParams as ConstraintLayout.LayoutParams).height =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 29f,
                Resources.getSystem().displayMetrics
            ).toInt()
        // Both labels are reset to cDark4 first, and then only the label of the last touched thumb
        // is made white, so exactly one label is highlighted.
        tvValueS.setTextColor(
            ContextCompat.getColor(
                ivFade.context,
                R.color.cDark4
            )
        )
        tvValueE.setTextColor(
            ContextCompat.getColor(
                ivFade.context,
                R.color.cDark4
            )
        )
        if (lastTouchLeft) {
            tvValueS.setTextColor(
                ContextCompat.getColor(
                    ivFade.context,
                    R.color.colorWhite
                )
            )
        } else {
            tvValueE.setTextColor(
                ContextCompat.getColor(
                    ivFade.context,
                    R.color.colorWhite
                )
            )
        }
        // Kept so that the listeners can read the row's current adapter position when they fire,
        // rather than the position at bind time.
        mHelper = helper
        quickDrawable.color(ContextCompat.getColor(tvFade.context, R.color.cDark2))
            .corner(4).into(tvValue)
        quickDrawable.color(ContextCompat.getColor(tvFade.context, R.color.cDark2))
            .corner(6).into(helper.getView(R.id.v_value))
        quickDrawable.color(ContextCompat.getColor(tvFade.context, R.color.cDark2))
            .corner(4).into(ivSub)
        quickDrawable.color(ContextCompat.getColor(tvFade.context, R.color.cDark2))
            .corner(4).into(ivAdd)
        initData(item)
        initListener(item)

    }

    /**
     * Fills the labels and builds the seek bar style, then sets the thumbs and the enabled state
     * from the item's stored values.
     */
    private fun initData(item: IConsole) {
        tvCh.text = "CH: ${item.consoleCh}"
        tvName.text = item.consoleName
        // Style for the two-thumb bar: both cursors are 23 dp square, and the selected cursor is
        // 29 dp tall over a 14 dp track with corners of 3 dp.
        val seekStyle = RangeSeek()
        seekStyle.initColorList(
            mutableListOf(
                Color.parseColor("#1C1F28"),
                Color.parseColor("#CECFD1")
            ), ArrayList()
        )
        seekStyle.initCursorSize(
            width = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 23f,
                Resources.getSystem().displayMetrics
            ),
            selectWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 23f,
                Resources.getSystem().displayMetrics
            ),
            height = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 23f,
                Resources.getSystem().displayMetrics
            ),
            selectHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 29f,
                Resources.getSystem().displayMetrics
            ),
        )
        seekStyle.initProgressSize(
            progressHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 14f,
                Resources.getSystem().displayMetrics
            ),
            rx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3f,
                Resources.getSystem().displayMetrics
            ),
            ry = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3f,
                Resources.getSystem().displayMetrics
            )
        )
        seek.setSeek(seekStyle)
        seek.initRange(100, 0, 1)
        if (item.isGroup) {
            ivGroup.visibility = View.VISIBLE
        } else {
            ivGroup.visibility = View.GONE
        }

        // abs is used because consoleDim is negative while the light is off. For example,
        // consoleDim -40 still shows "40%" and places the right thumb at 40.
        tvValueS.text = "${abs(item.consoleDimL)}%"
        tvValueE.text = "${abs(item.consoleDim)}%"
        seek.setSeekMode(1)

        if (item.checkIsLeft()) {
            seek.setIsLeftChecked(true)
        } else {
            seek.setIsLeftChecked(false)
        }
        seek.initProgress(abs(item.consoleDimL), abs(item.consoleDim))
        // A negative dim value means the light is switched off
        if (item.consoleDim > 0) {
            seek.setSeekEnable(true)
            changeEnable(true)
        } else if (item.consoleDim < 0) {
            seek.setSeekEnable(false)
            changeEnable(false)
        } else {
            // With a value of exactly zero the seek stays enabled, but the switch shows the off
            // icon in cDark3. changeEnable is not called here, so the other colours keep what
            // mount set.
            seek.setSeekEnable(true)
            ivFade.imageTintList =
                ColorStateList.valueOf(ContextCompat.getColor(ivFade.context, R.color.cDark3))
            ivFade.setImageResource(R.drawable.ic_switch_off_v2)
        }
    }

    private fun initListener(item: IConsole) {
        seek.setOnSeekChangeListener(object : OnSeekChangeListener {

            // Runs before a drag starts and records which thumb was grabbed; later button clicks
            // and label highlighting depend on it.
            override fun beforeTouchStart(view: SeekBar, isLeft: Boolean) {
                lastTouchLeft = isLeft
            }

            // A right value of 0 only shows the switch as off and greys the fade text, without
            // disabling the seek. Any other value restores the full enabled styling through
            // changeEnable(true).
            override fun onRangeChanged(
                bar: SeekBar,
                leftValue: Int,
                rightValue: Int,
                isFromUser: Boolean
            ) {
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
                // During a drag only the touched value is stored and sent, with a 50 delay and
                // reSend false. Sends are throttled to one per 200 ms: with the last send at time
                // 0, events at 120 ms and 250 ms send only at 250 ms.
                if (lastTouchLeft) {
                    item.consoleDimL = leftValue
                    tvValueS.text = "${leftValue}%"
                    tvValueE.text = "${rightValue}%"
                    // Send at most one command every 200 ms while dragging
                    if (System.currentTimeMillis() - currentTime > 200) {
                        currentTime = System.currentTimeMillis()
                        sendCmdL(item, 50, false)
                    }
                } else {
                    item.consoleDim = rightValue
                    tvValue.text = "${leftValue}% - ${rightValue}%"
                    tvValueS.text = "${leftValue}%"
                    tvValueE.text = "${rightValue}%"
                    if (System.currentTimeMillis() - currentTime > 200) {
                        currentTime = System.currentTimeMillis()
                        sendCmd(item, false, 50, false)
                    }

                }
                // When isFromUser is true, both values are stored and sent with reSend true,
                // without the throttle and in addition to any throttled send above, and then the
                // row is reported.
                if (isFromUser) {
                    item.consoleDim = rightValue
                    sendCmd(item, false, 50, true)
                    item.consoleDimL = leftValue
                    sendCmdL(item, 50, true)
                    onChangeEnd?.invoke(mHelper.absoluteAdapterPosition)
                }

            }

            override fun onStartTrackingTouch(view: SeekBar, isLeft: Boolean) {
            }

            // On release, the final right value (bar.progress) and left value are stored. The left
            // command is sent before the dim command, each with reSend true.
            override fun onStopTrackingTouch(bar: SeekBar, isLeft: Boolean) {

                item.consoleDim = bar.progress
                item.consoleDimL = bar.progressLeft
                sendCmdL(item, 50, true)
                tvValueS.text = "${bar.progressLeft}%"
                tvValueE.text = "${bar.progressRight}%"
                sendCmd(item, false, 50, true)
                onChangeEnd?.invoke(mHelper.absoluteAdapterPosition)
            }

        })
        // Inside the dim range effect, this steps the selected thumb down by 1 and stops at 0: a
        // left value of 0 returns without calling onChangeEnd. Outside that effect it uses the
        // single-value setProgress on seek.progress without a lower bound check.
        ivSub.setOnClickListener {
            if (item.checkIsInDimRangeEffect()) {
                if (lastTouchLeft) {
                    if (seek.progressLeft - 1 >= 0) {
                        seek.setProgress(seek.progressLeft - 1, seek.progressRight)
                    } else {
                        return@setOnClickListener
                    }

                } else {
                    if (seek.progressRight - 1 >= 0) {
                        seek.setProgress(seek.progressLeft, seek.progressRight - 1)
                    } else {
                        return@setOnClickListener
                    }
                }
            } else {
                seek.setProgress(seek.progress - 1)
            }
            onChangeEnd?.invoke(mHelper.absoluteAdapterPosition)
        }
        // Always uses the two-value form and caps the selected thumb at 100. For example, a right
        // value of 100 returns without stepping and without calling onChangeEnd.
        ivAdd.setOnClickListener {
            if (lastTouchLeft) {
                if (seek.progressLeft + 1 <= 100) {
                    seek.setProgress(seek.progressLeft + 1, seek.progressRight)
                } else {
                    return@setOnClickListener
                }
            } else {
                if (seek.progressRight + 1 <= 100) {
                    seek.setProgress(seek.progressLeft, seek.progressRight + 1)
                } else {
                    return@setOnClickListener
                }
            }
            onChangeEnd?.invoke(mHelper.absoluteAdapterPosition)
        }
        vValue.setOnClickListener {
            showRangeInput(seek)
        }
        tvFade.setOnClickListener {
            showFadeInput(tvFade, item, mHelper)
        }
        // If the light is on, negating consoleDim turns it off and keeps the level, so 40 becomes
        // -40 and later returns to 40. Turning it back on also resends the left value inside the
        // dim range effect. A value of 0 does nothing.
        ivFade.setOnClickListener {
            if (item.consoleDim > 0) {
                seek.setSeekEnable(false)
                item.consoleDim = -item.consoleDim
                sendCmd(item, true, 0, false)
                onChangeEnd?.invoke(mHelper.absoluteAdapterPosition)
                changeEnable(false)
            } else if (item.consoleDim < 0) {
                seek.setSeekEnable(true)
                item.consoleDim = abs(item.consoleDim)
                sendCmd(item, true, 0, false)
                if (item.checkIsInDimRangeEffect()) {
                    sendCmdL(item, 0, false)
                }
                onChangeEnd?.invoke(mHelper.absoluteAdapterPosition)
                changeEnable(true)
            }
        }
    }

    /**
     * Restyles the whole row for on (true) or off (false): the switch icon and tint, the seek
     * enable flag, the button backgrounds and tints, the divider and the labels. The fade text and
     * the value box are restyled only in the off branch.
     */
    private fun changeEnable(b: Boolean) {
        if (b) {
            ivFade.imageTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        ivFade.context,
                        R.color.colorBaseBlue
                    )
                )
            ivFade.setImageResource(R.drawable.ic_switch_on_v2)
            seek.setSeekEnable(true)
            quickDrawable.color(ContextCompat.getColor(ivFade.context, R.color.cDark1))
                .corner(4).into(ivAdd)
            ivAdd.imageTintList =
                ColorStateList.valueOf(ContextCompat.getColor(ivFade.context, R.color.colorWhite))
            quickDrawable.color(ContextCompat.getColor(ivFade.context, R.color.cDark1))
                .corner(4).into(ivSub)
            ivSub.imageTintList =
                ColorStateList.valueOf(ContextCompat.getColor(ivFade.context, R.color.colorWhite))
            quickDrawable.color(ContextCompat.getColor(ivFade.context, R.color.cDark1))
                .corner(4).into(tvValue)
            tvValueS.setTextColor(ContextCompat.getColor(ivFade.context, R.color.cDark4))
            tvValueE.setTextColor(ContextCompat.getColor(ivFade.context, R.color.cDark4))
            vLine.setBackgroundColor(ContextCompat.getColor(ivFade.context, R.color.colorWhite))
            // Both labels were just set to cDark4, so only the last touched thumb's label is
            // whitened, matching what mount does.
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


    /**
     * Replaces any earlier callback; only one listener is held at a time.
     */
    override fun onChangeEnd(block: (index: Int) -> Unit) {
        onChangeEnd = block
    }

    /**
     * A Device with isQuitMesh equal to 1 sends nothing. A negative level is clamped to 0. The
     * 0x02 path with a fade delay is used only for a toggle, outside an effect, with a nonzero
     * consoleDim. Example: switching off from 40 gives consoleDim -40, so dim 0 is sent with the
     * item's consoleDimDelay.
     */
    private fun sendCmd(
        item: IConsole,
        isToggle: Boolean = false,
        delayTime: Int = 0,
        reSend: Boolean = false
    ) {
        if (item is Device) {
            if (item.isQuitMesh != 1) {
                val dim = if (item.consoleDim > 0) item.consoleDim else 0
                if (!item.checkIsInEffect() && item.consoleDim != 0 && isToggle) {
                    sendCmdDelay(dim, item)
                } else {
                    // This branch sends item.getDim(), not consoleDim, so the value sent comes from the
                    // Device's own dim field.
                    item.sendNormalCommand(0x01, to2Byte(item.getDim()), true, delayTime, reSend)
                }
            }
        } else if (item is DeviceGroup) {
            // Groups follow the same rules as devices, without the isQuitMesh check.
            val dim = if (item.consoleDim > 0) item.consoleDim else 0
            if (!item.checkIsInEffect() && item.consoleDim != 0 && isToggle) {
                sendCmdDelay(dim, item)
            } else {
                item.sendNormalCommand(0x01, to2Byte(item.getDim()), true, delayTime, reSend)
            }
        }

    }

    /**
     * Sends the left value as command 0x20, clamped to at least 0. A Device with isQuitMesh equal
     * to 1 sends nothing, and items that are neither Device nor DeviceGroup are ignored.
     */
    fun sendCmdL(
        item: IConsole,
        delayTime: Int = 0,
        reSend: Boolean = false
    ) {
        val dim = if (item.consoleDimL > 0) item.consoleDimL else 0
        if (item is Device && item.isQuitMesh != 1) {
            item.sendNormalCommand(0x20, to2Byte(dim), true, delayTime, reSend)
        } else if (item is DeviceGroup) {
            item.sendNormalCommand(0x20, to2Byte(dim), true, delayTime, reSend)
        }
    }

    /**
     * The dialog limits input to 0..100 and opens with the current thumbs. The completion callback
     * is reassigned on every call, so it always targets the seek passed in this time.
     */
    private fun showRangeInput(seek: SeekBar) {
        if (rangeInputDialogCreator == null) {
            rangeInputDialogCreator =
                InputDialogCreator(seek.context, 0, 100)
                    .inputType(InputType.TYPE_CLASS_NUMBER)
                    .emptyTip(seek.context.resources.getString(com.mimerex.common.R.string.seek_tip_input))
                    .title(seek.context.getString(R.string.ctl_dim))
        }
        rangeInputDialogCreator?.onRangeInputComplete = { left, right ->
            seek.setProgress(left, right)
        }
        rangeInputDialogCreator?.showRangeInput(seek.progressLeft, seek.progressRight)
    }

    /**
     * The dialog limits input to 0..10. On completion it stores the value in consoleDimDelay,
     * shows it with the delay_second suffix and reports the row. No command is sent here; the
     * delay is used only by the next toggle through sendCmdDelay.
     */
    private fun showFadeInput(tvFade: TextView, item: IConsole, helper: BaseViewHolder) {
        if (fadeInputDialogCreator == null) {
            fadeInputDialogCreator =
                InputDialogCreator(tvFade.context, 0, 10)
                    .inputType(InputType.TYPE_CLASS_NUMBER)
                    .emptyTip(tvFade.context.resources.getString(com.mimerex.common.R.string.seek_tip_input))
                    .title(tvFade.context.getString(R.string.ctl_dim))
        }
        fadeInputDialogCreator?.inputComplete {
            val i = it.toInt()
            tvFade.text = i.toString() + tvFade.context.resources.getString(com.mimerex.common.R.string.delay_second)
            item.consoleDimDelay = i
            onChangeEnd?.invoke(helper.absoluteAdapterPosition)
        }
        fadeInputDialogCreator?.showInput(item.consoleDimDelay)
    }

    /**
     * Builds a 4-byte payload for command 0x02: the two bytes of dim, then the two bytes of
     * consoleDimDelay. It is always sent with delay 0 and reSend true; for example, dim 40 with
     * delay 3 gives to2Byte(40) followed by to2Byte(3).
     */
    private fun sendCmdDelay(dim: Int, item: IConsole) {
        val bytes = ArrayList<Byte>()
        bytes.addAll(to2Byte(dim))
        bytes.addAll(to2Byte(item.consoleDimDelay))
        item.sendNormalCommand(0x02, bytes, true, 0, true)
    }
}
