/*
 * Shows a device list from the view model, lets the user pick devices flagged as needing an
 * update, and starts a firmware update for that selection. initData sets up the view model's
 * messages, starts MsgLooper, binds the adapter to viewModel.list, registers LiveData observers
 * and then calls queryUpgrade. Results come back through the observers: deviceSta fills the list
 * and recomputes both buttons, upgradeData triggers getDevice, progress values drive the query and
 * updating dialogs, and completeSta opens a finish or failure dialog. Each dialog is created
 * lazily and kept in a field, so repeated events reuse one instance.
 */
package com.mimerex.ota.ui

import android.content.Intent
import android.graphics.Color
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.recylerview.PagerDelegate
import com.mimerex.base.utils.LogUtil
import com.mimerex.common.nancmd.MessageServer
import com.mimerex.common.netrix.NetrixLightSdk
import com.mimerex.common.widget.CircleLoadingDialog
import com.mimerex.common.widget.dialogv2.TipDialog
import com.mimerex.ota.R
import com.mimerex.ota.adapter.DeviceAdapter
import com.mimerex.ota.bean.Device
import com.mimerex.ota.databinding.ActivityTempOtaBinding
import com.mimerex.nanlinksdk.queue.MsgLooper
import com.mimerex.ota.viewmodel.TempOtaListViewModel
import com.mimerex.ota.widget.OtaListFailDialog
import com.mimerex.ota.widget.OtaQueryDialog
import com.mimerex.ota.widget.OtaUpdatingDialog
import com.obritro.ntx.NetrixManger

/**
 *OTA列表页
 */
@Route(path = "/ota/temp/otalist")
class TempOtaListAty : BaseViewBAty<ActivityTempOtaBinding, TempOtaListViewModel>() {
    /**
     * Injected from the "id" route extra and passed to getDevice together with queryTime.
     */
    @Autowired(name = "id")
    @JvmField
    var id = 0

    /**
     * Starts at 0 and is overwritten by completeSta's "queryTime" entry; a value above 0 shows the
     * cancel button in the query dialog and lets onNewIntent run the query again.
     */
    @JvmField
    @Autowired(name = "queryTime")
    var queryTime: Long = 0


    private val pagerDelegate = PagerDelegate()
    /**
     * One builder serves both button styles; each use sets corner 22 and a colour again before
     * applying it to a view.
     */
    private var quickDrawable = QuickDrawable()
    override fun initUI() {
        super.initUI()
        binding.navi.setTitle(R.string.firmware_update)
        binding.navi.setLeftIcon(R.drawable.ic_return)
        // Select-all starts enabled and done starts disabled; both are recomputed once the device
        // list arrives.
        setBtnEnable(binding.btnSelect)
        setBtnDisable(binding.btnDone)
    }

    private fun setBtnEnable(view: TextView) {
        quickDrawable.corner(22)
            .color(ContextCompat.getColor(this, R.color.colorBaseBlue))
            .into(view)
        view.setTextColor(Color.WHITE)
    }

    private fun setBtnDisable(view: TextView) {
        quickDrawable.corner(22)
            .color(ContextCompat.getColor(this, R.color.cDark3))
            .into(view)
        view.setTextColor(ContextCompat.getColor(this, R.color.cDark5))
    }

    private lateinit var adp: DeviceAdapter
    override fun initData() {
        super.initData()
        viewModel.initMessage()
        //start looper
        MsgLooper.loop()
        initRecycler()
        initRequest()
        initListener()
    }

    private fun initRecycler() {
        // The adapter wraps viewModel.list itself, so isSelected changes on its items appear after
        // a notify call.
        adp = DeviceAdapter(viewModel.list)
        pagerDelegate.with(binding.rv, adp)
            .linerLayoutManger(this)
            .init(this)
        adp.setOnItemClickListener { _, _, position ->
            val bean: Any = viewModel.list[position]
            if (bean is Device) {
                // Only Device rows with needUpdate == 1 toggle; other rows ignore taps.
                if (bean.needUpdate == 1) {
                    bean.isSelected = !bean.isSelected
                    // A payload notify rebinds just the tapped row instead of the whole list.
                    adp.notifyItemChanged(position, "payload")
                    updSelectBtn()
                    refreshBtn()
                }

            }
        }
    }

    /**
     * 刷新激活按钮状态
     * */
    private fun refreshBtn() {
        // Done is enabled if any Device is selected, e.g. one selected out of three enables it,
        // zero disables it.
        var has = false
        for (bb in viewModel.list) {
            if (bb is Device) {
                if (bb.isSelected) {
                    has = true
                }
            }
        }
        if (has) {
            setBtnEnable(binding.btnDone)
        } else {
            setBtnDisable(binding.btnDone)
        }
    }

    /**
     * 全选/取消全选
     * */
    private fun selectAll() {
        // hasSelect stays true only if every updatable device is already selected. Example: two
        // updatable devices with one selected gives false, so the second loop selects both; a
        // second click finds both selected and clears them.
        var hasSelect = true
        for (bean in viewModel.list) {
            if (bean is Device) {
                if (!bean.isSelected) {
                    if (bean.needUpdate == 1)
                        hasSelect = false
                }
            }
        }
        for (bean in viewModel.list) {
            if (bean is Device) {
                // Devices with needUpdate other than 1 are never changed; with no updatable
                // devices nothing changes at all.
                if (bean.needUpdate == 1)
                    bean.isSelected = !hasSelect
            }
        }

        // A full refresh is used because any number of rows may have changed.
        adp.notifyDataSetChanged()
    }

    /**
     * 刷新全选按钮状态
     * */
    private fun updSelectBtn() {
        // A null or empty list only disables the button; its label is left as it was.
        if (viewModel.list.isNullOrEmpty()) {
            setBtnDisable(binding.btnSelect)
        } else {
            // The first pass just checks whether at least one updatable device exists.
            var noneUpdate = true
            var hasSelect = true
            for (bean in viewModel.list) {
                if (bean is Device && bean.needUpdate == 1) {
                    noneUpdate = false
                    break
                }
            }
            if (noneUpdate) {
                setBtnDisable(binding.btnSelect)
            } else {
                setBtnEnable(binding.btnSelect)
                // Done is disabled first and re-enabled inside the loop on the first selected
                // device, so it ends matching refreshBtn.
                setBtnDisable(binding.btnDone)
                for (bean in viewModel.list) {
                    if (bean is Device) {
                        if (!bean.isSelected) {
                            if (bean.needUpdate == 1)
                                hasSelect = false
                        }
                        if (bean.isSelected) {
                            setBtnEnable(binding.btnDone)
                        }
                    }
                }
                // The label reads deselect-all only when every updatable device is selected, e.g.
                // 2 of 2; with 1 of 2 it reads select-all.
                if (hasSelect) {
                    binding.btnSelect.setText(com.mimerex.common.R.string.de_select_all)
                } else {
                    binding.btnSelect.setText(com.mimerex.common.R.string.select_all)
                }

            }
        }
    }

    private fun initRequest() {
        viewModel.deviceSta.observe(this, Observer {
            LogUtil.d("onDevicesChange=" + it)
            queryDialog?.dismiss()
            pagerDelegate.loadSuccess(it)
            updSelectBtn()
            refreshBtn()
        })
        viewModel.upgradeData.observe(this, Observer {
            loadingDialog?.dismiss()
            // Once upgrade data arrives the loading dialog closes and the device list is requested
            // with the current id and queryTime.
            viewModel.getDevice(id, queryTime)
        })
        viewModel.errorSta.observe(this, Observer {
            loadingDialog?.dismiss()
            var error = it
            // The "network_error" key is replaced by its localized text; any other error text is
            // shown unchanged, and confirming closes the screen.
            if (it == "network_error") {
                error = getResources().getString(com.mimerex.common.R.string.network_error)
            }
            val dialog = TipDialog().title(getResources().getString(com.mimerex.common.R.string.error))
                .titleColor(com.mimerex.common.R.color.colorRed)
                .content(error)
                .confirmText(getResources().getString(com.mimerex.common.R.string.ok))
                .cancelable(false)
            dialog.onConfrim = {
                finish()
            }
            dialog.showInActivity(this)
        })
        viewModel.queryProcess.observe(this, Observer {
            showQueryDialog(it)
        })
        viewModel.queryProcessValue.observe(this, Observer {
            queryDialog?.updProgressValue(it)
        })
        viewModel.processSta.observe(this, Observer {
            // Shows the current count over the number of OTA managers, e.g. 2 of 5 gives "(2/5)".
            configLoadingDialog?.updProgress("(${it}/${viewModel.lstOtaManger.size})")
        })
        viewModel.processDevice.observe(this, Observer {
            configLoadingDialog?.updDeviceName(it.name)
            configLoadingDialog?.updDeviceChannel(it.channel)
        })
        viewModel.processChildSta.observe(this, Observer {
            configLoadingDialog?.updProgressPercent(it)
        })
        viewModel.completeSta.observe(this, Observer {
            // The stored queryTime is reused by later queries and by onNewIntent.
            queryTime = it["queryTime"] as Long
            // A non-empty errorList opens the failure dialog; a missing, non-list or empty
            // errorList opens the finish dialog.
            if (it["errorList"] is MutableList<*> && (it["errorList"] as MutableList<*>).isNotEmpty()) {
                showPairFailDialog(it["errorList"] as MutableList<Device>)
            } else {
                showFinishDialog()
            }

        })
        // Observers are registered before the query starts; the loading dialog shown here is
        // dismissed by upgradeData or errorSta.
        viewModel.queryUpgrade()
        showLoading()
    }

    /**
     * 检测是否有选择
     * */
    private fun checkHasSelected(): Boolean {
        var has = false
        for (bean in viewModel.list) {
            if (bean is Device) {
                if (bean.isSelected) {
                    has = true;break
                }
            }
        }
        return has
    }

    private fun initListener() {
        binding.navi.setLeftClick {
            finish()
        }
        binding.btnDone.setOnClickListener {
            // Nothing happens without a selection; the updating dialog is sized by lstOtaManger
            // after startUpdate.
            if (checkHasSelected()) {
                viewModel.startUpdate()
                showConfigDialog(viewModel.lstOtaManger.size)
            }

        }
        binding.btnSelect.setOnClickListener {
            selectAll()
            updSelectBtn()
        }
    }

    private var configLoadingDialog: OtaUpdatingDialog? = null

    /**
     * 展示配置框
     * */
    private fun showConfigDialog(count: Int) {
        // Created once and reused for later updates and retries.
        if (configLoadingDialog == null) {
            configLoadingDialog = OtaUpdatingDialog(resources.getString(com.mimerex.common.R.string.firmware_updating))
                .cancelable(false)
        }
        configLoadingDialog!!.showInActivity(this)
        configLoadingDialog?.updProgress("1/${count}")
    }

    private var queryDialog: OtaQueryDialog? = null

    /**
     * 展示查询框
     * */
    private fun showQueryDialog(process: String) {
        if (queryDialog == null) {
            queryDialog = OtaQueryDialog(resources.getString(com.mimerex.common.R.string.firmware_query))
                .cancelable(false)
                .apply {
                    onCancel = { finish() }
                }
        }
        // queryProcess can fire repeatedly, so the dialog is shown only if hidden while its text
        // is updated every time.
        if (!queryDialog!!.isShowing) {
            queryDialog!!.showInActivity(this)
        }
        queryDialog?.updProgress(process)
        // Cancel, which finishes the screen, is offered only after a previous completion has set
        // queryTime.
        if (queryTime > 0) {
            queryDialog?.showCancel()
        }
    }

    private var finishDialog: TipDialog? = null
    private fun showFinishDialog() {
        if (finishDialog == null) {
            finishDialog = TipDialog().title("").content(resources.getString(R.string.firmware_finish))
                .cancelable(false)
                .apply {
                    // Confirming closes the updating dialog, this dialog and the screen.
                    onConfrim = {
                        configLoadingDialog?.dismiss()
                        finishDialog!!.dismiss()
                        finish()
                    }
                }
        }
        finishDialog!!.showInActivity(this)
    }


    private var otaListFailDialog: OtaListFailDialog? = null
    private fun showPairFailDialog(lst: List<Device>) {
        if (otaListFailDialog == null) {
            otaListFailDialog = OtaListFailDialog().cancelable(false).apply {
                // Retry closes every open dialog and restarts the update with the current
                // selection; with nothing selected only the dialogs close.
                onRetry = {
                    configLoadingDialog?.dismiss()
                    loadingDialog?.dismiss()
                    queryDialog?.dismiss()
                    //重试
                    if (checkHasSelected()) {
                        viewModel.startUpdate()
                        showConfigDialog(viewModel.lstOtaManger.size)
                    }
                }
                onCancel = {
                    finish()
                }
            }
        }
        if (otaListFailDialog != null) {
            if (!otaListFailDialog!!.isShowing) {
                otaListFailDialog!!.showInActivity(this)
            }
        }
        // Data is set on every call so a reused dialog shows the latest failure list.
        otaListFailDialog?.setData(lst)
    }

    private var loadingDialog: CircleLoadingDialog? = null
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogUtil.d("onNewIntent：" + queryTime)
        // Only a screen that has already completed once runs the query again when it receives a
        // new intent.
        if (queryTime > 0) {
            viewModel.queryUpgrade()
            showLoading()
            updSelectBtn()
            refreshBtn()
        }
    }

    private fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = CircleLoadingDialog().cancelable(false)
        }
        loadingDialog?.showInActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Listeners are removed under this screen's route path.
        MessageServer.removeListener("/ota/temp/otalist")
        MessageServer.removeNetrixListener("/ota/temp/otalist")
        NetrixManger.getOtaManger().setIOtaStateChange(null)
    }

    override fun finish() {
        // The OTA state callback is cleared here before closing, and again in onDestroy through
        // NetrixManger.
        NetrixLightSdk.netrixManger.getOtaManger().setIOtaStateChange(null)
        super.finish()
    }
}
