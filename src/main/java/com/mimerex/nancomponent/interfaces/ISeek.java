package com.mimerex.nancomponent.interfaces;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * The look of a {@link com.mimerex.nancomponent.view.SeekBar}: the bar keeps the values and the
 * touch handling and asks its ISeek for sizes and for every drawing step.
 * <p>
 * All x positions are in the bar's own pixels. The track runs from {@link #getPadding()} to the
 * bar's width minus the padding; a cursor is drawn centred on its x.
 */
public interface ISeek {
    /**
     * Called by the bar once it knows its size (and again when a new ISeek is set on a bar that
     * already has one), before anything is drawn.
     */
    void init(int min, int max, int step, int w, int h);

    /**
     * Space kept free at each end of the track, so that a cursor at min or max stays inside the
     * view.
     */
    float getPadding();

    /** Height of the track. */
    float getProgressHeight();

    /** Width of a cursor, used to find which cursor a touch is meant for. */
    float getSelectWidth();

    /** Height of a cursor. */
    float getSelectHeight();

    /** Draws the track; rectF is the track between the two paddings. */
    void onDrawBg(Canvas canvas, RectF rectF);

    /** Single mode: draws the filled part of the track, from its start to the cursor. */
    void onDrawFront(Canvas canvas, RectF rectF);

    /** Range mode: draws the part of the track between the two cursors. */
    void onDrawRangeFront(Canvas canvas, float startX, float endX);

    /**
     * Draws one cursor at selectX; isSelect marks the cursor the user touched last (range mode) or
     * is dragging (single mode).
     */
    void onDrawSelector(Canvas canvas, float selectX, boolean isSelect);

    void initCursorSize(float width, float height, float selectWidth, float selectHeight);

    void initProgressSize(float progressHeight, float rx, float ry);

    void setEnable(boolean b);

    void setDisableColor(int color);
}
