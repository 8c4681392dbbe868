/*
 * A one-value control. It wraps a SeekBar in MODE_SINGLE, shows its progress in one label, and
 * feeds button taps and typed input back through setProgress. The single OnSeekChangeListener is
 * the hub: it refreshes the label, sends user-flagged changes to stopTouch and drag changes to
 * seekChange, and keeps the on/off switch in step with the value. showFade adds the dimming state
 * (toggle, mDelay, isShowDelay), which the EventBus posts read. initData must come first, because
 * it sets the bounds and step that the buttons and the dialog check.
 */
package com.mimerex.common.widget.control;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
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
import com.mimerex.common.widget.dialogv2.InputDialog;
import com.mimerex.common.widget.dialogv2.TipDialog;
import com.mimerex.nancomponent.interfaces.ISeek;
import com.mimerex.nancomponent.interfaces.OnSeekChangeListener;
import com.mimerex.nancomponent.view.NormalSeek;
import com.mimerex.nancomponent.view.SeekBar;

import org.greenrobot.eventbus.EventBus;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * One value on a slider (R.layout.view_seek): title, value label, -/+ buttons and optional end
 * icons; tapping the title or the value opens a dialog to type the value. For dimming it also
 * shows an on/off switch (ivFade) and the fade time (tvFade) once showFade is called.
 * <p>
 * Changes from a drag go to seekChange while the finger moves and to stopTouch when it lifts;
 * changes from the buttons or the dialog go to stopTouch. Values set with setProcessUnCall are
 * only shown.
 * <p>
 * Switching on and off posts NormalEventBean 532 (on) and 533 (off), a new fade time 535, each
 * with the fade time (or -1 when it is not shown), for the screen around it.
 */
public class SingleSeekView extends ConstraintLayout {
    /**
     * Codes posted through NormalEventBean. The on/off argument is delayArg(); the fade event's
     * argument is mDelay itself.
     */
    private static final int EVENT_ON = 532;
    private static final int EVENT_OFF = 533;
    private static final int EVENT_FADE = 535;

    private TextView tvTitle;
    private TextView tvValue;
    private ImageView ivSub;
    private ImageView ivAdd;
    private SeekBar seekBar;
    private ImageView ivS;
    private ImageView ivE;
    private ImageView ivFade;
    private TextView tvFade;

    /**
     * Suffix after the shown value; the dialog gets the value without it.
     */
    private String mUnit = "";
    private int mMax = 100;
    private int mMin = 0;
    /**
     * Copies of the bounds and step given to the SeekBar in initData, used by the buttons and the
     * dialog checks.
     */
    private int mStep = 1;
    /**
     * Fade time in seconds shown in tvFade; it stays 2 until showFade, setFadeDelay or the fade
     * dialog sets it.
     */
    private int mDelay = 2;
    /**
     * Nonzero once showFade was asked to show the delay; it decides whether posts carry mDelay or
     * -1.
     */
    private int isShowDelay = 0;
    /**
     * isFadeShow lets slider changes post on/off events. toggle is the switch state; any nonzero
     * value forces it true.
     */
    private boolean isFadeShow = false;
    private boolean toggle = true;

    /**
     * Optional callbacks; each is checked for null before it is called.
     */
    private Function1<? super Integer, Unit> seekChange;
    private Function1<? super Integer, Unit> stopTouch;
    private Function0<Unit> beforeToggleChange;
    private Function1<? super Boolean, Unit> onToggleChange;
    private Function1<? super Integer, String> convertValue;
    private Function0<Unit> beforeTouchStart;
    private Function1<? super Integer, Unit> fadeChange;
    private int inputType = InputType.TYPE_CLASS_NUMBER;
    /** Turns typed text into a value; the default reads a whole number. */
    private Function1<? super String, Integer> convertInput = Integer::parseInt;

    /**
     * The dialogs are built on first use and reused afterwards.
     */
    private InputDialog inputDialog;
    private InputDialog fadeInputDialog;
    private TipDialog tipDialog;

    public SingleSeekView(Context context) {
        this(context, null);
    }

    public SingleSeekView(Context context, AttributeSet attrs) {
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

    /**
     * Inflates view_seek into this layout itself, so the ids below are looked up among its own
     * children.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_seek, this);
        tvTitle = findViewById(R.id.tv_title);
        tvValue = findViewById(R.id.tv_value);
        ivSub = findViewById(R.id.iv_sub);
        ivAdd = findViewById(R.id.iv_add);
        seekBar = findViewById(R.id.seek);
        ivS = findViewById(R.id.iv_s);
        ivE = findViewById(R.id.iv_e);
        ivFade = findViewById(R.id.iv_fade);
        tvFade = findViewById(R.id.tv_fade);

        setRoundBg(ivSub, R.color.colorDark3, 4f);
        setRoundBg(ivAdd, R.color.colorDark3, 4f);
        setRoundBg(tvValue, R.color.colorDark3, 6f);
        ivSub.setImageResource(R.drawable.ic_sub_v2);
        ivAdd.setImageResource(R.drawable.ic_add_v2);
        // the switch and the fade time belong to dimming only: showFade brings them in
        ivFade.setVisibility(View.GONE);
        tvFade.setVisibility(View.GONE);
        initListener();
    }

    /**
     * Range, first value, step and unit, and the look of the slider. Seeks other than NormalSeek
     * get a 20dp cursor on a 14dp track.
     */
    public void initData(int max, int min, int current, int step, String unit, ISeek seek) {
        mUnit = unit;
        // A step of 0 or less becomes 1, so the +/- buttons always move by at least one.
        mStep = Math.max(step, 1);
        mMax = max;
        mMin = min;
        // A NormalSeek keeps its own sizes; any other seek is resized before setSeek hands it to
        // the bar.
        if (!(seek instanceof NormalSeek)) {
            seek.initCursorSize(dp(20f), dp(20f), dp(20f), dp(20f));
            seek.initProgressSize(dp(14f), dp(3f), dp(3f));
        }
        seekBar.setSeek(seek);
        seekBar.setSeekMode(SeekBar.MODE_SINGLE);
        // The label is filled from current directly rather than read back from the SeekBar.
        seekBar.initRange(max, min, mStep);
        seekBar.initProgress(current);
        setValue(current);
    }

    /**
     * Shows the on/off switch and, when showDelay is not 0, the fade time delay. Off with a level
     * other than 0 greys the slider; moving it switches on again.
     */
    public void showFade(boolean toggle, int delay, int dim, int showDelay) {
        // All fade state is set before anything is drawn, because showDelayText and delayArg read
        // mDelay and isShowDelay.
        isFadeShow = true;
        mDelay = delay;
        isShowDelay = showDelay;
        this.toggle = toggle;
        ivFade.setVisibility(View.VISIBLE);
        // With showDelay 0, tvFade is hidden and the posts carry -1.
        tvFade.setVisibility(showDelay != 0 ? View.VISIBLE : View.GONE);
        showDelayText();
        // The slider is enabled when on, or when off with dim 0 so the user can drag it up.
        // Example: off with dim 40 greys it; off with dim 0 does not.
        showToggle(toggle, toggle || dim == 0);
        EventBus.getDefault().post(new NormalEventBean(toggle ? EVENT_ON : EVENT_OFF, delayArg()));
    }

    /** Shows a fade time set elsewhere (undo, another screen) without reporting it. */
    public void setFadeDelay(int delay) {
        mDelay = delay;
        showDelayText();
    }

    /**
     * Example: showDelay 1 and delay 3 give 3; showDelay 0 gives -1 whatever mDelay holds.
     */
    private int delayArg() {
        return isShowDelay != 0 ? mDelay : -1;
    }

    private void showDelayText() {
        tvFade.setText(mDelay + getContext().getString(R.string.delay_second));
    }

    /**
     * on drives the switch icon and the fade text colour; seekEnable drives the slider, buttons
     * and value. The two differ only when showFade switches off with dim 0.
     */
    private void showToggle(boolean on, boolean seekEnable) {
        seekBar.setSeekEnable(seekEnable);
        ivFade.setImageResource(on ? R.drawable.ic_switch_on_v2 : R.drawable.ic_switch_off_v2);
        ivFade.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),
                on ? R.color.colorBaseBlue : R.color.cDark4)));
        int tint = ContextCompat.getColor(getContext(), seekEnable ? R.color.colorWhite : R.color.cDark4);
        ivAdd.setImageTintList(ColorStateList.valueOf(tint));
        ivSub.setImageTintList(ColorStateList.valueOf(tint));
        tvValue.setTextColor(tint);
        tvFade.setTextColor(ContextCompat.getColor(getContext(), on ? R.color.colorWhite : R.color.cDark4));
    }

    public void iniIcon(int iconS, int iconE) {
        ivS.setVisibility(View.VISIBLE);
        ivE.setVisibility(View.VISIBLE);
        ivS.setImageResource(iconS);
        ivE.setImageResource(iconE);
    }

    public void setTitle(int strId) {
        tvTitle.setText(strId);
    }

    public void setTitle(String tit) {
        tvTitle.setText(tit);
    }

    private void initListener() {
        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onRangeChanged(SeekBar view, int leftValue, int rightValue, boolean isFromUser) {
                // Only rightValue carries the single value; leftValue is not used here.
                setValue(rightValue);
                if (isFromUser) {
                    if (stopTouch != null) {
                        stopTouch.invoke(rightValue);
                    }
                } else if (seekChange != null) {
                    seekChange.invoke(rightValue);
                }
                // 0 is off without touching the switch; any other value switches on again
                if (rightValue == 0) {
                    // The off event goes out on every change that lands at 0 while the switch is
                    // shown; toggle and the icon stay as they were.
                    if (isFadeShow) {
                        EventBus.getDefault().post(new NormalEventBean(EVENT_OFF, delayArg()));
                    }
                } else {
                    // Any nonzero value re-enables everything. Once the switch is shown, EVENT_ON
                    // is posted again on each such change.
                    toggle = true;
                    showToggle(true, true);
                    if (isFadeShow) {
                        EventBus.getDefault().post(new NormalEventBean(EVENT_ON, delayArg()));
                    }
                }
            }

            // Nothing is tracked per side, because a single slider has one cursor.
            @Override
            public void onStartTrackingTouch(SeekBar view, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar view, boolean isLeft) {
                if (stopTouch != null) {
                    // Reads the value from the SeekBar at release rather than from the last
                    // change.
                    stopTouch.invoke(view.getProgressRight());
                }
            }

            @Override
            public void beforeTouchStart(SeekBar view, boolean isLeft) {
                if (beforeTouchStart != null) {
                    beforeTouchStart.invoke();
                }
            }
        });
        // a step past either end is dropped, not clamped
        ivAdd.setOnClickListener(v -> {
            // Example: max 100, step 5, at 97. The result 102 is past max, so the tap does nothing
            // and the value stays at 97 rather than going to 100.
            if (seekBar.getProgress() + mStep > mMax) {
                return;
            }
            seekBar.setProgress(seekBar.getProgress() + mStep);
        });
        ivSub.setOnClickListener(v -> {
            if (seekBar.getProgress() - mStep < mMin) {
                return;
            }
            seekBar.setProgress(seekBar.getProgress() - mStep);
        });
        tvTitle.setOnClickListener(v -> showInput());
        tvValue.setOnClickListener(v -> showInput());
        ivFade.setOnClickListener(v -> onToggleClick());
        // The fade time can be edited only once showFade has made tvFade visible.
        tvFade.setOnClickListener(v -> showFadeInput());
    }

    /**
     * Switches off (keeping the level, greyed) or on again. Does nothing at level 0.
     */
    public void onToggleClick() {
        // Level 0 already counts as off, so the switch does nothing there: no hook, no event, no
        // flip.
        if (seekBar.getProgress() == 0) {
            return;
        }
        // beforeToggleChange sees the old state; onToggleChange sees the new one, after the event.
        if (beforeToggleChange != null) {
            beforeToggleChange.invoke();
        }
        toggle = !toggle;
        // Switching off greys the slider without moving it; switching on enables it again.
        showToggle(toggle, toggle);
        // Posted whether or not showFade was called, with the current delayArg().
        EventBus.getDefault().post(new NormalEventBean(toggle ? EVENT_ON : EVENT_OFF, delayArg()));
        if (onToggleChange != null) {
            onToggleChange.invoke(toggle);
        }
    }

    /** Dialog for the fade time, 0 to 10 seconds. */
    public void showFadeInput() {
        // Fixed bounds, independent of the slider's mMin and mMax; the tip uses plain numbers
        // without getConvert.
        final int min = 0;
        final int max = 10;
        final String range = String.format(getResources().getString(R.string.seek_tip_input), min, max);
        // Built once. The callback captures min, max and range, which are the same on every call.
        if (fadeInputDialog == null) {
            fadeInputDialog = new InputDialog().cancelable(false)
                    .title(getContext().getString(R.string.fade))
                    .empty(range)
                    .inputType(InputType.TYPE_CLASS_NUMBER)
                    .maxLength(3)
                    .confirmText(getResources().getString(R.string.confirm));
            fadeInputDialog.setOnConfrim(text -> {
                // Parsed with trimming, unlike the value dialog, which uses convertInput as given.
                Integer value = parseOrNull(text);
                if (value == null || value < min || value > max) {
                    // The retry reopens this dialog, refilled with the current mDelay rather than
                    // the rejected text.
                    showTipDialog(getContext().getString(R.string.fade), range, () -> {
                        showFadeInput();
                        return Unit.INSTANCE;
                    });
                } else {
                    // A valid time is stored, shown, posted as EVENT_FADE with the bare value even
                    // when isShowDelay is 0, and then passed to fadeChange.
                    mDelay = value;
                    showDelayText();
                    EventBus.getDefault().post(new NormalEventBean(EVENT_FADE, mDelay));
                    if (fadeChange != null) {
                        fadeChange.invoke(value);
                    }
                }
                // Closed on both outcomes, after any tip dialog was opened.
                fadeInputDialog.dismiss();
                return Unit.INSTANCE;
            });
        }
        // getContext() must be an Activity, or the cast throws; the fields are filled after
        // showing.
        fadeInputDialog.showInActivity((Activity) getContext());
        fadeInputDialog.setTip(range);
        fadeInputDialog.setContent(String.valueOf(mDelay));
    }

    /**
     * Example: " 7 " gives 7 and "7s" gives null.
     */
    private static Integer parseOrNull(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void showInput() {
        // The bounds pass through getConvert, so a custom convertValue also shapes the range tip.
        final String range = String.format(getResources().getString(R.string.seek_tip_input),
                getConvert(mMin), getConvert(mMax));
        if (inputDialog == null) {
            // Its title, input type and length limit are fixed when it is first built.
            inputDialog = new InputDialog().cancelable(false)
                    .title(tvTitle.getText().toString())
                    .empty(range)
                    .inputType(inputType)
                    .confirmText(getResources().getString(R.string.confirm))
                    .maxLength(6);
            inputDialog.setOnConfrim(text -> {
                Integer value;
                // Only NumberFormatException becomes an invalid value; any other exception from
                // convertInput propagates.
                try {
                    value = convertInput.invoke(text);
                } catch (NumberFormatException e) {
                    value = null;
                }
                // Example: with mMin 0 and mMax 100, typed 150 brings up the tip, while typed 60
                // goes through setProcess.
                if (value == null || value > mMax || value < mMin) {
                    showTipDialog(tvTitle.getText().toString(),
                            String.format(getResources().getString(R.string.seek_tip_input),
                                    getConvert(mMin), getConvert(mMax)),
                            () -> {
                                showInput();
                                return Unit.INSTANCE;
                            });
                } else {
                    setProcess(value);
                }
                inputDialog.dismiss();
                return Unit.INSTANCE;
            });
        }
        inputDialog.showInActivity((Activity) getContext());
        // The field shows the converted value without the unit, so convertInput must accept
        // convertValue's output, or an unchanged confirm is rejected.
        inputDialog.setContent(getConvert(seekBar.getProgress()));
        inputDialog.setTip(range);
    }

    private void showTipDialog(String tit, String content, Function0<Unit> block) {
        // Built once, but its title and content are set again whenever showInActivity returns
        // true, so it serves both the value dialog and the fade dialog.
        if (tipDialog == null) {
            tipDialog = new TipDialog()
                    .title(tit)
                    .content(content)
                    .confirmText(getResources().getString(R.string.retry));
        }
        // The confirm action is replaced on each call, so the retry reopens whichever dialog asked
        // last.
        tipDialog.setOnConfrim(() -> {
            block.invoke();
            tipDialog.dismiss();
            return Unit.INSTANCE;
        });
        if (tipDialog.showInActivity((Activity) getContext())) {
            tipDialog.setTitle(tit);
            tipDialog.setContent(content);
        }
    }

    /**
     * Replaces both callbacks at once; null for either turns that report off.
     */
    public void setSeekListener(Function1<? super Integer, Unit> onChange, Function1<? super Integer, Unit> onTouchStop) {
        seekChange = onChange;
        stopTouch = onTouchStop;
    }

    /** Moves the slider and reports the value to stopTouch, as the +/- buttons do. */
    public void setProcess(int v) {
        seekBar.setProgress(v);
    }

    /** Moves the slider and its label without reporting. */
    public void setProcessUnCall(int v) {
        setValue(v);
        seekBar.setProgressUnCall(v);
    }

    public int getProcess() {
        return seekBar.getProgress();
    }

    /**
     * Example: 30 with unit "%" shows 30%; with a convertValue, its text comes before the unit.
     */
    private void setValue(int v) {
        tvValue.setText(getConvert(v) + mUnit);
    }

    private String getConvert(int v) {
        return convertValue != null ? convertValue.invoke(v) : String.valueOf(v);
    }

    public Function1<? super Integer, Unit> getSeekChange() {
        return seekChange;
    }

    public void setSeekChange(Function1<? super Integer, Unit> seekChange) {
        this.seekChange = seekChange;
    }

    public Function1<? super Integer, Unit> getStopTouch() {
        return stopTouch;
    }

    public void setStopTouch(Function1<? super Integer, Unit> stopTouch) {
        this.stopTouch = stopTouch;
    }

    public Function0<Unit> getBeforeToggleChange() {
        return beforeToggleChange;
    }

    public void setBeforeToggleChange(Function0<Unit> beforeToggleChange) {
        this.beforeToggleChange = beforeToggleChange;
    }

    public Function1<? super Boolean, Unit> getOnToggleChange() {
        return onToggleChange;
    }

    /**
     * Called only from onToggleClick, after the event was posted, with the new state.
     */
    public void setOnToggleChange(Function1<? super Boolean, Unit> onToggleChange) {
        this.onToggleChange = onToggleChange;
    }

    public Function1<? super Integer, String> getConvertValue() {
        return convertValue;
    }

    /** Text shown for a value (before the unit), also in the dialog; null shows the number. */
    public void setConvertValue(Function1<? super Integer, String> convertValue) {
        // The label refreshes at once; the dialog text and tip pick the change up at the next
        // showInput.
        this.convertValue = convertValue;
        setValue(seekBar.getProgress());
    }

    public Function0<Unit> getBeforeTouchStart() {
        return beforeTouchStart;
    }

    public void setBeforeTouchStart(Function0<Unit> beforeTouchStart) {
        this.beforeTouchStart = beforeTouchStart;
    }

    public Function1<? super Integer, Unit> getFadeChange() {
        return fadeChange;
    }

    /**
     * Called with the new fade time only after a valid entry in the fade dialog.
     */
    public void setFadeChange(Function1<? super Integer, Unit> fadeChange) {
        this.fadeChange = fadeChange;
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
     * The value dialog reads this field on each confirm, so a new converter also applies to an
     * already built dialog.
     */
    public void setConvertInput(Function1<? super String, Integer> convertInput) {
        this.convertInput = convertInput;
    }

    /** Once a touch starts here the list around may not take it over. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a down event consumed inside this view blocks the parent. The block ends with the
        // gesture, because a ViewGroup clears it on the next down.
        boolean handled = super.dispatchTouchEvent(ev);
        if (handled && ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled;
    }
}
