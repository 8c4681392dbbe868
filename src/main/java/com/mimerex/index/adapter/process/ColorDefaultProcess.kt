/*
 * Binds a control row with two sliders and a six-column grid of color blocks, then sends slider
 * changes to the target device. mount stores the device, item and holder, then initView builds the
 * sliders and grid before initListener attaches handlers. The amount slider decides how many
 * blocks from ColorBlockDb are shown, and the saturation slider's value is copied onto every shown
 * block. While a slider moves, its handler writes the value into the item's elements and
 * FullCmdUtil and sends a command. On release, it registers an undo step and resends the value.
 */
package com.mimerex.index.adapter.process

import android.graphics.Color
import android.util.TypedValue
import android.content.res.Resources
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getItem
import com.mimerex.common.widget.control.SingleSeekView
import com.mimerex.index.R
import com.mimerex.index.adapter.ColorBlockAdapter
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

class ColorDefaultProcess : IControlProcess {
    private lateinit var mDevice: TargetDevice
    private lateinit var mItem: Control
    private lateinit var mHelper: BaseViewHolder
    private lateinit var seekAmount: SingleSeekView
    private lateinit var seekSat: SingleSeekView
    private lateinit var rvColor: RecyclerView
    private lateinit var adp: ColorBlockAdapter
    /**
     * The same list instance is handed to ColorBlockAdapter in initView, and from then on it is
     * only cleared and refilled in place, never reassigned.
     */
    private var list = mutableListOf<ColorBlock>()
    private val colorDb = ColorBlockDb()
    override fun mount(
        device: TargetDevice,
        helper: BaseViewHolder,
        item: MultiItemEntity
    ) {
        this.mDevice = device
        // Any item that is not a Control throws ClassCastException here.
        this.mItem = item as Control
        this.mHelper = helper
        // initView must run first: initListener and its handlers use seekAmount, seekSat and adp,
        // which are lateinit and would throw if read before they are assigned.
        this.initView(helper)
        this.initListener()
    }

    private fun initView(helper: BaseViewHolder) {
        seekAmount = helper.getView(R.id.seek_amount)
        seekSat = helper.getView(R.id.seek_sat)
        rvColor = helper.getView(R.id.rv_color)

        adp = ColorBlockAdapter(list)
        rvColor.layoutManager = GridLayoutManager(rvColor.context, 6)
        rvColor.adapter = adp

        seekAmount.iniIcon(R.drawable.ic_amount_s, R.drawable.ic_amount_e)
        // The amount slider's range, step and start position come from the item's elements, with
        // 24, 3, 3 and 3 passed to getItem as defaults.
        SeekDelegate.initView(
            seekAmount,
            mutableMapOf(
                "max" to mItem.elements.getItem("max", 24),
                "min" to mItem.elements.getItem("min", 3),
                "step" to mItem.elements.getItem("step", 3),
                "item" to mItem.elements.getItem("item", 3)
            ),
            "",
            com.mimerex.common.R.string.ctl_amount,
            NormalSeek()
        )

        // A saturation already stored under OPT_SAT takes precedence, and the item's own "sat"
        // entry is read only when that lookup returns null.
        val sat = FullCmdUtil.getCmdValue("OPT_SAT") ?: mItem.elements.getItem("sat", 100)

        SeekDelegate.initView(
            seekSat, mutableMapOf(
                "max" to 100,
                "min" to 0,
                "step" to 1,
                "item" to sat
            ), "%", com.mimerex.common.R.string.ctl_sat, SingleSeek().apply {
                initColorList(
                    mutableListOf(
                        Color.parseColor("#1C1F28"),
                        Color.parseColor("#CECFD1")
                    ),
                    mutableListOf()
                )
                // All four cursor dimensions are 20dp, converted to pixels with the system display
                // metrics rather than the view's context.
                initCursorSize(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics
                    ), TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics
                    ), TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics
                    ), TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics
                    )
                )
                initProgressSize(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics
                    ), TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics
                    ), TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics
                    )
                )
            }
        )

        // This builds the first grid from the amount slider's start position; it has to come after
        // seekSat is set up because changeColorBlock reads seekSat.process.
        changeColorBlock(seekAmount.process)
    }

    // Command codes: 46 (0x2e) sets the block amount, 12 (0x0c) the saturation.
    private fun initListener() {
        // The amount handler captures this timestamp and updates it between calls, so it throttles
        // commands across the whole drag.
        var t = System.currentTimeMillis()
        // The amount handler sends a command only when more than commandGapTime ms have passed
        // since the last send, but it rebuilds the grid on every move. On release, the
        // FastOptionStep copies "item" from the new control to the old one and resends it, so that
        // redo/undo can replay the value.
        SeekDelegate.initListener(mHelper,
            mDevice,
            seekAmount,
            mItem,
            block = { process ->
                mItem.elements.put("item", process.toString())
                FullCmdUtil.setCmdValue("OPT_AMOUNT_DEFALUT", process)
                if (System.currentTimeMillis() - t > mDevice.commandGapTime) {
                    // The timestamp is reset only when a command is actually sent. For example,
                    // with a gap of 100 and t = 0, a move at 50 is skipped and a move at 120 is
                    // sent, which sets t to 120.
                    t = System.currentTimeMillis()
                    MessageHelper.sendNormalCmd(
                        mDevice, 46.toString(16), process, 1
                    )
                }
                changeColorBlock(process)
                true
            },
            onEnd = {
                val step = FastOptionStep()
                step.doOnApply = { new, old ->
                    val amount =
                        new.elements.getItem("item", 0)
                    old.elements.put("item", amount.toString())
                    FullCmdUtil.setCmdValue("OPT_AMOUNT_DEFALUT", amount)
                    MessageHelper.sendNormalCmd(
                        mDevice,
                        46.toString(16),
                        amount,
                        1,
                        reSend = true
                    )
                }
                this.mDevice.redoAndUndoManger?.onFastCommand(mItem, step)
                this.mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
                MessageHelper.sendNormalCmd(
                    mDevice,
                    46.toString(16),
                    it,
                    1,
                    reSend = true
                )
            })
        // Unlike the amount handler, the saturation handler sends a command on every change
        // without a time gap. It also pushes the new value onto every block in the grid directly,
        // without rebuilding the grid.
        SeekDelegate.initListener(mHelper,
            mDevice,
            seekSat,
            mItem,
            block = { process ->
                mItem.elements.put("sat", process.toString())
                FullCmdUtil.setCmdValue("OPT_SAT", process)
                MessageHelper.sendNormalCmd(mDevice, 12.toString(16), process, 1)
                list.forEach { it.sat = process }
                adp.notifyDataSetChanged()
                true
            },
            onEnd = {
                val step = FastOptionStep()
                step.doOnApply = { new, old ->
                    val amount =
                        new.elements.getItem("sat", 0)
                    old.elements.put("sat", amount.toString())
                    FullCmdUtil.setCmdValue("OPT_SAT", amount)
                    MessageHelper.sendNormalCmd(
                        mDevice,
                        12.toString(16),
                        amount,
                        1,
                        reSend = true
                    )
                }
                this.mDevice.redoAndUndoManger?.onFastCommand(mItem, step)
                this.mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.configRoot)
                MessageHelper.sendNormalCmd(
                    mDevice,
                    12.toString(16),
                    it,
                    1,
                    reSend = true
                )
            })
    }

    /**
     * Shows the first c blocks of colorDb.list, capped at its size: c = 9 with 6 entries gives 6
     * blocks, and c <= 0 leaves the grid empty.
     */
    private fun changeColorBlock(c: Int) {
        val sat = seekSat.process
        list.clear()
        for (i in 0 until c) {
            if (i < colorDb.list.size) {
                // The list holds the same ColorBlock objects as colorDb.list, so the later sat
                // assignment also changes those objects.
                list.add(colorDb.list[i])
            }
        }
        // Every block takes the saturation slider's current value, so rebuilding the grid keeps
        // the chosen saturation.
        list.forEach { it.sat = sat }
        adp.notifyDataSetChanged()
    }
}
