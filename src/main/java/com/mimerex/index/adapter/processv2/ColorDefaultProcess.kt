/*
 * Binds a colour control row made of an amount slider, a saturation slider and a six-column grid
 * of colour blocks. `mount` stores the device, holder and control in `lateinit` fields, then runs
 * `initView` before `initListener`, because the listeners use the sliders and adapter that
 * `initView` assigns. Moving the amount slider writes "item" and a stored command value, sends a
 * throttled command and rebuilds the grid. Moving saturation writes "sat", sends at once and
 * recolours every block. When a drag ends, each slider registers a `FastOptionStep` with the
 * device's redo/undo manager, and that step later copies the value back and resends the command.
 */
package com.mimerex.index.adapter.processv2

import android.graphics.Color
import android.util.TypedValue
import android.content.res.Resources
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getItem
import com.mimerex.common.widget.controlv2.SingleSeekView
import com.mimerex.index.R
import com.mimerex.index.adapter.ColorBlockV2Adapter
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

/**
 * State lives in instance fields, so any use before `mount` throws
 * `UninitializedPropertyAccessException`, and each `mount` overwrites the previous row's
 * references.
 */
class ColorDefaultProcess : IControlProcess {
    private lateinit var mHelper: BaseViewHolder
    private lateinit var mDevice: TargetDevice
    private lateinit var mItem: Control
    private lateinit var seekSat: SingleSeekView
    private lateinit var seekAmount: SingleSeekView
    private lateinit var rvColor: RecyclerView
    private lateinit var adp: ColorBlockV2Adapter
    /**
     * Backing list handed to the adapter once. `changeColorBlock` clears and refills it in place
     * so the adapter keeps seeing the same list.
     */
    private val list = ArrayList<ColorBlock>()
    /**
     * Source of the blocks: the grid can never show more entries than `colorDb.list` holds,
     * whatever the amount slider says.
     */
    private val colorDb = ColorBlockDb()
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        mDevice = device
        mItem = item as Control
        mHelper = helper

        initView(helper)
        initListener()

    }

    private fun initView(helper: BaseViewHolder) {
        seekAmount = helper.getView(R.id.seek_amount)
        seekSat = helper.getView(R.id.seek_sat)
        rvColor = helper.getView(R.id.rv_color)
        adp = ColorBlockV2Adapter(list)
        // With 6 columns, an amount of 24 fills four rows, given at least 24 blocks in `colorDb`.
        rvColor.layoutManager = GridLayoutManager(rvColor.context, 6)
        rvColor.adapter = adp
        val stepAmount = NormalSeek()
        seekAmount.iniIcon(R.drawable.ic_amount_s, R.drawable.ic_amount_e)
        // Fallbacks give a 3 to 24 range in steps of 3, starting at 3, with no unit suffix.
        SeekDelegate.initView(
            seekAmount, mutableMapOf(
                "max" to getItem(mItem.elements, "max", 24),
                "min" to getItem(mItem.elements, "min", 3),
                "step" to getItem(mItem.elements, "step", 3),
                "item" to getItem(mItem.elements, "item", 3),
            ), "", com.mimerex.common.R.string.ctl_amount, stepAmount
        )

        // A saturation already stored under "OPT_SAT" wins over the control's "sat" element. The
        // value 100 applies only when both are missing.
        var vSat = FullCmdUtil.getCmdValue("OPT_SAT")
        if (vSat == null) vSat = getItem(mItem.elements, "sat", 100)
        // The saturation bar gets its own look: a two-colour track, four 20dp cursor sizes and
        // 14dp/3dp/3dp progress sizes. Each dp value is converted to pixels with the system
        // display metrics.
        val stepSat = SingleSeek().apply {
            initColorList(
                mutableListOf(
                    Color.parseColor("#1C1F28"),
                    Color.parseColor("#CECFD1"),
                ), arrayListOf()
            )
            initCursorSize(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20f,
                    Resources.getSystem().displayMetrics
                ), TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20f,
                    Resources.getSystem().displayMetrics
                ), TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20f,
                    Resources.getSystem().displayMetrics
                ), TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20f,
                    Resources.getSystem().displayMetrics
                )
            )
            initProgressSize(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    14f,
                    Resources.getSystem().displayMetrics
                ), TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    3f,
                    Resources.getSystem().displayMetrics
                ), TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    3f,
                    Resources.getSystem().displayMetrics
                )
            )
        }
        // Saturation always runs 0 to 100 in steps of 1 with a "%" unit, regardless of the
        // control's elements.
        SeekDelegate.initView(
            seekSat, mutableMapOf(
                "max" to 100,
                "min" to 0,
                "step" to 1,
                "item" to vSat,
            ), "%", com.mimerex.common.R.string.ctl_sat, stepSat
        )
        // Must come after `seekSat` is set up, since `changeColorBlock` reads the saturation value
        // to tint the initial blocks.
        changeColorBlock(seekAmount.getProcess())
    }

    private fun initListener() {
        // Starts at mount time, so an amount change made within the device's command gap of
        // mounting is held until the drag ends.
        var lastSent = System.currentTimeMillis()
        // Holds only the latest amount skipped by the throttle. It is cleared whenever an amount
        // is actually sent, so `onEnd` sends nothing extra in that case.
        var pendingAmount: Int? = null
        SeekDelegate.initListener(mHelper, mDevice, seekAmount, mItem, block = {
            mItem.elements["item"] = "$it"
            FullCmdUtil.setCmdValue("OPT_AMOUNT_DEFALUT", it)
            val duration = System.currentTimeMillis() - lastSent
            // throttle: only send when the device's command gap has passed
            if (duration > mDevice.commandGapTime) {
                // Example: mounted at t=0 with a 200 ms gap, a change at t=150 is held as pending.
                // A change at t=260 is sent, and the window restarts from 260. The comparison is
                // strict, so exactly 200 ms still waits.
                lastSent = System.currentTimeMillis()
                pendingAmount = null
                // amount command, code sent as hex string
                MessageHelper.sendNormalCmd(
                    mDevice,
                    46.toString(16),
                    it,
                    1
                )
            } else {
                // Later skipped values overwrite earlier ones, so only the final position reaches
                // the device at drag end.
                pendingAmount = it
            }
            changeColorBlock(it)
            true
        }, onEnd = {
            pendingAmount?.let { amount ->
                pendingAmount = null
                // Restarting the window here keeps the next change from firing right after this
                // catch-up send.
                lastSent = System.currentTimeMillis()
                MessageHelper.sendNormalCmd(
                    mDevice,
                    46.toString(16),
                    amount,
                    1
                )
            }
            val cmdStep = FastOptionStep().apply {
                apply {
                    // When the manager applies this step, the "item" value of `next` (0 if absent)
                    // is copied into `prev`, stored as the command value and resent. The grid is
                    // not rebuilt here.
                    doOnApply = { next, prev ->
                        val newItem = getItem(next.elements, "item", 0)
                        prev.elements["item"] = "$newItem"
                        FullCmdUtil.setCmdValue("OPT_AMOUNT_DEFALUT", newItem)
                        MessageHelper.sendNormalCmd(
                            mDevice,
                            46.toString(16),
                            newItem,
                            1
                        )
                    }
                }
            }
            mDevice.redoAndUndoManger?.onFastCommand(mItem, cmdStep)
            mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
        })
        // Saturation is not throttled: every change sends a command and forces a full grid
        // refresh.
        SeekDelegate.initListener(
            mHelper,
            mDevice,
            seekSat,
            mItem,
            block = {
                mItem.elements["sat"] = "$it"
                FullCmdUtil.setCmdValue("OPT_SAT", it)
                // saturation command, code sent as hex string
                MessageHelper.sendNormalCmd(
                    mDevice,
                    12.toString(16),
                    it,
                    1
                )
                list.forEach { item -> item.sat = it }
                adp.notifyDataSetChanged()
                true
            },
            onEnd = {
                val cmdStep = FastOptionStep().apply {
                    apply {
                        // Mirrors the amount step for "sat". Here too, only the stored value and
                        // the device are updated, not the block colours.
                        doOnApply = { next, prev ->
                            val newItem = getItem(next.elements, "sat", 0)
                            prev.elements["sat"] = "$newItem"
                            FullCmdUtil.setCmdValue("OPT_SAT", newItem)
                            MessageHelper.sendNormalCmd(
                                mDevice,
                                12.toString(16),
                                newItem,
                                1
                            )
                        }
                    }
                }
                mDevice.redoAndUndoManger?.onFastCommand(mItem, cmdStep)
                mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
            }
        )
    }

    /**
     * Takes the first `c` blocks of `colorDb`, capped at its size. For example, `c`=9 with 6
     * stored blocks gives 6, and `c`≤0 empties the grid.
     */
    private fun changeColorBlock(c: Int) {
        val sat = seekSat.getProcess()
        list.clear()
        for (i in 0 until c) {
            if (i < colorDb.list.size) {
                list.add(colorDb.list[i])
            }
        }
        // The list holds the same `ColorBlock` objects as `colorDb.list`, so this also changes
        // `sat` on those shared entries.
        list.forEach {
            it.sat = sat
        }
        adp.notifyDataSetChanged()
    }
}
