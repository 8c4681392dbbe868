/*
 * Stand-in for QuickDrawable (com.lm.quickdrawable), which no registry serves: a reusable builder
 * of rounded rectangle GradientDrawables. Corner radii and border width are in dp; the settings
 * stay in the builder between into() calls, and each into() gives the view a new drawable made
 * from the current settings.
 */
package com.lm.quickdrawable;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class QuickDrawable {

    private int color = Color.TRANSPARENT;
    private int borderWidth;
    private int borderColor = Color.TRANSPARENT;
    /** Radii in dp: left-top, right-top, left-bottom, right-bottom. */
    private final int[] corners = new int[4];

    public QuickDrawable() {
    }

    /** Fill colour (an ARGB colour int). */
    public QuickDrawable color(int color) {
        this.color = color;
        return this;
    }

    /** The same radius, in dp, on all four corners. */
    public QuickDrawable corner(int radius) {
        return corner(radius, radius, radius, radius);
    }

    /** Radii in dp for the left-top, right-top, left-bottom and right-bottom corners. */
    public QuickDrawable corner(int leftTop, int rightTop, int leftBottom, int rightBottom) {
        corners[0] = leftTop;
        corners[1] = rightTop;
        corners[2] = leftBottom;
        corners[3] = rightBottom;
        return this;
    }

    /** Border width in dp; 0 draws no border. */
    public QuickDrawable border(int width) {
        this.borderWidth = width;
        return this;
    }

    /** Border colour (an ARGB colour int). */
    public QuickDrawable borderColor(int color) {
        this.borderColor = color;
        return this;
    }

    /** Sets a drawable made from the current settings as the view's background. */
    public void into(View view) {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        float lt = px(corners[0], metrics);
        float rt = px(corners[1], metrics);
        float lb = px(corners[2], metrics);
        float rb = px(corners[3], metrics);
        // GradientDrawable wants x/y pairs clockwise from the top-left corner.
        drawable.setCornerRadii(new float[]{lt, lt, rt, rt, rb, rb, lb, lb});
        if (borderWidth > 0) {
            drawable.setStroke(Math.max(1, Math.round(px(borderWidth, metrics))), borderColor);
        }
        view.setBackground(drawable);
    }

    private static float px(int dp, DisplayMetrics metrics) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }
}
