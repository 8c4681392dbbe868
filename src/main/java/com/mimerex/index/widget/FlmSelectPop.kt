/*
 * Shows selectable items in a four-column grid popup and appends one preset entry after the
 * caller's items. createView binds the RecyclerView; setData must run before changeSelectIndex
 * because the adapter is created there. Item clicks forward the grid position to onItemClick.
 */
package com.mimerex.index.widget

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mimerex.base.bean.SelectItemBean
import com.mimerex.base.interfaces.ISelectItem
import com.mimerex.base.widget.pop.BasePopWindow
import com.mimerex.index.R
import com.mimerex.index.adapter.FlmPopAdapter

class FlmSelectPop(
    context: Context,
    private val rvHeight: Int
) : BasePopWindow(context) {

    /**
     * Holds the caller's items plus the preset; it is cleared on each setData, so the preset is
     * never duplicated.
     */
    private val list = mutableListOf<ISelectItem>()

    private lateinit var rv: RecyclerView
    private lateinit var adp: FlmPopAdapter

    /**
     * Gets the adapter position, so the preset's index equals the size of the list passed to
     * setData.
     */
    var onItemClick: ((i: Int) -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.view_flm_bg
    }

    override fun createView() {
        rv = findViewById(R.id.rv)

        isFocusable = true
        isOutsideTouchable = true

        // Tapping the background container closes the popup.
        containView.setOnClickListener {
            dismiss()
        }

        animationStyle = 0
    }

    fun setData(lst: List<ISelectItem>) {
        list.clear()
        list.addAll(lst)

        addPreset()

        // A new adapter is built on each call and replaces the previous one.
        adp = FlmPopAdapter(list)
        rv.layoutManager = GridLayoutManager(context, 4)
        rv.adapter = adp

        adp.setOnItemClickListener { _, _, i ->
            onItemClick?.invoke(i)
        }
    }

    fun changeSelectIndex(idx: Int) {
        adp.selectIndex = idx
        adp.notifyDataSetChanged()
    }

    private fun addPreset() {
        list.add(
            SelectItemBean(0, "FLM_PRESET")
        )
    }

    override fun mergeWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun mergeHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        val add = TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics)
        // Adds 50dp in pixels to rvHeight; at density 2 with rvHeight 400, the height is 500.
        height = rvHeight + add.toInt()
        super.showAsDropDown(anchor, xoff, yoff)
    }

}
