/*
 * Drives an amount control: the seek bar sets how many child controls are active, and the recycler
 * below lists that many of them. mount stores the device, holder and control, initView builds the
 * seek bar and list, and initListener wires the changes. Each change rebuilds the shown list,
 * refreshes the dim settings in FullCmdUtil for each shown child, records an undo step and sends
 * the new value to the device.
 */
package com.mimerex.index.adapter.process

import android.annotation.SuppressLint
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

class AmountProcess : IControlProcess {

    private lateinit var seekBar: SingleSeekView
    private lateinit var rvColor: RecyclerView


    private lateinit var mHelper: BaseViewHolder
    private lateinit var mItem: Control
    private lateinit var mDevice: TargetDevice
    private lateinit var adp: ColorDropDownAdapter
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private val colorDesList = mutableListOf<Control>()
    private var isFirstLoad = true

    companion object {
        private const val pUnit = ""
    }

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {

        mItem = item as Control
        mDevice = device
        mHelper = helper

        // initView must run before initListener, because the listener uses seekBar, which initView
        // assigns.
        initView(helper)
        initListener()
    }

    private fun initView(helper: BaseViewHolder) {

        //赋值

        seekBar = helper.getView(R.id.seekBar)
        rvColor = helper.getView(R.id.rvColor)

        //数据
        val normalSeek = NormalSeek()
        helper.getView<SingleSeekView>(R.id.seekBar).iniIcon(R.drawable.ic_amount_s, R.drawable.ic_amount_e)
        // The seek bounds come from the control's elements and default to max 4, min 2, step 1 and
        // a start value of 2.
        SeekDelegate.initView(
            seekBar,
            mutableMapOf("max" to mItem.elements.getItem("max", 4), "min" to mItem.elements.getItem("min", 2), "step" to mItem.elements.getItem("step", 1), "item" to mItem.elements.getItem("item", 2)),
            pUnit, com.mimerex.common.R.string.ctl_amount, normalSeek
        )

        initRecycler()
    }

    private fun initRecycler() {

        // Pads controls to at least four entries, or to "max" when larger, by cloning the first,
        // so indexing up to max stays in bounds; throws if controls is empty.
        val target = maxOf(4, mItem.elements.getItem("max", 4))
        if (mItem.controls.size < target) {
            for (i in 0 until target - mItem.controls.size) {
                val e = (mItem.controls[0]  as Control).clone(i)
                 mItem.controls.add(e)
            }
        }


        // The first list shows as many controls as the start value "item", which is 2 by default,
        // so it matches the seek bar's starting position.
        var nums = mItem.elements.getItem("item", 2)
        for (i in 0 until nums) {
            colorDesList.add( mItem.controls[i] as Control)
        }

        adp = ColorDropDownAdapter(mDevice, colorDesList)
        rvColor.layoutManager = LinearLayoutManager(rvColor.context)
        rvColor.adapter = adp
    }



    @SuppressLint("NotifyDataSetChanged")
    private fun notifyData() {
        // The seek position is the number of controls to show. With max 4 and position 3, dim
        // items are removed for controls 0 to 3, then controls 0 to 2 are listed and their dim is
        // set again.
        val nums = seekBar.process
        val max = mItem.elements.getItem("max", 4)

        for (i in 0 until max) {

            removeEffectDim( mItem.controls[i] as Control)
        }
        colorDesList.clear()
        for (i in 0 until nums) {
            colorDesList.add( mItem.controls[i] as Control)
        }
        for (e in colorDesList) {

            notifyEffectDim(e)
        }
        adp.notifyDataSetChanged()

    }


    private fun notifyEffectDim(ctl: Control) {
        // Only the first child named OPT_DIM is used; if there is none, nothing is sent.
        val dimCtl = ctl.controls.firstOrNull {
            (it as Control).controlName == "OPT_DIM"
        }

        if (dimCtl != null) {
            FullCmdUtil.setEffectMaxDim(dimCtl.uuid, dimCtl.elements.getItem("item", 0), dimCtl)
            // setDim reads FullCmdUtil.effectDim only after setEffectMaxDim has run for this
            // control.
            FullCmdUtil.setDim(FullCmdUtil.effectDim)
        }
    }

    private fun addEffectDim(ctl: Control) {
        val dimCtl = ctl.controls.firstOrNull {

            (it as Control).controlName == "OPT_DIM"
        }


        if (dimCtl !=null) FullCmdUtil.addDimItem(dimCtl)
    }

    private fun removeEffectDim(ctl: Control) {
        // Removes the entry by the dim child's uuid; controls without an OPT_DIM child are
        // skipped.
        val dimCtl = ctl.controls.firstOrNull {

            (it as Control).controlName == "OPT_DIM"
        }


        if (dimCtl !=null)  FullCmdUtil.removeDimItem(dimCtl.uuid)
    }


    private fun initListener() {
        // The change callback rebuilds the list and returns false. The final lambda receives the
        // chosen value as it.
        SeekDelegate.initListener(mHelper, mDevice, seekBar, mItem, null, {
            notifyData()
            false
        }, null, null, 1) {
            // This undo/redo step replays a stored value. It writes the value back into the last
            // control's elements, moves the seek bar, rebuilds the list, records the value in
            // FullCmdUtil and sends the command again.
            val fastCmd = FastOptionStep()
            //状态
            fastCmd.doOnApply = { fast, last ->
                last.elements["item"] = fast.elements.getItem("item", "0")
                seekBar.setProcessUnCall(fast.elements.getItem("item", 0))
                notifyData()
                FullCmdUtil.setCmdValue(last.controlName, fast.elements.getItem("item", 0))
                MessageHelper.sendNormalCmd(mDevice, last.cmd, fast.elements.getItem("item", 0), 1, 0, true)
            }
            //mount
            mDevice.redoAndUndoManger?.onFastCommand(mItem, fastCmd)
            // Both manager calls are skipped when redoAndUndoManger is null; the command below is
            // sent either way.
            mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)

            //发送
            MessageHelper.sendNormalCmd(mDevice, mItem.cmd, it, 1, 0, true)
        }
    }



}
