/*
 * Lists the scene's fixture groups and lights as console rows and keeps the edits. The view model
 * loads them into its list, the adapter shows that same list, and each finished fader move is
 * saved by row index. Dim-range changes arrive as EventBus events and are applied to the matching
 * row. Leaving saves the console configs and tells the scene list to refresh, and the transmitter
 * is marked not ready from initUI until onDestroy.
 */
package com.mimerex.index.ui

import androidx.recyclerview.widget.LinearLayoutManager
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.index.R
import com.mimerex.index.adapter.ConsoleAdapter
import com.mimerex.index.databinding.ActivityConsoleBinding
import com.mimerex.index.nanhelper.TransmitterManger
import com.mimerex.index.viewmodel.ConsoleViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Console mode (/index/console): one dim fader for every fixture group and every light of the
 * scene "id". Each row sends its own commands; a finished change is stored at once, and the dim
 * ranges of the lights in a dim-range effect are written back into their configs on leaving.
 */
class ConsoleAty : BaseViewBAty<ActivityConsoleBinding, ConsoleViewModel>() {

    /**
     * The scene's id, filled by the router from the "id" extra.
     */
    @JvmField
    var id: Int = 0

    private lateinit var adp: ConsoleAdapter

    override fun initUI() {
        super.initUI()
        EventBus.getDefault().register(this)
        binding.navi.setTitle(R.string.console_mode)
        binding.navi.setLeftIcon(R.drawable.ic_return)
        binding.navi.hideLine()
        // As the other screens that send to the lights themselves, the transmitter is held while
        // this one is open.
        TransmitterManger.setReady(false)
    }

    override fun initData() {
        super.initData()
        adp = ConsoleAdapter(viewModel.list)
        binding.rv.layoutManager = LinearLayoutManager(this)
        binding.rv.adapter = adp
        // A negative position is skipped, so saveChange gets only row indexes.
        adp.onChangeEnd = { pos ->
            if (pos >= 0) viewModel.saveChange(pos)
        }
        // The adapter was built on viewModel.list itself, so once notified it shows the new rows
        // as a whole-list refresh.
        viewModel.deviceData.observe(this) {
            // The view model fills the list the adapter holds.
            adp.notifyDataSetChanged()
        }
        binding.navi.setLeftClick { finish() }
        viewModel.getDevice(id)
    }

    /**
     * 540: a row's dim range moved; its lower end follows ({index, lightDimL}).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NormalEventBean) {
        if (event.type == 540) {
            // Data that is not a map, a missing index or a null lightDimL drops the event.
            // lightDimL is passed on as text, so 20 becomes "20".
            val data = event.data as? Map<*, *> ?: return
            val index = data["index"] as? Int ?: return
            val lightDimL = data["lightDimL"] ?: return
            viewModel.updateConsoleItemConfig(index, lightDimL.toString())
        }
    }

    override fun finish() {
        // Saving runs before the refresh event and before super.finish, so the scene list reloads
        // levels that are already stored.
        viewModel.saveConsoleListConfig()
        // The scene list shows the new levels.
        EventBus.getDefault().post(NormalEventBean(515, ""))
        super.finish()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        // The transmitter is released after super.onDestroy, pairing with setReady(false) in
        // initUI.
        TransmitterManger.setReady(true)
    }
}
