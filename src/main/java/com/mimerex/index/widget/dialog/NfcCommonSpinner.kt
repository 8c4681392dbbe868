/*
 * Shows a string list as a drop-down popup sized to its content. setData copies the strings into
 * list, attaches a new adapter that forwards the clicked position to onItemClick, and recomputes
 * the height. showAsDropDown matches the anchor's width, recomputes the height and places the
 * popup at the anchor's bottom-left on screen. setData needs rv, which createView binds. Item
 * clicks only report the position. A tap on the root view or a call to dismiss ends the popup and
 * runs onDismiss first.
 */
package com.mimerex.index.widget.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.widget.pop.BasePopWindow
import com.mimerex.index.R
import com.mimerex.index.adapter.NfcCommonDialogAdapter

class NfcCommonSpinner(context: Context) : BasePopWindow(context) {

    private lateinit var rv: RecyclerView

    private lateinit var adp: NfcCommonDialogAdapter

    /**
     * setData replaces the contents of this list, which is the one handed to the adapter, and the
     * height is computed from its size.
     */
    private val list = mutableListOf<String>()

    private var onItemClick: ((position: Int) -> Unit)? = null
    private var onDismiss: (() -> Unit)? = null
    fun setOnItemClick(onItemClick: ((position: Int) -> Unit)?) {
        this.onItemClick = onItemClick
    }
    fun setOnDismiss(onDismiss: (() -> Unit)?) {
        this.onDismiss = onDismiss
    }

    // 最大高度（dp）
    private val maxPopupHeightDp = 200f
    private val itemHeightDp = 46f

    override fun mergeWidth(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

    override fun mergeHeight(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun createView() {
        rv = findViewById(R.id.rv)

        isFocusable = true
        isOutsideTouchable = true

        containView.setOnClickListener {
            dismiss()
        }

        QuickDrawable()
            .corner(0, 0, 14, 14)
            .color(ContextCompat.getColor(context, R.color.cDark2))
            .into(findViewById(R.id.cons_all))

    }

    override fun getLayoutId(): Int {
        return R.layout.view_dialog_nfc_common_spinner
    }


    fun setData(lst: List<String>) {
        list.clear()
        list.addAll(lst)

        // A new adapter is created on every call, and the click listener is attached to that new
        // adapter.
        adp = NfcCommonDialogAdapter(list)

        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adp
        adp.setOnItemClickListener { _, _, position ->
            onItemClick?.invoke(position)
        }
        adjustPopupHeight()
    }

    private fun adjustPopupHeight() {
        val displayMetrics = Resources.getSystem().displayMetrics

        val maxPopupHeightPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            maxPopupHeightDp,
            displayMetrics
        )

        val itemHeightPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            itemHeightDp,
            displayMetrics
        )

        val contentHeight = list.size * itemHeightPx

        // Example at density 3: an item is 138px and the cap is 600px. 3 items give 414px, 6 items
        // give 828px capped to 600, and an empty list gives 0 raised to 138.
        val finalHeight = minOf(contentHeight, maxPopupHeightPx)
            .coerceAtLeast(itemHeightPx) // 至少一个 item 高

        val layoutParams = rv.layoutParams
        if (layoutParams != null) {
            // The float height is truncated by toInt. If rv has no layout params, it gets
            // full-width params of that height.
            layoutParams.height = finalHeight.toInt()
            rv.layoutParams = layoutParams
        } else {
            rv.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                finalHeight.toInt()
            )
        }

        rv.requestLayout()

        // 如果外层容器可以动态设置高度，也一并更新
        height = finalHeight.toInt()
    }

    override fun showAsDropDown(anchor: View?) {
        // A null anchor falls back to the base behavior without the width and height changes.
        if (anchor == null) {
            super.showAsDropDown(anchor)
            return
        }

        // 设置宽度为锚点宽度
        width = anchor.width
        // The height is recomputed here, so a show without setData still gets one item's height.
        adjustPopupHeight()

        // 计算弹出位置
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val x = location[0]
        // y is the anchor's bottom edge on screen, so the popup opens just below the anchor and
        // left-aligned with it.
        val y = location[1] + anchor.height

        showAtLocation(anchor.rootView, Gravity.NO_GRAVITY, x, y)
    }

    override fun dismiss() {
        onDismiss?.invoke()
        super.dismiss()
    }

}
