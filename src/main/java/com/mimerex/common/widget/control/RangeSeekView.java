/*
 * A two-cursor range control. It wraps a SeekBar in MODE_RANGE, mirrors the left and right
 * progress into two labels, and turns button taps and typed input into setProgress calls. Every
 * change comes back through the one OnSeekChangeListener, which updates the labels, routes the
 * change to changeByUser or seekChange by isFromUser, and keeps the on/off state in step with the
 * right value. lastTouchLeft is shared state: touches set it, and the buttons, seekChange and the
 * highlight read it. initData must run before the buttons or the dialog are used, because it sets
 * the bounds and step they check.
 */
package com.mimerex.common.widget.control;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.mimerex.base.bean.NormalEventBean;
import com.mimerex.common.R;
import com.mimerex.common.widget.dialog.RangeInputDialog;
import com.mimerex.common.widget.dialogv2.TipDialog;
import com.mimerex.nancomponent.interfaces.ISeek;
import com.mimerex.nancomponent.interfaces.OnSeekChangeListener;
import com.mimerex.nancomponent.view.SeekBar;

import org.greenrobot.eventbus.EventBus;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * A range on a slider with two cursors (R.layout.view_range_seek): title, the two values, -/+
 * buttons that move the cursor touched last, optional end icons, and for dimming an on/off switch
 * (ivFade) once showToggle is called. Tapping the title or the values opens a dialog to type both
 * ends.
 * <p>
 * A drag reports to seekChange (with whether the left cursor is the one moving) while the finger
 * moves, and the released cursor to stopTouch when it lifts; the buttons and the dialog report
 * both values to changeByUser. Switching on and off
 * posts NormalEventBean 532 (on) and 533 (off).
 */
public class RangeSeekView extends ConstraintLayout {
    /**
     * Codes carried by NormalEventBean; every post from this view uses -1 as the second argument.
     */
    private static final int EVENT_ON = 532;
    private static final int EVENT_OFF = 533;

    /**
     * Suffix added after each shown value; the dialog fields get the values without it.
     */
    private String mUnit = "";
    /**
     * Copies of the bounds and step given to the SeekBar in initData; the buttons and the dialog
     * check against these.
     */
    private int mMax = 100;
    private int mMin = 0;
    private int mStep = 1;
    private int inputType = InputType.TYPE_CLASS_NUMBER;
    /**
     * A NumberFormatException from this converter marks the text invalid; other exceptions are not
     * caught. The default does not trim, so surrounding spaces make the text invalid.
     */
    private Function1<? super String, Integer> convertInput = Integer::parseInt;

    private TextView tvTitle;
    private TextView tvValueS;
    private TextView tvValueE;
    private View vValue;
    private ImageView ivSub;
    private ImageView ivAdd;
    private SeekBar seekBar;
    private ImageView ivS;
    private ImageView ivE;
    private ImageView ivFade;
    private View vLine;

    /** The cursor the -/+ buttons move and whose value is highlighted. */
    private boolean lastTouchLeft = false;
    /**
     * isFadeShow is set by showToggle and lets slider changes post on/off events. toggle is the
     * switch state; any nonzero right value forces it true.
     */
    private boolean isFadeShow = false;
    private boolean toggle = true;

    /**
     * Optional callbacks; each is checked for null, and a null one skips that report.
     */
    private Function1<? super Boolean, Unit> onToggleChange;
    private Function1<? super Boolean, Unit> beforeTouchStart;
    private Function0<Unit> beforeToggleChange;
    /**
     * seekChange gets left, right and whether the left cursor was touched last. stopTouch gets
     * only the released cursor's value and its side.
     */
    private Function3<? super Integer, ? super Integer, ? super Boolean, Unit> seekChange;
    private Function2<? super Integer, ? super Integer, Unit> changeByUser;
    private Function2<? super Integer, ? super Boolean, Unit> stopTouch;
    private Function1<? super Integer, String> convertValue;

    private RangeInputDialog inputDialog;
    private TipDialog tipDialog;

    public RangeSeekView(Context context) {
        this(context, null);
    }

    public RangeSeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private static float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, Resources.getSystem().getDisplayMetrics());
    }

    private void setRoundBg(View view, int colorId, float cornerDp) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(ContextCompat.getColor(getContext(), colorId));
        bg.setCornerRadius(dp(cornerDp));
        view.setBackground(bg);
    }

    private int color(int colorId) {
        return ContextCompat.getColor(getContext(), colorId);
    }

    /**
     * Inflates the layout into this view itself, so the lookups below search its own children.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_range_seek, this);
        tvTitle = findViewById(R.id.tv_title);
        tvValueS = findViewById(R.id.tv_value_s);
        tvValueE = findViewById(R.id.tv_value_e);
        vValue = findViewById(R.id.v_value);
        ivSub = findViewById(R.id.iv_sub);
        ivAdd = findViewById(R.id.iv_add);
        seekBar = findViewById(R.id.seek);
        ivS = findViewById(R.id.iv_s);
        ivE = findViewById(R.id.iv_e);
        ivFade = findViewById(R.id.iv_fade);
        vLine = findViewById(R.id.v_line);

        setRoundBg(ivSub, R.color.colorDark2, 4f);
        setRoundBg(ivAdd, R.color.colorDark2, 4f);
        setRoundBg(vValue, R.color.colorDark2, 6f);
        ivSub.setImageResource(R.drawable.ic_sub_v2);
        ivAdd.setImageResource(R.drawable.ic_add_v2);
        ivFade.setVisibility(View.GONE);
        // Starts enabled, with the right value highlighted because lastTouchLeft starts false.
        showEnabled(true);
        initListener();
    }

    /** Range, both first values, step, unit and the look of the slider. */
    public void initData(int max, int min, int currentMin, int currentMax, int step, String unit, ISeek seek) {
        mUnit = unit;
        mMax = max;
        mMin = min;
        // A step of 0 or below becomes 1, so the -/+ buttons always move at least one unit.
        mStep = Math.max(step, 1);
        seekBar.setSeek(seek);
        seekBar.setSeekMode(SeekBar.MODE_RANGE);
        // Colour of the slider while disabled, set on the seek passed in.
        seek.setDisableColor(Color.parseColor("#961B1B1B"));
        seekBar.initRange(max, min, mStep);
        seekBar.initProgress(currentMin, currentMax);
        // The labels are read back from the SeekBar rather than taken from currentMin and
        // currentMax, so they show what the bar holds.
        setValue(seekBar.getProgressLeft(), seekBar.getProgressRight());
    }

    /**
     * Makes both end icons visible; nothing in this class hides them again.
     */
    public void iniIcon(int iconS, int iconE) {
        ivS.setVisibility(View.VISIBLE);
        ivE.setVisibility(View.VISIBLE);
        ivS.setImageResource(iconS);
        ivE.setImageResource(iconE);
    }

    /**
     * Shows the on/off switch. Off with a level other than 0 greys the slider; moving it switches
     * on again.
     */
    public void showToggle(boolean toggle, int dim) {
        // From here on, slider changes also post on/off events.
        isFadeShow = true;
        this.toggle = toggle;
        ivFade.setVisibility(View.VISIBLE);
        showSwitch(toggle);
        if (toggle) {
            EventBus.getDefault().post(new NormalEventBean(EVENT_ON, -1));
        } else {
            // With dim 0 the slider stays enabled while off, so the user can drag it up, and any
            // nonzero value then switches on again.
            if (dim != 0) {
                showEnabled(false);
            }
            EventBus.getDefault().post(new NormalEventBean(EVENT_OFF, -1));
        }
    }

    /**
     * Changes only the switch icon and its tint; the slider's enabled look is left to showEnabled.
     */
    private void showSwitch(boolean on) {
        ivFade.setImageResource(on ? R.drawable.ic_switch_on_v2 : R.drawable.ic_switch_off_v2);
        ivFade.setImageTintList(ColorStateList.valueOf(color(on ? R.color.colorBaseBlue : R.color.cDark4)));
    }

    /** Greys or restores the slider, buttons and values; the value touched last is highlighted. */
    private void showEnabled(boolean enable) {
        seekBar.setSeekEnable(enable);
        int tint = color(enable ? R.color.colorWhite : R.color.colorDark4);
        ivAdd.setImageTintList(ColorStateList.valueOf(tint));
        ivSub.setImageTintList(ColorStateList.valueOf(tint));
        vLine.setBackgroundColor(tint);
        // Both values are dimmed first. When enabled, the one lastTouchLeft names is then
        // brightened, so a disabled view highlights neither.
        tvValueS.setTextColor(color(R.color.colorDark4));
        tvValueE.setTextColor(color(R.color.colorDark4));
        if (enable) {
            (lastTouchLeft ? tvValueS : tvValueE).setTextColor(color(R.color.colorDark6));
        }
    }

    private void initListener() {
        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onRangeChanged(SeekBar view, int leftValue, int rightValue, boolean isFromUser) {
                // The labels are updated for every change, whatever its source.
                setValue(leftValue, rightValue);
                // the buttons and the dialog come through setProgress (isFromUser true), a drag
                // with isFromUser false
                if (isFromUser) {
                    if (changeByUser != null) {
                        changeByUser.invoke(leftValue, rightValue);
                    }
                } else if (seekChange != null) {
                    // lastTouchLeft was set by beforeTouchStart or onStartTrackingTouch, so it
                    // names the cursor being dragged.
                    seekChange.invoke(leftValue, rightValue, lastTouchLeft);
                }
                // an upper value of 0 is off; any other value switches on again
                if (rightValue == 0) {
                    // At 0 the toggle field and the switch icon stay as they are; only the off
                    // event goes out, and only once the switch is shown.
                    if (isFadeShow) {
                        EventBus.getDefault().post(new NormalEventBean(EVENT_OFF, -1));
                    }
                } else {
                    // Any nonzero right value re-enables the slider even when the switch is
                    // hidden. Once the switch is shown, EVENT_ON is posted again on every such
                    // change, not only when the state changes.
                    toggle = true;
                    showEnabled(true);
                    if (isFadeShow) {
                        showSwitch(true);
                        EventBus.getDefault().post(new NormalEventBean(EVENT_ON, -1));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar view, boolean isLeft) {
                // Both the start and the stop of tracking record the side, so the -/+ buttons
                // follow the cursor the user touched.
                lastTouchLeft = isLeft;
            }

            @Override
            public void onStopTrackingTouch(SeekBar view, boolean isLeft) {
                lastTouchLeft = isLeft;
                if (stopTouch != null) {
                    // Reports the released cursor's value as the SeekBar holds it now, with isLeft
                    // giving the side.
                    stopTouch.invoke(isLeft ? view.getProgressLeft() : view.getProgressRight(), isLeft);
                }
            }

            @Override
            public void beforeTouchStart(SeekBar view, boolean isLeft) {
                // The outer hook gets only the side. The dialog also calls it before applying
                // typed values.
                lastTouchLeft = isLeft;
                if (beforeTouchStart != null) {
                    beforeTouchStart.invoke(isLeft);
                }
            }
        });
        // the step goes to the cursor touched last, and only while it stays inside the range
        ivAdd.setOnClickListener(v -> {
            // Example: step 5, max 100, left 40, right 43. With the left cursor touched last, 45
            // would pass 43, so nothing moves. With the right touched last, 48 is applied.
            int l = seekBar.getProgressLeft();
            int r = seekBar.getProgressRight();
            if (lastTouchLeft) {
                if (l + mStep <= Math.min(mMax, r)) {
                    seekBar.setProgress(l + mStep, r);
                }
            } else if (r + mStep <= mMax) {
                seekBar.setProgress(l, r + mStep);
            }
        });
        ivSub.setOnClickListener(v -> {
            int l = seekBar.getProgressLeft();
            int r = seekBar.getProgressRight();
            // The left cursor may not go below mMin, and the right may not go below the left, so
            // the two may meet but never cross.
            if (lastTouchLeft) {
                if (l - mStep >= mMin) {
                    seekBar.setProgress(l - mStep, r);
                }
            } else if (r - mStep >= Math.max(mMin, l)) {
                seekBar.setProgress(l, r - mStep);
            }
        });
        tvTitle.setOnClickListener(v -> showInput());
        vValue.setOnClickListener(v -> showInput());
        tvValueS.setOnClickListener(v -> showInput());
        tvValueE.setOnClickListener(v -> showInput());
        ivFade.setOnClickListener(v -> onToggleClick());
    }

    /** Switches off (keeping the levels, greyed) or on again; nothing at an upper value of 0. */
    public void onToggleClick() {
        // With the upper value at 0 there is nothing to switch: no hook runs, no event is posted
        // and the state does not change.
        if (seekBar.getProgressRight() == 0) {
            return;
        }
        // beforeToggleChange runs while toggle still holds the old state.
        if (beforeToggleChange != null) {
            beforeToggleChange.invoke();
        }
        toggle = !toggle;
        showEnabled(toggle);
        showSwitch(toggle);
        // Unlike the slider-driven posts, this one goes out even if showToggle was never called.
        EventBus.getDefault().post(new NormalEventBean(toggle ? EVENT_ON : EVENT_OFF, -1));
        if (onToggleChange != null) {
            onToggleChange.invoke(toggle);
        }
    }

    public void setTitle(int strId) {
        tvTitle.setText(strId);
    }

    public void setTitle(String tit) {
        tvTitle.setText(tit);
    }

    /**
     * Null marks text the converter rejects; callers treat it like an out-of-range value.
     */
    private static Integer convertOrNull(Function1<? super String, Integer> convert, String text) {
        try {
            return convert.invoke(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The bounds pass through getConvert, so seek_tip_input is filled with two strings, formatted
     * by any custom convertValue.
     */
    private String rangeTip() {
        return String.format(getResources().getString(R.string.seek_tip_input), getConvert(mMin), getConvert(mMax));
    }

    private void showInput() {
        // Built once; its title, input type and length limit stay as they were at the first call,
        // and later setTitle or setInputType calls do not reach it.
        if (inputDialog == null) {
            inputDialog = new RangeInputDialog().cancelable(false)
                    .title(tvTitle.getText().toString())
                    .empty(rangeTip())
                    .inputType(inputType)
                    .maxLength(6)
                    .confirmText(getResources().getString(R.string.confirm));
            inputDialog.setOnConfrim((s, e) -> {
                // Each end is converted separately; if either fails or falls outside mMin..mMax,
                // both are rejected.
                Integer valueS = convertOrNull(convertInput, s);
                Integer valueE = convertOrNull(convertInput, e);
                if (valueS == null || valueE == null || valueS > mMax || valueS < mMin
                        || valueE > mMax || valueE < mMin) {
                    // The retry reopens this dialog, which refills both fields from the current
                    // SeekBar values rather than the rejected text.
                    showTipDialog(tvTitle.getText().toString(), rangeTip(), () -> {
                        showInput();
                        return Unit.INSTANCE;
                    });
                } else if (valueE < valueS) {
                    // typed the wrong way round: applied swapped
                    if (beforeTouchStart != null) {
                        // Example: typed 80 and 20 become setProgress(20, 80), with the hook told
                        // true first; equal ends count as in order.
                        beforeTouchStart.invoke(true);
                    }
                    seekBar.setProgress(valueE, valueS);
                } else {
                    if (beforeTouchStart != null) {
                        beforeTouchStart.invoke(false);
                    }
                    seekBar.setProgress(valueS, valueE);
                }
                // Dismissed on both outcomes; a rejected input has already opened the tip dialog
                // by now.
                inputDialog.dismiss();
                return Unit.INSTANCE;
            });
        }
        // getContext() must be an Activity, or this cast throws ClassCastException.
        inputDialog.showInActivity((Activity) getContext());
        // The fields show the converted values without the unit, so convertInput must accept
        // convertValue's output, or an unchanged confirm is rejected.
        inputDialog.setContentS(getConvert(seekBar.getProgressLeft()));
        inputDialog.setContentE(getConvert(seekBar.getProgressRight()));
        inputDialog.setTip(rangeTip());
    }

    private void showTipDialog(String tit, String content, Function0<Unit> block) {
        if (tipDialog == null) {
            tipDialog = new TipDialog()
                    .title(tit)
                    .content(content)
                    .confirmText(getResources().getString(R.string.retry));
        }
        tipDialog.setOnConfrim(() -> {
            block.invoke();
            tipDialog.dismiss();
            return Unit.INSTANCE;
        });
        tipDialog.showInActivity((Activity) getContext());
    }

    /**
     * Example: 30 with unit "%" shows 30%; with a convertValue, its text comes before the unit.
     */
    private void setValue(int left, int right) {
        tvValueS.setText(getConvert(left) + mUnit);
        tvValueE.setText(getConvert(right) + mUnit);
    }

    private String getConvert(int v) {
        return convertValue != null ? convertValue.invoke(v) : String.valueOf(v);
    }

    public int getProcessRight() {
        return seekBar.getProgressRight();
    }

    public int getProcessLeft() {
        return seekBar.getProgressLeft();
    }

    public int getInputType() {
        return inputType;
    }

    /** Keyboard of the value dialog (InputType flags); takes effect when the dialog is built. */
    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public Function1<? super String, Integer> getConvertInput() {
        return convertInput;
    }

    /**
     * The dialog reads this field on each confirm, so a new converter also applies to an already
     * built dialog.
     */
    public void setConvertInput(Function1<? super String, Integer> convertInput) {
        this.convertInput = convertInput;
    }

    public Function1<? super Boolean, Unit> getOnToggleChange() {
        return onToggleChange;
    }

    /**
     * Called only from onToggleClick, after the toggle has flipped and the event was posted, with
     * the new state.
     */
    public void setOnToggleChange(Function1<? super Boolean, Unit> onToggleChange) {
        this.onToggleChange = onToggleChange;
    }

    public Function1<? super Boolean, Unit> getBeforeTouchStart() {
        return beforeTouchStart;
    }

    public void setBeforeTouchStart(Function1<? super Boolean, Unit> beforeTouchStart) {
        this.beforeTouchStart = beforeTouchStart;
    }

    public Function0<Unit> getBeforeToggleChange() {
        return beforeToggleChange;
    }

    public void setBeforeToggleChange(Function0<Unit> beforeToggleChange) {
        this.beforeToggleChange = beforeToggleChange;
    }

    public Function3<? super Integer, ? super Integer, ? super Boolean, Unit> getSeekChange() {
        return seekChange;
    }

    public void setSeekChange(Function3<? super Integer, ? super Integer, ? super Boolean, Unit> seekChange) {
        this.seekChange = seekChange;
    }

    public Function2<? super Integer, ? super Integer, Unit> getChangeByUser() {
        return changeByUser;
    }

    public void setChangeByUser(Function2<? super Integer, ? super Integer, Unit> changeByUser) {
        this.changeByUser = changeByUser;
    }

    public Function2<? super Integer, ? super Boolean, Unit> getStopTouch() {
        return stopTouch;
    }

    public void setStopTouch(Function2<? super Integer, ? super Boolean, Unit> stopTouch) {
        this.stopTouch = stopTouch;
    }

    public Function1<? super Integer, String> getConvertValue() {
        return convertValue;
    }

    /** Text shown for a value (before the unit), also in the dialog; null shows the number. */
    public void setConvertValue(Function1<? super Integer, String> convertValue) {
        // The labels refresh at once; the dialog fields and tip pick the change up when next
        // shown.
        this.convertValue = convertValue;
        setValue(seekBar.getProgressLeft(), seekBar.getProgressRight());
    }

    /** Once a touch starts here the list around may not take it over. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The parent is blocked only when the down event is consumed inside this view, so a touch
        // that nothing here handles still lets the parent intercept.
        boolean handled = super.dispatchTouchEvent(ev);
        // The block lasts for this gesture only, because a ViewGroup clears it on the next down.
        if (handled && ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled;
    }
}
