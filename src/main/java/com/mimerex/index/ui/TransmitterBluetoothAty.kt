/*
 * Lets the user pick scanned devices from a list and connect them one after another, with progress
 * shown in a dialog. The view model's list feeds the adapter. Tapping a row toggles its isSelected
 * flag, which restyles the done button. Done copies the selected entries into selectList, and
 * startConnect hands that list to ConnectHelper, whose callback reports each result by index into
 * selectList. A 2-second daemon timer watches connectHelper.current and forces a disconnect when
 * the index stops moving, and MsgLooper is locked while connecting and released with lock(-1)
 * before the screen closes and in onDestroy.
 */
package com.mimerex.index.ui

import android.Manifest
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.base.recylerview.PagerDelegate
import com.mimerex.base.utils.CountDownTimer
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.ToastUtil
import com.mimerex.common.R
import com.mimerex.common.widget.ConfigLoadingDialog
import com.mimerex.index.adapter.TransmitterOperateAdapter
import com.mimerex.index.bean.Device
import com.mimerex.index.databinding.ActivityTransmitterBluetoothBinding
import com.mimerex.index.nanhelper.ConnectHelper
import com.mimerex.index.nanhelper.HostManger
import com.mimerex.index.nanhelper.ScannerHelper
import com.mimerex.index.nanhelper.TransmitterManger
import com.mimerex.index.viewmodel.TransmitterBluetoothViewModel
import com.mimerex.index.widget.dialog.PairFailDialog
import com.mimerex.nanlinksdk.queue.MsgLooper
import com.permissionx.guolindev.PermissionX
import org.greenrobot.eventbus.EventBus

class TransmitterBluetoothAty : BaseViewBAty<ActivityTransmitterBluetoothBinding, TransmitterBluetoothViewModel>() {
    private val TAG = "TransmitterBluetoothAty"
    private val pagerDelegate = PagerDelegate()
    private lateinit var adp: TransmitterOperateAdapter
    /**
     * One QuickDrawable serves both button styles, so each style call sets corner and colour again
     * before applying it.
     */
    private var quickDrawable = QuickDrawable()

    private var connectHelper = ConnectHelper(keyTag = TAG)

    private var configLoadingDialog: ConfigLoadingDialog? = null

    // 定时器(守护连接)

    private var daemonTimer: CountDownTimer? = null
    /**
     * Counts consecutive daemon ticks in which connectHelper.current did not change; it is reset
     * when a new run starts or when the index moves.
     */
    private var timeOutTick = 0
    /**
     * The last connectHelper.current seen by the daemon. startDaemon does not reset it, so a retry
     * compares against the index left by the previous run.
     */
    private var current = 0

    override fun initUI() {
        super.initUI()
        binding.tvNaviTitle.setText(R.string.via_bluetooth)
        binding.ivNaviLeft.setImageResource(R.drawable.ic_return)
        // This only changes the look of the button. Its click handler still runs, and onDone does
        // nothing when no device is selected.
        setBtnDisable(binding.btnDone)
        // Cleared while this screen is open and set back to true in onDestroy.
        TransmitterManger.setReady(false)
    }

    private fun setBtnEnable(view:TextView){
        quickDrawable
            .corner(23)
            .color(ContextCompat.getColor(this, R.color.colorBaseBlue))
            .into(view)
        view.setTextColor(Color.WHITE)

    }

    private fun setBtnDisable(view:TextView){
        quickDrawable
            .corner(23)
            .color(ContextCompat.getColor(this, R.color.cDark3))
            .into(view)
        view.setTextColor(ContextCompat.getColor(this, R.color.cDark5))
    }

    override fun initData() {
        super.initData()
        initRecycler()
        initRequest()
        initListener()
    }

    private fun initRecycler() {
        adp = TransmitterOperateAdapter(viewModel.list)
        pagerDelegate.with(binding.rv, adp)
            .linerLayoutManger(this)
            .init(this)

        adp.setOnItemClickListener { _, _, pos ->
            onItemClick(pos)
        }
    }
    // 点击选中/反选
    private fun onItemClick(pos:Int) {
        // Toggles the flag in place, then notifyDataSetChanged redraws every row.
        viewModel.list[pos].isSelected = !viewModel.list[pos].isSelected
        adp.notifyDataSetChanged()

        // 更新完成按钮 ---> 选中文本
        updFinishBtn()
    }
    private fun updFinishBtn() {
        // The button looks enabled as long as at least one device is selected.
        if(viewModel.list.filter { it.isSelected }.isNotEmpty()) {
            setBtnEnable(binding.btnDone)
        }else{
            setBtnDisable(binding.btnDone)
        }
    }
    private fun initRequest() {
        viewModel.deviceData.observe(this){
            pagerDelegate.loadSuccess(it.size)
        }
        viewModel.scanSta.observe(this){
            // Only state 0 changes the UI here; any other scan state is ignored.
            if(it == 0){
                // 搜索完了
                binding.sweep.stop()
                // 隐藏雷达
                binding.sweep.visibility = View.INVISIBLE
                // 显示重新搜索按钮
                binding.ivRescan.visibility = View.VISIBLE
            }
        }


        initBluetooth()
        // The radar starts as soon as the permission request is issued, before the asynchronous
        // PermissionX result arrives.
        binding.sweep.start()
    }

    private  fun initListener(){
        binding.ivNaviLeft.setOnClickListener {
            finish()
        }
        binding.btnDone.setOnClickListener {
            onDone()
        }
        binding.ivRescan.setOnClickListener {
            reScan()
        }
    }

    private fun reScan(){
        // Both lists are emptied and the adapter is notified, so the old results disappear before
        // the new scan starts.
        viewModel.list.clear()
        viewModel.selectList.clear()
        // 清空列表
        adp.notifyDataSetChanged()

        ScannerHelper.startScan()
        binding.sweep.start()

        // 重置
        binding.sweep.visibility = View.VISIBLE
        binding.ivRescan.visibility = View.GONE
    }

    // 初始化蓝牙环境
    private fun initBluetooth() {
        PermissionX.init(this)
            .permissions(Manifest.permission.ACCESS_FINE_LOCATION)
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    viewModel.initBluetooth()
                } else {
                    ToastUtil.show(getString(R.string.permission_location))
                }
            }
    }

    // 完成入口
    private fun onDone() {
        // When several devices are selected, the loop stops at the first one and builds selectList
        // once from the whole list, so selectList keeps list order. With nothing selected, no
        // branch runs.
        if(viewModel.list.isEmpty()){
            return
        }
        // 遍历列表，找寻带有已选标志的设备
        for(device in viewModel.list){
            if(device.isSelected){
                viewModel.selectList.clear()
                viewModel.selectList = viewModel.list.filter { it.isSelected }.toMutableList()
                // 监听连接流程
                startConnect()
                return
            }
        }
    }

    // 连接失败弹框
    private var pairFailDialog: PairFailDialog? = null
    private fun showPairFailDialog(lst:List<Device>) {
        if (pairFailDialog == null) {
            // The dialog and its listeners are built once. Retry calls startConnect again, and by
            // then onConnectComplete has replaced selectList with only the failed devices.
            pairFailDialog = PairFailDialog().cancelable(false)
            pairFailDialog?.setOnRetry {
                startConnect()
            }
            pairFailDialog?.setOnCancel {
                MsgLooper.lock(-1)
                EventBus.getDefault().post(NormalEventBean(513, ""))
                finish()
            }
        }
        pairFailDialog!!.showInActivity(this)
        pairFailDialog?.setData(lst)
    }

    // 开始连接，监听是否连接成功
    private fun startConnect() {
        // Callback positions index into selectList, so this list must not change while a run is in
        // progress.
        connectHelper.addDeviceToList(viewModel.selectList)
        showConfigDialog(viewModel.selectList.size)
        connectHelper.callback = object : ConnectHelper.IConnectCallback {
            override fun onConnectSuccess(pos: Int) {
                LogUtil.d("onConnectSuccess:$pos")
                // 如果是host设备要绑定一下
                if (viewModel.selectList[pos].deviceType == "feasy") {
                    HostManger.bindHostDevice(viewModel.selectList[pos])
                }
                viewModel.saveDevice(viewModel.selectList[pos])
                // 进度
                if ((pos + 2) <= viewModel.selectList.size) {
                    configLoadingDialog?.updProgress("${pos + 2}/${viewModel.selectList.size}")
                    configLoadingDialog?.updProgressValue(
                        (((pos + 2) / viewModel.selectList.size.toFloat()) * 100).toInt()
                    )
                }
                // The next device is connected 200 ms later on the main thread. In this callback,
                // only the success path calls connectNext.
                Handler(Looper.getMainLooper()).postDelayed({
                    connectHelper.connectNext()
                }, 200)
            }

            override fun onConnectComplete() {
                configLoadingDialog?.dismiss()

                // Failures collected in pairFailList become the new selectList, and pairFailList
                // is cleared so a retry starts collecting afresh.
                if (viewModel.pairFailList.isNotEmpty()) {
                    viewModel.selectList.clear()
                    viewModel.selectList.addAll(viewModel.pairFailList)
                    viewModel.pairFailList.clear()
                    showPairFailDialog(viewModel.selectList)
                } else {
                    MsgLooper.lock(-1)
                    EventBus.getDefault().post(NormalEventBean(513, ""))
                    finish()
                }
                // The daemon is stopped only when the run completes.
                daemonTimer?.stopCountDown()
            }

            override fun onConnectFail(pos: Int) {
                LogUtil.d("onConnectFail:$pos")
                // Failed devices are kept so they can be offered for retry when the run completes.
                viewModel.pairFailList.add(viewModel.selectList[pos])
                if ((pos + 2) <= viewModel.selectList.size) {
                    configLoadingDialog?.updProgress("${pos + 2}/${viewModel.selectList.size}")
                    configLoadingDialog?.updProgressValue(
                        (((pos + 2) / viewModel.selectList.size.toFloat()) * 100).toInt()
                    )
                }
            }
        }
        // The lock is taken before connecting and is released by the completion, cancel and
        // onDestroy paths.
        MsgLooper.lock(100)
        connectHelper.startConnect()
        startDaemon()
    }

    // 配置设备弹框
    private fun showConfigDialog(count: Int) {
        if (configLoadingDialog == null) {
            configLoadingDialog = ConfigLoadingDialog(getString(R.string.connect_config))
                .cancelable(false)
        }
        configLoadingDialog?.showInActivity(this)
        configLoadingDialog?.updProgress("1/$count")
        ((1 / viewModel.selectList.size.toFloat()) * 100).toInt().let {
            configLoadingDialog?.updProgressValue(it)
        }
    }

    // 守护定时器
    private fun startDaemon() {
        timeOutTick = 0

        // The timer runs in lifecycleScope, so it stops with the activity, and it fires every 2000
        // ms.
        daemonTimer = CountDownTimer(lifecycleScope)
            .tick(2000)
            .observer {
                if (current == connectHelper.current) {
                    LogUtil.d("当前设备连接中..." + timeOutTick.toString())
                    timeOutTick += 1
                } else {
                    current = connectHelper.current
                    timeOutTick = 0
                    LogUtil.d("当前设备连接成功,切换索引")
                }
                // timeOutTick is increased before this check, so the 46th stalled tick, about 92
                // s, triggers onDisconnect. The counter is not reset afterwards, so every later
                // tick disconnects again until the index moves.
                if (timeOutTick > 45) {
                    LogUtil.d("当前设备连接超时，强制断连")
                    connectHelper.onDisconnect()
                }
            }
        daemonTimer?.startCountDown()
    }

    /**
     * Tears down what this screen set up: it releases the message lock, removes the scanner
     * listener registered under this route key, and destroys the connect helper.
     */
    override fun onDestroy() {
        MsgLooper.lock(-1)
        ScannerHelper.removeListener(key = "/index/transmitterbluetooth")
        connectHelper.onDestroy()
        TransmitterManger.setReady(true)
        super.onDestroy()
    }
}
