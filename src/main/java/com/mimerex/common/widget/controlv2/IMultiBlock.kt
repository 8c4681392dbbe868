/*
 * Implementations draw a BaseMultiBlockView. The view calls initContext, then initData, then
 * initBgColor once it has a size, and calls onDraw only after that. initData and initBgColor can
 * be called again later with new values.
 */
package com.mimerex.common.widget.controlv2

import android.content.Context
import android.graphics.Canvas

/**
 * The look of a [BaseMultiBlockView] (text blocks, icon blocks): the view keeps the items, the
 * selection and its sliding highlight, and hands every drawing to its IMultiBlock.
 */
interface IMultiBlock {
    /**
     * Called once the view knows its size (again when the size changes); base is the view to
     * invalidate for animations of the block's own.
     */
    fun initContext(context: Context, base: BaseMultiBlockView, width: Int, height: Int)

    /** The items, one block each, in order. */
    fun initData(ls: List<MultiBlockItem>)

    /**
     * Can arrive before initContext, because the view passes a colour as soon as it is set.
     */
    fun initBgColor(bgColor: Int)

    /**
     * Draws the bar. selectIndex is the selected block, selectStartX the left edge of the
     * highlight (between blocks while it slides) and showIndex the item whose selected look is
     * shown in the highlight.
     */
    fun onDraw(canvas: Canvas, selectIndex: Int, selectStartX: Float, showIndex: Int)
}
