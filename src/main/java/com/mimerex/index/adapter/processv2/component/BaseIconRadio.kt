/*
 * Drives a mode selector made of a block view of option icons above a grid of the selected
 * option's sub-controls. init must be called first. It binds the views, builds one normal/checked
 * icon pair per option, sets up a 4-column grid whose adapter shares the list field, and selects
 * the current index. Every selection, whether from init or from a tap on the block view, goes
 * through onSelectTab. That method rebuilds the list, retitles the row and reports the index to
 * radioAdapter.
 */
package com.mimerex.index.adapter.processv2.component

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.common.widget.controlv2.BaseMultiBlockView
import com.mimerex.common.widget.controlv2.MultiBlockIconView
import com.mimerex.common.widget.controlv2.MultiBlockItem
import com.mimerex.index.R
import com.mimerex.index.adapter.LightControlV2Adapter
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.SlmModeIconUtil
import com.mimerex.index.bean.control.SlmModeUtil
import com.mimerex.index.bean.control.TargetDevice

open class BaseIconRadio {
    private lateinit var mvMode: BaseMultiBlockView
    protected lateinit var tvTitle: TextView
    protected lateinit var mItem: Control
    private lateinit var mDevice: TargetDevice
    private var mTitle = ""
    private lateinit var rvControl: RecyclerView
    private val list: MutableList<MultiItemEntity> = mutableListOf()
    private var hasDirectionAndSymmetry = false
    protected var textSize = 12f
    /**
     * Must be replaced before init to receive the onChange call that init makes through
     * onSelectTab.
     */
    var radioAdapter: IRadioAdapter = RadioChangeAdapter()
    fun init(@StringRes title: Int, device: TargetDevice, helper: BaseViewHolder, item: Control) {
        mItem = item
        mDevice = device
        mvMode = helper.getView(R.id.mvMode)
        tvTitle = helper.getView(R.id.tv_title)
        rvControl = helper.getView(R.id.rvControl)
        mTitle = tvTitle.context.resources.getString(title)
        tvTitle.visibility = View.VISIBLE
        val multiBlockIconView = MultiBlockIconView()
        multiBlockIconView.setBgColor(Color.parseColor("#262626"))
        mvMode.iMultiBlock = multiBlockIconView
        val dataArray = ArrayList<MultiBlockItem>()
        // Icon keys are option names with _N and _C suffixes. Under OPT_SYMMETRY the parent name
        // is added in front, so an option X gives "OPT_SYMMETRY_X_N".
        item.controls.forEach outer@{ control ->
            if (item.controlName == "OPT_SYMMETRY") {
                val n = SlmModeIconUtil.getModeIcon("${item.controlName}_${control.controlName}_N")
                val a = SlmModeIconUtil.getModeIcon("${item.controlName}_${control.controlName}_C")
                dataArray.add(MultiBlockItem(n, a))
            } else {
                val n = SlmModeIconUtil.getModeIcon("${control.controlName}_N")
                val a = SlmModeIconUtil.getModeIcon("${control.controlName}_C")
                dataArray.add(MultiBlockItem(n, a))
            }
        }
        mvMode.initData(dataArray, item.selectIndex)
        // The adapter gets this same list instance, so the grid updates through onSelectTab's
        // in-place edits followed by notifyDataSetChanged.
        controlAdp = LightControlV2Adapter(device, list)
        rvControl.layoutManager =
            GridLayoutManager(mvMode.context, 4).apply {
                // Of the 4 columns, direction and symmetry entries take 2 when the flag is set, so
                // they sit side by side. Every other entry takes the full row.
                controlAdp.setSpanSizeLookup { gridLayoutManager, position ->
                    val item = list[position]
                    if (item is Control)
                        if ((item.controlName == "OPT_DIRECTION" || item.controlName == "OPT_SYMMETRY") && hasDirectionAndSymmetry) {
                            return@setSpanSizeLookup 2
                        }
                    return@setSpanSizeLookup 4
                }
            }
        rvControl.adapter = controlAdp
        initListener()
        onSelectTab(item.selectIndex)
        // With a single option there is nothing to choose, so the title and icons are hidden and
        // only the grid remains.
        if (item.controls.size == 1) {
            tvTitle.visibility = View.GONE
            mvMode.visibility = View.GONE
        }
    }

    /**
     * Valid only after init, because mvMode is assigned there.
     */
    fun initWidth(width: Float) {
        mvMode.layoutParams.width = width.toInt()
        mvMode.invalidate()
    }

    protected lateinit var controlAdp: LightControlV2Adapter
    private fun initListener() {
        mvMode.setOnChange {
            onSelectTab(it.toInt())
        }
    }

    protected fun onSelectTab(pos: Int) {
        tvTitle.text =
            "${mTitle}-${mvMode.context.resources.getString(SlmModeUtil.getModeName((mItem.controls[pos] as Control).controlName))}"
        // With no sub-controls the grid is made invisible but keeps its space, and list is not
        // cleared.
        if ((mItem.controls[pos] as Control).controls.isNotEmpty()) {
            list.clear()
            var itemCount = 0
            hasDirectionAndSymmetry = false
            (mItem.controls[pos] as Control).controls.forEach {
                list.add(it)
                // 统计需要并排显示的方向与对称选项
                if (it.controlName != "OPT_DIRECTION" &&
                    (it.controlName != "OPT_SYMMETRY" ||
                            (mDevice.deviceCount < 3 &&
                                    mDevice.isGroup && mDevice.currentFlmModeName == "FLM_GROUP_EFFECT"))
                ) {
                    return@forEach
                }
                // OPT_DIRECTION always counts. OPT_SYMMETRY counts unless the device is a group of
                // fewer than 3 in FLM_GROUP_EFFECT. A plain device with both options gives 2, so
                // each takes half a row; with only one of them, the count is 1 and the row stays
                // full width.
                itemCount++
            }
            if (itemCount >= 2)
                hasDirectionAndSymmetry = true
            controlAdp.notifyDataSetChanged()
            rvControl.visibility = View.VISIBLE
        }else{
            rvControl.visibility = View.INVISIBLE
        }
        // Called on every selection, including the one made by init.
        radioAdapter.onChange(pos, mItem, mDevice)
    }

}
