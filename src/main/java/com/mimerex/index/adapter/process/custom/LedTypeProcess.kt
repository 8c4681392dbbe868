/*
 * Binds a Control whose controls are tabs, each holding its own list of child controls. init puts
 * the tabs in a single-row grid using LightType24GAdapter and shows the selected tab's children in
 * a vertical list using LightControlAdapter. onSelectTab writes the chosen index back into the
 * item, so a later bind restores it. It also copies that tab's children into the shared list and
 * shows or hides the child list.
 */
package com.mimerex.index.adapter.process.custom

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.index.R
import com.mimerex.index.adapter.LightControlAdapter
import com.mimerex.index.adapter.LightType24GAdapter
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice

class LedTypeProcess : IControlProcess {

    private lateinit var tvTitle: TextView
    private lateinit var rv: RecyclerView
    private lateinit var rvChild: RecyclerView
    private lateinit var mItem: Control
    private lateinit var mDevice: TargetDevice
    /**
     * adpChild holds this same list object, so the list is refilled in place and then notified.
     */
    private val list = mutableListOf<MultiItemEntity>()
    private lateinit var adpChild: LightControlAdapter
    private lateinit var adp: LightType24GAdapter

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        mItem = item as Control
        mDevice = device
        init(helper)
    }

    private fun init(helper: BaseViewHolder) {
        tvTitle = helper.getView(R.id.tv_title)
        rv = helper.getView(R.id.rv)
        rvChild = helper.getView(R.id.rvControl)
        tvTitle.text = tvTitle.context.getText(com.mimerex.common.R.string.ctl_nan_type)
        adp = LightType24GAdapter(mItem.controls)
        // The span count equals the tab count, so all tabs sit in one row; three tabs give three
        // columns.
        rv.layoutManager = GridLayoutManager(tvTitle.context, mItem.controls.size)
        adp.selectIndex = mItem.selectIndex
        rv.adapter = adp

        adp.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            adp.selectIndex = position
            adp.notifyDataSetChanged()
            onSelectTab(position)
        })

        adpChild = LightControlAdapter(mDevice, list)
        rvChild.layoutManager = LinearLayoutManager(tvTitle.context)
        rvChild.adapter = adpChild

        // mItem.selectIndex must be a valid index into controls, because onSelectTab reads
        // controls[pos].
        onSelectTab(mItem.selectIndex)

    }


    protected fun onSelectTab(pos: Int) {
        mItem.selectIndex = pos
        val controls = mItem.controls[pos].controls
        // For a tab with null or no children, the list keeps its previous items and is only
        // hidden.
        if (controls != null && controls.isNotEmpty()) {
            list.clear()
            mItem.controls[pos].controls?.forEach { item ->
                list.add(item)
            }
            adpChild.notifyDataSetChanged()
            rvChild.visibility = View.VISIBLE
        } else {
            rvChild.visibility = View.GONE
        }

        // The tab strip is redrawn after each selection.
        adp.notifyDataSetChanged()

    }


}
