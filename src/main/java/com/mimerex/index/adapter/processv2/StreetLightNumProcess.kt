/*
 * Drives a seek bar that chooses how many street-light sub-controls are listed in a RecyclerView
 * below it. mount stores the device, holder and Control in lateinit fields, and initView must run
 * before initListener because seek callbacks reach notifyData, which reads seekBar and adp.
 * colorDesList is the adapter's backing list, so notifyData clears and refills it in place and
 * then calls notifyDataSetChanged. Each rebuild also unregisters the dim sub-controls from
 * FullCmdUtil and registers those of the entries now shown.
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

class StreetLightNumProcess : IControlProcess {
    private lateinit var seekBar: SingleSeekView
    private lateinit var rvColor: RecyclerView
    /**
     * Handed to the adapter as its data, so changes appear only after adp.notifyDataSetChanged.
     */
    private val colorDesList = ArrayList<Control>()
    private lateinit var adp: ColorDropDownV2Adapter
    private lateinit var mItem: Control
    private lateinit var mDevice: TargetDevice
    private lateinit var mHelper: BaseViewHolder
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        mItem = item as Control
        mDevice = device
        mHelper = helper

        initView(helper)
        initListener()
    }

    companion object {
        /**
         * Empty unit, so the bar value is shown without a suffix.
         */
        private val pUnit = ""
    }

    private fun initView(helper: BaseViewHolder) {
        seekBar = helper.getView(R.id.seekBar)
        rvColor = helper.getView(R.id.rvColor)

        val nromal = NormalSeek()
        helper.getView<SingleSeekView>(R.id.seekBar)
            .iniIcon(R.drawable.ic_amount_s, R.drawable.ic_amount_e)
        // Defaults when absent: max 4, min 2, step 1, item 1.
        SeekDelegate.initView(
            seekBar,
            mutableMapOf(
                "max" to mItem.elements.getItem("max", 4),
                "min" to mItem.elements.getItem("min", 2),
                "step" to mItem.elements.getItem("step", 1),
                "item" to mItem.elements.getItem("item", 1)
            ),
            pUnit, com.mimerex.common.R.string.ctl_street_light_num, nromal
        )
        // Runs after seekBar is assigned and reads mItem, which mount set first.
        initRecycler()
    }

    private fun initRecycler() {
        // pad the controls to four entries by cloning the first one
        if (mItem.controls.size < 4) {
            // Requires at least one control, since index 0 is cloned; e.g. 1 control loops 3 times
            // with clone(0), clone(1), clone(2), giving 4 entries.
            for (i in 0 until (4 - mItem.controls.size)) {
                val item = mItem.controls[0].clone(i)
                mItem.controls.add(item)
            }
        }

        // Defaults to 2 when "item" is absent, and must not exceed the padded control count or the
        // loop below throws.
        val showCount = mItem.elements.getItem("item", 2)
        for (i in 0 until showCount) {
            val control = mItem.controls[i]
            colorDesList.add(control)
        }
        adp = ColorDropDownV2Adapter(mDevice, colorDesList)
        rvColor.layoutManager = LinearLayoutManager(rvColor.context)
        rvColor.adapter = adp
    }

    /**
     * Rebuilds the shown list from the seek bar value and refreshes the effect dims.
     */
    private fun notifyData() {
        // The current bar value is the number of leading controls to list.
        val process = seekBar.process
        // Unregisters the dims of every control the bar can select, up to "max" (default 4), so
        // none stay registered after the count drops; needs at least "max" controls.
        for (i in 0 until mItem.elements.getItem("max", 4)) {
            removeEffectDim(mItem.controls[i])
        }
        colorDesList.clear()
        // E.g. a value of 3 lists controls 0, 1 and 2.
        for (i in 0 until process) {
            colorDesList.add(mItem.controls[i])
        }
        colorDesList.forEach {
            notifyEffectDim(it)
        }
        adp.notifyDataSetChanged()
    }

    private fun notifyEffectDim(ctl: Control) {
        // Only the first sub-control named OPT_DIM counts; a control without one is skipped.
        val dim = ctl.controls.firstOrNull { it.controlName == "OPT_DIM" }
        if (dim != null) {
            // Registers the dim's uuid with its "item" value (0 when absent), then applies
            // FullCmdUtil.effectDim.
            FullCmdUtil.setEffectMaxDim(dim.uuid, dim.elements.getItem("item", 0), dim)
            FullCmdUtil.setDim(FullCmdUtil.effectDim)
        }
    }

    private fun addEffectDim(ctl: Control) {
        val dim = ctl.controls.firstOrNull { it.controlName == "OPT_DIM" }
        if (dim != null) {
            FullCmdUtil.addDimItem(dim)
        }
    }

    private fun removeEffectDim(ctl: Control) {
        val dim = ctl.controls.firstOrNull { it.controlName == "OPT_DIM" }
        if (dim != null) {
            // Removal is by uuid, matching the uuid that notifyEffectDim registers.
            FullCmdUtil.removeDimItem(dim.uuid)
        }
    }

    private var isFirstLoad = true
    private fun initListener() {
        // On each seek change the list is rebuilt through notifyData before the block returns
        // false. On release, a FastOptionStep is built whose doOnApply writes the stored value
        // into the bean, moves the bar with setProcessUnCall, rebuilds the list, records the value
        // in FullCmdUtil and sends it as a one-byte command. The step is handed to the device's
        // redo-and-undo manager, whose temp state is then reset to FullCmdUtil.configRoot; both
        // calls are skipped when the manager is null.
        SeekDelegate.initListener(mHelper, mDevice, seekBar, mItem, block = {
            notifyData(); false
        }, byteCount = 1, onEnd = {
            val fastOptionStep = FastOptionStep()
            fastOptionStep.doOnApply = { config, bean ->
                bean.elements["item"] = config.elements.getItem("item", "0")
                seekBar.setProcessUnCall(config.elements.getItem("item", 0))
                notifyData()
                FullCmdUtil.setCmdValue(bean.controlName, config.elements.getItem("item", 0))
                //////发送数据
                MessageHelper.sendNormalCmd(mDevice, bean.cmd, config.elements.getItem("item", 0), 1)
            }
            mDevice.redoAndUndoManger?.onFastCommand(mItem, fastOptionStep)
            mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
        })

    }
}
