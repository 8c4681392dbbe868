package com.mimerex.nancomponent.interfaces;

import com.mimerex.nancomponent.view.SeekBar;

/**
 * Listener of {@link SeekBar}. Values are in the bar's units (multiples of its step); in single
 * mode only rightValue moves.
 */
public interface OnSeekChangeListener {
    /**
     * Called for every change. isFromUser is false while the value follows a touch and true when
     * it was set from code (setProgress), as the +/- buttons and typed input do.
     */
    void onRangeChanged(SeekBar view, int leftValue, int rightValue, boolean isFromUser);

    /** A touch has started on the cursor isLeft (always false in single mode). */
    void onStartTrackingTouch(SeekBar view, boolean isLeft);

    /** The touch has ended; the last onRangeChanged carried the final values. */
    void onStopTrackingTouch(SeekBar view, boolean isLeft);

    /** A touch is about to move the cursor isLeft; no value has changed yet. */
    void beforeTouchStart(SeekBar view, boolean isLeft);
}
