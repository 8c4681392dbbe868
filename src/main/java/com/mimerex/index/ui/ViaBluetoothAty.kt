/*
 * Bluetooth pairing screen: it loads nearby devices, lets the user select some and connects them
 * through ConnectHelperNew while a progress dialog counts successes. The view model's lists are
 * shared state: list feeds the adapter, selectList holds the devices of the current connect round,
 * and pairSuccessList and pairFailList are filled during the round. Done runs CheckChannelOperator
 * first, and only its success starts startConnect. Each save-status change updates progress and
 * calls checkAllComplete, which finishes the screen once every selected device is saved. Failed
 * devices go to PairFailDialog for retry or cancel, and onDestroy decides whether to keep the host
 * connection.
 */
package com.mimerex.index.ui

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.base.recylerview.PagerDelegate
import com.mimerex.base.router.utils.RouterUtil
import com.mimerex.base.utils.LogUtil
import com.mimerex.common.R
import com.mimerex.common.common.BaseConfig
import com.mimerex.common.nancmd.NanCmd
import com.mimerex.common.nancmd.NetrixCmd
import com.mimerex.common.netrix.NetrixHostManger
import com.mimerex.common.netrix.NetrixLightSdk
import com.mimerex.common.util.XClickUtil
import com.mimerex.common.widget.ConfigLoadingDialog
import com.mimerex.index.adapter.DeviceOperateAdapter
import com.mimerex.index.bean.Device
import com.mimerex.index.databinding.ActivityViaBluetoothBinding
import com.mimerex.index.nanhelper.ConnectHelper
import com.mimerex.index.nanhelper.ConnectHelperNew
import com.mimerex.index.nanhelper.HostManger
import com.mimerex.index.nanhelper.ScannerHelper
import com.mimerex.index.nanhelper.TransmitterManger
import com.mimerex.index.nanhelper.interceptor.SubscribeInterceptor
import com.mimerex.index.nanhelper.interceptor.UsrInterceptor
import com.mimerex.index.operator.CheckChannelOperator
import com.mimerex.index.utils.PermissionUtil
import com.mimerex.index.viewmodel.ViaBluetoothViewModel
import com.mimerex.index.widget.dialog.PairFailDialog
import com.obritro.ntx.SearchFilter
import org.greenrobot.eventbus.EventBus

@Route(path = "/index/viabluetooth")
class ViaBluetoothAty : BaseViewBAty<ActivityViaBluetoothBinding, ViaBluetoothViewModel>() {
    /**
     * Set by the generated injector from the launch intent, then passed to viewModel.id and
     * viewModel.getDevice.
     */
    @JvmField
    var id: Int = 0

    /**
     * Scene address given to the SubscribeInterceptor added in initData.
     */
    @JvmField
    var sceneAddr: Int = 0

    @JvmField
    var code: Int = 0

    /**
     * Created on the first startConnect and reused for retries; while it is null, progress updates
     * do nothing.
     */
    private var configLoadingDialog: ConfigLoadingDialog? = null
    private var pairFailDialog: PairFailDialog? = null
    private val TAG = "ViaBluetoothAty"
    private val pagerDelegate: PagerDelegate = PagerDelegate()
    /**
     * One drawable builder serves both buttons; each use sets corner and color again before
     * into().
     */
    private var quickDrawable = QuickDrawable()
    private val connectHelper: ConnectHelperNew =
        ConnectHelperNew("ViaBluetoothAty")
    private lateinit var adp: DeviceOperateAdapter
    /**
     * Keeps the successes of earlier connect rounds, because startConnect clears pairSuccessList
     * before each round; onDestroy combines both lists.
     */
    private val earlierPairSuccessList = mutableListOf<Device>()

    override fun initUI() {
        super.initUI()
        binding.tvNaviTitle.setText(R.string.via_bluetooth)
        binding.ivNaviLeft.setImageResource(R.drawable.ic_return)
        setBtnEnable(binding.btnSelect)
        setBtnDisable(binding.btnDone)
        // Not ready while this screen is open; every exit path of onDestroy sets it back to true.
        TransmitterManger.setReady(false)
        updSelectBtn()
    }

    private fun setBtnEnable(view: TextView) {
        quickDrawable.corner(22).color(ContextCompat.getColor(this, R.color.colorBaseBlue))
            .into(view)
        view.setTextColor(Color.WHITE)
    }

    private fun setBtnDisable(view: TextView) {
        quickDrawable.corner(22).color(ContextCompat.getColor(this, R.color.cDark3)
        ).into(view)
        view.setTextColor(ContextCompat.getColor(this, R.color.cDark5))
    }

    override fun initData() {
        super.initData()
        viewModel.id = id
        // Code and interceptors must be set on the helper here, before any startConnect can run.
        connectHelper.code = code
        connectHelper.addInterceptor(UsrInterceptor())
        connectHelper.addInterceptor(SubscribeInterceptor(sceneAddr))
        initRecycler()
        initRequest()
        initListener()
    }

    private fun initRecycler() {
        // The adapter holds viewModel.list itself, so in-place changes show after
        // notifyDataSetChanged.
        adp = DeviceOperateAdapter(viewModel.list)
        pagerDelegate.with(binding.rv, adp).linerLayoutManger(this)
            .init(this)
        adp.setOnItemClickListener { _, _, position -> onItemClick(position) }
    }

    private fun initRequest() {
        viewModel.deviceData.observe(this, Observer<List<Device>> { list ->
            //适配器item的数量
            pagerDelegate.loadSuccess(list.size)
            updFinishBtn()
            updSelectBtn()
            // Once any device is found, the Bluetooth reset, guide and tip views are hidden.
            if (list.size > 0) {
                binding.ivBluetoothReset.visibility = View.GONE
                binding.ivBluetoothGuide.visibility = View.GONE
                binding.tvBluetoothTip.visibility = View.GONE
                binding.tvBluetoothGuideS.visibility = View.GONE
                binding.tvBluetoothGuideE.visibility = View.GONE

            }
        })
        // Each save-status change redraws progress and checks whether the whole round has
        // finished.
        viewModel.saveConfigSta.observe(this, Observer<Int> {
            updateLoadingProgress()
            checkAllComplete()
        })
        viewModel.scanSta.observe(this, Observer<Int> {
            // A status of 0 stops and hides the sweep animation and shows the rescan button.
            if (it == 0) {
                binding.ivRescan.visibility = View.VISIBLE
                binding.sweep.stop()
                binding.sweep.visibility = View.INVISIBLE
            }
        })
        getDevice()

        binding.sweep.start()
    }

    private fun updateLoadingProgress() {
        val pairSuccessNumber = viewModel.pairSuccessList.size
        // Keeps the value at or below 100: 2 saved of 5 selected shows "2/5" and 40. With 0 of 0,
        // the float division gives NaN, which toInt turns into 0.
        if (pairSuccessNumber <= viewModel.selectList.size) {
            configLoadingDialog?.let {
                it.updProgress(pairSuccessNumber.toString() + "/" + viewModel.selectList.size)
                it.updProgressValue((pairSuccessNumber.toFloat() / viewModel.selectList.size * 100).toInt())
            }
        }
    }

    private fun getDevice() {
        // Devices load only after permission is granted; the denied callback does nothing.
        PermissionUtil.requestBluetooth(this, {
            viewModel.getDevice(id)
        }, {
        })
    }

    private fun initListener() {
        binding.ivNaviLeft.setOnClickListener { finish() }
        binding.btnSelect.setOnClickListener { selectAll() }
        binding.btnDone.setOnClickListener {
            // Taps within 3000 ms of the last one are ignored, so a double tap cannot start two
            // rounds.
            if (XClickUtil.isFastDoubleClick(it, 3000L)) return@setOnClickListener
            onDone()
        }
        binding.ivRescan.setOnClickListener { reScan() }
        binding.ivInfo.setOnClickListener { RouterUtil.startActivity("/index/bt_guide") }
    }

    private fun reScan() {
        // Both lists are emptied before scanning, search and daemon restart, so results fill an
        // empty list.
        viewModel.list.clear()
        viewModel.selectList.clear()
        updSelectBtn()
        adp.notifyDataSetChanged()
        ScannerHelper.startScan()
        viewModel.startSearch()
        viewModel.startDaemon()
        binding.sweep.start()
        binding.sweep.visibility = View.VISIBLE
        binding.ivRescan.visibility = View.GONE
        updFinishBtn()
    }

    private fun onItemClick(pos: Int) {
        with(viewModel.list[pos]) { isSelected = !isSelected }
        refreshListAndButton()
    }

    private fun refreshListAndButton() {
        adp.notifyDataSetChanged()
        updSelectBtn()
        updFinishBtn()
    }

    private fun selectAll() {
        if (viewModel.list.isEmpty()) return
        // If any device is unselected, everything becomes selected; only a full selection is
        // cleared. Example: 2 of 3 selected gives select = true, so all 3 become selected.
        val select = viewModel.list.filter { it.isSelected }.size != viewModel.list.size
        viewModel.list.forEach { it.isSelected = select }
        updSelectBtn()
        updFinishBtn()
        adp.notifyDataSetChanged()
    }

    private fun updSelectBtn() {
        // With no devices the button is disabled; test builds also show the count in the label.
        if (viewModel.list.isEmpty()) {
            setBtnDisable(binding.btnSelect)
            if (BaseConfig.isTest) {
                binding.btnSelect.text =
                    getString(R.string.select_all) + "(" + viewModel.list.size + ")"
            } else {
                binding.btnSelect.setText(R.string.select_all)
            }
            return
        }
        setBtnEnable(binding.btnSelect)
        val select = viewModel.list.filter { it.isSelected }
        // When all are selected, the label offers de-selection, matching what selectAll will do.
        if (select.size == viewModel.list.size) {
            if (BaseConfig.isTest) {
                binding.btnSelect.text =
                    getString(R.string.de_select_all) + "(" + viewModel.list.size + ")"
            } else {
                binding.btnSelect.setText(R.string.de_select_all)
            }
        } else {
            if (BaseConfig.isTest) {
                binding.btnSelect.text =
                    getString(R.string.select_all) + "(" + viewModel.list.size + ")"
            } else {
                binding.btnSelect.setText(R.string.select_all)
            }
        }

    }

    private fun updFinishBtn() {
        // Done is enabled only while at least one device is selected.
        if (viewModel.list.filter { it.isSelected }.isNotEmpty()) {
            setBtnEnable(binding.btnDone)
        } else {
            setBtnDisable(binding.btnDone)
        }
    }

    private fun onDone() {
        // The first selected device found copies every selected device into selectList and
        // returns. With nothing selected, nothing happens.
        viewModel.list.forEach {
            if (it.isSelected) {
                viewModel.selectList.clear()
                viewModel.selectList = viewModel.list.filter { it.isSelected }.toMutableList()
                CheckChannelOperator(this, viewModel.selectList, viewModel.pairedMap).success {
                    refreshListAndButton()
                    startConnect()
                }.start()
                return
            }
        }
    }

    private fun showPairFailDialog(lst: List<Device>) {
        // The dialog and its handlers are built once; later failures reuse it with new data.
        if (pairFailDialog == null) {
            pairFailDialog = PairFailDialog().cancelable(false)
            pairFailDialog?.apply {
                // Retry connects the current selectList, which onConnectComplete has reduced to
                // the failed devices.
                setOnRetry { startConnect() }
                setOnCancel {
                    // Cancel leaves the same way as full success: clear the scan cache, post event
                    // 511 with selectList, finish.
                    ScannerHelper.clearCache()
                    EventBus.getDefault()
                        .post(NormalEventBean(511, viewModel.selectList))
                    finish()
                }
            }
        }
        // Posting to the UI thread lets connect callbacks call this from any thread.
        runOnUiThread {
            pairFailDialog?.showInActivity(this@ViaBluetoothAty)
            pairFailDialog?.setData(lst)
        }
    }

    /**
     *  开始配网
     */
    private fun startConnect() {
        // The helper reports devices by their index in this list, so selectList must not change
        // during a round.
        connectHelper.addDeviceToList(viewModel.selectList)
        showConfigDialog(viewModel.selectList.size)
        // Each call replaces the callback, so a retry does not keep the previous round's handlers.
        connectHelper.setCallback(object : ConnectHelper.IConnectCallback {
            override fun onConnectSuccess(pos: Int) {
                LogUtil.d("onConnectSuccess:$pos")
                // The saved device changes saveConfigSta, whose observer drives progress and
                // completion.
                viewModel.saveDevice(this@ViaBluetoothAty, viewModel.selectList[pos])
                //为feasy设备绑定主机
                if (viewModel.selectList[pos].deviceType == "feasy") {
                    HostManger.bindHostDevice(viewModel.selectList[pos])
                }
            }

            override fun onConnectComplete() {
                // Devices with a pending newAddr get a set-channel command: netrix devices through
                // NetrixCmd, others through NanCmd with the address also passed as an Int. Then
                // newAddr is cleared so the command is not sent again.
                viewModel.selectList.forEach { device ->
                    if (device.newAddr != "") {
                        if (device.deviceType == "netrix") {
                            NetrixCmd.setCh(device.mac, device.newAddr)
                        } else {
                            NanCmd.setCh(device.mac, device.deviceType, device.type, device.newAddr, device.newAddr.toInt())
                        }
                        device.newAddr = ""
                    }
                }
                // On failure, selectList becomes just the failed devices, so a retry reconnects
                // only those. Without failures, finishing is left to checkAllComplete.
                if (viewModel.pairFailList.isNotEmpty()) {
                    configLoadingDialog?.dismiss()
                    //config fail deivce
                    viewModel.selectList.clear()
                    viewModel.selectList.addAll(viewModel.pairFailList)
                    showPairFailDialog(viewModel.selectList)
                }
            }

            override fun onConnectFail(pos: Int) {
                // An index outside selectList is ignored.
                if (pos < viewModel.selectList.size) viewModel.pairFailList.add(viewModel.selectList[pos])
                updateLoadingProgress()
            }
        })
        // Earlier successes are kept before the counters are cleared for the new round. Example:
        // retrying 2 failures out of 5 shows progress out of 2.
        earlierPairSuccessList.addAll(viewModel.pairSuccessList)
        viewModel.pairFailList.clear()
        viewModel.pairSuccessList.clear()
        connectHelper.startConnect()
    }

    private fun checkAllComplete() {
        // The screen closes only when the helper is complete, nothing failed and every selected
        // device has been saved.
        if (connectHelper.isConnectComplete && viewModel.pairFailList.isEmpty()) {
            if (viewModel.pairSuccessList.size == viewModel.selectList.size) {
                configLoadingDialog?.dismiss()
                ScannerHelper.clearCache()
                EventBus.getDefault().post(NormalEventBean(511, viewModel.selectList))
                finish()
            }
        }
    }

    private fun showConfigDialog(count: Int) {
        if (configLoadingDialog == null) {
            configLoadingDialog =
                ConfigLoadingDialog(resources.getString(R.string.connect_config)).cancelable(false)
        }
        configLoadingDialog?.showInActivity(this)
        updateLoadingProgress()
    }

    override fun onResume() {
        super.onResume()
        // Host activity is paused while this screen is shown; it is resumed in onDestroy.
        HostManger.pause()
    }

    override fun onDestroy() {
        HostManger.resume()
        ScannerHelper.removeListener("/index/viabluetooth")

        // Keep the host connection if the host is among the configured devices, otherwise disconnect it
        NetrixHostManger.hostMac?.let { hostMac ->
            if (hostMac.isNotEmpty()) {
                // The connection is kept if the host MAC is among devices paired this session. If
                // none were paired, the test uses stored devices with isQuitMesh 0. Keeping it
                // means stopping the search, doing the cleanup and returning early.
                val pairedThisSession = earlierPairSuccessList + viewModel.pairSuccessList
                if (pairedThisSession.isNotEmpty()) {
                    for (device in pairedThisSession) {
                        if (device.mac == hostMac) {
                            NetrixLightSdk.netrixManger?.stopSearch(SearchFilter(0x0000, 0x00, NetrixLightSdk.currentNtxNetId))
                            connectHelper.onDestroy()
                            TransmitterManger.setReady(true)
                            super.onDestroy()
                            return
                        }
                    }
                } else {
                    for (device in viewModel.dbList.filter { it.isQuitMesh == 0 }) {
                        if (device.mac == hostMac) {
                            NetrixLightSdk.netrixManger?.stopSearch(SearchFilter(0x0000, 0x00, NetrixLightSdk.currentNtxNetId))
                            connectHelper.onDestroy()
                            TransmitterManger.setReady(true)
                            super.onDestroy()
                            return
                        }
                    }
                }
                // The host was not found among those devices, so it is disconnected before the
                // shared cleanup below.
                NetrixLightSdk.disconnect()
            }
        }

        // Cleanup shared by the paths that do not return early; super.onDestroy runs last.
        connectHelper.onDestroy()
        TransmitterManger.setReady(true)
        super.onDestroy()
    }
}
