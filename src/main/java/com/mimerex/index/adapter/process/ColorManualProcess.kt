/*
 * Drives a manual color-block control. It sets each block's hue, binds an amount seek bar, a
 * saturation seek bar and a list of color swatches, and links each bar to device commands and undo
 * history. mount calls initColorBlock, initView and initListener in that order, because the views
 * show the hues and the listeners use the views and the adapter. The shared list is what the
 * adapter displays. changeColorBlock rebuilds it from the amount bar and puts the saturation bar's
 * value on every entry.
 */
package com.mimerex.index.adapter.process

import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getItem
import com.mimerex.common.widget.control.SingleSeekView
import com.mimerex.index.R
import com.mimerex.index.adapter.ColorSeekAdapter
import com.mimerex.index.adapter.process.util.SeekDelegate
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
     * This is the same instance handed to ColorSeekAdapter, so it is cleared and refilled in place
     * and the adapter keeps seeing it.
     */
    private var list: MutableList<ColorBlock> = mutableListOf()
    /**
     * The entries of listManual are the objects added to list, so a hue or sat written on one
     * shows up in both.
     */
    private val colorDb = ColorBlockDb()
    private lateinit var mDevice: TargetDevice
    private lateinit var mItem: Control
    private lateinit var mHelper: BaseViewHolder
    private lateinit var seekAmount: SingleSeekView
    private lateinit var seekSat: SingleSeekView
    private lateinit var rvColor: RecyclerView
    private lateinit var adp: ColorSeekAdapter

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        mDevice = device
        mItem = (item as Control)
        mHelper = helper

        initColorBlock()
        initView(helper)
        initListener()
    }

    /**
     * Block N (1-based) takes its hue from element OPT_HUEN when that key exists. Otherwise it
     * looks in the current second-level command metadata, parses the matching cmd as hexadecimal
     * ("1E" becomes 30) and writes the decimal string back, so the next mount takes the first
     * branch. With no match, the block keeps its hue and the key stays unset.
     */
    private fun initColorBlock() {
        for (i in 0 until colorDb.listManual.size) {
            val index = i + 1
            if (!mItem.elements.containsKey("OPT_HUE$index")) {
                val c =
                    FullCmdUtil.getCurrentSecondCmdMeta().find { it.cmdName == "OPT_HUE$index" }
                if (c != null) {
                    val hue = c.cmd.toInt(16)
                    colorDb.listManual[i].hue = hue
                    mItem.elements["OPT_HUE$index"] = hue.toString()
                }
            } else {
                val item = colorDb.listManual[i]
                item.hue = mItem.elements.getItem("OPT_HUE$index", 0)
            }
        }
    }

    private fun initView(helper: BaseViewHolder) {
        seekAmount = helper.getView(R.id.seek_amount)
        seekSat = helper.getView(R.id.seek_sat)
        rvColor = helper.getView(R.id.rv_color)
        // The adapter is built on the still-empty list, which changeColorBlock fills at the end of
        // this method.
        adp = ColorSeekAdapter(mDevice, mItem, list)
        rvColor.layoutManager = LinearLayoutManager(rvColor.context)
        rvColor.adapter = adp

        //灯珠数量
        val seekIml = NormalSeek()
        seekAmount.iniIcon(R.drawable.ic_amount_s, R.drawable.ic_amount_e)
        // The range and start value come from the control's elements, defaulting to 1..6 in steps
        // of 1 with a start of 3.
        SeekDelegate.initView(
            seekAmount, mutableMapOf(
                "max" to mItem.elements.getItem("max", 6),
                "min" to mItem.elements.getItem("min", 1),
                "step" to mItem.elements.getItem("step", 1),
                "item" to mItem.elements.getItem("item", 3)
            ), "", com.mimerex.common.R.string.ctl_amount, seekIml
        )
        //饱和度
        val sat = FullCmdUtil.getCmdValue("OPT_SAT") ?: mItem.elements.getItem("sat", 100)
        // A saved OPT_SAT command value wins over the element "sat", which defaults to 100.
        var seekSatIml = SingleSeek()
        seekSatIml.initColorList(
            mutableListOf(
                Color.parseColor("#1C1F28"),
                Color.parseColor("#CECFD1")
            ),
            mutableListOf()
        )
        seekSatIml.initCursorSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 23f,
                Resources.getSystem().displayMetrics
            ),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 23f,
                Resources.getSystem().displayMetrics
            ),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 23f,
                Resources.getSystem().displayMetrics
            ),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 23f,
                Resources.getSystem().displayMetrics
            )
        )
        seekSatIml.initProgressSize(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 14f,
                Resources.getSystem().displayMetrics
            ),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3f,
                Resources.getSystem().displayMetrics
            ),
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3f,
                Resources.getSystem().displayMetrics
            )
        )
        // Saturation is a 0..100 percent bar.
        SeekDelegate.initView(
            seekSat, mutableMapOf(
                "max" to 100,
                "min" to 0,
                "step" to 1,
                "item" to sat
            ), "%", com.mimerex.common.R.string.ctl_sat, seekSatIml
        )

        // This runs last because it reads seekSat.process and notifies adp, and both are set up
        // above.
        changeColorBlock(seekAmount.process)
    }

    private fun initListener() {
        // The amount block captures and updates this value to measure the gap since its last send.
        var lastMill = System.currentTimeMillis()
        // While the bar is dragged, each amount is stored in elements and the command cache. It is
        // sent as command 47 in hex ("2f") only when more than commandGapTime has passed since the
        // last send, while the swatches are rebuilt on every change. On release, a FastOptionStep
        // that reapplies the snapshot's "item" value is registered for undo/redo. The final value
        // is then sent again, so it is sent even when the last drag update was held back.
        SeekDelegate.initListener(
            mHelper,
            mDevice,
            seekAmount,
            mItem,
            block = {
                mItem.elements["item"] = it.toString()
                FullCmdUtil.setCmdValue("OPT_AMOUNT_MANUAL", it)
                val interTime = System.currentTimeMillis() - lastMill
                if (interTime > mDevice.commandGapTime) {
                    lastMill =
                        System.currentTimeMillis()
                    MessageHelper.sendNormalCmd(mDevice, 47.toString(16), it, 1)
                }
                changeColorBlock(it)
                true
            },
            onEnd = { it ->
                val opt = FastOptionStep()
                opt.doOnApply = { final, oldItem ->
                    val value = final.elements.getItem("item", 0)
                    oldItem.elements["item"] = value.toString()
                    FullCmdUtil.setCmdValue("OPT_AMOUNT_MANUAL", value)
                    MessageHelper.sendNormalCmd(mDevice, 47.toString(16), value, 1, 0, true)
                }
                mDevice.redoAndUndoManger?.onFastCommand(mItem, opt)
                mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
                MessageHelper.sendNormalCmd(
                    mDevice,
                    47.toString(16),
                    it,
                    1,
                    0,
                    true
                )
            }
        )
        // Saturation goes out as command 12 in hex ("c") on every change with no time gap. Every
        // shown block gets the new sat before the adapter refreshes. Release works like the amount
        // bar, using key "sat".
        SeekDelegate.initListener(
            mHelper,
            mDevice,
            seekSat,
            mItem,
            block = {
                mItem.elements["sat"] = it.toString()
                FullCmdUtil.setCmdValue("OPT_SAT", it)
                MessageHelper.sendNormalCmd(mDevice, 12.toString(16), it, 1)
                list.forEachIndexed { _, colorBlock ->
                    colorBlock.sat = it
                }
                adp.notifyDataSetChanged()
                true
            },
            onEnd = {
                val opt = FastOptionStep()
                opt.doOnApply = { final, oldItem ->
                    val value = final.elements.getItem("sat", 0)
                    oldItem.elements["sat"] = value.toString()
                    FullCmdUtil.setCmdValue("OPT_SAT", value)
                    MessageHelper.sendNormalCmd(mDevice, 12.toString(16), value, 1, 0, true)
                }
                mDevice.redoAndUndoManger?.onFastCommand(mItem, opt)
                mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
                MessageHelper.sendNormalCmd(mDevice, 12.toString(16), it, 1, 0, true)
            }
        )
    }


    /**
     * 更换色块
     */
    private fun changeColorBlock(c: Int) {
        // This shows the first c manual blocks, capped at the size of listManual. With c = 5 and
        // four blocks, four are shown, and c <= 0 leaves the list empty. Each shown block then
        // takes the saturation bar's current value.
        val sat = seekSat.process
        list.clear()
        for (i in 0 until c) {
            if (i < colorDb.listManual.size) list.add(colorDb.listManual[i])
        }
        list.forEach {
            it.sat = sat
        }
        adp.notifyDataSetChanged()
    }
}
