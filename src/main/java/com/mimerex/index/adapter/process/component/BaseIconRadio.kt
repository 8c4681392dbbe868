/*
 * Builds a mode selector from a Control: an icon tab strip with one tab per child control, and
 * below it a two-column grid showing the selected tab's own child controls. init wires the views,
 * icons, grid and tab listener, then selects the stored tab. Every tab change goes through
 * onSelectTab, which refills the grid's shared list and then reports the position to radioAdapter.
 * A custom radioAdapter has to be assigned before init to receive the first onChange, which init
 * itself triggers.
 */
package com.mimerex.index.adapter.process.component

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.common.widget.controlv2.BaseMultiBlockView
import com.mimerex.common.widget.controlv2.IMultiBlock
import com.mimerex.common.widget.controlv2.MultiBlockIconView
import com.mimerex.common.widget.controlv2.MultiBlockItem
import com.mimerex.index.R
import com.mimerex.index.adapter.LightControlAdapter
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.SlmModeIconUtil
import com.mimerex.index.bean.control.SlmModeUtil
import com.mimerex.index.bean.control.TargetDevice

open class BaseIconRadio {

    protected lateinit var mItem: Control
    private var mTitle = ""
    private lateinit var mDevice: TargetDevice
    protected lateinit var tvTitle: TextView
    private lateinit var rvControl: RecyclerView
    private lateinit var mvMode: BaseMultiBlockView
    protected lateinit var controlAdp: LightControlAdapter
    protected var textSize = 12f
    /**
     * Backing list handed to LightControlAdapter; onSelectTab mutates it in place, and the adapter
     * sees the new items after notifyDataSetChanged.
     */
    private val list = mutableListOf<MultiItemEntity>()

    /**
     * True when the current tab counts at least two direction or symmetry options; the span lookup
     * reads it to put them side by side.
     */
    private var hasDirectionAndSymmetry = false

    /**
     * Receives every tab change, including the initial one fired from init.
     */
    var radioAdapter: IRadioAdapter = RadioChangeAdapter()

    fun init(titleRes: Int, device: TargetDevice, helper: BaseViewHolder, item: Control) {
        mItem = item
        mDevice = device
        mvMode = helper.getView<BaseMultiBlockView>(R.id.mvMode)
        tvTitle = helper.getView<TextView>(R.id.tv_title)
        rvControl = helper.getView(R.id.rvControl)
        val context = tvTitle.context
        mTitle = context.resources.getString(titleRes)
        tvTitle.visibility = View.VISIBLE
        //初始化控件
        mvMode.iMultiBlock = (MultiBlockIconView() as IMultiBlock)
        val iconItem: MutableList<MultiBlockItem> = mutableListOf()
        // Icons are added in the order of item.controls, so a tab position is also an index into
        // item.controls. Symmetry children use parent-prefixed keys: child X gives
        // OPT_SYMMETRY_X_N and OPT_SYMMETRY_X_C. Other children use X_N and X_C, for the normal
        // and selected icon.
        for (childItem in item.controls) {
            if (item.controlName == "OPT_SYMMETRY") { //对称
                val ui = SlmModeIconUtil.getModeIcon(item.controlName + "_" + childItem.controlName + "_N")
                val sel = SlmModeIconUtil.getModeIcon(item.controlName + "_" + childItem.controlName + "_C")
                iconItem.add(MultiBlockItem(ui, sel))
            } else {
                val ui = SlmModeIconUtil.getModeIcon(childItem.controlName + "_N")
                val sel = SlmModeIconUtil.getModeIcon(childItem.controlName + "_C")
                iconItem.add(MultiBlockItem(ui, sel))
            }
        }
        mvMode.initData(iconItem, item.selectIndex)

        controlAdp = LightControlAdapter(device, list)
        rvControl = helper.getView<RecyclerView>(R.id.rvControl)
        rvControl.layoutManager = GridLayoutManager(mvMode.context, 2)
        // Of the grid's 2 columns, direction and symmetry take one each only when the flag is set;
        // every other item, including non-Control entries, spans the full row.
        controlAdp.setSpanSizeLookup { gridLayoutManager, position ->
            val gItem = list[position]
            if (gItem is Control) {
                if ((gItem.controlName == "OPT_DIRECTION" || gItem.controlName == "OPT_SYMMETRY") && hasDirectionAndSymmetry) {
                    1
                } else {
                    2
                }
            } else {
                2
            }
        }
        rvControl.adapter = controlAdp
        initListener()
        // Fills the grid for the stored tab and fires the first onChange.
        onSelectTab(item.selectIndex)

        // With a single child there is nothing to choose, so the title and tabs are hidden while
        // the grid still shows that child's options.
        if (item.controls.size == 1) {
            tvTitle.visibility = View.GONE
            mvMode.visibility = View.GONE
        }
    }

    fun initWidth(width: Float) {
        // Sets a fixed pixel width; it must follow init, because mvMode is lateinit and is
        // assigned there.
        mvMode.layoutParams.width = width.toInt()
        mvMode.invalidate()
    }

    private fun initListener() {
        mvMode.setOnChange {
            onSelectTab(it)
        }
    }

    protected fun onSelectTab(pos: Int) {
        // The title becomes the title string, a hyphen, then the selected mode's display name.
        tvTitle.text = "$mTitle-${mvMode.context.resources.getString(SlmModeUtil.getModeName(mItem.controls[pos].controlName))}"
        //拿到该有多少选项，对应多少列表项
        val childList = mItem.controls[pos].controls
        // A null or empty child list leaves list unchanged and hides the grid with INVISIBLE,
        // which keeps its space; onChange still fires.
        if (childList != null && !childList.isEmpty()) {
            list.clear()
            var count: Int = 0
            hasDirectionAndSymmetry = false
            for (n in childList) {
                list.add(n)
                if (n.controlName == "OPT_DIRECTION") {
                    count++
                } else if (n.controlName == "OPT_SYMMETRY") {
                    // OPT_SYMMETRY counts for three or more devices, for a non-group device, or
                    // for a group not in FLM_GROUP_EFFECT. Example: a two-device group in
                    // FLM_GROUP_EFFECT with both options gives count 1, so each option takes a
                    // full row.
                    if (mDevice.deviceCount >= 3) {
                        count++
                    } else if (mDevice.isGroup) {
                        if (mDevice.currentFlmModeName != "FLM_GROUP_EFFECT") count++
                    } else count++
                }
            }
            if (count >= 2) hasDirectionAndSymmetry = true
            controlAdp.notifyDataSetChanged()
            rvControl.visibility = View.VISIBLE
        } else {
            rvControl.visibility = View.INVISIBLE
        }
        radioAdapter.onChange(pos, mItem, mDevice)
    }
}
