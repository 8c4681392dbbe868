/*
 * Drives a manual color card: it fills a hue into each manual color block, sets up an amount
 * slider and a saturation slider, and lists the first "amount" blocks. mount must be called first,
 * since it stores the device, view holder and item and then runs the hue setup, view setup and
 * listener setup in that order. The shared block list is rebuilt in place and the adapter is
 * notified after each change. Slider moves write into the item's elements and FullCmdUtil and send
 * commands to the device, and on release a FastOptionStep is handed to the device's undo manager.
 */
package com.mimerex.index.adapter.processv2

import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getItem
import com.mimerex.common.widget.controlv2.SingleSeekView
import com.mimerex.index.R
import com.mimerex.index.adapter.ColorSeekV2Adapter
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.adapter.processv2.util.SeekDelegate
import com.mimerex.index.bean.ColorBlock
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.common.ColorBlockDb
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.nancomponent.view.NormalSeek
import com.mimerex.nancomponent.view.SingleSeek

class ColorManualProcess : IControlProcess {

    /**
     * Blocks currently shown; the adapter keeps this same instance, so it is cleared and refilled,
     * never reassigned.
     */
    private val list = mutableListOf<ColorBlock>()
    private lateinit var adp: ColorSeekV2Adapter
    /**
     * Its listManual entries are the same objects put into list, so hue and sat set here show in
     * the rows.
     */
    private val colorDb = ColorBlockDb()
    private lateinit var mDevice: TargetDevice
    private lateinit var mHelper: BaseViewHolder
    private lateinit var mItem: Control
    private lateinit var seekAmount: SingleSeekView
    private lateinit var seekSat: SingleSeekView
    private lateinit var rvColor: RecyclerView

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        // Any item that is not a Control throws ClassCastException here.
        mDevice = device; mItem = item as Control; mHelper = helper
        initColorBlock()
        initView(helper)
        initListener()
    }

    private fun initColorBlock() {
        //hue
        for( i in 1..colorDb.listManual.size){
            // Keys run from OPT_HUE1 up to one per manual block. When the key is missing, the hue
            // comes from the command meta parsed as hex: a cmd of "1E" gives hue 30, stored as
            // "30". Later mounts then take the else branch. With no meta or no cmd, the block
            // keeps its hue and nothing is stored.
            if(!mItem.elements.containsKey("OPT_HUE" + i) ){
                val cmd = FullCmdUtil.currentSecondCmdMeta.firstOrNull{ it.cmdName == "OPT_HUE" + i }
                val cmdValue = cmd?.cmd?.toInt(16)
                if(cmdValue != null){
                    colorDb.listManual[i - 1].hue = cmdValue
                    mItem.elements["OPT_HUE" + i] = cmdValue.toString()
                }
            }else{
                // A stored hue is read back, with 0 as the fallback passed to getItem.
                colorDb.listManual[i - 1].hue = mItem.elements.getItem("OPT_HUE" + i, 0)
            }
        }

    }

    private fun initView(helper: BaseViewHolder) {
        //view
        seekAmount = helper.getView(R.id.seek_amount)
        seekSat = helper.getView(R.id.seek_sat)
        rvColor = helper.getView(R.id.rv_color)
        // The list is still empty here; it is filled at the end of initView.
        adp = ColorSeekV2Adapter(mDevice, mItem, list)
        rvColor.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = adp
        }
        //view data
        val seekIns = NormalSeek()
        //amount
        seekAmount.iniIcon(R.drawable.ic_amount_s, R.drawable.ic_amount_e)
        // With no stored keys, the amount slider runs from 1 to 6 in steps of 1, starting at 3.
        SeekDelegate.initView(
                seekAmount,
                mutableMapOf(
                        "max" to mItem.elements.getItem("max", 6),
                        "min" to mItem.elements.getItem("min", 1),
                        "step" to mItem.elements.getItem("step", 1),
                        "item" to mItem.elements.getItem("item", 3)
                ),
                "",
                com.mimerex.common.R.string.ctl_amount,
                seekIns)


        // Saturation starts from the live command value, then the stored "sat" element, then 100.
        var sat = FullCmdUtil.getCmdValue("OPT_SAT")
        if(sat == null){
            sat = mItem.elements.getItem("sat", 100)
        }
        val seekSatIns = SingleSeek()
        seekSatIns.initColorList(mutableListOf(
                Color.parseColor("#1C1F28"), Color.parseColor("#CECFD1")), mutableListOf())
        // Sizes are converted from dp with the system display metrics, not the view's context.
        seekSatIns.initCursorSize(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics) ,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics) ,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics) ,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics) )
        seekSatIns.initProgressSize(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics) ,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics) ,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics) )
        // Saturation is a fixed 0 to 100 percent range; right after this, the blocks are built
        // from the amount slider's current position.
        SeekDelegate.initView(
                seekSat,
                mutableMapOf(
                        "max" to 100,
                        "min" to 0,
                        "step" to 1,
                        "item" to sat),
                "%",
                com.mimerex.common.R.string.ctl_sat,
                seekSatIns)
        //init
        changeColorBlock(seekAmount.process)
    }

    private fun initListener() {

        // The timer starts at setup, so a drag within commandGapTime of mounting sends nothing
        // until the gap has passed.
        var lastSentTime = System.currentTimeMillis()
        // While dragging, the amount is always saved locally and the blocks always redrawn. The
        // device only gets command 0x2F when more than commandGapTime ms have passed since the
        // last send, and the final amount is sent on release. With a 100 ms gap, moves at 0, 40
        // and 120 ms send only at 120 while dragging.
        SeekDelegate.initListener(mHelper, mDevice, seekAmount, mItem, block = {
            mItem.elements["item"] = it.toString()
            FullCmdUtil.setCmdValue("OPT_AMOUNT_MANUAL", it)
            var totalTime = System.currentTimeMillis() - lastSentTime
            if (totalTime > mDevice.commandGapTime){
                lastSentTime = System.currentTimeMillis()
                // The command id is passed as the hex string "2f".
                MessageHelper.sendNormalCmd(
                        mDevice,
                        0x2F.toString(16),
                        it,
                        1)
            }
            //change color block
            changeColorBlock(it)
            true
        }) {
            // On release the timer is reset and the final position is always sent, so a value
            // skipped by the gap still reaches the device.
            lastSentTime = System.currentTimeMillis()
            MessageHelper.sendNormalCmd(
                    mDevice,
                    0x2F.toString(16),
                    seekAmount.process,
                    1)
            //need save to cmd handler
            val fastCmd = FastOptionStep()
            // When this step is replayed, it copies "item" from source to oldItem (0 if missing),
            // updates the command value and resends 0x2F.
            fastCmd.doOnApply = { source, oldItem ->
                val amount = source.elements.getItem("item",0)
                oldItem.elements["item"] = amount.toString()
                FullCmdUtil.setCmdValue("OPT_AMOUNT_MANUAL", amount)
                MessageHelper.sendNormalCmd(
                        mDevice,
                        0x2F.toString(16),
                        amount,
                        1)
            }
            // Both calls are skipped when the device has no undo manager.
            mDevice.redoAndUndoManger?.onFastCommand(mItem, fastCmd)
            mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
        }

        // Unlike amount, saturation sends command 0x0C on every move with no time gap, and only
        // the blocks now in list get the new sat.
        SeekDelegate.initListener(mHelper, mDevice, seekSat, mItem, block = {
            mItem.elements["sat"] = it.toString()
            FullCmdUtil.setCmdValue("OPT_SAT", it)
            MessageHelper.sendNormalCmd(
                    mDevice,
                    0x0C.toString(16),
                    it,
                    1)
            list.forEach { block -> block.sat = it }
            adp.notifyDataSetChanged()
            true
        }) {
            //need save to cmd handler
            val fastCmd = FastOptionStep()
            // On replay it copies "sat" from source (0 if missing), updates OPT_SAT and resends
            // 0x0C.
            fastCmd.doOnApply = { source, oldItem ->
                val sat = source.elements.getItem("sat",0)
                oldItem.elements["sat"] = sat.toString()
                FullCmdUtil.setCmdValue("OPT_SAT", sat)
                MessageHelper.sendNormalCmd(
                        mDevice,
                        0x0C.toString(16),
                        sat,
                        1)
            }
            mDevice.redoAndUndoManger?.onFastCommand(mItem, fastCmd)
            mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
        }
    }

    /**
     * Takes the first amount entries of listManual, capped at its size: amount 8 with 6 blocks
     * shows 6, and amount 0 shows none. Each shown block then gets the saturation slider's value.
     */
    private fun changeColorBlock(amount: Int) {
        val sat = seekSat.process
        list.clear()
        for (i in 0 until amount) {
            if (i < colorDb.listManual.size)
                list.add(colorDb.listManual[i])
        }
        list.forEach { it.sat = sat }
        adp.notifyDataSetChanged()
    }
}
