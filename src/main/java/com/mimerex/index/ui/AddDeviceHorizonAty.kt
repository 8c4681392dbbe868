/*
 * Scans for nearby devices, lets the user pick some from a list, then pairs the chosen ones
 * through a connection helper while a progress dialog counts results. Scan results arrive through
 * the view model's LiveData. Item clicks or select-all toggle the isSelected flags, and the select
 * and done buttons are restyled from those flags. Pressing done runs a channel check and then
 * startConnect, which queues the selection and installs callbacks. Each saved config bumps
 * progress and calls checkAllComplete, which closes the screen once every selected device
 * succeeded. Failures open a retry dialog, and onDestroy decides whether to keep or drop the
 * current host connection.
 */
package com.mimerex.index.ui

import android.annotation.SuppressLint
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.base.recylerview.PagerDelegate
import com.mimerex.base.router.utils.RouterUtil
import com.mimerex.base.utils.LogUtil
import com.mimerex.common.nancmd.NanCmd
import com.mimerex.common.nancmd.NetrixCmd
import com.mimerex.common.netrix.NetrixHostManger
import com.mimerex.common.netrix.NetrixLightSdk
import com.mimerex.common.util.ShowViewAnimal
import com.mimerex.common.util.XClickUtil
import com.mimerex.common.widget.ConfigLoadingDialog
import com.mimerex.common.widget.dialogv2.EsureDialog
import com.mimerex.index.R
import com.mimerex.index.adapter.v2.DeviceOperateAdapter
import com.mimerex.index.bean.Device
import com.mimerex.index.databinding.ActivityDeviceAddHorizonBinding
import com.mimerex.index.nanhelper.ConnectHelper
import com.mimerex.index.nanhelper.ConnectHelperNew
import com.mimerex.index.nanhelper.HostManger
import com.mimerex.index.nanhelper.ScannerHelper
import com.mimerex.index.nanhelper.TransmitterManger
import com.mimerex.index.nanhelper.interceptor.SubscribeInterceptor
import com.mimerex.index.nanhelper.interceptor.UsrInterceptor
import com.mimerex.index.operator.v2.CheckChannelOperator
import com.mimerex.index.utils.PermissionUtil
import com.mimerex.index.viewmodel.AddDeviceHorizonViewModel
import com.mimerex.index.widget.dialog.PairFailDialog
import com.mimerex.index.widget.dialog.TransmitterSwitchDialog
import com.obritro.ntx.SearchFilter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The same path string is passed to ScannerHelper.removeListener in onDestroy.
 */
@Route(path = "/index/adddevicehorizon")
class AddDeviceHorizonAty : BaseViewBAty<ActivityDeviceAddHorizonBinding, AddDeviceHorizonViewModel>() {

    /**
     * Created on the first showConfigDialog call and reused for every later connect round, retries
     * included.
     */
    private var configLoadingDialog: ConfigLoadingDialog? = null
    /**
     * Built once with its retry and cancel handlers; later failures only show it again with new
     * data.
     */
    private var pairFailDialog: PairFailDialog? = null
    private var tipDialog: EsureDialog? = null
    /**
     * Not cancellable by the user; only events of type 520 and 521 show and dismiss it.
     */
    private val transmitterSwitchDialog by lazy {
        TransmitterSwitchDialog().cancelable(false)
    }
    private val TAG = "AddDeviceHorizonAty"
    private val pagerDelegate = PagerDelegate()

    /**
     * Set from the launching intent by the injector; only used to build the subscribe interceptor
     * in initData.
     */
    @JvmField
    var sceneAddr = 0

    /**
     * Copied onto the connect helper and forwarded as the code extra to the 2.4G screen.
     */
    @JvmField
    var code = 0

    /**
     * Used as the view model id, the scan argument and the id extra of the 2.4G route.
     */
    @JvmField
    var sceneId = 0

    /**
     * A non-empty value switches to single-device mode: select-all is hidden, clicks keep at most
     * one item selected, and completion posts a second event carrying the first selected device as
     * JSON.
     */
    @JvmField
    var deviceId = ""

    @JvmField
    var from = 0

    private lateinit var adp: DeviceOperateAdapter
    /**
     * Keeps successes from earlier connect rounds, because startConnect clears pairSuccessList
     * before each retry; onDestroy needs both lists to judge the host.
     */
    private val earlierPairSuccessList = mutableListOf<Device>()

    /**
     * Receives the device queue and callback in startConnect and is torn down on both exit paths
     * of onDestroy.
     */
    private var connectHelper: ConnectHelperNew = ConnectHelperNew(TAG)

    /**
     * One builder is shared by every styling call here, including the enable and disable button
     * styles.
     */
    private val quickDrawable = QuickDrawable()

    override fun initUI() {
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // Paired with the unregister call in onDestroy; events reach onMessageEvent on the main
        // thread.
        EventBus.getDefault().register(this)
        super.initUI()

        quickDrawable
            .color(ContextCompat.getColor(this, R.color.colorDark2))
            .corner(10)
            .into(
                binding.clBluetooth
            )

        quickDrawable
            .color(ContextCompat.getColor(this, R.color.colorDark2))
            .corner(10)
            .into(
                binding.cl24g
            )

        quickDrawable
            .color(ContextCompat.getColor(this, R.color.colorDark3))
            .corner(8)
            .into(binding.ivBluetooth)

        quickDrawable
            .color(ContextCompat.getColor(this, R.color.colorDark3))
            .corner(8)
            .into(binding.iv24g)


        quickDrawable
            .color(ContextCompat.getColor(this, R.color.colorDark1))
            .corner(9, 0, 9, 0)
            .into(
                binding.clDeviceAdd
            )

        quickDrawable
            .color(ContextCompat.getColor(this, R.color.colorDark1))
            .corner(9, 0, 9, 0)
            .into(
                binding.clScan
            )

        quickDrawable
            .corner(17)
            .color(ContextCompat.getColor(this, R.color.colorDark2))
            .into(
                binding.btnSelect
            )

        val btnDone = binding.btnDone
        // Done starts in the disabled style because nothing is selected yet; updFinishBtn switches
        // it later.
        setBtnDisable(btnDone)

        // With a target device only one item can be chosen, so select-all is hidden.
        if (deviceId != "") {
            viewModel.deviceId = deviceId
            binding.btnSelect.visibility = View.GONE
        }

        updSelectBtn()

        // Kept not ready while this screen is open; onDestroy sets it back to true.
        TransmitterManger.setReady(false)
    }

    /**
     * Only colours change, not clickability, so the done handler still runs in the disabled style;
     * onDone then finds nothing selected and does nothing.
     */
    private fun setBtnEnable(view: TextView){
        quickDrawable
            .corner(17)
            .color(ContextCompat.getColor(this, com.mimerex.common.R.color.colorBaseBlue))
            .into(
                view
            )
        view.setTextColor(ContextCompat.getColor(this, com.mimerex.common.R.color.colorWhite))
    }

    private fun setBtnDisable(view: TextView){
        quickDrawable
            .corner(17)
            .color(ContextCompat.getColor(this, com.mimerex.common.R.color.colorDark3))
            .into(
                view
            )
        view.setTextColor(ContextCompat.getColor(this, com.mimerex.common.R.color.colorDark6))
    }

    override fun initData() {
        super.initData()

        // The scene id reaches the view model before initRequest starts observing and scanning.
        viewModel.id = sceneId
        connectHelper.code = code
        //添加连接拦截器
        connectHelper.addInterceptor(UsrInterceptor())
        connectHelper.addInterceptor(SubscribeInterceptor(sceneAddr))
        initRecycler()
        initRequest()
        initListener()

        initListener()
    }

    private fun initRecycler() {
        // Built over viewModel.list; every selection change elsewhere is followed by
        // notifyDataSetChanged.
        adp = DeviceOperateAdapter(viewModel.list)
        pagerDelegate
            .with(binding.rv, adp)
            .linerLayoutManger(this)
            .init(this)


        adp.setOnItemClickListener { adapter, view, position ->
            onItemClick(position)
        }
    }

    private fun initRequest() {
        // Each scan update reports its size to the pager and refreshes the select-all text.
        viewModel.deviceData.observe(this@AddDeviceHorizonAty) {
            pagerDelegate.loadSuccess(it.size)

            updSelectBtn()
        }

        // Fires after a connected device's config is saved; progress is bumped and the screen may
        // close if this was the last device.
        viewModel.saveConfigSta.observe(this) {
            LogUtil.d("当前设备连接成功,切换索引")
            updateLoadingProgress()
            checkAllComplete()
        }

        // A value of 0 ends the sweep animation and offers the rescan button instead.
        viewModel.scanSta.observe(this) {
            if (it != null && it == 0) {
                binding.ivRescan.visibility = View.VISIBLE
                binding.sweep.stop()
                binding.sweep.visibility = View.INVISIBLE
            }
        }

        getDevice()

        binding.sweep.start()
    }

    /**
     * Shows successes over the selected count, e.g. 2 of 4 gives "2/4" and 50. Nothing updates
     * once successes exceed the selection. With both at 0, 0f/0 is NaN and toInt() yields 0.
     */
    private fun updateLoadingProgress() {
        val count = viewModel.pairSuccessList.size
        if (count <= viewModel.selectList.size) {
            configLoadingDialog?.updProgress("$count/${viewModel.selectList.size}")
            configLoadingDialog?.updProgressValue((count.toFloat() / viewModel.selectList.size * 100).toInt())
        }
    }

    @SuppressLint("MissingPermission")
    private fun getDevice() {
        // The scan starts only after Bluetooth permission is granted; the denial callback does
        // nothing.
        PermissionUtil.requestBluetooth(this, {
            //扫描设备
            viewModel.getDevice(sceneId)
        }) {
        }
    }

    private fun initListener() {
        // Bluetooth opens the scan panel over the add panel; ivScanClose reverses it.
        binding.clBluetooth.setOnClickListener {
            ShowViewAnimal.showChildView(this, binding.clDeviceAdd, binding.clScan)
        }

        binding.cl24g.setOnClickListener {
            addBy24G()
        }

        binding.ivClose.setOnClickListener {
            finish()
        }

        binding.ivScanClose.setOnClickListener {
            ShowViewAnimal.hideChildView(this, binding.clDeviceAdd, binding.clScan)
        }

        binding.btnSelect.setOnClickListener {
            selectAll()
        }

        binding.btnDone.setOnClickListener {
            // Taps within 3000 ms of the previous one are dropped, so one burst of taps cannot
            // start two connect rounds.
            if (XClickUtil.isFastDoubleClick(it, 3000)) {
                return@setOnClickListener
            }
            onDone()
        }

        binding.ivRescan.setOnClickListener {
            reScan()
        }
    }

    /**
     * Empties the found and selected lists and restores the sweep before restarting the scanner,
     * search and daemon. The buttons are refreshed while the list is empty, so both take the
     * disabled style.
     */
    private fun reScan() {
        viewModel.list.clear()
        viewModel.selectList.clear()
        adp.notifyDataSetChanged()
        //扫描设备
        LogUtil.d("scan:${System.currentTimeMillis()}")
        binding.sweep.start()
        binding.sweep.visibility = View.VISIBLE
        binding.ivRescan.visibility = View.GONE
        updFinishBtn()
        updSelectBtn()
        LogUtil.d("scan:${System.currentTimeMillis()}")
        ScannerHelper.startScan()
        viewModel.startSearch()
        viewModel.startDaemon()
        LogUtil.d("scan11:${System.currentTimeMillis()}")
    }

    /**
     * In single-device mode every other item is cleared first, so the toggle leaves one item
     * selected, or none if the clicked one was already selected.
     */
    private fun onItemClick(pos: Int) {

        if (deviceId != "") {
            for (i in 0 until viewModel.list.size) {
                if (i != pos) {
                    viewModel.list[i].isSelected = false
                }
            }
        }

        viewModel.list[pos].isSelected = !viewModel.list[pos].isSelected

        refreshListAndButton()
    }

    private fun refreshListAndButton() {
        adp.notifyDataSetChanged()

        updSelectBtn()
        updFinishBtn()
    }

    private fun selectAll() {
        if (viewModel.list.isEmpty()) {
            return
        }

        // True unless every item is already selected: with 2 of 5 selected all five become
        // selected; with 5 of 5 all are cleared.
        val isUnselectedAll = viewModel.list.filter { it.isSelected }.size != viewModel.list.size

        viewModel.list.forEach {
            it.isSelected = isUnselectedAll
        }

        updSelectBtn()
        updFinishBtn()
        adp.notifyDataSetChanged()
    }

    /**
     * An empty list gets the disabled style and select-all text; otherwise the text reads
     * deselect-all only when every item is selected.
     */
    private fun updSelectBtn() {
        if (viewModel.list.isEmpty()) {
            binding.btnSelect.setText(com.mimerex.common.R.string.select_all)
            val btnSelect = binding.btnSelect
            setBtnDisable(btnSelect)
            return
        }

        val btnSelect = binding.btnSelect
        setBtnEnable(btnSelect)
        val isSelectAll = viewModel.list.filter { it.isSelected }.size == viewModel.list.size
        if (isSelectAll) {
            binding.btnSelect.setText(com.mimerex.common.R.string.de_select_all)
        } else {
            binding.btnSelect.setText(com.mimerex.common.R.string.select_all)
        }
    }

    /**
     * Done takes the enabled style as soon as at least one item is selected.
     */
    private fun updFinishBtn() {

        val count = viewModel.list.filter { it.isSelected }
        if (count.isNotEmpty()) {
            val btnDone = binding.btnDone
            setBtnEnable(btnDone)
        } else {
            val btnDone = binding.btnDone
            setBtnDisable(btnDone)
        }

    }

    /**
     * The loop only detects whether anything is selected. On the first hit, selectList is rebuilt
     * from all selected items, one channel check starts and the method returns. On success the
     * list is refreshed and connecting begins.
     */
    private fun onDone() {
        viewModel.list.forEach {
            if (it.isSelected) {
                viewModel.selectList.clear()

                viewModel.selectList = (viewModel.list.filter { device ->
                    device.isSelected
                }
                    .toMutableList())

                CheckChannelOperator(this@AddDeviceHorizonAty, viewModel.selectList, viewModel.pairedMap).success {
                    refreshListAndButton()
                    startConnect()
                }.start()

                return
            }
        }
    }

    /**
     * Retry reruns startConnect with selectList, which onConnectComplete has already replaced with
     * the failed devices.
     */
    private fun showPairFailDialog(lst: MutableList<Device>) {
        if (pairFailDialog == null) {
            pairFailDialog = PairFailDialog().cancelable(false)
            pairFailDialog?.apply {
                setOnRetry {
                    startConnect()
                }

                setOnCancel {
                    // Cancel gives up: it clears the scanner cache, posts a 511 event with empty
                    // data and closes the screen.
                    ScannerHelper.clearCache()
                    EventBus.getDefault().post(NormalEventBean(511, ""))
                    finish()
                }
            }
        }

        pairFailDialog?.showInActivity(this)
        pairFailDialog?.setData(lst)
    }

    /**
     * Runs one connect round: queue the selection, show progress, install callbacks, start.
     * Earlier successes move into earlierPairSuccessList and both result lists are cleared first,
     * so progress counts only this round, e.g. retrying 1 failed device of 3 shows "0/1".
     */
    private fun startConnect() {
        connectHelper.addDeviceToList(viewModel.selectList)
        showConfigDialog(viewModel.selectList.size)

        connectHelper.setCallback(object : ConnectHelper.IConnectCallback {
            // pos indexes selectList as it was queued for this round.
            override fun onConnectSuccess(pos: Int) {
                LogUtil.d("onConnectSuccess:$pos")
                viewModel.saveDevice(this@AddDeviceHorizonAty,viewModel.selectList[pos])

                // Only devices whose type is "feasy" are bound as host devices.
                if (viewModel.selectList[pos].deviceType == "feasy") {
                    HostManger.bindHostDevice(viewModel.selectList[pos])
                }
            }

            // Every selected device with a pending newAddr gets a set-channel command, through
            // NetrixCmd for "netrix" devices and NanCmd otherwise. newAddr is then cleared so the
            // next round does not send it again.
            override fun onConnectComplete() {
                viewModel.selectList.forEach {
                    if (it.newAddr != "") {
                        if (it.deviceType == "netrix") {
                            NetrixCmd.setCh(it.mac, it.newAddr)
                        } else {
                            NanCmd.setCh(it.mac, it.deviceType, it.type, it.newAddr, it.newAddr.toInt())
                        }
                        it.newAddr = ""
                    }
                }

                // On failures the progress dialog closes and selectList is replaced by the failed
                // devices, which the dialog lists and a retry reconnects. Without failures,
                // closing is left to checkAllComplete.
                if (viewModel.pairFailList.isNotEmpty()) {
                    configLoadingDialog?.dismiss()

                    viewModel.selectList.clear()
                    viewModel.selectList.addAll(viewModel.pairFailList)

                    showPairFailDialog(viewModel.selectList)
                }
            }

            override fun onConnectFail(pos: Int) {
                // Out-of-range positions are not recorded as failures, but progress is refreshed
                // either way.
                if (pos < viewModel.selectList.size) {
                    viewModel.pairFailList.add(viewModel.selectList[pos])
                }
                updateLoadingProgress()
            }
        })

        earlierPairSuccessList.addAll(viewModel.pairSuccessList)
        viewModel.pairFailList.clear()
        viewModel.pairSuccessList.clear()
        connectHelper.startConnect()
    }

    /**
     * Closes only when the helper reports completion, nothing failed and successes equal the
     * selection, e.g. 3 of 3. It then posts 511 with the selection and, in single-device mode, 531
     * with the first device as JSON.
     */
    private fun checkAllComplete() {
        if (connectHelper.isConnectComplete && viewModel.pairFailList.isEmpty() && viewModel.pairSuccessList.size == viewModel.selectList.size) {
            configLoadingDialog?.dismiss()
            ScannerHelper.clearCache()
            EventBus.getDefault().post(NormalEventBean(511, viewModel.selectList))
            if (deviceId != "") {
                EventBus.getDefault().post(NormalEventBean(531, Gson().toJson(viewModel.selectList[0])))
            }
            finish()
        }
    }

    /**
     * The dialog is created once and shown again each round; its progress is then reset from the
     * current lists.
     */
    private fun showConfigDialog(count: Int) {
        if (configLoadingDialog == null) {
            configLoadingDialog = ConfigLoadingDialog(resources.getString(com.mimerex.common.R.string.connect_config)).cancelable(false)
        }
        configLoadingDialog?.showInActivity(this)

        updateLoadingProgress()
    }


    /**
     * Without a current transmitter the user is offered its setup screen; otherwise the 2.4G
     * screen opens with this screen's id, code and from.
     */
    private fun addBy24G() {
        if (TransmitterManger.getCurrent() == null) {
            showTipDialog()
        } else {
            RouterUtil.getActivity("/index/via24g")
                .withInt("id", sceneId)
                .withInt("code", code)
                .withInt("from", from)
                .navigation()
        }
    }

    private fun showTipDialog() {
        if (tipDialog == null) {
            tipDialog = EsureDialog()
                .title(resources.getString(com.mimerex.common.R.string.transmitter_box))
                .content(resources.getString(com.mimerex.common.R.string.need_transmitter_tip))
                .confirmText(resources.getString(com.mimerex.common.R.string.connect))
                .cancelable(false)
        }

        // The confirm handler is set again on every show; it opens the transmitter screen and
        // dismisses the tip.
        tipDialog?.setOnConfrim {
            RouterUtil.startActivity("/index/transmitter")
            tipDialog?.dismiss()
        }

        tipDialog?.showInActivity(this)
    }

    override fun onResume() {
        super.onResume()

        // The host manager is paused on every resume and resumed once in onDestroy.
        HostManger.pause()
    }


    override fun finish() {
        super.finish()
        // A zero transition is requested, so closing has no exit animation.
        overridePendingTransition(0, 0)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NormalEventBean) {
        // Types 511 and 512 close the screen, including the 511 this screen posts itself just
        // before finishing. Types 520 and 521 show and hide the transmitter switch dialog.
        when (event.type) {
            511, 512 -> {
                finish()
            }
            520 -> {
                transmitterSwitchDialog.showInActivity(this)
            }
            521 -> transmitterSwitchDialog.dismiss()
        }

    }

    override fun onDestroy() {
        HostManger.resume()

        EventBus.getDefault().unregister(this)
        ScannerHelper.removeListener("/index/adddevicehorizon")

        //disconnect netrix host unless it is among the paired (or, without pairs, the meshed) devices
        NetrixHostManger.hostMac?.let {
            if (it.isNotEmpty()) {
                // The host is kept if it paired in any round of this session. If nothing paired,
                // it is kept when it appears in dbList with isQuitMesh 0.
                val pairedThisSession = earlierPairSuccessList + viewModel.pairSuccessList
                val isHostKept = if (pairedThisSession.isNotEmpty()) {
                    pairedThisSession.find { device ->
                        device.mac == it
                    } != null
                } else {
                    viewModel.dbList.filter { device ->
                        device.isQuitMesh == 0
                    }.find { device ->
                        device.mac == it
                    } != null
                }
                // A kept host only has its search stopped; otherwise it is disconnected. Both
                // paths then destroy the helper, mark the transmitter ready and call super.
                if (isHostKept) {
                    NetrixLightSdk.netrixManger?.stopSearch(SearchFilter(0,0,NetrixLightSdk.currentNtxNetId))
                    connectHelper.onDestroy()
                    TransmitterManger.setReady(true)
                    super.onDestroy()
                    return
                } else {
                    NetrixLightSdk.disconnect()
                }
            }
        }
        connectHelper.onDestroy()
        TransmitterManger.setReady(true)
        super.onDestroy()
    }

}
