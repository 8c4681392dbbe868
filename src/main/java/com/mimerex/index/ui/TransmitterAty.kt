/*
 * Lists the boxes from TransmitterViewModel, and a tap makes the chosen box
 * TransmitterManger.current. The handover of 2.4G lights only starts when TransmitterSwitcher
 * holds a non-zero id and code, which DeviceViewModel.initTransmitter sets when a scene is opened.
 * Boxes are added on another screen; this one hears of it through an EventBus event and reads the
 * list again.
 */
package com.mimerex.index.ui

import android.view.View
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.base.recylerview.PagerDelegate
import com.mimerex.base.router.utils.RouterUtil
import com.mimerex.common.R
import com.mimerex.common.router.path.IndexRouterPath
import com.mimerex.index.adapter.TransmitterAdapter
import com.mimerex.index.bean.Device
import com.mimerex.index.databinding.ActivityTransmitterBinding
import com.mimerex.index.nanhelper.TransmitterManger
import com.mimerex.index.nanhelper.TransmitterSwitcher
import com.mimerex.index.operator.TransmitterOperator
import com.mimerex.index.viewmodel.TransmitterViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The transmitter boxes (/index/transmitter), the 2.4G bridges: tap one to make it the current
 * box (the 2.4G lights of the open scene are sent to it again), delete one from its options, add
 * one from the title bar.
 */
class TransmitterAty : BaseViewBAty<ActivityTransmitterBinding, TransmitterViewModel>() {
    private val pagerDelegate = PagerDelegate()
    private lateinit var adp: TransmitterAdapter

    override fun initUI() {
        super.initUI()
        binding.navi.setTitle(R.string.transmitter_box)
        binding.navi.setLeftIcon(R.drawable.ic_return)
        binding.navi.setRightIcon(R.drawable.ic_add)
        binding.tvEmpty.setText(R.string.need_transmitter_tip)
    }

    override fun initData() {
        super.initData()
        // Registered first thing in initData and unregistered in onDestroy.
        EventBus.getDefault().register(this)
        adp = TransmitterAdapter(viewModel.list)
        pagerDelegate.with(binding.rv, adp).linerLayoutManger(this).init(this)
        adp.setOnItemClickListener { _, _, position ->
            viewModel.list.getOrNull(position)?.let { switchTo(it) }
        }
        adp.setOnItemChildClickListener { _, view, position ->
            val item = viewModel.list.getOrNull(position)
            if (view.id == com.mimerex.index.R.id.iv_option && item != null) {
                // The delete callback removes the box through the view model and then closes the
                // options helper it was given.
                TransmitterOperator(this, item).delete { helper, device ->
                    viewModel.delete(device)
                    helper.dismiss()
                }.showOption()
            }
        }
        viewModel.deviceData.observe(this) {
            pagerDelegate.loadSuccess(it.size)
            binding.gEmpty.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }
        binding.navi.setLeftClick { finish() }
        binding.navi.setRightClick { RouterUtil.startActivity(IndexRouterPath.TRANSMITTER_ADD) }
        viewModel.getTransmitter()
    }

    private fun switchTo(device: Device) {
        // Boxes are compared by mac, so tapping the box that is already current does nothing, even
        // if it is a different object.
        if (TransmitterManger.getCurrent()?.mac == device.mac) {
            return
        }
        TransmitterManger.current = device
        // If either id or code is still 0, only the current box changes and no handover starts.
        if (TransmitterSwitcher.id != 0 && TransmitterSwitcher.code != 0) {
            TransmitterSwitcher.startSwitch()
        }
        // All rows are redrawn, so both the old and the new current box can change how they look.
        adp.notifyDataSetChanged()
    }

    /**
     * 513: a box was added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NormalEventBean) {
        if (event.type == 513) {
            viewModel.getTransmitter()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
