/*
 * Shows how to add a transmitter box and opens the Bluetooth pairing screen when its row is
 * tapped. It registers on EventBus in initData and unregisters in onDestroy, so it stays
 * subscribed while the pairing screen is on top. It can then finish itself as soon as that screen
 * reports event 513.
 */
package com.mimerex.index.ui

import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.base.BaseViewModel
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.base.router.utils.RouterUtil
import com.mimerex.common.R
import com.mimerex.common.router.path.IndexRouterPath
import com.mimerex.index.databinding.ActivityTransmitterAddBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Adding a transmitter box (/index/addtransmitter): boxes are added by Bluetooth. Closes once one
 * has been added.
 */
class AddTransmitterAty : BaseViewBAty<ActivityTransmitterAddBinding, BaseViewModel>() {

    override fun initUI() {
        super.initUI()
        binding.navi.setTitle(R.string.transmitter_box)
        binding.navi.setLeftIcon(R.drawable.ic_return)
        binding.tvWay.setText(R.string.add_way)
        binding.tvBluetooth.setText(R.string.via_bluetooth)
    }

    override fun initData() {
        super.initData()
        EventBus.getDefault().register(this)
        binding.navi.setLeftClick { finish() }
        binding.clBluetooth.setOnClickListener {
            // Only the route is given; the pairing screen gets no extras from here.
            RouterUtil.startActivity(IndexRouterPath.TRANSMITTER_BLUETOOTH)
        }
    }

    /**
     * 513: a box was added (or the user gave up after a failed pairing).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NormalEventBean) {
        if (event.type == 513) {
            finish()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
