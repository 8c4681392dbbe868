/*
 * Shows a full-screen popup with its items in a four-column grid and forwards taps by position to
 * onItemClick. createView makes the popup focusable and closable by outside touches, turns off its
 * animation and finds the grid. iniUi binds the background and tap-to-dismiss, and setData creates
 * the adapter. changeSelectIndex depends on setData having run, since only setData assigns the
 * adapter. Every close passes through dismiss, which calls onDismiss first.
 */
package com.mimerex.index.widget

import android.content.Context
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.interfaces.ISelectItem
import com.mimerex.base.widget.pop.BasePopWindow
import com.mimerex.index.R
import com.mimerex.index.adapter.LdSlmPopAdapter

class LdSlmSelectPop(context: Context) : BasePopWindow(context) {
    // Set as a property and through setOnItemClick; the JVM name keeps the two apart.
    @set:JvmName("onItemClickValue")
    var onItemClick: ((Int) -> Unit)? = null

    fun setOnItemClick(value: ((Int) -> Unit)?) {
        onItemClick = value
    }
    // Set as a property and through setOnDismiss; the JVM name keeps the two apart.
    @set:JvmName("onDismissValue")
    var onDismiss: (() -> Unit)? = null

    fun setOnDismiss(value: (() -> Unit)?) {
        onDismiss = value
    }

    private lateinit var rv: RecyclerView
    private val quickDrawable = QuickDrawable()
    private lateinit var clBg: ConstraintLayout
    private var list: MutableList<ISelectItem> = mutableListOf()
    /**
     * Set only by setData; a changeSelectIndex call before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adp: LdSlmPopAdapter

    override fun createView() {
        isFocusable = true
        isOutsideTouchable = true

        animationStyle = 0
        rv = findViewById(R.id.rv_slm)
    }

    fun iniUi() {
        clBg = findViewById(R.id.cl_bg)

        // Closing here goes through the overridden dismiss, so onDismiss is still notified.
        containView.setOnClickListener {
            dismiss()
        }
        quickDrawable.color(ContextCompat.getColor(context, R.color.colorDark1))
            .corner(0, 0, 9, 0)
            .into(clBg)

    }

    override fun getLayoutId(): Int = R.layout.view_slm_v2

    override fun mergeHeight(): Int = MATCH_PARENT
    override fun mergeWidth(): Int = MATCH_PARENT
    /**
     * The items are copied into the popup's own list, and each call replaces the adapter and
     * layout manager, so an earlier selectIndex is lost; an empty lst leaves the grid empty.
     */
    fun setData(lst: List<ISelectItem>) {
        this.list.clear()
        this.list.addAll(lst)
        adp = LdSlmPopAdapter(list)
        rv.layoutManager = GridLayoutManager(context, 4)
        rv.adapter = adp
        adp.setOnItemClickListener { _, view, pos ->
            onItemClick?.invoke(pos)
        }
    }

    /**
     * idx is not range-checked; all cells are rebound so the selection change appears.
     */
    fun changeSelectIndex(idx: Int) {
        adp.selectIndex = idx
        adp.notifyDataSetChanged()
    }

    /**
     * onDismiss is called while the popup is still showing, then the base class closes it.
     */
    override fun dismiss() {
        onDismiss?.invoke()
        super.dismiss()
    }
}
