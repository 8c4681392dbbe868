/*
 * Binds an amount control to a single seek bar and a list of child controls. mount stores the
 * item, device and holder, then builds the view and the listeners in that order. The seek value
 * decides how many of the padded children are shown. notifyData rebuilds that shown list and
 * re-applies each shown child's dim setting through FullCmdUtil. A fast-command step lets the
 * device's undo manager replay a value by moving the seek bar, rebuilding the list and sending the
 * command.
 */
package com.mimerex.index.adapter.processv2

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getItem
import com.mimerex.common.widget.controlv2.SingleSeekView
import com.mimerex.index.R
import com.mimerex.index.adapter.ColorDropDownV2Adapter
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.adapter.processv2.util.SeekDelegate
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.nancomponent.view.NormalSeek

class AmountProcess : IControlProcess {

    private lateinit var mItem: Control
    private lateinit var mDevice: TargetDevice
    private lateinit var mHelper: BaseViewHolder
    private lateinit var adp: ColorDropDownV2Adapter
    private lateinit var rvColor: RecyclerView
    private lateinit var seekBar: SingleSeekView
    private var isFirstLoad = true
    /**
     * The shown children, always the first N of mItem.controls; notifyData clears and refills this
     * list and then notifies the adapter.
     */
    private val colorDesList = mutableListOf<Control>()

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
        val seek = NormalSeek()
        helper.getView<SingleSeekView>(R.id.seekBar).iniIcon(R.drawable.ic_amount_s, R.drawable.ic_amount_e)
        // Fallbacks are max 4, min 2, step 1 and starting item 2.
        SeekDelegate.initView(
            seekBar, mutableMapOf(
                "max" to getItem(mItem.elements, "max", 4),
                "min" to getItem(mItem.elements, "min", 2),
                "step" to getItem(mItem.elements, "step", 1),
                "item" to getItem(mItem.elements, "item", 2)
            ), "", com.mimerex.common.R.string.ctl_amount, seek
        )
        initRecycler()
    }


    /**
     * Pads the child list to four entries, or to "max" when larger, by cloning the first child,
     * so indexes up to max - 1 can be read later; an empty child list throws here.
     */
    private fun initRecycler() {
        val size = mItem.controls.size
        val target = maxOf(4, getItem(mItem.elements, "max", 4))
        if (size < target) {
            // For example, with one child and max 6 the target is 6, so five clones are made by
            // calling clone with 0 to 4.
            val count = target - mItem.controls.size
            for (i in 0 until count) {
                // controls must be a MutableList at runtime, or the add below throws.
                val control: Control = (mItem.controls[0] as Control).clone(i)
                (mItem.controls as MutableList).add(control)
            }
        }
        // If "item" exceeds the padded size, this loop throws IndexOutOfBoundsException.
        val item = getItem(mItem.elements, "item", 2)
        for (i in 0 until item) {
            colorDesList.add(mItem.controls[i] as Control)
        }
        adp = ColorDropDownV2Adapter(mDevice, colorDesList)
        rvColor.layoutManager = LinearLayoutManager(rvColor.context)
        rvColor.adapter = adp
    }


    private fun notifyData() {
        // A seek value of 0 leaves the shown list empty, and a value above the padded size makes
        // the refill loop throw.
        val process = seekBar.getProcess()
        // The child list is padded to at least "max" entries, so this stays in range.
        val item = getItem(mItem.elements, "max", 4)
        // Dim entries are removed for every possible slot first, so children hidden by a lower
        // value lose theirs. For example, max 4 with value 2 removes four entries and re-applies
        // two.
        for (i in 0 until item) {
            removeEffectDim(mItem.controls[i] as Control)
        }
        colorDesList.clear()

        for (i in 0 until process) {
            colorDesList.add(mItem.controls[i] as Control)
        }
        colorDesList.forEach {
            notifyEffectDim(it)
        }
        adp.notifyDataSetChanged()
    }

    /**
     * Takes the child's first OPT_DIM sub-control, stores its "item" (falling back to 0) as the
     * effect max dim under its uuid, then applies FullCmdUtil.getEffectDim() as the dim. Children
     * without OPT_DIM are skipped.
     */
    private fun notifyEffectDim(ctl: Control) {
        val control = ctl.controls.firstOrNull { (it as Control).controlName == "OPT_DIM" } as Control?
        control?.let {
            FullCmdUtil.setEffectMaxDim(control.uuid, getItem(control.elements, "item", 0), control)
            FullCmdUtil.setDim(FullCmdUtil.getEffectDim())
        }
    }

    private fun addEffectDim(ctl: Control) {
        val control = ctl.controls.firstOrNull { (it as Control).controlName == "OPT_DIM" } as Control?
        control?.let {
            FullCmdUtil.addDimItem(control)
        }
    }

    /**
     * Drops the dim item keyed by the uuid of the child's OPT_DIM sub-control, if it has one.
     */
    private fun removeEffectDim(ctl: Control) {
        val control = ctl.controls.firstOrNull { (it as Control).controlName == "OPT_DIM" } as Control?
        control?.let {
            FullCmdUtil.removeDimItem(control.uuid)
        }
    }

    companion object {
        private const val pUnit: String = ""
    }

    /**
     * The first lambda rebuilds the shown list from the seek value and returns false. The last one
     * hands the undo manager a step that replays a value.
     */
    private fun initListener() {
        SeekDelegate.initListener(
            mHelper,
            mDevice,
            seekBar,
            mItem,
            null,
            {
                run {
                    notifyData()
                }
                false
            },
            null,
            null,
            1,
            {
                run {
                    val step = FastOptionStep()
                    // Copies newItem's "item" into oldItem as a string, falling back to "0". It
                    // then moves the seek bar through setProcessUnCall, rebuilds the list, stores
                    // the command value and sends oldItem's command with that number.
                    step.doOnApply = { newItem, oldItem ->
                        oldItem.elements[("item")] = getItem(newItem.elements, "item", "0")
                        seekBar.setProcessUnCall(getItem(newItem.elements, "item", 0))
                        notifyData()
                        FullCmdUtil.setCmdValue(
                            oldItem.controlName,
                            getItem(newItem.elements, "item", 0)
                        )
                        MessageHelper.sendNormalCmd(
                            mDevice, oldItem.cmd, getItem(newItem.elements, "item", 0), 1
                        )
                    }
                    // resetTemp runs after the step is handed over, and both calls are skipped
                    // when the device has no undo manager.
                    mDevice.redoAndUndoManger?.onFastCommand(mItem, step)
                    mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
                }
            },
        )
    }
}
