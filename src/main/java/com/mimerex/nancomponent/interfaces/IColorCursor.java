package com.mimerex.nancomponent.interfaces;

/**
 * An entry of a {@link com.mimerex.nancomponent.view.ColorIndexV2Bar}: the bar paints one band of
 * this colour for it.
 */
public interface IColorCursor {
    int getCursorColor();
}
