/*
 * Shows a dropdown popup with its items in a four-column grid, resized each time showAsDropDown is
 * called with offsets. createView finds the grid, makes the popup focusable and closable by
 * outside touches, and wires tap-to-dismiss. setData must run before changeSelectIndex, because
 * only setData assigns the adapter. Taps update selectPos and reach onItemClick by position, and
 * dismiss notifies onDismiss before closing.
 */
package com.mimerex.index.widget

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mimerex.base.interfaces.ISelectItem
import com.mimerex.base.widget.pop.BasePopWindow
import com.mimerex.index.R
import com.mimerex.index.adapter.SlmPopAdapter

/**
 * rvHeight is taken as pixels, because it is added to a 50dp margin that has already been
 * converted to pixels.
 */
class SlmSelectPop(context: Context,val rvHeight:Int) : BasePopWindow(context) {
    var onItemClick: ((Int) -> Unit)? = null
    var onDismiss: (() -> Unit)? = null
    /**
     * Set both by setSelectPosition and by a tap, so it holds the last position given either way.
     */
    var selectPos = 0
    private lateinit var rv: RecyclerView
    private var list = mutableListOf<ISelectItem>()
    private lateinit var adp: SlmPopAdapter
    override fun createView() {
        rv = findViewById(R.id.rv)
        isFocusable = true
        isOutsideTouchable = true
        containView.setOnClickListener {
            dismiss()
        }
        animationStyle =  0
    }

    override fun getLayoutId(): Int = R.layout.view_slm_bg

    override fun mergeHeight(): Int = WRAP_CONTENT
    override fun mergeWidth(): Int = MATCH_PARENT
    fun setData(lst: List<ISelectItem>) {
        this.list.clear()
        this.list.addAll(lst)
        adp = SlmPopAdapter(list)
        rv.layoutManager = GridLayoutManager(context,4)
        rv.adapter = adp
        // The tap position is stored before onItemClick runs, so the callback already sees the new
        // selectPos.
        adp.setOnItemClickListener { c, view1, position ->
            selectPos = position
            onItemClick?.invoke(position)
        }
    }

    fun setSelectPosition(pos:Int){
        selectPos = pos
    }

    fun changeSelectIndex(idx:Int){
        adp.selectIndex = idx
        adp.notifyDataSetChanged()
    }

    /**
     * Example at density 2 with rvHeight 400: 50dp is 100px, so height becomes 500 before showing;
     * toInt drops any fraction.
     */
    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        // Pop height is the list height plus 50dp
        height = rvHeight + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()
        super.showAsDropDown(anchor, xoff, yoff)
    }

    /**
     * onDismiss fires before the base class closes the popup.
     */
    override fun dismiss() {
        onDismiss?.invoke()
        super.dismiss()
    }
}
