package com.mimerex.nancomponent.interfaces;

import com.mimerex.nancomponent.view.RangeSeekBar;

/**
 * Listener of {@link RangeSeekBar}; the same calls as {@link OnSeekChangeListener}, for the bar
 * that draws itself.
 */
public interface OnRangeChangedListener {
    /** isFromUser is false for changes that follow a touch and true for setProgress. */
    void onRangeChanged(RangeSeekBar view, int leftValue, int rightValue, boolean isFromUser);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);

    void beforeTouchStart(RangeSeekBar view, boolean isLeft);
}
