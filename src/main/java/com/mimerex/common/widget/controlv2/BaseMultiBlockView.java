/*
 * Keeps the items, the selected index and the left edge of the highlight, and leaves all drawing
 * to the IMultiBlock set on it. attachBlock initialises that block lazily; setIMultiBlock,
 * onSizeChanged and onDraw all call it, but it runs only once width and height are positive, and
 * again when either changes. onDraw draws nothing until it has run for the current block. Every
 * selection, by tap or by changeIndex, goes through slideTo, which sets selectIndex at once and
 * animates selectStartX and showIndex toward it.
 */
package com.mimerex.common.widget.controlv2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A row of equal blocks of which one is selected (a segmented tab bar). Tapping a block moves a
 * highlight to it and reports the block's index to onChange; changeIndex moves it from code
 * without reporting. How the blocks look comes from the {@link IMultiBlock} set on the view
 * (MultiBlockTextView, MultiBlockIconView).
 */
public class BaseMultiBlockView extends View {
    /**
     * Length of one highlight slide in milliseconds, used with a decelerating interpolator.
     */
    private static final long SLIDE_MS = 200L;

    /**
     * Can differ from initedBlock until the view has a size; onDraw skips drawing while the two
     * differ.
     */
    private IMultiBlock iMultiBlock;
    /** The block and size that iMultiBlock was last given by initContext. */
    private IMultiBlock initedBlock;
    /**
     * Size at which initedBlock was initialised; a change in either makes attachBlock call
     * initContext again.
     */
    private int initedWidth;
    private int initedHeight;
    /**
     * The view's own copy; initData copies the given items into it, so later changes to the
     * caller's list are not seen.
     */
    private final List<MultiBlockItem> list = new ArrayList<>();
    /**
     * The committed selection; slideTo sets it before the animation starts, so it is already the
     * target while the highlight moves.
     */
    private int selectIndex = 0;
    /**
     * Block the highlight is mostly over; during a slide it lags behind selectIndex and equals it
     * when no slide runs.
     */
    private int showIndex = 0;
    /**
     * Left edge of the highlight in pixels; with no slide running it is blockWidth() *
     * selectIndex.
     */
    private float selectStartX = 0f;
    /**
     * Null until initBgColor is called; attachBlock passes a colour only when one was set.
     */
    private Integer bgColor;
    private ValueAnimator animator;
    private Function1<? super Integer, Unit> onChange;
    /**
     * -1 means no press is being tracked, or the press came while the block width was zero.
     */
    private int downIndex = -1;

    public BaseMultiBlockView(Context context) {
        this(context, null);
    }

    public BaseMultiBlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseMultiBlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IMultiBlock getIMultiBlock() {
        return iMultiBlock;
    }

    public void setIMultiBlock(IMultiBlock iMultiBlock) {
        this.iMultiBlock = iMultiBlock;
        // Initialises the block now only if the view already has a size; otherwise onSizeChanged
        // or onDraw does it later.
        attachBlock();
        invalidate();
    }

    public Function1<? super Integer, Unit> getOnChange() {
        return onChange;
    }

    /** Called with the block index when the user picks another block. */
    public void setOnChange(Function1<? super Integer, Unit> onChange) {
        this.onChange = onChange;
    }

    /** The items and the block selected at first; the highlight goes there without sliding. */
    public void initData(List<MultiBlockItem> items, int selectIndex) {
        list.clear();
        list.addAll(items);
        // Cancels any running slide first, otherwise its update listener would overwrite
        // selectStartX after the reset below.
        stopSlide();
        // Example with 3 items: 5 becomes 2 and -1 becomes 0; with no items it is 0.
        this.selectIndex = clampIndex(selectIndex);
        this.showIndex = this.selectIndex;
        // Before layout the width is 0, so this is 0; onSizeChanged recomputes it from selectIndex
        // once the width is known.
        selectStartX = blockWidth() * this.selectIndex;
        // Only a block that has been initialised gets the data here; otherwise attachBlock passes
        // the list when it initialises the block.
        if (iMultiBlock != null && iMultiBlock == initedBlock) {
            iMultiBlock.initData(list);
        }
        invalidate();
    }

    public void initBgColor(int color) {
        bgColor = color;
        if (iMultiBlock != null) {
            // Sent even to a block that has not been initialised yet; attachBlock passes the
            // stored colour again after initContext.
            iMultiBlock.initBgColor(color);
        }
        invalidate();
    }

    /** Selects block index from code: the highlight slides there, onChange is not called. */
    public void changeIndex(int index) {
        if (list.isEmpty()) {
            // With no items the call does nothing and selectIndex keeps its value.
            return;
        }
        slideTo(clampIndex(index));
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    private int clampIndex(int index) {
        if (list.isEmpty()) {
            return 0;
        }
        return Math.max(0, Math.min(list.size() - 1, index));
    }

    private float blockWidth() {
        // Example: width 300 with 3 items gives 100f per block.
        return list.isEmpty() ? 0f : getWidth() / (float) list.size();
    }

    private void attachBlock() {
        // initContext is never called with a zero size; the call is retried from onSizeChanged and
        // onDraw.
        if (iMultiBlock == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // The same block at the same size is initialised only once, so onDraw can call this on
        // every frame.
        if (iMultiBlock == initedBlock && initedWidth == getWidth() && initedHeight == getHeight()) {
            return;
        }
        // The order is fixed: size first, then items, then background colour.
        iMultiBlock.initContext(getContext(), this, getWidth(), getHeight());
        iMultiBlock.initData(list);
        if (bgColor != null) {
            iMultiBlock.initBgColor(bgColor);
        }
        initedBlock = iMultiBlock;
        initedWidth = getWidth();
        initedHeight = getHeight();
    }

    private void stopSlide() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void slideTo(int index) {
        // A new slide starts from the current selectStartX, so a change during a slide continues
        // from where the highlight is.
        stopSlide();
        selectIndex = index;
        float dx = blockWidth();
        float target = dx * index;
        // With no width or no window, the highlight jumps straight to the target because an
        // animation would not be seen.
        if (dx <= 0f || !isAttachedToWindow()) {
            selectStartX = target;
            showIndex = index;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(selectStartX, target);
        animator.setDuration(SLIDE_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            // Example with dx 100: 149f rounds to block 1 and 151f to block 2.
            selectStartX = (float) animation.getAnimatedValue();
            // the highlight shows the block it is over most
            showIndex = clampIndex(Math.round(selectStartX / dx));
            invalidate();
        });
        animator.start();
    }

    private int indexAt(float x) {
        float dx = blockWidth();
        if (dx <= 0f) {
            return -1;
        }
        // Example with dx 100 and 3 items: x 250 gives 2, x -10 truncates to 0, and x 350 gives 3,
        // which is clamped to 2.
        return clampIndex((int) (x / dx));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height prefers 36dp, converted with the system display metrics; the width takes
        // whatever the parent allows.
        int desired = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36f,
                Resources.getSystem().getDisplayMetrics());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desired, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new width moves every block edge, so any slide is dropped and the highlight is placed
        // on the selected block at the new size.
        stopSlide();
        selectStartX = blockWidth() * selectIndex;
        showIndex = selectIndex;
        attachBlock();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only a running slide needs this: the highlight jumps to its end so the view shows the
        // final position if it is attached again.
        if (animator != null) {
            stopSlide();
            selectStartX = blockWidth() * selectIndex;
            showIndex = selectIndex;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (iMultiBlock == null || list.isEmpty()) {
            return;
        }
        // Covers a block that has not been initialised for the current size; it returns at once
        // when it has.
        attachBlock();
        if (iMultiBlock != initedBlock) {
            return;
        }
        iMultiBlock.onDraw(canvas, selectIndex, selectStartX, clampIndex(showIndex));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (list.isEmpty() || !isEnabled()) {
            // With no items, or while disabled, touches get the default View handling.
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downIndex = indexAt(event.getX());
                // Returning true on the press is what delivers the rest of the gesture to this
                // view.
                return true;
            case MotionEvent.ACTION_UP: {
                int index = indexAt(event.getX());
                // x outside the view is clamped by indexAt, so only y is checked to reject a
                // release above or below the bar.
                boolean inside = event.getY() >= 0 && event.getY() <= getHeight();
                // A drag from block 0 to block 1 selects nothing, because the release must be on
                // the block that was pressed.
                if (inside && index >= 0 && index == downIndex) {
                    // Tapping the block already selected neither slides nor calls onChange, but
                    // still counts as a click.
                    if (index != selectIndex) {
                        slideTo(index);
                        // slideTo has already set selectIndex, so getSelectIndex inside the
                        // callback returns the new index.
                        if (onChange != null) {
                            onChange.invoke(index);
                        }
                    }
                    performClick();
                }
                downIndex = -1;
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                downIndex = -1;
                return true;
            default:
                // Moves and other actions are consumed without tracking; only the release position
                // matters.
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
