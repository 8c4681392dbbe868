/*
 * Binds the gm control: a horizontally scrolling row of tabs from the item's sub-controls and,
 * under it, a vertical list of the chosen tab's sub-controls. mount casts the item to Control and
 * keeps it with the device, then init builds both adapters before applying the stored selectIndex.
 * onSelectTab stores each new index back in the Control, so a rebind restores it. It then copies
 * the tab's children into the list the child adapter was given.
 */
package com.mimerex.index.adapter.process.custom

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.index.R
import com.mimerex.index.adapter.LightControlAdapter
import com.mimerex.index.adapter.LightType24GAdapter
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice

/**
 *    desc   : gm 选择器
 */
class GmProcess : IControlProcess {
    private lateinit var mItem: Control
    private lateinit var mDevice: TargetDevice
    private lateinit var tvTitle: TextView
    private lateinit var rv: RecyclerView
    private lateinit var rvChild: RecyclerView

    private lateinit var adp: LightType24GAdapter
    private lateinit var adpChild: LightControlAdapter

    /**
     * This list is shared with adpChild by reference, so it is cleared and refilled in place
     * rather than replaced.
     */
    private val list = mutableListOf<MultiItemEntity>()

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        mItem = item as Control
        mDevice = device
        init(helper)
    }


    private fun init(helper: BaseViewHolder) {
        tvTitle = helper.getView(R.id.tv_title)
        rv = helper.getView(R.id.rv)
        rvChild = helper.getView(R.id.rvControl)

        tvTitle.text = tvTitle.context.getText(com.mimerex.common.R.string.ctl_nan_gm)

        adp = LightType24GAdapter(mItem.controls)
        adp.itemWidth = 98F
        // Tabs scroll sideways in one row instead of being fitted to columns by their count.
        rv.layoutManager = LinearLayoutManager(tvTitle.context, LinearLayoutManager.HORIZONTAL, false)
        adp.selectIndex = mItem.selectIndex
        rv.adapter = adp
        adp.setOnItemClickListener { adapter, view, position ->
            adp.selectIndex = position
            adp.notifyDataSetChanged()
            onSelectTab(position)
        }

        adpChild = LightControlAdapter(mDevice, list)
        rvChild.layoutManager = LinearLayoutManager(tvTitle.context)
        rvChild.adapter = adpChild

        onSelectTab(mItem.selectIndex)
    }

    /**
     *功能：用于切换tab
     */
    protected fun onSelectTab(pos: Int) {
        mItem.selectIndex = pos
        // pos must index into controls; when the children are null or empty, the child list is
        // hidden and its contents are left as they were.
        val items = mItem.controls[pos].controls
        if (!items.isNullOrEmpty()) {
            list.clear()
            mItem.controls[pos].controls.forEach {
                list.add(it)
            }
            adpChild.notifyDataSetChanged()
            rvChild.visibility = View.VISIBLE
        } else {
            rvChild.visibility = View.GONE
        }

        adp.notifyDataSetChanged()
    }

}
