/*
 * Runs a dialog for picking a lens angle between a minimum and a maximum. A RulerView dial, two
 * step buttons that also repeat while held, and min, middle and max shortcut buttons all work on
 * the same currentAngle and targetAngle state. A hold or a shortcut sets targetAngle and starts an
 * UpdateLensAngleUITask, whose ticks call changeAngleContinuously to step the ruler toward the
 * target while the gear spins and an icon fades in a loop. Reaching the target, or normally
 * lifting a held step button, stops the task and the spin, and a gear zoom-out follows 200 ms
 * later. The caller's OnAngleValueChangeListener gets target angles through onChange, and gets the
 * ruler's finished value through onChangeFinished unless a shortcut was the last press. Angles and
 * listeners can be set before any view exists, as Builder.create does, and showInActivity resets
 * the flags and re-checks the angle before each show.
 */
package com.mimerex.index.widget.dialog

import android.annotation.SuppressLint
import android.animation.ValueAnimator
import android.app.Activity
import android.content.res.Resources
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import com.coder.zzq.smartshow.dialog.NormalDialog
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.common.R as CommonR
import com.mimerex.common.util.XClickUtil
import com.mimerex.common.widget.RotatableImageView
import com.mimerex.index.R
import com.mimerex.index.utils.SendLensAngleTask
import com.mimerex.index.utils.UpdateLensAngleUITask
import com.mimerex.index.widget.view.RulerView
import com.mimerex.index.widget.view.RulerView.OnAngleValueChangeListener
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * scope is handed to both tick tasks and runs the delayed gear zoom-out coroutine started by
 * stopRotateAnimation.
 */
class FresnelControlDialog(val scope: CoroutineScope) :
    NormalDialog<FresnelControlDialog>() {

    /**
     * Assigned in findViews. The touch handlers and dismiss read it, so they need initView to have
     * run first; calling dismiss before that throws UninitializedPropertyAccessException because
     * the property is lateinit.
     */
    private lateinit var contentView: View

    /**
     * These view references stay null until findViews looks them up by id. Every use goes through
     * a safe call, so a view the layout lacks turns its step into a no-op instead of a crash.
     */
    private var rulerView: RulerView? = null
    private var temperatureIconTV: TextView? = null
    private var ivClose: ImageView? = null
    private var decreaseAngleTV: TextView? = null
    private var decreaseAngleIV: ImageView? = null
    private var increaseAngleTV: TextView? = null
    private var increaseAngleIV: ImageView? = null
    private var increaseAngleBg: View? = null
    private var decreaseAngleBg: View? = null
    private var tvComplete: TextView? = null
    private var minValueBg: View? = null
    private var middleValueBg: View? = null
    private var maxValueBg: View? = null
    private var tvMinValue: TextView? = null
    private var tvMinFlag: TextView? = null
    private var tvMiddleValue: TextView? = null
    private var tvMaxValue: TextView? = null
    private var tvMaxFlag: TextView? = null
    private var temperatureIconViewDark: ImageView? = null
    private var temperatureIconViewLight: ImageView? = null
    private var gearIV: RotatableImageView? = null

    /**
     * A single builder is reused for every background in this dialog. Each call chain sets the
     * color and the corner radius again before into() applies the drawable to its view.
     */
    private val quickDrawable = QuickDrawable()

    /**
     * These defaults last only until the setters run. Builder.create always calls all three
     * setters, so a dialog made by the Builder starts from the Builder's values, which are 0
     * unless they were set.
     */
    private var minAngle = 15
    private var maxAngle = 46
    private var currentAngle = 30
    /**
     * The end point of continuous stepping. A long press or a shortcut sets it, and
     * changeAngleContinuously compares the ruler's value with it on every tick.
     */
    private var targetAngle = currentAngle

    /**
     * Integer division: with the defaults, (46 - 15) / 3 = 31 / 3 = 10. showInActivity computes it
     * again from whatever bounds are set at show time.
     */
    private var intervalSize = (maxAngle - minAngle) / 3

    /**
     * The caller's listener. onChange receives target and current angles from the buttons and the
     * send task; onChangeFinished receives the ruler's finished value, filtered by
     * isQuickOptionsPress.
     */
    private var onAngleValueChangeListener: OnAngleValueChangeListener? = null

    // 是否长按调整角度
    private var isLongPressMode = false

    // 快捷选项是否被按下过
    private var isQuickOptionsPress = false

    // 是否是调高角度, false代表调低角度
    private var isIncreaseAngle = false

    /**
     * Set by startRotateAnimation and cleared by stopRotateAnimation. The step buttons' release
     * handlers stop the spin and the fade only while this is true.
     */
    private var isAnimatorPlaying = false // 是否正在播放齿轮加速旋转动画
    private var transparencyLoopAnimator: ValueAnimator? =
        null // 透明度循环渐变动画，消失时需要停止
    /**
     * Stays true for the 200 ms between stopRotateAnimation and startZoomOutAnimation. While it is
     * set, a step-button release leaves the lens timer and the animations alone.
     */
    private var isZoomAnimatorPlaying = false // 是否等待播放齿轮变小动画

    /**
     * Created in initData. Each tick calls changeAngleContinuously, and the tick length is re-read
     * from the ruler at the current angle, so the stepping pace follows the angle.
     */
    private var lensAngleTimer: UpdateLensAngleUITask? = null
    /**
     * Each tick re-reads its interval from the ruler and passes currentAngle to the caller's
     * onChange.
     */
    private var lensAngleSendCommandTimer: SendLensAngleTask? = null
    /**
     * The fallback interval in milliseconds, used when rulerView is null.
     */
    private val SEND_LENS_CHANGE_CMD_UNIT_TIME = 250L // 默认间隔 (单位: ms)

    /**
     * If this holds a dialog that is still reachable, dismiss closes that dialog as well.
     */
    private var dialogWeakRef: WeakReference<AppCompatDialog>? = null

    /**
     * dismiss invokes this with true, and showInActivity invokes it with false just before a real
     * show.
     */
    private var dismissListener: ((Boolean) -> Unit)? = null

    /**
     * Replaces the previous block; passing null turns the callback off.
     */
    fun setDismissListener(block: ((Boolean) -> Unit)?) {
        dismissListener = block
    }

    /**
     * Selects a branch in updateAdjustAngleOptionsUI. Any value outside 0..2 matches no branch and
     * leaves the buttons unchanged.
     */
    object UpdateAngleAdjustOptionsUIType {
        const val TYPE_SET_RESET = 0 // 恢复正常状态
        const val TYPE_DECREASE_ANGLE = 1 // 点击缩小角度或者长按缩小角度，可以连续调节
        const val TYPE_INCREASE_ANGLE = 2 // 点击放大角度或者长按调高角度，可以连续调节
    }

    /**
     * This is the companion object under its own name, so its constants can be reached through
     * either that name or the class. Values 0..3 select a branch in updateShortcutOptionsUI.
     */
    companion object UpdateShortcutOptionsUIType {
        const val TYPE_SET_RESET_ANGLE = 0 // 恢复正常状态
        const val TYPE_SET_MIN_ANGLE =
            1 // 点击将角度调整到设定的最小值
        const val TYPE_SET_MIDDLE_ANGLE =
            2 // 点击将角度调整到设定的中间值
        const val TYPE_SET_MAX_ANGLE =
            3 // 点击将角度调整到设定的最大值
    }

    override fun provideContentLayout() = R.layout.view_dialog_fresnel_control

    /**
     * Builds everything from the inflated layout. cancelable(false) means the dialog closes
     * through the close button, the complete button or a dismiss call, not through a cancel.
     */
    override fun initView(dialog: AppCompatDialog, contentView: View) {
        init(contentView)
        cancelable(false)
    }

    /**
     * The order matters. findViews must run first because every later step reads the cached views.
     * initData runs last because it hands the bounds to the ruler before asking the ruler for the
     * tasks' first tick lengths.
     */
    private fun init(contentView: View) {
        findViews(contentView)
        initViews(contentView)
        initListener(contentView)
        initAnimator()
        initData()
    }

    private fun findViews(contentView: View) {
        this.contentView = contentView
        rulerView = contentView.findViewById(R.id.ruler_view)
        temperatureIconTV = contentView.findViewById(R.id.temperature_icon_tv)
        ivClose = contentView.findViewById(R.id.iv_close)
        decreaseAngleTV = contentView.findViewById(R.id.decrease_angle_tv)
        decreaseAngleIV = contentView.findViewById(R.id.decrease_angle_iv)
        increaseAngleTV = contentView.findViewById(R.id.increase_angle_tv)
        increaseAngleIV = contentView.findViewById(R.id.increase_angle_iv)
        tvComplete = contentView.findViewById(R.id.tv_complete)
        increaseAngleBg = contentView.findViewById(R.id.increase_angle_bg)
        decreaseAngleBg = contentView.findViewById(R.id.decrease_angle_bg)
        minValueBg = contentView.findViewById(R.id.min_value_bg)
        middleValueBg = contentView.findViewById(R.id.middle_value_bg)
        maxValueBg = contentView.findViewById(R.id.max_value_bg)
        tvMinValue = contentView.findViewById(R.id.tv_min_value)
        tvMinFlag = contentView.findViewById(R.id.tv_min_flag)
        tvMiddleValue = contentView.findViewById(R.id.tv_middle_value)
        tvMaxValue = contentView.findViewById(R.id.tv_max_value)
        tvMaxFlag = contentView.findViewById(R.id.tv_max_flag)
        temperatureIconViewDark = contentView.findViewById(R.id.temperature_icon_view_dark)
        temperatureIconViewLight = contentView.findViewById(R.id.temperature_icon_view_light)
        gearIV = contentView.findViewById(R.id.gear_iv)

        // Pushes the current angle into the ruler as soon as the ruler is found. initData later
        // passes the bounds as well.
        rulerView?.updateCurrentAngle(currentAngle)
    }

    private fun initViews(contentView: View) {
        // The label format is a leading space, the number, and a degree sign, for example " 30°".
        // onChange and setCurrentAngle use the same format.
        temperatureIconTV?.text = (" $currentAngle" + "°")

        // Draws the resting look of the five buttons: cDark3 with corner radius 6. The RESET
        // branches of both update methods draw this same look again.
        quickDrawable.color(ContextCompat.getColor(contentView.context, CommonR.color.cDark3))
            .corner(6)
            .into(contentView.findViewById(R.id.min_value_bg))

        quickDrawable.color(ContextCompat.getColor(contentView.context, CommonR.color.cDark3))
            .corner(6)
            .into(contentView.findViewById(R.id.middle_value_bg))

        quickDrawable.color(ContextCompat.getColor(contentView.context, CommonR.color.cDark3))
            .corner(6)
            .into(contentView.findViewById(R.id.max_value_bg))

        quickDrawable.color(ContextCompat.getColor(contentView.context, CommonR.color.cDark3))
            .corner(6)
            .into(contentView.findViewById(R.id.decrease_angle_bg))

        quickDrawable.color(ContextCompat.getColor(contentView.context, CommonR.color.cDark3))
            .corner(6)
            .into(contentView.findViewById(R.id.increase_angle_bg))

        // The complete button gets the ruler_line accent color and a rounder corner radius of 19.
        quickDrawable.color(ContextCompat.getColor(contentView.context, R.color.ruler_line))
            .corner(19)
            .into(contentView.findViewById(R.id.tv_complete))
    }

    /**
     * The lint warning is about onTouchListener never calling performClick. Because that listener
     * returns false, the views' own click and long-click handling still runs after it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initListener(contentView: View) {
        /** 角度调整 - 角度调低 */
        decreaseAngleBg?.setOnTouchListener(onTouchListener)
        // Holding the button starts continuous stepping down to minAngle. If the angle is already
        // at minAngle, only the flags change. isLongPressMode tells the release handler this was a
        // hold, and clearing isQuickOptionsPress lets the ruler's onChangeFinished reach the
        // caller again. Returning true consumes the long click.
        decreaseAngleBg?.setOnLongClickListener {
            // 长按时进入连续调节状态，连续缩小角度直到设定的最小值

            isLongPressMode = true
            isQuickOptionsPress = false // 长按调节角度，可以取消限制 OnAngleValueChangeListener#onChangeFinished()
            if (currentAngle != minAngle) {
                isIncreaseAngle = false
                targetAngle = minAngle

                startRotateAnimationLogic()
                startLensAngleTimer()

                // The caller hears the final target straight away, before the ruler has stepped
                // there.
                onAngleValueChangeListener?.onChange(targetAngle)
            }
            return@setOnLongClickListener true
        }

        /** 角度调整 - 角度调高 */
        increaseAngleBg?.setOnTouchListener(onTouchListener)
        // Mirrors the decrease hold, aimed at maxAngle and stepping upward.
        increaseAngleBg?.setOnLongClickListener {
            // 长按时进入连续调节状态，连续放大角度直到设定的最大值

            isLongPressMode = true
            isQuickOptionsPress = false // 长按调节角度，可以取消限制 OnAngleValueChangeListener#onChangeFinished()
            if (currentAngle != maxAngle) {
                isIncreaseAngle = true
                targetAngle = maxAngle

                startRotateAnimationLogic()
                startLensAngleTimer()

                onAngleValueChangeListener?.onChange(targetAngle)
            }
            return@setOnLongClickListener true
        }

        /** 完成 - 关闭对话框 */
        tvComplete?.setOnClickListener {
            // Both the complete button and the close button run the full cleanup in dismiss.
            if (isShowing()) dismiss()
        }

        /** 角度调整 - 关闭对话框 */
        ivClose?.setOnClickListener {
            if (isShowing()) dismiss()
        }

        /** 快捷滚轮 - 设置最小角度 */
        minValueBg?.setOnClickListener { }
        // The empty click listener above makes the view clickable. Since onTouchListener returns
        // false on ACTION_DOWN, the view's own touch handling then takes the gesture, and the
        // ACTION_UP that carries the shortcut action still reaches the listener.
        minValueBg?.setOnTouchListener(onTouchListener)

        /** 快捷滚轮 - 设置中间角度 */
        middleValueBg?.setOnClickListener { }
        middleValueBg?.setOnTouchListener(onTouchListener)

        /** 快捷滚轮 - 设置最大角度 */
        maxValueBg?.setOnClickListener { }
        maxValueBg?.setOnTouchListener(onTouchListener)

        /** 圆盘滚动的角度变化监听器 */
        rulerView?.onMoveActionListener = object : RulerView.OnAngleValueChangeListener {
            // The ruler reports its angle here, and this callback writes both currentAngle and the
            // label. The shortcut checks and the bound checks read currentAngle as it was set by
            // this callback.
            override fun onChange(angle: Int) {
                currentAngle = angle
                temperatureIconTV?.text = (" $angle" + "°")
            }

            // Stays silent while isQuickOptionsPress is set. A shortcut sets the flag, and a
            // step-button release or a long press clears it, so after a shortcut the caller
            // receives only onChange with the shortcut value.
            override fun onChangeFinished(angle: Int) {
                if (!isQuickOptionsPress) {
                    onAngleValueChangeListener?.onChangeFinished(angle)
                }
            }
        }
    }

    /**
     * One lazily created listener serves all five buttons and switches on the view id. ACTION_DOWN
     * paints the pressed look, and ACTION_UP performs the action.
     */
    private val onTouchListener by lazy {
        OnTouchListener { v, event ->
            when (event.action) {
                // 按下时更新按钮选中状态UI
                MotionEvent.ACTION_DOWN -> {
                    when (v.id) {
                        R.id.decrease_angle_bg -> {
                            // Cleared on every press, so isLongPressMode is true at release only
                            // if the long-click fired during this press.
                            isLongPressMode = false
                            decreaseAngleTV?.setTextColor(
                                ContextCompat.getColor(
                                    contentView.context,
                                    R.color.ruler_line
                                )
                            )
                            decreaseAngleIV?.setImageResource(R.drawable.decrease_angle_icon_light)

                            // 更新快捷滚轮按钮按下状态为正常状态UI
                            updateShortcutOptionsUI(
                                UpdateShortcutOptionsUIType.TYPE_SET_RESET_ANGLE,
                                contentView
                            )

                            // 更新调节角度的两个按钮为当前选中点击状态UI
                            updateAdjustAngleOptionsUI(
                                UpdateAngleAdjustOptionsUIType.TYPE_DECREASE_ANGLE,
                                contentView
                            )
                        }

                        R.id.increase_angle_bg -> {
                            isLongPressMode = false
                            increaseAngleTV?.setTextColor(
                                ContextCompat.getColor(
                                    contentView.context,
                                    R.color.ruler_line
                                )
                            )
                            increaseAngleIV?.setImageResource(R.drawable.increase_angle_icon_light)

                            // 更新快捷滚轮按钮按下状态为正常状态UI
                            updateShortcutOptionsUI(
                                UpdateShortcutOptionsUIType.TYPE_SET_RESET_ANGLE,
                                contentView
                            )

                            // 更新调节角度的两个按钮为当前选中点击状态UI
                            updateAdjustAngleOptionsUI(
                                UpdateAngleAdjustOptionsUIType.TYPE_INCREASE_ANGLE,
                                contentView
                            )
                        }

                        /**
                         * 按下快捷选项时，将对应选项设为选中状态UI
                         */
                        R.id.min_value_bg -> {
                            // For the shortcuts, pressing only highlights the option; the jump
                            // itself happens on ACTION_UP.
                            updateShortcutOptionsUI(
                                UpdateShortcutOptionsUIType.TYPE_SET_MIN_ANGLE,
                                contentView
                            )
                        }

                        R.id.middle_value_bg -> {
                            updateShortcutOptionsUI(
                                UpdateShortcutOptionsUIType.TYPE_SET_MIDDLE_ANGLE,
                                contentView
                            )
                        }

                        R.id.max_value_bg -> {
                            updateShortcutOptionsUI(
                                UpdateShortcutOptionsUIType.TYPE_SET_MAX_ANGLE,
                                contentView
                            )
                        }
                    }
                }

                MotionEvent.ACTION_UP -> {
                    when (v.id) {
                        R.id.decrease_angle_bg -> {
                            // The pressed look is reset before the double-tap check, so a release
                            // that gets ignored still restores the buttons. The early return
                            // leaves every flag, timer and animation as it was.
                            updateAdjustAngleOptionsUI(
                                UpdateAngleAdjustOptionsUIType.TYPE_SET_RESET,
                                contentView
                            )

                            // 防止快速双击
                            if (decreaseAngleBg?.let { XClickUtil.isFastDoubleClick(it) } == true) {
                                return@OnTouchListener false
                            }

                            // Example: a tap while the angle sits at minAngle 15 sends
                            // onChange(15) to the caller. During a hold, isLongPressMode is true,
                            // so this extra notification is skipped.
                            isQuickOptionsPress = false // 点击角度调整按钮，可以取消限制 OnAngleValueChangeListener#onChangeFinished()
                            // 非长按时，处于最小或最大角度时需要手动通知角度变化
                            if (!isLongPressMode) {
                                if (currentAngle == minAngle || currentAngle == maxAngle) {
                                    onAngleValueChangeListener?.onChange(currentAngle)
                                }
                            }
                            // Stops the send task. The no-argument decreaseAngle below runs on
                            // every accepted release, whether it ends a tap or a hold.
                            lensAngleSendCommandTimer?.stopCountDown()

                            rulerView?.decreaseAngle()

                            // Example: during a hold the flag is false, so releasing stops the
                            // lens timer and the spin, and stepping ends where the dial stands. If
                            // the target was already reached, stopRotateAnimation has set the
                            // flag, and nothing more is stopped during the 200 ms wait.
                            if (!isZoomAnimatorPlaying) {
                                lensAngleTimer?.stopCountDown()

                                // 停止正在播放的旋转和透明度渐变动画
                                if (isAnimatorPlaying) {
                                    stopRotateAnimation()
                                    stopTransparencyLoopChangeAnimation()
                                }
                            }
                        }

                        R.id.increase_angle_bg -> {
                            updateAdjustAngleOptionsUI(
                                UpdateAngleAdjustOptionsUIType.TYPE_SET_RESET,
                                contentView
                            )

                            // 防止快速双击
                            if (increaseAngleBg?.let { XClickUtil.isFastDoubleClick(it) } == true) {
                                return@OnTouchListener false
                            }

                            isQuickOptionsPress = false // 点击角度调整按钮，可以取消限制 OnAngleValueChangeListener#onChangeFinished()
                            // Same sequence as the decrease release, with increaseAngle as the
                            // step.
                            if (!isLongPressMode) {
                                if (currentAngle == minAngle || currentAngle == maxAngle) {
                                    onAngleValueChangeListener?.onChange(currentAngle)
                                }
                            }
                            lensAngleSendCommandTimer?.stopCountDown()

                            rulerView?.increaseAngle()

                            if (!isZoomAnimatorPlaying) {
                                lensAngleTimer?.stopCountDown()

                                // 停止正在播放的旋转和透明度渐变动画
                                if (isAnimatorPlaying) {
                                    stopRotateAnimation()
                                    stopTransparencyLoopChangeAnimation()
                                }
                            }
                        }

                        // Resets the shortcut look and then sets isQuickOptionsPress. The ruler's
                        // finished value is held back until a step button or a long press clears
                        // the flag.
                        R.id.min_value_bg -> {
                            updateShortcutOptionsUI(
                                UpdateShortcutOptionsUIType.TYPE_SET_RESET_ANGLE,
                                contentView
                            )

                            // 防止快速双击
                            if (minValueBg?.let { XClickUtil.isFastDoubleClick(it) } == true) {
                                return@OnTouchListener false
                            }

                            isQuickOptionsPress = true
                            // If the angle is already at minAngle, no stepping starts, but
                            // onChange(minAngle) below is still sent.
                            if (currentAngle != minAngle) {
                                // 自动将角度调到最小值
                                isIncreaseAngle = false
                                targetAngle = minAngle

                                // 播发角度调整动画
                                startRotateAnimationLogic()
                                // 更新镜头角度及UI
                                startLensAngleTimer()
                            }

                            onAngleValueChangeListener?.onChange(minAngle)
                        }

                        R.id.middle_value_bg -> {
                            updateShortcutOptionsUI(
                                UpdateShortcutOptionsUIType.TYPE_SET_RESET_ANGLE,
                                contentView
                            )

                            // 防止快速双击
                            if (middleValueBg?.let { XClickUtil.isFastDoubleClick(it) } == true) {
                                return@OnTouchListener false
                            }

                            isQuickOptionsPress = true
                            // The middle is the average of the bounds, truncated by toInt. With 15
                            // and 46 that is 30.5, which becomes 30. If rulerView is null, nothing
                            // happens here, including the onChange call.
                            rulerView?.let {
                                if (listOf(minAngle, maxAngle).average()
                                        .toInt() != currentAngle
                                ) {
                                    // 自动将角度调到设定的最小值和最大值的中间
                                    targetAngle = listOf(minAngle, maxAngle).average().toInt()

                                    // The direction comes from the ruler's live value. For
                                    // example, with the ruler at 40 and the middle at 30,
                                    // isIncreaseAngle is false, so the stepping goes down.
                                    isIncreaseAngle = it.currentAngleValue <
                                            listOf(minAngle, maxAngle).average().toInt()

                                    // 播发角度调整动画
                                    startRotateAnimationLogic()
                                    // 更新镜头角度及UI
                                    startLensAngleTimer()
                                }

                                onAngleValueChangeListener?.onChange(
                                    listOf(
                                        minAngle,
                                        maxAngle
                                    ).average().toInt()
                                )
                            }
                        }

                        R.id.max_value_bg -> {
                            updateShortcutOptionsUI(
                                UpdateShortcutOptionsUIType.TYPE_SET_RESET_ANGLE,
                                contentView
                            )

                            // 防止快速双击
                            if (maxValueBg?.let { XClickUtil.isFastDoubleClick(it) } == true) {
                                return@OnTouchListener false
                            }

                            isQuickOptionsPress = true
                            // As with min: the stepping runs only when the angle differs, but
                            // onChange(maxAngle) is always sent.
                            if (maxAngle != currentAngle) {
                                // 自动将角度调到最大值
                                isIncreaseAngle = true
                                targetAngle = maxAngle

                                // 播发角度调整动画
                                startRotateAnimationLogic()
                                // 更新镜头角度及UI
                                startLensAngleTimer()
                            }

                            onAngleValueChangeListener?.onChange(maxAngle)
                        }
                    }
                }
            }

            // Returning false never consumes the event, so the views' own long-click and click
            // detection still sees the whole gesture.
            false
        }
    }

    private fun initAnimator() {
        // Runs alpha 1 to 0 to 1 on the dark icon. Each 2000 ms cycle ends at the value the next
        // one starts from, so the infinite repeat loops without a jump.
        transparencyLoopAnimator = ValueAnimator.ofFloat(1f, 0f, 1f)
        transparencyLoopAnimator?.addUpdateListener { animation ->
            val alpha = animation.animatedValue as Float
            temperatureIconViewDark?.alpha = alpha
        }
        transparencyLoopAnimator?.duration = 2000
        transparencyLoopAnimator?.repeatCount = ValueAnimator.INFINITE
    }

    private fun initData() {
        // With the defaults, the labels read "15°", "46°" and "30°". The middle label uses the
        // same truncated average as the middle shortcut.
        tvMinValue?.text = "${minAngle}°"
        tvMaxValue?.text = "${maxAngle}°"
        tvMiddleValue?.text = "${listOf(minAngle, maxAngle).average().toInt()}°"

        rulerView?.initRulerViewData(minAngle, maxAngle, currentAngle)

        // Both tasks are created only here, with their first tick taken from the ruler. Before
        // initView runs they are null, so the safe calls in the setters and in dismiss do nothing.
        lensAngleTimer = UpdateLensAngleUITask(scope).apply {
            tick(getLensChangeUnitTime())?.observer {
                changeAngleContinuously()
            }
        }

        lensAngleSendCommandTimer = SendLensAngleTask(scope).apply {
            tick(getSendLensChangeUnitTime())?.observer {
                sendLensAngleCommandContinuously()
            }
        }
    }

    /**
     * 更新调节角度按钮的选中状态
     * @param updateType 更新类型
     */
    private fun updateAdjustAngleOptionsUI(updateType: Int, contentView: View) {
        // DECREASE and INCREASE change only the two backgrounds, putting a border on the pressed
        // button. The text and icon highlight is set in the ACTION_DOWN handler, and only RESET
        // undoes it.
        when (updateType) {
            UpdateAngleAdjustOptionsUIType.TYPE_SET_RESET -> {
                // 复原状态UI
                decreaseAngleTV?.setTextColor(
                    ContextCompat.getColor(
                        contentView.context,
                        R.color.white
                    )
                )
                decreaseAngleIV?.setImageResource(R.drawable.decrease_angle_icon)

                increaseAngleTV?.setTextColor(
                    ContextCompat.getColor(
                        contentView.context,
                        R.color.white
                    )
                )
                increaseAngleIV?.setImageResource(R.drawable.increase_angle_icon)

                quickDrawable.color(ContextCompat.getColor(contentView.context, CommonR.color.cDark3))
                    .corner(6)
                    .into(contentView.findViewById(R.id.decrease_angle_bg))

                quickDrawable.color(ContextCompat.getColor(contentView.context, CommonR.color.cDark3))
                    .corner(6)
                    .into(contentView.findViewById(R.id.increase_angle_bg))
            }

            UpdateAngleAdjustOptionsUIType.TYPE_DECREASE_ANGLE -> {
                // 缩小角度UI
                quickDrawable.color(ContextCompat.getColor(contentView.context, CommonR.color.cDark3))
                    .corner(6)
                    .borderColor(ContextCompat.getColor(contentView.context, R.color.ruler_line))
                    .border(1)
                    .into(contentView.findViewById(R.id.decrease_angle_bg))

                quickDrawable.color(ContextCompat.getColor(contentView.context, CommonR.color.cDark3))
                    .corner(6)
                    .into(contentView.findViewById(R.id.increase_angle_bg))
            }

            UpdateAngleAdjustOptionsUIType.TYPE_INCREASE_ANGLE -> {
                // 放大角度UI
                quickDrawable.color(ContextCompat.getColor(contentView.context, CommonR.color.cDark3))
                    .corner(6)
                    .into(contentView.findViewById(R.id.decrease_angle_bg))

                quickDrawable.color(ContextCompat.getColor(contentView.context, CommonR.color.cDark3))
                    .corner(6)
                    .borderColor(ContextCompat.getColor(contentView.context, R.color.ruler_line))
                    .border(1)
                    .into(contentView.findViewById(R.id.increase_angle_bg))
            }
        }
    }

    /**
     * 更新快捷滚轮切角按钮的选中状态
     * @param updateType 更新类型
     */
    private fun updateShortcutOptionsUI(updateType: Int, contentView: View) {
        // Each selecting branch highlights one option and puts a border of width 1 on its
        // background, while the other two go back to white or cDark4 text on a plain background.
        // The middle option has no flag label, so only its value text changes color.
        when (updateType) {
            UpdateShortcutOptionsUIType.TYPE_SET_RESET_ANGLE -> {
                // 复原状态UI
                tvMinValue?.setTextColor(ContextCompat.getColor(contentView.context, R.color.white))
                tvMinFlag?.setTextColor(ContextCompat.getColor(contentView.context, R.color.cDark4))

                tvMiddleValue?.setTextColor(
                    ContextCompat.getColor(
                        contentView.context,
                        R.color.white
                    )
                )

                tvMaxValue?.setTextColor(ContextCompat.getColor(contentView.context, R.color.white))
                tvMaxFlag?.setTextColor(ContextCompat.getColor(contentView.context, R.color.cDark4))

                quickDrawable.color(ContextCompat.getColor(contentView.context, CommonR.color.cDark3))
                    .corner(6)
                    .into(contentView.findViewById(R.id.min_value_bg))

                quickDrawable.color(ContextCompat.getColor(contentView.context, CommonR.color.cDark3))
                    .corner(6)
                    .into(contentView.findViewById(R.id.middle_value_bg))

                quickDrawable.color(ContextCompat.getColor(contentView.context, CommonR.color.cDark3))
                    .corner(6)
                    .into(contentView.findViewById(R.id.max_value_bg))
            }

            UpdateShortcutOptionsUIType.TYPE_SET_MIN_ANGLE -> {
                // 选中最小角度快捷按钮的UI
                tvMinValue?.setTextColor(
                    ContextCompat.getColor(
                        contentView.context,
                        R.color.ruler_line
                    )
                )
                tvMinFlag?.setTextColor(
                    ContextCompat.getColor(
                        contentView.context,
                        R.color.ruler_line
                    )
                )

                tvMiddleValue?.setTextColor(
                    ContextCompat.getColor(
                        contentView.context,
                        R.color.white
                    )
                )

                tvMaxValue?.setTextColor(ContextCompat.getColor(contentView.context, R.color.white))
                tvMaxFlag?.setTextColor(ContextCompat.getColor(contentView.context, R.color.cDark4))

                quickDrawable.color(ContextCompat.getColor(contentView.context, CommonR.color.cDark3))
                    .corner(6)
                    .borderColor(ContextCompat.getColor(contentView.context, R.color.ruler_line))
                    .border(1)
                    .into(contentView.findViewById(R.id.min_value_bg))

                quickDrawable.color(ContextCompat.getColor(contentView.context, CommonR.color.cDark3))
                    .corner(6)
                    .into(contentView.findViewById(R.id.middle_value_bg))

                quickDrawable.color(ContextCompat.getColor(contentView.context, CommonR.color.cDark3))
                    .corner(6)
                    .into(contentView.findViewById(R.id.max_value_bg))
            }

            UpdateShortcutOptionsUIType.TYPE_SET_MIDDLE_ANGLE -> {
                // 选中中间角度快捷按钮的UI
                tvMinValue?.setTextColor(ContextCompat.getColor(contentView.context, R.color.white))
                tvMinFlag?.setTextColor(ContextCompat.getColor(contentView.context, R.color.cDark4))

                tvMiddleValue?.setTextColor(
                    ContextCompat.getColor(
                        contentView.context,
                        R.color.ruler_line
                    )
                )

                tvMaxValue?.setTextColor(ContextCompat.getColor(contentView.context, R.color.white))
                tvMaxFlag?.setTextColor(ContextCompat.getColor(contentView.context, R.color.cDark4))

                quickDrawable.color(ContextCompat.getColor(contentView.context, CommonR.color.cDark3))
                    .corner(6)
                    .into(contentView.findViewById(R.id.min_value_bg))

                quickDrawable.color(ContextCompat.getColor(contentView.context, CommonR.color.cDark3))
                    .corner(6)
                    .borderColor(ContextCompat.getColor(contentView.context, R.color.ruler_line))
                    .border(1)
                    .into(contentView.findViewById(R.id.middle_value_bg))

                quickDrawable.color(ContextCompat.getColor(contentView.context, CommonR.color.cDark3))
                    .corner(6)
                    .into(contentView.findViewById(R.id.max_value_bg))
            }

            UpdateShortcutOptionsUIType.TYPE_SET_MAX_ANGLE -> {
                // 选中最大角度快捷按钮的UI
                tvMinValue?.setTextColor(ContextCompat.getColor(contentView.context, R.color.white))
                tvMinFlag?.setTextColor(ContextCompat.getColor(contentView.context, R.color.cDark4))
                tvMiddleValue?.setTextColor(
                    ContextCompat.getColor(
                        contentView.context,
                        R.color.white
                    )
                )
                tvMaxValue?.setTextColor(
                    ContextCompat.getColor(
                        contentView.context,
                        R.color.ruler_line
                    )
                )
                tvMaxFlag?.setTextColor(
                    ContextCompat.getColor(
                        contentView.context,
                        R.color.ruler_line
                    )
                )

                quickDrawable.color(ContextCompat.getColor(contentView.context, CommonR.color.cDark3))
                    .corner(6)
                    .into(contentView.findViewById(R.id.min_value_bg))

                quickDrawable.color(ContextCompat.getColor(contentView.context, CommonR.color.cDark3))
                    .corner(6)
                    .into(contentView.findViewById(R.id.middle_value_bg))

                quickDrawable.color(ContextCompat.getColor(contentView.context, CommonR.color.cDark3))
                    .corner(6)
                    .borderColor(ContextCompat.getColor(contentView.context, R.color.ruler_line))
                    .border(1)
                    .into(contentView.findViewById(R.id.max_value_bg))
            }
        }
    }

    /**
     * 每个单位时间去更新圆盘的角度值，直到达到目标角度
     */
    private fun changeAngleContinuously() {
        // Called on each lens-timer tick. Example: with a target of 46 and the ruler at 44, the
        // ruler is stepped upward. Once it reads 46 or more, both tasks, the spin and the fade
        // stop, and the method returns. A null ruler reads as 0.
        if (isIncreaseAngle) {
            if ((rulerView?.currentAngleValue ?: 0) >= targetAngle) {
                lensAngleTimer?.stopCountDown()
                lensAngleSendCommandTimer?.stopCountDown()
                stopRotateAnimation()
                stopTransparencyLoopChangeAnimation()
                return // 角度设置已经完成
            }
            // The tick is recomputed from the ruler's current angle before each step. The decrease
            // branch passes true, so the ruler can give a different pace for downward steps.
            lensAngleTimer?.updateTick(getLensChangeUnitTime())
            rulerView?.increaseAngle(targetAngle, lensAngleTimer?.getTick())
        } else {
            if ((rulerView?.currentAngleValue ?: 0) <= targetAngle) {
                lensAngleTimer?.stopCountDown()
                lensAngleSendCommandTimer?.stopCountDown()
                stopRotateAnimation()
                stopTransparencyLoopChangeAnimation()
                return // 角度设置已经完成
            }
            lensAngleTimer?.updateTick(getLensChangeUnitTime(true))
            rulerView?.decreaseAngle(targetAngle, lensAngleTimer?.getTick())
        }
    }

    /**
     * 每个单位时间去发送给硬件调节镜头角度的指令
     */
    private fun sendLensAngleCommandContinuously() {
        // 按当前角度更新发送间隔
        lensAngleSendCommandTimer?.updateTick(getSendLensChangeUnitTime())

        // Sends the angle the ruler has reached, not targetAngle.
        onAngleValueChangeListener?.onChange(currentAngle)
    }

    /**
     * The nullable flag is passed to the ruler unchanged. The 250 ms fallback applies when
     * rulerView is null.
     */
    private fun getLensChangeUnitTime(isDecreaseAngle: Boolean? = false): Long {
        return rulerView?.getLensChangeUnitTimeByCurrentAngle(isDecreaseAngle)
            ?: SEND_LENS_CHANGE_CMD_UNIT_TIME
    }

    private fun getSendLensChangeUnitTime(isDecreaseAngle: Boolean? = false): Long {
        return rulerView?.getSendLensChangeUnitTime(isDecreaseAngle)
            ?: SEND_LENS_CHANGE_CMD_UNIT_TIME
    }

    /**
     * 停止圆盘惯性滑动后播发旋转及透明度渐变动画
     */
    private fun startRotateAnimationLogic() {
        // Stops the ruler's own motion animation before stepping starts. The two branches differ
        // only in the direction given to the gear's spin.
        rulerView?.stopMovingAnim()
        if (isIncreaseAngle) {
            startRotateAnimation(isIncreaseMode = true)
            startTransparencyLoopChangeAnimation()
        } else {
            startRotateAnimation(isIncreaseMode = false)
            startTransparencyLoopChangeAnimation()
        }
    }

    /**
     * 播发齿轮加速公转动画
     *
     * @param isIncreaseMode 是否为调高角度
     */
    private fun startRotateAnimation(isIncreaseMode: Boolean) {
        // Sets isAnimatorPlaying and clears isZoomAnimatorPlaying. It also stops any gear zoom
        // still running, so the zoom and the continuous spin don't play together.
        isAnimatorPlaying = true
        isZoomAnimatorPlaying = false
        gearIV?.stopZoomAnimator()
        gearIV?.startContinuousRotation(isIncreaseMode)
    }

    /**
     * 停止齿轮加速公转动画
     */
    private fun stopRotateAnimation() {
        // The flags are switched before the coroutine starts, so the release handlers see a
        // pending zoom straight away. delay runs on the scope's dispatcher, and withContext moves
        // the view work to Main. If the scope is cancelled within the 200 ms, the zoom never plays
        // and isZoomAnimatorPlaying stays true until startRotateAnimation or showInActivity clears
        // it.
        gearIV?.stopContinuousRotation()

        rulerView?.stopMovingAnim()

        // 延迟200ms后在主线程播放齿轮变小动画
        isZoomAnimatorPlaying = true
        isAnimatorPlaying = false
        scope.launch {
            delay(200)
            withContext(context = Dispatchers.Main) {
                startZoomOutAnimation()
            }
        }
    }

    /**
     * 启动对角度的控制
     */
    private fun startLensAngleTimer() {
        // Stops the task before starting it again, so a new target always starts the task afresh.
        lensAngleTimer?.stopCountDown()
        lensAngleTimer?.startTask()
    }

    private fun startSendLensAngleCommandTimer() {
        // Uses the same stop-then-start order as startLensAngleTimer, here for the task that sends
        // the angle.
        lensAngleSendCommandTimer?.stopCountDown()
        lensAngleSendCommandTimer?.startTask()
    }

    /**
     * 播发齿轮公转后变小动画
     */
    private fun startZoomOutAnimation() {
        // Clears the pending flag that stopRotateAnimation set, so later step-button releases can
        // stop timers again.
        gearIV?.startZoomAnimator()
        isZoomAnimatorPlaying = false
    }

    /**
     * 播发透明度渐变动画
     */
    private fun startTransparencyLoopChangeAnimation() {
        // Forces full opacity before the loop starts, so the fade always begins from 1.
        temperatureIconViewDark?.alpha = 1f
        transparencyLoopAnimator?.start()
    }

    /**
     * 停止透明度渐变动画
     */
    private fun stopTransparencyLoopChangeAnimation() {
        // Cancelling leaves alpha wherever the loop was, so it is set back to 1.
        temperatureIconViewDark?.alpha = 1f
        transparencyLoopAnimator?.cancel()
    }

    override fun dismiss(): Boolean {
        // The listener gets true even when the dialog is not showing. The buttons' look, the
        // animations, the gear state and both tasks are all reset before the dialog itself closes.
        dismissListener?.invoke(true)

        updateAdjustAngleOptionsUI(UpdateAngleAdjustOptionsUIType.TYPE_SET_RESET, contentView)
        updateShortcutOptionsUI(UpdateShortcutOptionsUIType.TYPE_SET_RESET_ANGLE, contentView)

        gearIV?.stopContinuousRotation()
        rulerView?.stopMovingAnim()
        if (transparencyLoopAnimator?.isRunning == true) {
            transparencyLoopAnimator?.cancel()
        }

        temperatureIconViewDark?.alpha = 1f
        gearIV?.restoreStatus()

        lensAngleTimer?.stopCountDown()
        lensAngleSendCommandTimer?.stopCountDown()

        dialogWeakRef?.get()?.dismiss()

        // Returns the base result when the dialog is showing, and true otherwise.
        return if (isShowing()) {
            super.dismiss()
        } else {
            // 未显示时直接返回true
            true
        }
    }

    /**
     * Before the views exist, only the field is stored, and initData passes it to the ruler later.
     * currentAngle is not re-checked against the new bound here.
     */
    fun setMinAngle(minAngle: Int) {
        this.minAngle = minAngle
        rulerView?.setMin(minAngle)
    }

    fun setMaxAngle(maxAngle: Int) {
        this.maxAngle = maxAngle
        rulerView?.setMax(maxAngle)
    }

    /**
     * The bounds are inclusive and are read when the call happens, so set them first. Example:
     * with 15 and 46, an input of 50 becomes (15 + 46) / 2 = 30.5, truncated to 30, while 15 is
     * kept as it is.
     */
    fun setCurrentAngle(currentAngle: Int) {
        // 角度值校验
        this.currentAngle =
            if (currentAngle > maxAngle || minAngle > currentAngle) {
                listOf(minAngle, maxAngle).average().toInt()
            } else {
                currentAngle
            }
        temperatureIconTV?.text = (" ${this.currentAngle}°")
        rulerView?.updateCurrentAngle(this.currentAngle)
    }

    fun setOnAngleValueChangeListener(onAngleValueChangeListener: OnAngleValueChangeListener?) {
        this.onAngleValueChangeListener = onAngleValueChangeListener
    }

    /**
     * 重置状态后显示对话框
     * @return 已在显示时直接返回true
     */
    override fun showInActivity(activity: Activity?): Boolean {
        // Clears every interaction and animation flag, so a dialog shown again never starts in a
        // long-press, shortcut or pending-zoom state.
        isLongPressMode = false
        isAnimatorPlaying = false
        isQuickOptionsPress = false
        isZoomAnimatorPlaying = false
        isIncreaseAngle = false

        intervalSize = (maxAngle - minAngle) / 3

        gearIV?.restoreStatus()

        // Checks the stored angle again against bounds that may have changed since it was set, and
        // refreshes the label and the ruler.
        setCurrentAngle(currentAngle)

        // If the dialog is already showing, the call returns true without notifying the dismiss
        // listener or showing again.
        return if (!isShowing()) {
            dismissListener?.invoke(false)
            super.showInActivity(activity)
        } else {
            true
        }
    }

    /**
     * 340 dp is converted with the system display metrics and truncated. At a density of 2.625,
     * for example, that gives 892.5, so the width is 892 px.
     */
    override fun provideDialogWidth(): Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            340f,
            Resources.getSystem().displayMetrics
        ).toInt()

    /**
     * Every angle defaults to 0, so create() passes 0 for any bound or angle that was never set.
     */
    class Builder(val scope: CoroutineScope) {
        private var minAngle = 0
        private var maxAngle = 0
        private var currentAngle = 0
        private var onAngleValueChangeListener: OnAngleValueChangeListener? = null
        private var dismissListener: ((Boolean) -> Unit)? = null

        fun setMinAngle(minAngle: Int): Builder {
            this.minAngle = minAngle
            return this
        }

        fun setMaxAngle(maxAngle: Int): Builder {
            this.maxAngle = maxAngle
            return this
        }

        fun setCurrentAngle(currentAngle: Int): Builder {
            this.currentAngle = currentAngle
            return this
        }

        fun setOnAngleValueChangeListener(onAngleValueChangeListener: OnAngleValueChangeListener): Builder {
            this.onAngleValueChangeListener = onAngleValueChangeListener
            return this
        }

        fun setDismissListener(block: ((Boolean) -> Unit)?): Builder {
            dismissListener = block
            return this
        }

        // The setters run in this order so that setCurrentAngle checks the angle against the
        // Builder's bounds. For example, min 10, max 20 and current 25 produce a dialog at 15.
        fun create(): FresnelControlDialog {
            val dialog = FresnelControlDialog(scope)

            dialog.setMinAngle(minAngle)
            dialog.setMaxAngle(maxAngle)
            dialog.setCurrentAngle(currentAngle)
            dialog.setOnAngleValueChangeListener(onAngleValueChangeListener)
            dialog.setDismissListener(dismissListener)

            return dialog
        }
    }
}
