/*
 * Shows the view model's list as a full-screen grid and hands the tapped element back through
 * EventBus. initUI makes the window full screen and applies the colors. initData then builds the
 * grid, subscribes to listSta and asks the view model to load the list. Each listSta emission
 * redraws the whole grid. Tapping an item posts it under code 524 and closes the screen, and so
 * does the close icon; both exits go through finish, which slides the screen out to the bottom.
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
import com.mimerex.lightingdiagram.databinding.ActivityPersonBinding
import com.mimerex.lightingdiagram.viewmodel.PersonViewModel
import org.greenrobot.eventbus.EventBus

/**
 * 人体
 */
class PersonAty : BaseViewBAty<ActivityPersonBinding, PersonViewModel>() {

    /**
     * Assigned in initRecycler. Both notifyElement and the item click listener depend on it being
     * set before they run.
     */
    private lateinit var adp: DeviceAdapter

    override fun initUI() {
        // The full-screen flag is set on the window before the base initUI runs, and the color
        // scheme is applied after it.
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
        // The navigation bar takes the same ColorManger color as the background.
        window.navigationBarColor =
            ColorManger.getColor(this, 134)
    }

    override fun initData() {
        super.initData()
        // initRecycler must run before initRequest: a listSta callback calls notifyElement, which
        // reads adp, and reading an unassigned lateinit throws.
        initRecycler()
        initRequest()
        initListener()
    }

    private fun initRequest() {
        // Any emission triggers a full redraw, and the emitted value itself is ignored.
        viewModel.listSta.observe(this) {
            notifyElement()
        }
        // Starts the load; the result only reaches the grid through the listSta observer above.
        viewModel.getListData()
    }

    private fun initRecycler() {
        adp = DeviceAdapter(viewModel.list)
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val padding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            20f,
            Resources.getSystem().displayMetrics
        )
        val w = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            153f,
            Resources.getSystem().displayMetrics
        )
        // Columns are (screen width − 20dp) / 153dp, cut down by toInt. On a 1080px screen at
        // density 3 that is (1080 − 60) / 459 ≈ 2.22, so 2 columns.
        val colCount = (dm.widthPixels - padding) / w
        binding.rv.layoutManager = GridLayoutManager(this, colCount.toInt())
        binding.rv.adapter = adp
        adp.setOnItemClickListener { _, _, position ->
            val e = viewModel.list[position] as DiagramElement
            // Posts the element's copy() under code 524, then closes the screen.
            EventBus.getDefault().post(
                NormalEventBean(
                    524,
                    e.copy()
                )
            )
            finish()
        }
    }

    /**
     * 通知更新
     */
    private fun notifyElement() {
        adp.notifyDataSetChanged()
    }

    private fun initListener() {
        binding.ivClose.setOnClickListener { finish() }
    }

    override fun finish() {
        super.finish()
        // Applied after super.finish, so every exit, item tap or close icon, slides this screen
        // down with no enter animation for the screen below.
        overridePendingTransition(0, R.anim.slide_out_bottom)
    }
}
