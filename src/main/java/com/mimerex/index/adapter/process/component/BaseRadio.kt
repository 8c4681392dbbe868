/*
 * Binds one radio-style Control to a row: a tab strip (mvMode) with one block per option in
 * Control.controls, and a two-column RecyclerView showing the selected option's child controls.
 * init must run first, because it fills the lateinit views, item and device. init ends by calling
 * onSelectTab for the stored selectIndex, and every later tab tap goes through the same method.
 * onSelectTab refills the shared list, recomputes the span flag the grid reads, and then hands the
 * position to radioAdapter. The adapter must therefore be set before init to see that first call.
 */
package com.mimerex.index.adapter.process.component

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.common.widget.controlv2.BaseMultiBlockView
import com.mimerex.common.widget.controlv2.MultiBlockItem
import com.mimerex.common.widget.controlv2.MultiBlockTextView
import com.mimerex.index.R
import com.mimerex.index.adapter.LightControlAdapter
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.SlmModeUtil
import com.mimerex.index.bean.control.TargetDevice

open class BaseRadio {

    private var hasDirectionAndSymmetry = false
    protected lateinit var tvTitle: TextView
    private lateinit var mDevice: TargetDevice
    protected lateinit var mItem: Control
    private lateinit var mvMode: BaseMultiBlockView
    private lateinit var rvControl: RecyclerView
    protected lateinit var controlAdp: LightControlAdapter
    protected var textSize = 12f
    /**
     * Backing list handed to controlAdp in init; onSelectTab clears and refills it, then notifies
     * the adapter.
     */
    private val list = mutableListOf<MultiItemEntity>()
    // Set as a property and through setRadioAdapter; the JVM name keeps the two apart.
    @set:JvmName("radioAdapterValue")
    var radioAdapter: IRadioAdapter = RadioChangeAdapter()

    fun setRadioAdapter(value: IRadioAdapter) {
        radioAdapter = value
    }
    /**
     * title is a string resource id. With a single option the tab strip is hidden, but that
     * option's children still show.
     */
    fun init(title: Int, device: TargetDevice, helper: BaseViewHolder, item: Control) {
        mItem = item
        mDevice = device
        mvMode = helper.getView(R.id.mvMode)
        tvTitle = helper.getView(R.id.tv_title)
        rvControl = helper.getView(R.id.rvControl)
        tvTitle.setText(title)
        mvMode.setIMultiBlock(MultiBlockTextView())
        val blockItems = mutableListOf<MultiBlockItem>()
        item.controls.forEach {
            blockItems.add(
                MultiBlockItem(
                    text = mvMode.context.resources.getString(
                        SlmModeUtil.getModeName(
                            it.controlName
                        )
                    )
                )
            )
        }
        mvMode.initData(blockItems, item.selectIndex)
        controlAdp = LightControlAdapter(
            device,
            list
        )
        rvControl = helper.getView(R.id.rvControl)
        rvControl.layoutManager = GridLayoutManager(mvMode.context, 2)
        // direction and symmetry share one row when both are shown
        controlAdp.setSpanSizeLookup { gridLayoutManager, i ->
            val entity = list[i];
            if (entity is Control && (entity.controlName == "OPT_DIRECTION" || entity.controlName == "OPT_SYMMETRY")) {
                if (hasDirectionAndSymmetry) {
                    1
                } else {
                    2
                }
            } else {
                2
            }
        }
        rvControl.adapter = controlAdp
        // The listener is attached before the first onSelectTab, and that first call reaches
        // radioAdapter.onChange like a tap.
        initListener()
        onSelectTab(item.selectIndex)
        if (item.controls.size == 1) {
            mvMode.visibility = View.GONE
        }
    }

    private fun initListener() {
        mvMode.setOnChange {
            onSelectTab(it)
        }
    }

    fun initWidth(width: Float) {
        mvMode.layoutParams.width = width.toInt()
        mvMode.invalidate()
    }

    fun showTitle() {
        tvTitle.visibility = View.VISIBLE
    }


    /**
     * If the option has no children, list and the span flag keep their old contents and only the
     * grid is hidden. radioAdapter.onChange runs in both branches.
     */
    protected fun onSelectTab(pos: Int) {
        val lightController = mItem.controls[pos].controls
        if (lightController != null && lightController.isNotEmpty()) {
            list.clear()
            // OPT_DIRECTION always counts. OPT_SYMMETRY is skipped only for a group of fewer than
            // 3 in FLM_GROUP_EFFECT. Example: a 2-device group in that mode counts 1, so both
            // entries keep full rows, though OPT_SYMMETRY is still listed.
            var directionAndSymmetryNum = 0
            hasDirectionAndSymmetry = false
            mItem.controls[pos].controls.forEach {
                // trigger删除这一项,然后如果有symmetry 和方向两个   并且group没有 那么就全部显示
                if (it.controlName != "OPT_TRIGGER_SEL") {
                    list.add(it)
                }
                // 群组效果时不显示 x和y
                if (it.controlName == "OPT_DIRECTION" || (it.controlName == "OPT_SYMMETRY" &&
                            (mDevice.deviceCount >= 3 || !mDevice.isGroup || mDevice.currentFlmModeName != "FLM_GROUP_EFFECT"))
                ) {
                    directionAndSymmetryNum++;
                }
            }
            if (directionAndSymmetryNum >= 2) {
                hasDirectionAndSymmetry = true
            }
            controlAdp.notifyDataSetChanged()
            rvControl.visibility = View.VISIBLE
        } else {
            rvControl.visibility = View.GONE
        }
        radioAdapter.onChange(pos, mItem, mDevice)
    }
}
