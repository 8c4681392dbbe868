package com.mimerex.nancomponent.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.mimerex.nancomponent.interfaces.ISeek;
import com.mimerex.nancomponent.interfaces.OnSeekChangeListener;

/**
 * Slider with one cursor (mode 0) or two cursors bounding a range (mode 1). The bar keeps the
 * values and handles touches; how it looks comes from its {@link ISeek} (NormalSeek, SingleSeek,
 * RangeSeek, ...), which it asks for every drawing step.
 * <p>
 * Values run from min to max in multiples of step counted from min; max itself is always
 * reachable. In single mode only the right value moves and the left one stays at min.
 * Changes that follow a touch reach the listener with isFromUser false; setProgress reports with
 * true, initProgress and setProgressUnCall do not report.
 */
public class SeekBar extends View {
    public static final int MODE_SINGLE = 0;
    public static final int MODE_RANGE = 1;

    private ISeek seek;
    private boolean seekInited = false;
    private int mode = MODE_SINGLE;
    private int minProgress = 0;
    private int maxProgress = 100;
    private int step = 1;
    private int progressLeft = 0;
    private int progressRight = 0;
    private boolean isEnable = true;
    /** The cursor touched last; it is the one drawn as selected in range mode. */
    private boolean isLeft = false;
    private boolean isMoving = false;
    private OnSeekChangeListener listener;
    private final RectF rectBg = new RectF();
    private final RectF rectFront = new RectF();

    public SeekBar(Context context) {
        this(context, null);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSeek(new NormalSeek());
    }

    private static float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Sets the look. A bar that is already laid out initialises the new ISeek at once, otherwise
     * that happens when the bar gets its size.
     */
    public void setSeek(ISeek seek) {
        this.seek = seek;
        seek.setEnable(isEnable);
        initSeek();
        requestLayout();
        invalidate();
    }

    private void initSeek() {
        seekInited = false;
        if (seek != null && getWidth() > 0 && getHeight() > 0) {
            seek.init(minProgress, maxProgress, step, getWidth(), getHeight());
            seekInited = true;
        }
    }

    public void setSeekMode(int mode) {
        this.mode = mode == MODE_RANGE ? MODE_RANGE : MODE_SINGLE;
        if (this.mode == MODE_SINGLE) {
            progressLeft = minProgress;
        }
        invalidate();
    }

    public int getSeekMode() {
        return mode;
    }

    /**
     * Sets the range; both cursors go to its ends (the left one to min, the right one to max).
     * A step below 1 counts as 1.
     */
    public void initRange(int max, int min, int step) {
        this.step = Math.max(step, 1);
        this.minProgress = min;
        this.maxProgress = Math.max(max, min);
        progressLeft = minProgress;
        progressRight = maxProgress;
        invalidate();
    }

    /** Moves the right cursor (the only one in single mode) without calling the listener. */
    public void initProgress(int value) {
        applyRight(value);
        invalidate();
    }

    /** Moves both cursors without calling the listener. */
    public void initProgress(int left, int right) {
        applyBoth(left, right);
        invalidate();
    }

    /** Moves the right cursor and reports the change with isFromUser true. */
    public void setProgress(int value) {
        applyRight(value);
        invalidate();
        notifyChange(true);
    }

    /** Moves both cursors and reports the change with isFromUser true. */
    public void setProgress(int left, int right) {
        applyBoth(left, right);
        invalidate();
        notifyChange(true);
    }

    /** Moves the right cursor without calling the listener. */
    public void setProgressUnCall(int value) {
        applyRight(value);
        invalidate();
    }

    public int getProgress() {
        return progressRight;
    }

    public int getProgressLeft() {
        return progressLeft;
    }

    public int getProgressRight() {
        return progressRight;
    }

    /**
     * A disabled bar is drawn greyed by its ISeek but still takes touches: moving it is how the
     * screens switch a light back on.
     */
    public void setSeekEnable(boolean b) {
        isEnable = b;
        if (seek != null) {
            seek.setEnable(b);
        }
        invalidate();
    }

    public boolean getSeekEnable() {
        return isEnable;
    }

    /** Chooses which cursor is shown as selected in range mode. */
    public void setIsLeftChecked(boolean isLeft) {
        this.isLeft = isLeft;
        invalidate();
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    private int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    private void applyRight(int value) {
        int lo = mode == MODE_RANGE ? progressLeft : minProgress;
        progressRight = clamp(value, lo, maxProgress);
    }

    private void applyLeft(int value) {
        if (mode != MODE_RANGE) {
            progressLeft = minProgress;
            return;
        }
        progressLeft = clamp(value, minProgress, progressRight);
    }

    private void applyBoth(int left, int right) {
        if (mode != MODE_RANGE) {
            progressLeft = minProgress;
            progressRight = clamp(right, minProgress, maxProgress);
            return;
        }
        int l = clamp(Math.min(left, right), minProgress, maxProgress);
        int r = clamp(Math.max(left, right), minProgress, maxProgress);
        progressLeft = l;
        progressRight = r;
    }

    private void notifyChange(boolean isFromUser) {
        if (listener != null) {
            listener.onRangeChanged(this, progressLeft, progressRight, isFromUser);
        }
    }

    private float trackStart() {
        return seek == null ? 0f : seek.getPadding();
    }

    private float trackEnd() {
        return getWidth() - trackStart();
    }

    private float valueToX(int value) {
        if (maxProgress <= minProgress) {
            return trackEnd();
        }
        return trackStart() + (trackEnd() - trackStart()) * (value - minProgress) / (float) (maxProgress - minProgress);
    }

    /** The value under x: the nearest step, min left of the track and max right of it. */
    private int xToValue(float x) {
        float start = trackStart();
        float end = trackEnd();
        if (maxProgress <= minProgress || end <= start) {
            return maxProgress;
        }
        float ratio = (x - start) / (end - start);
        if (ratio <= 0f) {
            return minProgress;
        }
        if (ratio >= 1f) {
            return maxProgress;
        }
        float raw = ratio * (maxProgress - minProgress);
        int v = minProgress + Math.round(raw / step) * step;
        return clamp(v, minProgress, maxProgress);
    }

    /** Which cursor a touch at x moves: the nearer one; between equals the last one touched. */
    private boolean chooseLeft(float x) {
        if (mode != MODE_RANGE) {
            return false;
        }
        float lx = valueToX(progressLeft);
        float rx = valueToX(progressRight);
        if (progressLeft == progressRight) {
            if (progressRight == maxProgress) {
                return true;
            }
            if (progressLeft == minProgress) {
                return false;
            }
        }
        if (x > rx) {
            return false;
        }
        if (x < lx) {
            return true;
        }
        float dl = Math.abs(x - lx);
        float dr = Math.abs(rx - x);
        if (dl == dr) {
            return isLeft;
        }
        return dl < dr;
    }

    /** Moves the touched cursor to x; true when its value changed. */
    private boolean moveTo(float x) {
        int oldLeft = progressLeft;
        int oldRight = progressRight;
        if (isLeft) {
            applyLeft(xToValue(x));
        } else {
            applyRight(xToValue(x));
        }
        return oldLeft != progressLeft || oldRight != progressRight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float cursor = seek == null ? 0f : seek.getSelectHeight();
        int desired = (int) Math.ceil(Math.max(dp(40f), cursor + dp(8f)));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desired, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initSeek();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (seek == null) {
            return;
        }
        if (!seekInited) {
            initSeek();
            if (!seekInited) {
                return;
            }
        }
        float h = getHeight();
        float ph = seek.getProgressHeight();
        rectBg.set(trackStart(), h / 2f - ph / 2f, trackEnd(), h / 2f + ph / 2f);
        seek.onDrawBg(canvas, rectBg);
        float rx = valueToX(progressRight);
        if (mode == MODE_RANGE) {
            float lx = valueToX(progressLeft);
            seek.onDrawRangeFront(canvas, lx, rx);
            // the selected cursor is drawn last, on top of the other one
            if (isLeft) {
                seek.onDrawSelector(canvas, rx, false);
                seek.onDrawSelector(canvas, lx, isEnable);
            } else {
                seek.onDrawSelector(canvas, lx, false);
                seek.onDrawSelector(canvas, rx, isEnable);
            }
        } else {
            rectFront.set(rectBg.left, rectBg.top, rx, rectBg.bottom);
            seek.onDrawFront(canvas, rectFront);
            seek.onDrawSelector(canvas, rx, isMoving);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (seek == null || maxProgress <= minProgress || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                isMoving = true;
                isLeft = chooseLeft(x);
                if (listener != null) {
                    listener.beforeTouchStart(this, isLeft);
                    listener.onStartTrackingTouch(this, isLeft);
                }
                if (moveTo(x)) {
                    notifyChange(false);
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (!isMoving) {
                    return true;
                }
                if (moveTo(x)) {
                    notifyChange(false);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!isMoving) {
                    return true;
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    moveTo(x);
                }
                isMoving = false;
                // the final values are reported before the stop, so the listener has them
                notifyChange(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this, isLeft);
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
