/*
 * Binds a CCT range control: a grid of tabs built from the item's sub-controls, and below it a
 * list of the selected tab's own sub-controls. mount casts the item to Control and stores it with
 * the device, then init wires both RecyclerViews and reapplies the stored selectIndex. Tab clicks
 * go through onSelectTab, which writes the index back into the Control so the choice survives a
 * rebind. It also refills the shared list that the child adapter reads.
 */
package com.mimerex.index.adapter.process.custom

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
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
 *    desc   : CCT范围选择器
 */
class CctRangeProcess : IControlProcess {
    /**
     * These fields are reassigned on every mount, so they describe only the last bound row.
     */
    private lateinit var mItem: Control
    private lateinit var mDevice: TargetDevice
    private lateinit var tvTitle: TextView
    private lateinit var rv: RecyclerView
    private lateinit var rvChild: RecyclerView

    private lateinit var adp: LightType24GAdapter
    private lateinit var adpChild: LightControlAdapter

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

        tvTitle.text = tvTitle.context.getText(com.mimerex.common.R.string.ctl_nan_range)

        adp = LightType24GAdapter(mItem.controls)
        // Using one column per tab keeps all tabs in a single row; for example, three controls
        // give three columns. An empty controls list gives a span count of zero, which
        // GridLayoutManager rejects.
        rv.layoutManager = GridLayoutManager(tvTitle.context, mItem.controls.size)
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
     *功能：用于切换组件
     */
    protected fun onSelectTab(pos: Int) {
        mItem.selectIndex = pos
        val items = mItem.controls[pos].controls
        // The list is refilled only when the tab has children; otherwise the child view is just
        // hidden.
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
