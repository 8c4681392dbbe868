/*
 * Binds one dimmer row of a console list to its IConsole item and sends light commands as the user
 * changes brightness, toggles the output or edits the fade time. mount caches the row's views,
 * then initData paints them from the item, then initListener wires the seek bar, buttons and
 * dialogs, which rely on the cached views and mHelper. The sign of consoleDim carries the on/off
 * state: a positive value is on, a negative value is off and keeps its magnitude, and zero is
 * treated as on at level zero. Every change is written back into the item, pushed through sendCmd
 * and reported through onChangeEnd with the row's adapter position.
 */
package com.mimerex.index.adapter.console

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.text.InputType
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.index.R
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.DeviceGroup
import com.mimerex.index.interfaces.IConsole
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.utils.InputDialogCreator
import com.mimerex.index.utils.checkIsInEffect
import com.mimerex.nancomponent.interfaces.OnSeekChangeListener
import com.mimerex.nancomponent.view.SeekBar
import com.mimerex.nancomponent.view.SingleSeek
import com.mimerex.nanlinksdk.utils.to2Byte
import org.greenrobot.eventbus.EventBus
import kotlin.math.abs
import com.mimerex.index.interfaces.consoleCh
import com.mimerex.index.interfaces.consoleDim
import com.mimerex.index.interfaces.consoleDimDelay
import com.mimerex.index.interfaces.consoleName
import com.mimerex.index.interfaces.isGroup

class DimConsoleProcess : IConsoleProcess {
    private val quickDrawable = QuickDrawable()
    private lateinit var tvValue: TextView
    private lateinit var ivFade: ImageView
    private lateinit var tvFade: TextView
    private lateinit var seek: SeekBar
    private var inputDialogCreator: InputDialogCreator? = null
    private var fadeInputDialogCreator: InputDialogCreator? = null
    private lateinit var tvCh: TextView
    private lateinit var tvName: TextView
    private lateinit var ivSub: ImageView
    private lateinit var ivAdd: ImageView
    private lateinit var ivGroup: ImageView
    private lateinit var mHelper: BaseViewHolder
    /**
     * Receives the row's absolute adapter position after each change so the owner can react, for
     * example by saving the item; it is set through onChangeEnd(block).
     */
    var onChangeEnd: ((index: Int) -> Unit)? = null
    /**
     * Time of the last throttled send in onRangeChanged; it starts at construction, so a change
     * within 200 ms of creating this object is not sent by the throttle.
     */
    private var currentTime: Long = System.currentTimeMillis()

    /**
     * Views must be bound and mHelper stored before initData and initListener run, because both
     * read these lateinit fields.
     */
    override fun mount(helper: BaseViewHolder, item: IConsole) {
        tvValue = helper.getView(R.id.tv_value)
        ivFade = helper.getView(R.id.iv_fade)
        tvFade = helper.getView(R.id.tv_fade)
        seek = helper.getView(R.id.seek)
        tvCh = helper.getView(R.id.tv_ch)
        tvName = helper.getView(R.id.tv_name)
        ivSub = helper.getView(R.id.iv_sub)
        ivAdd = helper.getView(R.id.iv_add)
        ivGroup = helper.getView(R.id.iv_group)
        mHelper = helper
        quickDrawable.color(ContextCompat.getColor(tvFade.context, R.color.cDark2)).corner(4).into(tvValue)
        quickDrawable.color(ContextCompat.getColor(tvFade.context, R.color.cDark2)).corner(4).into(tvFade)
        quickDrawable.color(ContextCompat.getColor(tvFade.context, R.color.cDark2)).corner(4).into(ivSub)
        quickDrawable.color(ContextCompat.getColor(tvFade.context, R.color.cDark2)).corner(4).into(ivAdd)
        initData(item)
        initListener(item)
    }

    /**
     * The seek bar and label show abs(consoleDim), so a switched-off item stored as -40 still
     * shows 40% with its controls greyed out.
     */
    private fun initData(item: IConsole) {
        tvCh.text = "CH: ${item.consoleCh}"
        tvName.text = item.consoleName
        if (item.isGroup) {
            ivGroup.visibility = View.VISIBLE
        } else {
            ivGroup.visibility = View.GONE
        }
        seek.setSeek(SingleSeek().apply {
            initColorList(mutableListOf(Color.parseColor("#1C1F28"), Color.parseColor("#CECFD1")), ArrayList())
            initCursorSize(
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23f, Resources.getSystem().displayMetrics),
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23f, Resources.getSystem().displayMetrics),
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23f, Resources.getSystem().displayMetrics),
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23f, Resources.getSystem().displayMetrics)
            )
            initProgressSize(
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics),
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics),
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics)
            )
        })
        seek.initRange(100, 0, 1)
        tvValue.text = "${abs(item.consoleDim)}%"
        seek.seekMode = 0
        seek.initProgress(abs(item.consoleDim))
        // The fade-time label is shown only when checkIsInEffect() is false, because a fade time
        // is only sent in that case (see sendCmd).
        if (!item.checkIsInEffect()) {
            tvFade.visibility = View.VISIBLE
            tvFade.text = "${item.consoleDimDelay}${tvFade.context.resources.getString(R.string.delay_second)}"
        } else {
            tvFade.visibility = View.GONE
        }
        // Positive means on, with full colours; negative means off, so the seek bar is locked and
        // greyed. Zero leaves the bar usable but shows the switch-off icon without changing the
        // button colours.
        if (item.consoleDim > 0) {
            seek.seekEnable = true
            changeEnable(true)
        } else if (item.consoleDim < 0) {
            seek.seekEnable = false
            changeEnable(false)
        } else {
            seek.seekEnable = true
            ivFade.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(ivFade.context, R.color.cDark3))
            ivFade.setImageResource(R.drawable.ic_switch_off_v2)
        }
    }

    private fun initListener(item: IConsole) {
        seek.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun beforeTouchStart(view: SeekBar, isLeft: Boolean) {
            }

            override fun onStartTrackingTouch(view: SeekBar, isLeft: Boolean) {
            }

            // Runs for every value change, from dragging or from setting progress in code. A zero
            // value switches only the toggle icon and fade label to the off look; any other value
            // restores the full enabled style.
            override fun onRangeChanged(view: SeekBar, leftValue: Int, rightValue: Int, isFromUser: Boolean) {
                if (rightValue == 0) {
                    ivFade.setImageResource(R.drawable.ic_switch_off_v2)
                    ivFade.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(ivFade.context, R.color.cDark3))
                    quickDrawable.color(ContextCompat.getColor(ivFade.context, R.color.cDisable1)).corner(4).into(tvFade)
                    tvFade.setTextColor(ContextCompat.getColor(ivFade.context, R.color.cDark4))
                } else {
                    changeEnable(true)
                    seek.seekEnable = true
                }

                item.consoleDim = rightValue
                tvValue.text = "$rightValue%"
                // Throttle commands sent while the value keeps changing
                if ((System.currentTimeMillis() - currentTime) > 200L) {
                    currentTime = System.currentTimeMillis()
                    item.sendCmd()
                }

                // A change marked as coming from the user sends again outside the throttle and
                // reports the position to onChangeEnd.
                if (isFromUser) {
                    item.consoleDim = rightValue
                    item.sendCmd()
                    onChangeEnd?.invoke(mHelper.absoluteAdapterPosition)
                }
            }

            // On release the final value is stored and sent with reSend = true. The page is then
            // told about it through FullCmdUtil and an EventBus event.
            override fun onStopTrackingTouch(view: SeekBar, isLeft: Boolean) {
                item.consoleDim = view.progress
                tvValue.text = "${view.progressRight}%"
                item.sendCmd(reSend = true)
                onChangeEnd?.invoke(mHelper.absoluteAdapterPosition)

                // The adapter position, as a string, is compared with FullCmdUtil.currentDeviceId;
                // only on a match is the level passed to FullCmdUtil.updateDimLValue.
                if (mHelper.absoluteAdapterPosition.toString() == FullCmdUtil.currentDeviceId) {
                    FullCmdUtil.updateDimLValue(view.progressRight, false)
                }

                // The event carries the row index and a level 10 below the right value, floored at
                // 0: 35 gives 25, 8 gives 0.
                EventBus.getDefault().post(
                        NormalEventBean(
                                540,
                                linkedMapOf(
                                        "index" to mHelper.absoluteAdapterPosition,
                                        "lightDimL" to if (view.progressRight - 10 > 0) view.progressRight - 10 else 0
                                )
                        )
                )

            }

        })
        // Steps down by one but never below 0; a tap at 0 does nothing and reports nothing.
        ivSub.setOnClickListener {
            if (seek.progress - 1 >= 0) {
                seek.progress = seek.progress - 1
                onChangeEnd?.invoke(mHelper.absoluteAdapterPosition)
            }
        }
        // Steps up by one but never above 100, the top of the range set in initData.
        ivAdd.setOnClickListener {
            if (seek.progress + 1 <= 100) {
                seek.progress = seek.progress + 1
                onChangeEnd?.invoke(mHelper.absoluteAdapterPosition)
            }
        }
        tvValue.setOnClickListener {
            showInput(tvFade.context, seek)
        }
        tvFade.setOnClickListener {
            showFadeInput(tvFade.context, tvFade, item, mHelper)
        }
        // Toggles by negating consoleDim, so 60 becomes -60 and switching back restores 60.
        // isToggle = true lets sendCmd send the fade-time command. At zero neither branch runs, so
        // the toggle does nothing.
        ivFade.setOnClickListener {
            if (item.consoleDim > 0) {
                seek.seekEnable = false
                item.consoleDim = -item.consoleDim
                item.sendCmd(true)
                onChangeEnd?.invoke(mHelper.absoluteAdapterPosition)

                changeEnable(false)
            } else if (item.consoleDim < 0) {
                seek.seekEnable = true
                item.consoleDim = abs(item.consoleDim)
                item.sendCmd(true)
                onChangeEnd?.invoke(mHelper.absoluteAdapterPosition)
                changeEnable(true)

            }
        }
    }


    /**
     * Applies one of two palettes to the toggle icon, fade label, step buttons and value label,
     * and locks or unlocks the seek bar. Callers that set seekEnable themselves match it to the
     * palette.
     */
    private fun changeEnable(enable: Boolean) {
        if (enable) {
            ivFade.imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(ivFade.context, R.color.colorBaseBlue)
            )
            ivFade.setImageResource(R.drawable.ic_switch_on_v2)
            seek.seekEnable = true
            quickDrawable.color(ContextCompat.getColor(ivFade.context, R.color.cDark1)).corner(4).into(tvFade)
            tvFade.setTextColor(
                    ContextCompat.getColor(ivFade.context, R.color.colorWhite)
            )
            quickDrawable.color(ContextCompat.getColor(ivFade.context, R.color.cDark1)).corner(4).into(ivAdd)
            ivAdd.imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(ivFade.context, R.color.colorWhite)
            )
            quickDrawable.color(ContextCompat.getColor(ivFade.context, R.color.cDark1)).corner(4).into(ivSub)
            ivSub.imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(ivFade.context, R.color.colorWhite)
            )
            quickDrawable.color(ContextCompat.getColor(ivFade.context, R.color.cDark1)).corner(4).into(tvValue)
            tvValue.setTextColor(
                    ContextCompat.getColor(ivFade.context, R.color.colorWhite)
            )
        } else {
            ivFade.imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(ivFade.context, R.color.cDark4)
            )
            ivFade.setImageResource(R.drawable.ic_switch_off_v2)
            seek.seekEnable = false
            quickDrawable.color(ContextCompat.getColor(ivFade.context, R.color.cDisable1)).corner(4).into(tvFade)
            tvFade.setTextColor(
                    ContextCompat.getColor(ivFade.context, R.color.cDark4)
            )
            quickDrawable.color(ContextCompat.getColor(ivFade.context, R.color.cDisable1)).corner(4).into(ivAdd)
            ivAdd.imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(ivFade.context, R.color.cDark4)
            )
            quickDrawable.color(ContextCompat.getColor(ivFade.context, R.color.cDisable1)).corner(4).into(ivSub)
            ivSub.imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(ivFade.context, R.color.cDark4)
            )
            quickDrawable.color(ContextCompat.getColor(ivFade.context, R.color.cDisable1)).corner(4).into(tvValue)
            tvValue.setTextColor(
                    ContextCompat.getColor(ivFade.context, R.color.cDark4)
            )
        }

    }

    /**
     * Stores the owner's callback; the closures in initListener read the field when they fire, so
     * a block set after mount still takes effect.
     */
    override fun onChangeEnd(block: (Int) -> Unit) {
        onChangeEnd = block
    }


    /**
     * The dialog is built once with bounds 0 to 100, but its completion callback is reinstalled on
     * each call so it always targets the seek bar passed in. It opens with the current progress.
     */
    private fun showInput(context: Context, seek: SeekBar) {
        if (inputDialogCreator == null) {
            inputDialogCreator = InputDialogCreator(context, 0, 100)
                    .inputType(InputType.TYPE_CLASS_NUMBER)
                    .emptyTip(context.resources.getString(com.mimerex.common.R.string.seek_tip_input))
                    .title(context.getString(R.string.ctl_dim))
        }
        inputDialogCreator?.inputComplete { item ->
            seek.progress = item.toInt()
        }
        inputDialogCreator?.showInput(seek.progress)
    }

    /**
     * Sends the item's current level as either a plain command (opcode 1) or a faded one (opcode
     * 2). Only Device and DeviceGroup are handled; any other IConsole sends nothing.
     */
    private fun IConsole.sendCmd(isToggle: Boolean = false, delayTime: Int = 0, reSend: Boolean = false) {
        when (this) {
            is Device -> {
                // A device with isQuitMesh set to 1 gets no command at all.
                if (isQuitMesh == 1) {
                    return
                }
                // Negative (switched-off) levels become 0, so toggling off from 60 sends a faded
                // command with level 0 and toggling on sends 60.
                var dimValue = 0
                if (this@sendCmd.consoleDim > 0) {
                    dimValue = this@sendCmd.consoleDim
                }
                // The plain command is used when the item is in effect, when the level is zero, or
                // when the call is not a toggle. So slider and step changes never carry a fade
                // time; only toggles do.
                if (checkIsInEffect() || this@sendCmd.consoleDim == 0 || !isToggle) {
                    sendNormalCommand(1, to2Byte(getDim()), true, delayTime, reSend)
                } else {
                    sendCmdDelay(dimValue, this)
                }
            }
            is DeviceGroup -> {
                // Same choice as for Device, but a group has no isQuitMesh check.
                var dimValue = 0
                if (this@sendCmd.consoleDim > 0) {
                    dimValue = this@sendCmd.consoleDim
                }
                if (checkIsInEffect() || this@sendCmd.consoleDim == 0 || !isToggle) {
                    sendNormalCommand(1, to2Byte(getDim()), true, delayTime, reSend)
                } else {
                    sendCmdDelay(dimValue, this)
                }
            }
        }

    }

    /**
     * Builds the fade dialog once with bounds 0 to 10 and opens it with the item's current delay.
     * The entered value updates the label and consoleDimDelay and is reported through onChangeEnd.
     * It sends no command; the new delay is used on the next toggle.
     */
    private fun showFadeInput(context: Context, tvFade: TextView, item: IConsole, helper: BaseViewHolder) {
        if (fadeInputDialogCreator == null) {
            fadeInputDialogCreator = InputDialogCreator(context, 0, 10)
                    .inputType(InputType.TYPE_CLASS_NUMBER)
                    .emptyTip(context.resources.getString(com.mimerex.common.R.string.seek_tip_input))
                    .title(context.getString(com.mimerex.common.R.string.fade))
        }
        fadeInputDialogCreator?.apply {
            inputComplete { value ->
                val t = value.toInt()
                tvFade.text = "$t${tvFade.context.resources.getString(com.mimerex.common.R.string.delay_second)}"
                item.consoleDimDelay = t
                onChangeEnd?.invoke(helper.absoluteAdapterPosition)
            }
        }
        fadeInputDialogCreator?.showInput(item.consoleDimDelay)
    }

    /**
     * The payload is four bytes: two from to2Byte(dim) followed by two from
     * to2Byte(consoleDimDelay). It is sent with opcode 2 and reSend = true.
     */
    private fun sendCmdDelay(dim: Int, item: IConsole) {
        val cmdList = ArrayList<Byte>()
        cmdList.addAll(to2Byte(dim))
        cmdList.addAll(to2Byte(item.consoleDimDelay))
        item.sendNormalCommand(2, cmdList, true, 0, true)
    }
}
