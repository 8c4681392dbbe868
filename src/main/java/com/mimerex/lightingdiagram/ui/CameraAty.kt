/*
 * Shows a full-screen grid of diagram elements loaded by CameraViewModel and returns the tapped
 * one to whoever listens on EventBus. initData binds the adapter to viewModel.list first, then
 * observes cameraSta and calls getCameraData, so each cameraSta change refreshes the whole grid
 * from that list. Choosing an item posts event type 524 with a copy() of it and closes the screen
 * with a downward slide. The close icon closes the screen without sending anything.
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
import com.mimerex.lightingdiagram.databinding.ActivityCameraBinding
import com.mimerex.lightingdiagram.viewmodel.CameraViewModel
import org.greenrobot.eventbus.EventBus

class CameraAty :
    BaseViewBAty<ActivityCameraBinding, CameraViewModel>() {
    /**
     * Assigned in initRecycler over viewModel.list, so it shows whatever the view model has placed
     * there when notifyElement runs.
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
        // Order matters: the cameraSta observer calls notifyElement, and touching the lateinit
        // adapter before initRecycler assigns it would throw.
        initRecycler()
        initRequest()
        initListener()
    }

    /**
     * 初始化数据请求
     * */
    private fun initRequest() {
        viewModel.cameraSta.observe(this) { notifyElement() }
        viewModel.getCameraData()
    }

    /**
     * 初始化列表
     * */
    private fun initRecycler() {
        adp = DeviceAdapter(viewModel.list)
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        // Usable width is the screen width less 20dp; for a 720px screen at density 2 that is 720
        // - 40 = 680px.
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
        // Whole 153dp cells that fit in that width: 680 / 306 ≈ 2.22, truncated to 2 columns.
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
        // Redraws all cells because the observed state does not say which items changed.
        adp.notifyDataSetChanged()
    }

    private fun initListener() {
        binding.ivClose.setOnClickListener { finish() }
    }

    override fun finish() {
        super.finish()
        // Applied after super.finish: no enter animation, and this screen slides out to the
        // bottom.
        overridePendingTransition(0, R.anim.slide_out_bottom)
    }
}
