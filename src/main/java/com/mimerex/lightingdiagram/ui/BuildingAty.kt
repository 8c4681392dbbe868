/*
 * Shows a full-screen grid of diagram elements supplied by BuildingViewModel and hands the tapped
 * one back through EventBus. initData sets up the adapter over viewModel.list, then observes
 * listSta and asks the view model to load, so each listSta change redraws the grid from that
 * shared list. A tap posts event type 524 carrying a copy() of the element and closes the screen,
 * which slides out downward. The close icon closes the screen without posting anything.
 */
package com.mimerex.lightingdiagram.ui

import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.adapter.DeviceAdapter
import com.mimerex.lightingdiagram.bean.DiagramElement
import com.mimerex.lightingdiagram.common.ColorManger
import com.mimerex.lightingdiagram.databinding.ActivityBuildingBinding
import com.mimerex.lightingdiagram.viewmodel.BuildingViewModel
import org.greenrobot.eventbus.EventBus

class BuildingAty :
    BaseViewBAty<ActivityBuildingBinding, BuildingViewModel>() {
    /**
     * lateinit and assigned in initRecycler; it wraps viewModel.list itself rather than a snapshot
     * of it.
     */
    private lateinit var adp: DeviceAdapter

    override fun initUI() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.initUI()
        initScheme()
    }

    private fun initScheme() {
        binding.clBg.setBackgroundColor(ColorManger.getColor(this, 134))
        binding.tvTitle.setTextColor(ColorManger.getColor(this, 106))
        window.navigationBarColor = ColorManger.getColor(this, 134)
    }

    override fun initData() {
        super.initData()
        // initRecycler must run before initRequest: the listSta observer calls notifyElement,
        // which would throw if the lateinit adapter were not yet assigned.
        initRecycler()
        initRequest()
        initListener()
    }

    /**
     * 初始化数据请求
     * */
    private fun initRequest() {
        viewModel.listSta.observe(this) { notifyElement() }
        viewModel.getListData()
    }

    /**
     * 初始化列表
     * */
    private fun initRecycler() {
        adp = DeviceAdapter(viewModel.list)
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        // Grid width is the screen width minus 20dp, converted with the system display metrics;
        // e.g. 1080px at density 3 gives 1080 - 60 = 1020px.
        val scr =
            dm.widthPixels - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20f,
                Resources.getSystem().displayMetrics
            )
        val sq =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                153f,
                Resources.getSystem().displayMetrics
            )
        // Column count is how many whole 153dp cells fit: with the numbers above, 1020 / 459 ≈
        // 2.22, truncated to 2 columns.
        binding.rv.layoutManager = GridLayoutManager(this, (scr / sq).toInt())
        binding.rv.adapter = adp
        adp.setOnItemClickListener { _, _, position ->
            viewModel.list[position].apply {
                EventBus.getDefault().post(
                    NormalEventBean(524, (this as DiagramElement).copy())
                )
                finish()
            }
        }
    }

    private fun notifyElement() {
        // Refreshes every cell, since the observer passes no hint of which items changed.
        adp.notifyDataSetChanged()
    }

    private fun initListener() {
        binding.ivClose.setOnClickListener { finish() }
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish so that no enter animation plays and this screen slides out to
        // the bottom.
        overridePendingTransition(0, R.anim.slide_out_bottom)
    }
}
