/*
 * Draws group headers for a RecyclerView. getItemOffsets leaves a tabHeight gap above each item
 * the callback marks as first in its group. onDraw fills that gap beneath the items with a band
 * and the item's title, and onDrawOver paints a pinned band over the top of the list. All three
 * look up group boundaries and titles by adapter position through the same TitleTabCallBack.
 */
package com.mimerex.base.recylerview

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class TitleTabDecoration(val titleTabCallBack: TitleTabCallBack) :
    RecyclerView.ItemDecoration() {
    private var paint: Paint
    /**
     * Band height in pixels: 32dp converted with the system display metrics, so 96 on a 3x screen.
     * The same value is used for the reserved offset and for every band drawn.
     */
    var tabHeight = 0
    private var textPaint: Paint
    private var linePaint: Paint

    init {
        tabHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 32f, Resources.getSystem()
                .displayMetrics
        )
            .toInt()
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint.textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 13f,
            Resources.getSystem().displayMetrics
        )

        textPaint.color = Color.BLACK
        paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#F1F2F7")
        }
        linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#F2F3F5")
        }
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val pos = parent.getChildAdapterPosition(view)
        // This reserves the space onDraw paints into; items that are not first in their group get
        // no gap.
        if (isFristInGroup(pos)) {
            outRect.top = tabHeight
        } else {
            outRect.top = 0
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        for (i in 0 until parent.childCount) {
            val view: View = parent.getChildAt(i)
            val pos = parent.getChildAdapterPosition(view)
            val titleX = view.left + view.paddingLeft.toFloat()
            // draw the group title above the first item of each group
            if (isFristInGroup(pos)) {
                c.drawRect(
                    view.left.toFloat(),
                    (view.top - tabHeight).toFloat(),
                    parent.right.toFloat(),
                    view.top.toFloat(),
                    paint
                )

                val fontMetrics = textPaint.fontMetrics
                val height = fontMetrics.bottom - fontMetrics.top
                // Centres the text in the band. The baseline sits (tabHeight - height) / 2 plus
                // fontMetrics.bottom above view.top; with tabHeight 96, height 40 and bottom 10,
                // that is 38 px above view.top, leaving 28 px above and below the text.
                val baseLin =
                    (view.top - (tabHeight - height) / 2 - fontMetrics.bottom)
                c.drawText(
                    titleTabCallBack.getItemTitleByPos(pos),
                    titleX.toFloat(),
                    baseLin,
                    textPaint
                )
            }
        }
    }

    /**
     * Draws the sticky group title at the top of the list.
     * */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        for (i in 0 until parent.childCount) {
            val view: View = parent.getChildAt(i)
            val pos = parent.getChildAdapterPosition(view)
            if (titleTabCallBack.getItemTitleByPos(pos)=="")continue

            val titleX = view.left + view.paddingLeft.toFloat()
            // Children whose top is below tabHeight are skipped next, so titleLineY is tabHeight
            // for every child that draws here; when several qualify, the last one drawn covers the
            // others.
            var titleLineY = view.top.coerceAtLeast(tabHeight).toFloat()

            if (titleLineY > tabHeight) continue

            val titlePos = isNextSamd(pos)
            // the last item of a group pushes its title up as it scrolls away
            if (!titlePos && view.bottom < titleLineY) {
                // With tabHeight 96 and a group's last item whose bottom is at 60, the band spans
                // -36 to 60 and slides off as the next group arrives.
                titleLineY = view.bottom.toFloat()
            }
            c.drawRect(
                view.left.toFloat(),
                titleLineY - tabHeight,
                parent.right.toFloat(),
                titleLineY.toFloat(),
                paint
            )
            val fontMetrics = textPaint.fontMetrics
            val height =
                fontMetrics.bottom - fontMetrics.top
            val baseLin =
                (titleLineY.toFloat() - (tabHeight - height) / 2 - fontMetrics.bottom)
            c.drawText(
                titleTabCallBack.getItemTitleByPos(pos),
                titleX.toFloat(),
                baseLin,
                textPaint
            )
        }
    }


    private fun isFristInGroup(pos: Int): Boolean {
        return titleTabCallBack.isFristInGroup(pos)
    }

    /**
     * True when pos and pos + 1 have the same title, so false marks pos as the last item of its
     * group.
     */
    private fun isNextSamd(pos: Int): Boolean =
        titleTabCallBack.getItemTitleByPos(pos) == titleTabCallBack.getItemTitleByPos(pos + 1)

    /**
     * isFristInGroup places the gaps and in-list headers, and getItemTitleByPos supplies the text;
     * an empty title suppresses the pinned band.
     */
    interface TitleTabCallBack {
        fun isFristInGroup(pos: Int): Boolean

        fun getItemTitleByPos(pos: Int): String
    }
}
