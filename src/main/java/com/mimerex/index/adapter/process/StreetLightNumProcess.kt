/*
 * Drives a seek bar that sets how many street-light lamps are active, plus a list with one color
 * row per active lamp. mount must run first: it stores the device, holder and control, then
 * initView binds the views that the seek callbacks from initListener read. The control's child
 * list is padded to four entries, and the adapter's list is refilled from the start of it, sized
 * by the seek value. Each change clears the dimming entries of every lamp up to max and adds them
 * back only for the lamps still shown.
 */
package com.mimerex.index.adapter.process

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getItem
import com.mimerex.common.widget.control.SingleSeekView
import com.mimerex.index.R
import com.mimerex.index.adapter.ColorDropDownAdapter
import com.mimerex.index.adapter.process.util.SeekDelegate
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.nancomponent.view.NormalSeek

class StreetLightNumProcess : IControlProcess {
    private lateinit var mDevice: TargetDevice
    private lateinit var mHelper: BaseViewHolder
    private lateinit var mItem: Control
    private lateinit var seekBar: SingleSeekView
    private lateinit var rvColor: RecyclerView
    /**
     * Holds the first N children of mItem.controls; it is cleared and refilled in place, so adp
     * keeps the same list reference.
     */
    private val colorDesList = mutableListOf<Control>()
    private lateinit var adp: ColorDropDownAdapter
    private var isFirstLoad = true

    companion object {
        private const val pUnit = ""
    }


    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        mItem = item as Control
        mDevice = device
        mHelper = helper
        initView(helper)
        initListener()
    }

    private fun initView(helper: BaseViewHolder) {
        seekBar = helper.getView(R.id.seekBar)
        rvColor = helper.getView(R.id.rvColor)

        val seek=NormalSeek()
        helper.getView<SingleSeekView>(R.id.seekBar).iniIcon(R.drawable.ic_amount_s, R.drawable.ic_amount_e)
        // When the control's elements lack these keys, the seek range falls back to 2..4 lamps in
        // steps of 1.
        SeekDelegate.initView(seekBar, mutableMapOf(
                "max" to getItem(mItem.elements, "max", 4),
                "min" to getItem(mItem.elements, "min", 2),
                "step" to getItem(mItem.elements, "step", 1),
                "item" to getItem(mItem.elements, "item", 1)
        ), pUnit, com.mimerex.common.R.string.ctl_street_light_num,seek)

        initRecycler()
    }


    private fun initRecycler() {
        //根据最大路数 初始化盏数
        if (mItem.controls.size < 4) {//最大4盏
            // Clones the first child until there are four, so one child gives three clones made
            // with indices 0, 1 and 2; an empty list fails at controls[0].
            val count = 4 - (mItem.controls.size)
            repeat(count) {
                val control = mItem.controls[0].clone(it)
                mItem.controls.add(control)
            }
        }
        //根据路数显示盏数
        val size = getItem(mItem.elements, "item", 2)//默认显示两路
        // Shows the first item rows, with item defaulting to 2 here; the padding above keeps
        // indices 0..3 valid.
        repeat(size) {
            colorDesList.add(mItem.controls[it])
        }
        adp = ColorDropDownAdapter(mDevice, colorDesList)
        rvColor.layoutManager = LinearLayoutManager(rvColor.context)
        rvColor.adapter = adp
    }

    private fun notifyData() {
        // The seek value is the lamp count, so 3 keeps controls 0 to 2 and drops the fourth from
        // the dim registry.
        val size = seekBar.process
        // Clearing up to max, not just the rows shown before, removes every stale dim entry before
        // notifyEffectDim adds back only the shown lamps.
        for (i in 0 until getItem(mItem.elements, "max", 4)) {
            removeEffectDim(mItem.controls[i])
        }
        colorDesList.clear()
        repeat(size) {
            colorDesList.add(mItem.controls[it])
        }
        for (i in colorDesList) {
            notifyEffectDim(i)
        }
        adp.notifyDataSetChanged()
    }

    private fun notifyEffectDim(ctl: Control) {
        // Only the first child named OPT_DIM counts, and lamps without one are skipped; its item
        // value, default 0, becomes the max dim for its uuid before the global effectDim is
        // reapplied.
        ctl.controls.firstOrNull { it.controlName == "OPT_DIM" }?.let {
            FullCmdUtil.setEffectMaxDim(it.uuid, getItem(it.elements, "item", 0), it)
            FullCmdUtil.setDim(FullCmdUtil.effectDim)
        }
    }

    private fun addEffectDim(ctl: Control) {
        ctl.controls.firstOrNull { it.controlName == "OPT_DIM" }?.let {
            FullCmdUtil.addDimItem(it)
        }
    }

    private fun removeEffectDim(ctl: Control) {
        ctl.controls.firstOrNull { it.controlName == "OPT_DIM" }?.let {
            FullCmdUtil.removeDimItem(it.uuid)
        }
    }


    private fun initListener() {
        // While dragging, notifyData refreshes the rows; on release, a FastOptionStep is recorded
        // whose replay writes the stored item back, moves the bar with setProcessUnCall, rebuilds
        // the rows and resends the command, and the live value is then sent with a byte count of
        // 1.
        SeekDelegate.initListener(mHelper, mDevice, seekBar, mItem,
            block = {
                notifyData()
                false
            },
            byteCount = 1,
            onEnd = {
                val step = FastOptionStep()
                step.doOnApply = { it, oldItem ->
                    oldItem.elements["item"] = getItem(it.elements, "item", "0")
                    seekBar.setProcessUnCall(getItem(it.elements, "item", 0))
                    notifyData()
                    FullCmdUtil.setCmdValue(oldItem.controlName, getItem(it.elements, "item", 0))
                    MessageHelper.sendNormalCmd(
                        mDevice,
                        oldItem.cmd,
                        getItem(it.elements, "item", 0),
                        1,
                        0,
                        true
                    )
                }
                mDevice.redoAndUndoManger?.onFastCommand(mItem, step)
                mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
                MessageHelper.sendNormalCmd(mDevice, mItem.cmd, it, 1, 0, true)
            })
    }

}
