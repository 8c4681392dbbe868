/*
 * Shows a full-screen picker of accessories grouped by brand. The view model loads brands and
 * elements and signals through brandSta and listSta. The adapters share the view model's lists, so
 * a refresh only needs notifyDataSetChanged. Picking a brand reloads its accessories. Picking an
 * accessory posts a copy of it on EventBus and closes the screen with a slide-out animation.
 */
package com.mimerex.lightingdiagram.ui

import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.adapter.BrandAdapter
import com.mimerex.lightingdiagram.adapter.DeviceAdapter
import com.mimerex.lightingdiagram.bean.DiagramElement
import com.mimerex.lightingdiagram.common.ColorManger
import com.mimerex.lightingdiagram.databinding.ActivityAccessoryBinding
import com.mimerex.lightingdiagram.viewmodel.AccessoryViewModel

import org.greenrobot.eventbus.EventBus

class AccessoryAty : BaseViewBAty<ActivityAccessoryBinding, AccessoryViewModel>() {

    private lateinit var adp: DeviceAdapter

    private lateinit var adpBrand: BrandAdapter

    override fun initUI() {
        // The full-screen flag is set before the base UI setup runs.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.initUI()
        initScheme()
    }

    private fun initScheme() {
        binding.apply {
            clBg.setBackgroundColor(ColorManger.getColor(this@AccessoryAty, 134))
            tvTitle.setTextColor(ColorManger.getColor(this@AccessoryAty, 106))
            window.navigationBarColor = ColorManger.getColor(this@AccessoryAty, 134)
        }
    }

    override fun initData() {
        super.initData()
        initRequest()
        initBrand()
        initRecycler()
        initListener()
    }

    private fun initRequest() {
        viewModel.apply {
            // A brand update also reloads accessories for the selected brand, through notifyBrand.
            brandSta.observe(this@AccessoryAty) {
                notifyBrand()
            }
            listSta.observe(this@AccessoryAty){
                notifyElement()
            }
            getListData()
        }
    }

    private fun initBrand() {
        adpBrand = BrandAdapter(viewModel.lstBrand)
        binding.rvBrand.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.rvBrand.adapter = adpBrand
        // The index is stored before loading so the redraw highlights the clicked brand.
        adpBrand.setOnItemClickListener { adapter1, view, i ->
            adpBrand.selectIndex = i
            viewModel.loadAccessory(viewModel.lstBrand[i])
            adpBrand.notifyDataSetChanged()
        }
    }

    private fun notifyBrand(){
        adpBrand.notifyDataSetChanged()
        // The size check keeps an empty brand list from indexing lstBrand.
        if(viewModel.lstBrand.size > 0){
            viewModel.loadAccessory(viewModel.lstBrand[adpBrand.selectIndex])
        }
    }

    private fun initRecycler() {
        adp = DeviceAdapter(viewModel.list)
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Number of grid columns that fit the screen width
        val ss: Float = (displayMetrics.widthPixels -
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics)) /
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 153f, Resources.getSystem().displayMetrics)
        binding.rv.layoutManager = GridLayoutManager(this, ss.toInt())
        binding.rv.adapter = adp

        adp.setOnItemClickListener { adapter1, view, i ->
            val element = viewModel.list[i] as DiagramElement
            // The copy means the receiver gets a new instance, not the object held in the view
            // model's list.
            EventBus.getDefault().post(NormalEventBean(524, element.copy()))
            finish()
        }
    }

    private fun notifyElement() {
        adp.notifyDataSetChanged()
    }

    private fun initListener() {
        binding.ivClose.setOnClickListener {
            finish()
        }
    }

    /**
     * The enter animation is 0, so only this screen animates as it slides out at the bottom.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.slide_out_bottom)
    }

}
