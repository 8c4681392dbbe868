/*
 * Shows one menu row of sub-modes and keeps the light on the sub-mode that is chosen. mount stores
 * the device, the holder and the Control, sends the chosen sub-mode's full command if the light is
 * not already on it, and then draws the row. The left arrow, the right arrow and the pop-up all go
 * through select. select switches the light through the protocol's command sender, updates the
 * device's selectSlm and slmCode, and redraws. mItem.selectIndex and mDevice.selectSlm are the
 * shared state that keeps the row and the light in step.
 */
package com.mimerex.index.adapter.process

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.bean.SelectItemBean
import com.mimerex.base.interfaces.ISelectItem
import com.mimerex.common.widget.NanRecyclerView
import com.mimerex.index.R
import com.mimerex.index.adapter.LightControlAdapter
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.SlmModeUtil
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.index.nanhelper.command.CommandSenderFactory
import com.mimerex.index.widget.SlmSelectPop

/**
 * A menu of sub-modes (SLM_MENU): the row names the chosen sub-mode, the arrows step through
 * them, the name opens a pop-up of all of them, and the chosen sub-mode's own controls are listed
 * in the row. Choosing one switches the light to it (its full command).
 */
class SlmMenuProcess : IControlProcess {
    private lateinit var mDevice: TargetDevice
    private lateinit var mItem: Control
    private lateinit var mHelper: BaseViewHolder
    private var pop: SlmSelectPop? = null

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        mDevice = device
        mItem = item as Control
        mHelper = helper
        // as SLM_CCT's radio does: the chosen sub-mode's full command is the one in use, sent once
        mItem.controls.getOrNull(mItem.selectIndex)?.takeIf { it.cmdList.isNotEmpty() && device.selectSlm != mItem.selectIndex }?.let {
            FullCmdUtil.useSceondCmd(mItem.selectIndex, it)
            MessageHelper.sendFullCmd(device, FullCmdUtil.getSceondCmd(mItem.selectIndex))
            device.selectSlm = mItem.selectIndex
        }
        showSelected()
        helper.getView<View>(R.id.iv_left).setOnClickListener {
            if (mItem.controls.isNotEmpty()) {
                // Adding size keeps the left operand non-negative, because Kotlin's % keeps the
                // sign of the dividend. With 4 sub-modes and index 0, (0 - 1 + 4) % 4 = 3, so the
                // arrow wraps to the last one.
                select((mItem.selectIndex - 1 + mItem.controls.size) % mItem.controls.size)
            }
        }
        helper.getView<View>(R.id.iv_right).setOnClickListener {
            if (mItem.controls.isNotEmpty()) {
                // Wraps forward: with 4 sub-modes at index 3, (3 + 1) % 4 = 0.
                select((mItem.selectIndex + 1) % mItem.controls.size)
            }
        }
        helper.getView<View>(R.id.v_pop_handle).setOnClickListener { showPop(it) }
    }

    private fun showSelected() {
        val child = mItem.controls.getOrNull(mItem.selectIndex)
        val tvMenu = mHelper.getView<TextView>(R.id.tv_menu)
        val rv = mHelper.getView<NanRecyclerView>(R.id.rvControl)
        // An empty menu, or an index outside controls, clears both the name and the list.
        if (child == null) {
            tvMenu.text = ""
            rv.adapter = null
            return
        }
        tvMenu.setText(SlmModeUtil.getModeName(child.controlName))
        val list: MutableList<MultiItemEntity> = child.controls.toMutableList()
        // Each call builds a new two-column grid and adapter over a copy of the child's controls,
        // so the list always belongs to the sub-mode now shown.
        rv.layoutManager = GridLayoutManager(rv.context, 2)
        rv.adapter = LightControlAdapter(mDevice, list)
    }

    private fun select(index: Int) {
        // Choosing the sub-mode already shown neither sends nor redraws.
        if (index == mItem.selectIndex) return
        mItem.setChildIndexChange(index)
        // The index is used directly, so it must lie within controls; the arrows and the pop-up
        // only produce such indices.
        val child = mItem.controls[index]
        // A sub-mode without commands of its own only changes what the row shows.
        if (child.cmdList.isNotEmpty()) {
            FullCmdUtil.useSceondCmd(index, child)
            CommandSenderFactory.create(mDevice.protocolVersion).switchSlm(mDevice, child, index)
            // cmd is read as hexadecimal: "1A" becomes 26. A cmd that is not hex makes toInt(16)
            // throw.
            mDevice.slmCode = child.cmd.toInt(16)
        }
        mDevice.selectSlm = index
        showSelected()
    }

    private fun showPop(anchor: View) {
        // The pop-up is built once, at the list's height at that moment, and then reused. Each
        // opening only refreshes the names and the marked index.
        if (pop == null) {
            pop = SlmSelectPop(anchor.context, mHelper.getView<View>(R.id.rvControl).height)
            pop!!.onItemClick = {
                pop!!.dismiss()
                select(it)
            }
        }
        // The names follow the order of controls, so pop-up position i is controls index i, and
        // onItemClick passes that index straight to select.
        val names: List<ISelectItem> = mItem.controls.map { SelectItemBean(0, it.controlName) }
        pop!!.setData(names)
        pop!!.changeSelectIndex(mItem.selectIndex)
        pop!!.showAsDropDown(anchor, 0, 0)
    }
}
