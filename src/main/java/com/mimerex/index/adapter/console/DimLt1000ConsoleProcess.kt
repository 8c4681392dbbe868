/*
 * Drives one row of a console list that sets a light's dim level on a 0 to 1000 scale, shown to
 * the user as a percentage with one decimal. mount binds the row's views from the holder, then
 * initData paints them from the IConsole item and initListener wires the seek bar, step buttons,
 * on/off switch and two number dialogs. The sign of consoleDim carries the switch state: positive
 * means on, negative means off while keeping the last level, and zero means level zero. Changes
 * are written back into the item, sent to the hardware through sendCmd or sendCmdDelay, and
 * reported to the host through onChangeEnd with the row's adapter position.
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
import com.mimerex.index.utils.checkIsInEffect
import com.mimerex.index.utils.toLt1000Dim
import com.mimerex.index.utils.InputDialogCreator
import com.mimerex.nancomponent.interfaces.ISeek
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

/**
 * Holds view references for a single bound row; mount must run before any other method, because it
 * fills every lateinit field below.
 */
class DimLt1000ConsoleProcess : IConsoleProcess {

    private lateinit var tvTitle: TextView
    private lateinit var tvValue: TextView
    private lateinit var ivFade: ImageView
    private lateinit var tvFade: TextView
    private lateinit var seek: SeekBar
    private lateinit var tvCh: TextView
    private lateinit var tvName: TextView
    private lateinit var ivGroup: ImageView
    private lateinit var ivSub: ImageView
    private lateinit var ivAdd: ImageView

    /**
     * Kept so listeners read the row's adapter position at the moment they fire, rather than a
     * position captured at bind time.
     */
    private lateinit var mHelper: BaseViewHolder

    /**
     * One builder is reused for every rounded background; each chain sets its own color and a
     * corner of 4 before into, so no call depends on a color left by an earlier one.
     */
    private val quickDrawable = QuickDrawable()

    /**
     * Both dialog creators are built on the first tap and reused for later taps on this row.
     */
    private var inputDialogCreator: InputDialogCreator? = null
    private var fadeInputDialogCreator: InputDialogCreator? = null

    /**
     * initData runs before initListener, so the starting progress and enabled state are applied
     * before this row's seek listener is installed.
     */
    override fun mount(helper: BaseViewHolder, item: IConsole) {

        tvTitle = helper.getView(R.id.tv_value)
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

        // All four controls start with the same dark rounded background; changeEnable later
        // repaints them in on or off colors.
        quickDrawable.color(ContextCompat.getColor(tvFade.context, R.color.cDark2))
            .corner(4).into(tvValue)
        quickDrawable.color(ContextCompat.getColor(tvFade.context, R.color.cDark2))
            .corner(4).into(tvFade)
        quickDrawable.color(ContextCompat.getColor(tvFade.context, R.color.cDark2))
            .corner(4).into(ivSub)
        quickDrawable.color(ContextCompat.getColor(tvFade.context, R.color.cDark2))
            .corner(4).into(ivAdd)

        initData(item)
        initListener(item)
    }

    private fun initData(item: IConsole) {

        tvCh.text = "CH: ${item.consoleCh}"
        tvName.text = item.consoleName

        // Group rows show the group icon; single devices hide it.
        if (item.isGroup) {
            ivGroup.visibility = View.VISIBLE
        } else {
            ivGroup.visibility = View.GONE
        }

        // The seek gets a two-color background list and an empty track color list, then cursor and
        // progress sizes.
        val singleSeek = SingleSeek()
        val seekBgLstColor = mutableListOf(Color.parseColor("#1C1F28"), Color.parseColor("#CECFD1"))
        val trackLstColor: MutableList<Float> = ArrayList()
        singleSeek.initColorList(seekBgLstColor, trackLstColor)


        // sizes are given in dp and converted to px
        singleSeek.initCursorSize(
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
                23f,
                Resources.getSystem().displayMetrics
            )
        )
        // Progress sizes of 14, 3 and 3 dp, converted with the system display metrics like the
        // cursor sizes above.
        singleSeek.initProgressSize(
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

        seek.setSeek(singleSeek)
        // The level is a whole number from 0 to 1000 in steps of 1, so 1000 shows as 100.0%.
        seek.initRange(1000, 0, 1)
        // abs is needed because a switched-off item stores its level negated: for consoleDim -450
        // the label reads 45.0% and the seek sits at 450.
        tvValue.text = "${convertValue(abs(item.consoleDim))}%"

        seek.seekMode = 0
        seek.initProgress(abs(item.consoleDim))

        // The fade label appears only when checkIsInEffect is false, showing the stored delay
        // followed by the localized seconds suffix.
        if (checkIsInEffect(item)) {
            tvFade.visibility = View.GONE
        } else {
            tvFade.visibility = View.VISIBLE
            tvFade.text = "${item.consoleDimDelay}${
                tvTitle.context.resources.getString(R.string.delay_second)
            }"
        }

        // Positive level gives the on look with controls enabled; negative gives the off look with
        // the seek locked; zero keeps the seek enabled but shows the off switch icon in cDark3,
        // and the other controls keep their mount-time colors.
        if (item.consoleDim > 0) {
            seek.setSeekEnable(true)
            changeEnable(true)
        } else if (item.consoleDim < 0) {
            seek.setSeekEnable(false)
            changeEnable(false)
        } else {
            seek.setSeekEnable(true)
            ivFade.imageTintList = ColorStateList.valueOf(
                ContextCompat.getColor(
                    ivFade.context,
                    R.color.cDark3
                )
            )
            ivFade.setImageResource(R.drawable.ic_switch_off_v2)
        }
    }

    private fun initListener(item: IConsole) {
        seek.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun beforeTouchStart(view: SeekBar, isLeft: Boolean) {
            }

            override fun onStartTrackingTouch(view: SeekBar, isLeft: Boolean) {
            }

            // Called for each value the seek reports; rightValue is the single cursor's value.
            override fun onRangeChanged(
                bar: SeekBar,
                leftValue: Int,
                rightValue: Int,
                isFromUser: Boolean
            ) {

                // At zero the switch shows off and the fade label is greyed, but the seek is not
                // disabled, so the user can drag back up; any nonzero value restores the full on
                // look.
                if (rightValue == 0) {
                    ivFade.setImageResource(R.drawable.ic_switch_off_v2)
                    ivFade.imageTintList =
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                ivFade.context,
                                R.color.cDark3
                            )
                        )
                    quickDrawable
                        .color(
                            ContextCompat.getColor(
                                ivFade.context,
                                R.color.cDisable1
                            )
                        )
                        .corner(4)
                        .into(tvFade)
                    tvFade.setTextColor(
                        ContextCompat.getColor(
                            ivFade.context,
                            R.color.cDark4
                        )
                    )
                } else {
                    changeEnable(true)
                    seek.setSeekEnable(true)
                }

                // Storing rightValue, which is never negative, also replaces an earlier negated
                // off state.
                item.consoleDim = rightValue
                tvValue.text = "${convertValue(rightValue)}%"

                // Throttles commands during a drag: with the last send at time t, values arriving
                // at t+150 ms and t+260 ms cause a send only at t+260 ms.
                if (System.currentTimeMillis() - currentTime > 200) {
                    currentTime = System.currentTimeMillis()
                    sendCmd(item)
                }

                // Values flagged as coming from the user are sent and reported on every call,
                // independent of the throttle above.
                if (isFromUser) {
                    item.consoleDim = rightValue
                    sendCmd(item)
                    onChangeEnd?.invoke(mHelper.absoluteAdapterPosition)
                }
            }

            // On release the final value is sent with reSend set, so the last position reaches the
            // device even when the throttle skipped it.
            override fun onStopTrackingTouch(bar: SeekBar, isLeft: Boolean) {

                item.consoleDim = bar.progress
                tvValue.text = "${convertValue(bar.progressRight)}%"

                sendCmd(item, reSend = true)

                // The event posted below carries the position and lightDimL, the level minus 100
                // floored at zero: 350 gives 250, 80 gives 0.
                onChangeEnd?.invoke(mHelper.absoluteAdapterPosition)

                // The row's adapter position, as text, is compared with
                // FullCmdUtil.currentDeviceId; on a match FullCmdUtil.updateDimLValue receives the
                // final level.
                if(mHelper.absoluteAdapterPosition.toString() == FullCmdUtil.currentDeviceId){
                    FullCmdUtil.updateDimLValue(bar.progressRight, true)
                }

                // 更新dimL的值
                EventBus.getDefault().post(
                    NormalEventBean(
                        540,
                        linkedMapOf(
                            "index" to mHelper.absoluteAdapterPosition,
                            "lightDimL" to if (bar.progressRight - 100 > 0) (bar.progressRight - 100) else 0
                        )
                    )
                )
            }
        })
        // The step buttons move the level by one unit, 0.1% on the label, and do nothing beyond
        // the 0 or 1000 ends.
        ivSub.setOnClickListener {
            if (seek.progress - 1 >= 0) {
                seek.progress = seek.progress - 1
                onChangeEnd?.invoke(mHelper.absoluteAdapterPosition)
            }
        }
        ivAdd.setOnClickListener {
            if (seek.progress + 1 <= 1000) {
                seek.progress = seek.progress + 1
                onChangeEnd?.invoke(mHelper.absoluteAdapterPosition)
            }
        }

        // Tapping tvTitle opens the typed-value dialog for the level.
        tvTitle.setOnClickListener {
            showInput(tvFade.context, seek)
        }

        tvFade.setOnClickListener {
            showFadeInput(tvFade.context, tvFade, item, mHelper)
        }
        // The switch flips the sign of consoleDim, so the level survives an off/on cycle: 600
        // becomes -600 and then 600 again. Sending with isToggle lets sendCmd pick the fade
        // command. At zero the tap does nothing.
        ivFade.setOnClickListener {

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
                onChangeEnd?.invoke(mHelper.absoluteAdapterPosition)
                changeEnable(true)
            }
        }
    }

    /**
     * Time of the last throttled send in onRangeChanged; it starts at the moment this object is
     * created.
     */
    private var currentTime = System.currentTimeMillis()

    /**
     * Applies the on or off look in one place: switch icon and tint, seek enable, and the
     * background plus text or icon color of the fade label, step buttons and value label. On uses
     * cDark1 with white; off uses cDisable1 with cDark4.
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
            quickDrawable
                .color(
                    ContextCompat.getColor(
                        ivFade.context,
                        R.color.cDark1
                    )
                ).corner(4).into(tvFade)
            tvFade.setTextColor(
                ContextCompat.getColor(
                    ivFade.context,
                    R.color.colorWhite
                )
            )

            quickDrawable
                .color(
                    ContextCompat.getColor(
                        ivFade.context,
                        R.color.cDark1
                    )
                ).corner(4).into(ivAdd)
            ivAdd.imageTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        ivFade.context,
                        R.color.colorWhite
                    )
                )
            quickDrawable
                .color(
                    ContextCompat.getColor(
                        ivFade.context,
                        R.color.cDark1
                    )
                ).corner(4).into(ivSub)
            ivSub.imageTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        ivFade.context,
                        R.color.colorWhite
                    )
                )
            quickDrawable
                .color(
                    ContextCompat.getColor(
                        ivFade.context,
                        R.color.cDark1
                    )
                ).corner(4).into(tvValue)
            tvValue.setTextColor(
                ContextCompat.getColor(
                    ivFade.context,
                    R.color.colorWhite
                )
            )
        } else {
            ivFade.imageTintList = ColorStateList.valueOf(
                ContextCompat.getColor(
                    ivFade.context,
                    R.color.cDark4
                )
            )
            ivFade.setImageResource(R.drawable.ic_switch_off_v2)
            seek.setSeekEnable(false)
            quickDrawable
                .color(
                    ContextCompat.getColor(
                        ivFade.context,
                        R.color.cDisable1
                    )
                ).corner(4).into(tvFade)
            tvFade.setTextColor(
                ContextCompat.getColor(
                    ivFade.context,
                    R.color.cDark4
                )
            )

            quickDrawable
                .color(
                    ContextCompat.getColor(
                        ivFade.context,
                        R.color.cDisable1
                    )
                ).corner(4).into(ivAdd)


            ivAdd.imageTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        ivFade.context,
                        R.color.cDark4
                    )
                )
            quickDrawable
                .color(
                    ContextCompat.getColor(
                        ivFade.context,
                        R.color.cDisable1
                    )
                ).corner(4).into(ivSub)


            ivSub.imageTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        ivFade.context,
                        R.color.cDark4
                    )
                )
            quickDrawable
                .color(
                    ContextCompat.getColor(
                        ivFade.context,
                        R.color.cDisable1
                    )
                ).corner(4).into(tvValue)
            tvValue.setTextColor(
                ContextCompat.getColor(
                    ivFade.context,
                    R.color.cDark4
                )
            )
        }

    }

    /**
     * Set by the host through onChangeEnd(block); until then it is null and every invoke call is
     * skipped.
     */
    var onChangeEnd: ((Int) -> Unit)? = null

    override fun onChangeEnd(block: (Int) -> Unit) {
        onChangeEnd = block
    }

    private fun showInput(context: Context, seek: SeekBar) {

        // The creator gets 0 and 1000, the same ends as the seek range.
        if (inputDialogCreator == null) {
            inputDialogCreator = InputDialogCreator(
                context,
                0,
                1000
            )
                .inputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .emptyTip(context.resources.getString(com.mimerex.common.R.string.seek_tip_input))
                .title(context.getString(R.string.ctl_dim))
        }
        // The callbacks are reassigned on each show so they act on the seek passed in now. Values
        // cross the dialog in level units: convertValue shows 555 as "55.5", and convertInput
        // turns a typed "55,5" or "55*5" into 55.5 and then 555.
        inputDialogCreator!!.inputComplete {
            seek.progress = it.toInt()
        }
        inputDialogCreator!!.convertValue = {
            "${convertValue(it.toInt())}"
        }
        inputDialogCreator!!.convertInput = {
            (convertStringToDot(it).toFloat() * 10).toInt()
        }

        inputDialogCreator!!.showInput(seek.progress)
    }

    /**
     * A comma or star typed as the decimal mark then parses as a point, so "12,3" becomes "12.3".
     */
    private fun convertStringToDot(input: String): String {
        // "[*,]" 表示匹配逗号或星号
        val regex = "[*,]".toRegex()

        // 将逗号或星号换成点号
        return input.replace(regex, ".")
    }

    /**
     * Sends the item's current level to the hardware. Nothing is sent for a Device whose
     * isQuitMesh is 1, nor for item types other than Device and DeviceGroup.
     */
    private fun sendCmd(
        item: IConsole,
        isToggle: Boolean = false,
        delayTime: Int = 0,
        reSend: Boolean = false
    ) {
        // A negative off state is clamped to 0 here; this value feeds only the delayed command.
        val dim = if (item.consoleDim > 0) item.consoleDim else 0

        if (item is Device) {
            if (item.isQuitMesh == 1) {
                return
            }
            // The immediate command is used unless this is a switch toggle of a nonzero level
            // outside the checkIsInEffect state. It sends item.getDim() through toLt1000Dim and
            // to2Byte, passing delayTime and reSend on.
            if (checkIsInEffect(item) || item.consoleDim == 0 || !isToggle) {
                // 立即生效
                item.sendNormalCommand(
                    1,
                    item.getDim().toLt1000Dim().to2Byte(),
                    true, delayTime, reSend
                )
            } else {
                sendCmdDelay(dim, item)
            }

        } else if (item is DeviceGroup) {
            if (checkIsInEffect(item) || item.consoleDim == 0 || !isToggle) {
                item.sendNormalCommand(
                    1,
                    item.getDim().toLt1000Dim().to2Byte(), true, delayTime, reSend
                )
            } else {
                sendCmdDelay(dim, item)
            }
        }

    }

    /**
     * Edits the fade delay in whole seconds, with 0 and 10 passed to the creator. On completion it
     * updates the label, item.consoleDimDelay and the host, but sends no command until the next
     * toggle.
     */
    private fun showFadeInput(
        context: Context,
        tvFade: TextView,
        item: IConsole,
        helper: BaseViewHolder
    ) {
        if (fadeInputDialogCreator == null) {
            fadeInputDialogCreator = InputDialogCreator(
                context,
                0,
                10
            )
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .emptyTip(context.resources.getString(com.mimerex.common.R.string.seek_tip_input))
                .title(context.getString(com.mimerex.common.R.string.fade))
        }
        fadeInputDialogCreator!!.inputComplete {
            val index = it.toInt()
            tvFade.text = "${index}${
                tvFade.context.resources.getString(com.mimerex.common.R.string.delay_second)
            }"
            item.consoleDimDelay = index
            onChangeEnd?.invoke(helper.absoluteAdapterPosition)
        }
        fadeInputDialogCreator!!.showInput(item.consoleDimDelay)
    }

    /*
    * Packs bit 15 as a flag, the converted dim from bit 5 upwards and the fade delay in the low bits.
    * */
    private fun sendCmdDelay(dim: Int, item: IConsole) {
        // Worked example: with a converted dim of 10 and a delay of 3, the packed value is 32768 +
        // 320 + 3 = 33091. Delays up to 31 stay in the low five bits, below the dim field.
        item.sendNormalCommand(
            119,
            (((1 shl 15) or (dim.toLt1000Dim() shl 5)) or item.consoleDimDelay).to2Byte(),
            true, 0, true
        )
    }

    /**
     * Divides by ten and keeps one decimal: 555 gives "55.5" and 0 gives "0.0". format uses the
     * default locale, so some locales print a comma instead of a point.
     */
    private fun convertValue(v: Int): String {
        return "%.1f".format(v / 10f)
    }

}
