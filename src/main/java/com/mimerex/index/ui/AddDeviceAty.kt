/*
 * Offers the ways of adding lights to a scene and sends each to its own add screen with the scene
 * id and the values that screen needs. The router fills id, code, sceneAddr and title. The 2.4G
 * path first asks TransmitterManger for a current transmitter and, without one, shows a dialog
 * that leads to the transmitter screen. The screen listens on EventBus from initData until
 * onDestroy and closes itself when an add screen reports lights added.
 */
package com.mimerex.index.ui

import android.nfc.NfcAdapter
import android.view.View
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.base.router.utils.RouterUtil
import com.mimerex.common.R
import com.mimerex.common.router.path.IndexRouterPath
import com.mimerex.common.widget.dialogv2.EsureDialog
import com.mimerex.index.databinding.ActivityDeviceAddBinding
import com.mimerex.index.nanhelper.TransmitterManger
import com.mimerex.index.viewmodel.AddDeviceViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * How to add lights to scene id (/index/adddevice): by Bluetooth, by 2.4G (through the current
 * transmitter box; without one the user is sent to the transmitter boxes) or by NFC (where the
 * phone has it). Closes once an add screen has added lights.
 */
class AddDeviceAty : BaseViewBAty<ActivityDeviceAddBinding, AddDeviceViewModel>() {
    @JvmField
    var id: Int = 0

    @JvmField
    var code: Int = 0

    @JvmField
    var sceneAddr: Int = 0

    @JvmField
    var title: String = ""

    private var tipDialog: EsureDialog? = null

    override fun initUI() {
        super.initUI()
        binding.navi.setTitle(R.string.add_device)
        binding.navi.setLeftIcon(R.drawable.ic_return)
        binding.tvWay.setText(R.string.add_way)
        binding.tv24.setText(R.string.via_24g)
        binding.tvNfc.setText(R.string.nfc_by)
        // getDefaultAdapter returns null on a phone without NFC, so the NFC option is removed
        // rather than offered.
        if (NfcAdapter.getDefaultAdapter(this) == null) {
            binding.clNfc.visibility = View.GONE
        }
    }

    override fun initData() {
        super.initData()
        EventBus.getDefault().register(this)
        binding.navi.setLeftClick { finish() }
        binding.clBluetooth.setOnClickListener {
            // The Bluetooth screen gets the scene id, code and sceneAddr; the NFC route gets only
            // the id, and the 2.4G route gets id, code and from.
            RouterUtil.getActivity(IndexRouterPath.VIA_BLUETOOTH).withInt("id", id).withInt("code", code)
                .withInt("sceneAddr", sceneAddr).navigation()
        }
        binding.cl24g.setOnClickListener { addBy24G() }
        binding.clNfc.setOnClickListener {
            RouterUtil.getActivity(IndexRouterPath.VIA_NFC).withInt("id", id).navigation()
        }
    }

    private fun addBy24G() {
        if (TransmitterManger.getCurrent() == null) {
            // The dialog is built once and reused on later taps, and cancelable(false) means only
            // its buttons close it.
            if (tipDialog == null) {
                tipDialog = EsureDialog().title(resources.getString(R.string.transmitter_box))
                    .content(resources.getString(R.string.need_transmitter_tip))
                    .confirmText(resources.getString(R.string.connect))
                    .cancelable(false)
            }
            // The confirm action is set again on every tap. It opens the transmitter screen and
            // dismisses the dialog, and the next 2.4G tap checks for a current transmitter afresh.
            tipDialog!!.setOnConfrim {
                RouterUtil.startActivity(IndexRouterPath.TRANSMITTER)
                tipDialog?.dismiss()
            }
            tipDialog!!.showInActivity(this)
        } else {
            // from is always 0 from this screen.
            RouterUtil.getActivity(IndexRouterPath.VIA_24G).withInt("id", id).withInt("code", code)
                .withInt("from", 0).navigation()
        }
    }

    /**
     * 511: lights added by Bluetooth, 512: by 2.4G.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NormalEventBean) {
        when (event.type) {
            511, 512 -> finish()
        }
    }

    override fun onDestroy() {
        // Unregistering comes before super.onDestroy, so no event is delivered to the screen while
        // it is being torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
