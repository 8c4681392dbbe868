/*
 * Binds a control that has mode tabs to a list row: a tab strip (mvMode) with one block per child
 * control, and a four-column grid (rvControl) that lists the sub-controls of the selected child.
 * Choosing a tab goes through onSelectTab, which refills the shared list, works out whether
 * direction and symmetry share a row, refreshes the grid adapter and then passes the position to
 * radioAdapter. init must run before initWidth, showTitle or onSelectTab, because they use the
 * lateinit views and item it assigns. init itself calls onSelectTab for the starting index, so the
 * radio adapter always gets one call before any user tap.
 */
package com.mimerex.index.adapter.processv2.component

import android.graphics.Color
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
import com.mimerex.index.adapter.LightControlV2Adapter
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.SlmModeUtil
import com.mimerex.index.bean.control.TargetDevice

open class BaseRadio {

  protected lateinit var tvTitle: TextView
  private lateinit var mvMode: BaseMultiBlockView
  /**
   * Set only by onSelectTab and read by the span lookup, so a tab's layout depends on the last tab
   * that was selected.
   */
  private var hasDirectionAndSymmetry = false

  /**
   * The same list object is handed to controlAdp, so onSelectTab clears and refills it in place
   * and then notifies the adapter.
   */
  private val list = mutableListOf<MultiItemEntity>()
  private lateinit var rvControl: RecyclerView
  protected var textSize = 12f
  protected lateinit var mItem: Control
  protected lateinit var controlAdp: LightControlV2Adapter
  private lateinit var mDevice: TargetDevice
  /**
   * Replace before init() if a different behaviour is needed, since init() already fires onChange
   * for the initial index.
   */
  // Set as a property and through setRadioAdapter; the JVM name keeps the two apart.
  @set:JvmName("radioAdapterValue")
  var radioAdapter: IRadioAdapter = RadioChangeAdapter()

  fun setRadioAdapter(value: IRadioAdapter) {
      radioAdapter = value
  }

  /**
   * title is a string resource id. The grid adapter is built before onSelectTab runs, because
   * onSelectTab calls notifyDataSetChanged on it.
   */
  fun init(title: Int, device: TargetDevice, helper: BaseViewHolder, item: Control) {
    mItem = item
    mDevice = device
    mvMode = helper.getView(R.id.mvMode)
    tvTitle = helper.getView(R.id.tv_title)
    rvControl = helper.getView(R.id.rvControl)
    tvTitle.setText(title)
    val blockView = MultiBlockTextView().apply {
      bgColor = Color.parseColor("#262626")
    }
    mvMode.setIMultiBlock(blockView)
    mvMode.initData(
      item.controls.map {
        MultiBlockItem(text = mvMode.context.resources.getString(SlmModeUtil.getModeName(it.controlName)))
      },
      item.selectIndex
    )
    controlAdp = LightControlV2Adapter(device, list)
    rvControl = helper.getView(R.id.rvControl)
    rvControl.layoutManager = GridLayoutManager(mvMode.context, 4)
    // Direction and symmetry controls take half a row each when both are counted
    controlAdp.setSpanSizeLookup { _, position ->
      val item = list[position]
      // Example: a list of OPT_DIRECTION and OPT_SYMMETRY with the flag set gives spans 2 + 2, one
      // shared row of 4. Without the flag, each takes a full row.
      if ((item is Control && (item.controlName == "OPT_DIRECTION" || item.controlName == "OPT_SYMMETRY")) && hasDirectionAndSymmetry)
        return@setSpanSizeLookup 2
      else
        return@setSpanSizeLookup 4
    }
    rvControl.adapter = controlAdp
    initListener()
    // Goes through the same path as a tap, so radioAdapter.onChange fires here for the starting
    // index.
    onSelectTab(item.selectIndex)
    // With only one child there is nothing to choose, so the strip is hidden but the grid is still
    // shown.
    if (item.controls.size == 1) {
      mvMode.visibility = View.GONE
    }
  }


  fun initWidth(width: Float) {
    mvMode.layoutParams.width = width.toInt()
    mvMode.invalidate()
  }

  private fun initListener() {
    // The position from the strip goes straight to onSelectTab.
    mvMode.onChange = { oldPos: Int ->
      onSelectTab(oldPos)
    }
  }

  /**
   * pos must be a valid index into mItem.controls. radioAdapter is called in both branches, even
   * when the grid is hidden.
   */
  protected fun onSelectTab(pos: Int) {
    if (!mItem.controls[pos].controls.isNullOrEmpty()) {
      list.clear()
      hasDirectionAndSymmetry = false
      var count = 0
      mItem.controls[pos].controls.forEach {
        // OPT_TRIGGER_SEL is left out of the grid, but the count check below still looks at it.
        if (it.controlName != "OPT_TRIGGER_SEL") {
          list.add(it)
        }
        // Counts direction and symmetry entries. return@forEach only skips to the next entry.
        // Example: deviceCount 2, a group in FLM_GROUP_EFFECT, with direction and symmetry
        // present, gives count 1, so each takes a full row.
        when (it.controlName) {
          "OPT_DIRECTION" -> count++
          "OPT_SYMMETRY" -> {
            if (mDevice.deviceCount >= 3) {
              count++
            } else {
              if (mDevice.isGroup && mDevice.currentFlmModeName == "FLM_GROUP_EFFECT") {
                return@forEach
              } else {
                count++
              }
            }
          }
        }
      }
      // Two direction entries alone also reach 2.
      if (count >= 2) {
        hasDirectionAndSymmetry = true
      }
      controlAdp.notifyDataSetChanged()
      rvControl.visibility = View.VISIBLE
    } else {
      rvControl.visibility = View.GONE
    }
    radioAdapter.onChange(pos, mItem, mDevice)
  }

  fun showTitle() {
    tvTitle.visibility = View.VISIBLE
  }


}
