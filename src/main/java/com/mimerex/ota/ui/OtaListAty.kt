/*
 * Lists devices for a firmware update, lets the user pick the devices that need one, and drives
 * the update through the view model while showing progress dialogs. initData prepares the view
 * model's messaging and starts MsgLooper. It then builds the list, subscribes to the view model's
 * LiveData, and finally sends the upgrade query behind a loading dialog. Each observer turns one
 * view model signal into dialog or button changes: query progress, per-device update progress,
 * completion with or without failures, and errors that close the screen. Selection is kept on the
 * Device items of viewModel.list, which the adapter shares, so the button helpers rescan that list
 * after every change.
 */
package com.mimerex.ota.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.recylerview.PagerDelegate
import com.mimerex.base.utils.LogUtil
import com.mimerex.common.nancmd.MessageServer
import com.mimerex.common.widget.CircleLoadingDialog
import com.mimerex.common.widget.dialogv2.TipDialog
import com.mimerex.ota.R
import com.mimerex.ota.adapter.DeviceAdapter
import com.mimerex.ota.bean.Device
import com.mimerex.ota.databinding.ActivityOtaBinding
import com.mimerex.nanlinksdk.queue.MsgLooper
import com.mimerex.ota.viewmodel.OtaListViewModel
import com.mimerex.ota.widget.OtaListFailDialog
import com.mimerex.ota.widget.OtaQueryDialog
import com.mimerex.ota.widget.OtaUpdatingDialog

class OtaListAty : BaseViewBAty<ActivityOtaBinding, OtaListViewModel>() {
    private lateinit var adp: DeviceAdapter
    private val pagerDelegate = PagerDelegate()
    private val quickDrawable = QuickDrawable()
    private var configLoadingDialog: OtaUpdatingDialog? = null
    private var otaListFailDialog: OtaListFailDialog? = null
    private var queryDialog: OtaQueryDialog? = null
    private var finishDialog: TipDialog? = null
    private var loadingDialog: CircleLoadingDialog? = null

    /**
     * Injected by ARouter under the key "id". It is passed to getDevice whenever upgradeData
     * emits.
     */
    @JvmField
    @Autowired(name = "id")
    var id: Int = 0

    /**
     * Injected under "queryTime" and then overwritten by each completion result. A value above
     * zero shows the cancel action on the query dialog and lets onNewIntent run the query again.
     */
    @JvmField
    @Autowired(name = "queryTime")
    var queryTime: Long = 0

    override fun initUI() {
        super.initUI()
        binding.navi.setTitle(R.string.firmware_update)
        binding.navi.setLeftIcon(R.drawable.ic_return)
        // Select-all starts enabled and Done starts disabled. updSelectBtn and refreshBtn correct
        // both buttons once the device list arrives.
        setBtnEnable(binding.btnSelect)
        setBtnDisable(binding.btnDone)
    }

    /**
     * Both style helpers reuse the single quickDrawable builder with a corner radius of 22. They
     * differ only in background and text colours.
     */
    private fun setBtnEnable(view: TextView) {
        quickDrawable.corner(22).color(ContextCompat.getColor(this, R.color.colorBaseBlue))
            .into(view)
        view.setTextColor(Color.WHITE)
    }

    private fun setBtnDisable(view: TextView) {
        quickDrawable.corner(22).color(ContextCompat.getColor(this, R.color.cDark3))
            .into(view)
        view.setTextColor(ContextCompat.getColor(this, R.color.cDark5))
    }

    override fun initData() {
        super.initData()
        // Messaging setup and the looper run before the observers are attached. The query itself
        // is only sent at the end of initRequest.
        viewModel.initMessage()
        MsgLooper.loop()
        initRecycler()
        initRequest()
        initListener()
    }

    private fun initRecycler() {
        adp = DeviceAdapter(viewModel.list)
        pagerDelegate.with(binding.rv, adp).linerLayoutManger(this).init(this)
        adp.setOnItemClickListener { _, _, pos ->
            val entity = viewModel.list[pos]
            // Taps toggle only Device entries with needUpdate == 1. Any other entry is ignored.
            // The "payload" argument asks the adapter to rebind just that row.
            if (entity is Device) {
                //可选
                if (entity.needUpdate == 1) {
                    //按钮设置点击和disable，根据当前的这个判断，一个个势力其余的判断是否全部选中，全部选中变成取消所有，否则变成全选
                    entity.isSelected = !entity.isSelected
                    adp.notifyItemChanged(pos, "payload")
                    updSelectBtn()
                    refreshBtn()
                }
            }
        }
    }

    /**
     * 有选中则修改底部按钮为可点击状态
     */
    private fun refreshBtn() {
        // One selected Device is enough to enable Done. For example, three devices with one
        // selected gives an enabled Done button.
        var canDo = false
        viewModel.list.forEach {
            if (it is Device && it.isSelected) {
                canDo = true
            }
        }
        if (canDo) {
            setBtnEnable(binding.btnDone)
        } else {
            setBtnDisable(binding.btnDone)
        }
    }

    /**
     * 点击全选按钮
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun selectAll() {
        // The first pass checks whether every updatable device is already selected. The second
        // pass gives all updatable devices the opposite state. With two updatable devices and one
        // selected, both become selected; a second press clears both. Devices with needUpdate
        // other than 1 keep their state. If no device is updatable, isSelectAll stays true and
        // nothing changes.
        var isSelectAll = true
        viewModel.list.forEach {
            if (it is Device) {
                if (!it.isSelected && it.needUpdate == 1) isSelectAll = false
            }
        }
        viewModel.list.forEach {
            if (it is Device) {
                if (it.needUpdate == 1) {
                    it.isSelected = !isSelectAll
                }
            }
        }
        adp.notifyDataSetChanged()
    }

    /**
     * 检查是否全部选中，如果不是切换是否全选按钮的文字
     */
    private fun updSelectBtn() {
        // Looks for the first updatable Device. If none exists, the loop ends and the select
        // button is disabled. Once one is found, the inner pass rescans the whole list, and the
        // return skips the rest of the outer loop.
        viewModel.list.forEach {
            if (it is Device) {
                if (it.needUpdate == 1) {
                    //设置按钮可点击并为全选
                    setBtnEnable(binding.btnSelect)
                    // Done is disabled first and re-enabled by the inner pass if any Device is
                    // selected, whether or not it needs an update.
                    setBtnDisable(binding.btnDone)
                    // 全都选中才变成取消全选，否则是变成全选
                    var isSelectAll = true
                    viewModel.list.forEach {
                        if (it is Device) {
                            if (!it.isSelected && it.needUpdate == 1) isSelectAll = false
                            if (it.isSelected) setBtnEnable(binding.btnDone)
                        }
                    }
                    if (!isSelectAll) {
                        binding.btnSelect.setText(com.mimerex.common.R.string.select_all)
                    } else {
                        binding.btnSelect.setText(com.mimerex.common.R.string.de_select_all)
                    }
                    return
                }
            }
        }
        setBtnDisable(binding.btnSelect)
    }

    private fun initRequest() {
        viewModel.apply {
            // A new device list closes the query dialog, is handed to the pager delegate, and both
            // buttons are recomputed.
            deviceSta.observe(this@OtaListAty) {
                LogUtil.d("onDevicesChange=$it")
                queryDialog?.dismiss()
                pagerDelegate.loadSuccess(it)
                updSelectBtn()
                refreshBtn()
            }
            // The upgrade query result closes the loading dialog and triggers the device fetch for
            // id and queryTime.
            upgradeData.observe(this@OtaListAty) {
                loadingDialog?.dismiss()
                viewModel.getDevice(id,queryTime)
            }
            errorSta.observe(this@OtaListAty) {
                loadingDialog?.dismiss()
                var text = it
                // Only the literal "network_error" is swapped for the localized text; any other
                // message is shown as received. Confirming the non-cancelable dialog closes the
                // activity.
                if (it == "network_error") {
                    text = resources.getString(com.mimerex.common.R.string.network_error)
                }
                val dialog = TipDialog()
                    .title(resources.getString(com.mimerex.common.R.string.error))
                    .titleColor(com.mimerex.common.R.color.colorRed)
                    .content(text)
                    .confirmText(resources.getString(com.mimerex.common.R.string.ok))
                    .cancelable(false)
                dialog.onConfrim = {
                    finish()
                }
                dialog.showInActivity(this@OtaListAty)
            }

            queryProcess.observe(this@OtaListAty) {
                showQueryDialog(it)
            }

            queryProcessValue.observe(this@OtaListAty) {
                queryDialog?.updProgressValue(it)
            }

            processSta.observe(this@OtaListAty) {
                // Formatted as "(n/total)", where total is the lstOtaManger size at emission time,
                // for example "(2/5)".
                configLoadingDialog?.updProgress("($it/${viewModel.lstOtaManger.size})")
            }

            processDevice.observe(this@OtaListAty) {
                configLoadingDialog?.updDeviceName(it.name)
                configLoadingDialog?.updDeviceChannel(it.channel)
            }

            processChildSta.observe(this@OtaListAty) {
                configLoadingDialog?.updProgressPercent(it)
            }

            completeSta.observe(this@OtaListAty) {
                // The cast requires the completion map to hold a Long under "queryTime". A
                // non-empty errorList opens the failure dialog; otherwise the finish dialog is
                // shown. The unchecked cast assumes every element is a Device.
                queryTime = it["queryTime"] as Long
                val errorList = it["errorList"]
                if (errorList is MutableList<*> && errorList.isNotEmpty()) {
                    val lst: MutableList<Device> =
                        errorList as MutableList<Device>
                    showPairFailDialog(lst)
                } else {
                    showFinishDialog()
                }

            }
        }
        viewModel.queryUpgrade()
        // The loading dialog stays up until upgradeData or errorSta dismisses it.
        showLoading()
    }

    /**
     * 判断是否有选择了的设备
     */
    private fun checkHasSelected(): Boolean {
        // Returns at the first selected Device and checks only isSelected.
        viewModel.list.forEach {
            if (it is Device) {
                if (it.isSelected) {
                    return true
                }
            }
        }
        return false
    }

    private fun initListener() {
        binding.navi.setLeftClick {
            finish()
        }
        binding.btnDone.setOnClickListener {
            // btnDone keeps its click listener even when styled as disabled, so this check is what
            // stops an update when nothing is selected.
            if (checkHasSelected()) {
                viewModel.startUpdate()
                // The total is read from lstOtaManger right after startUpdate.
                showConfigDialog(viewModel.lstOtaManger.size)
            }
        }
        binding.btnSelect.setOnClickListener {
            // updSelectBtn also recomputes Done, so refreshBtn is not called here.
            selectAll()
            updSelectBtn()
        }
    }

    private fun showConfigDialog(total: Int) {
        if (configLoadingDialog == null) {
            configLoadingDialog =
                OtaUpdatingDialog(resources.getString(com.mimerex.common.R.string.firmware_updating)).cancelable(
                    false
                )
        }
        // The dialog is created once and shown again on every round, including retries. It starts
        // at "1/total".
        configLoadingDialog!!.showInActivity(this)
        configLoadingDialog?.updProgress("1/$total")
    }

    private fun showQueryDialog(progress: String) {
        if (queryDialog == null) {
            queryDialog =
                OtaQueryDialog(resources.getString(com.mimerex.common.R.string.firmware_query)).cancelable(
                    false
                )
            // Cancelling the query closes the screen. The cancel action is only offered when
            // queryTime > 0.
            queryDialog!!.onCancel = {
                finish()
            }
        }
        // Repeated query progress updates the dialog already on screen instead of showing it
        // again.
        if (!queryDialog!!.isShowing) {
            queryDialog!!.showInActivity(this@OtaListAty)
        }
        queryDialog?.updProgress(progress)
        if (queryTime > 0) {
            queryDialog?.showCancel()
        }
    }

    private fun showFinishDialog() {
        if (finishDialog == null) {
            finishDialog =
                TipDialog().title("").content(resources.getString(R.string.firmware_finish))
                    .cancelable(false)
            // Confirming closes the update dialog and this dialog, then the activity.
            finishDialog!!.onConfrim = {
                configLoadingDialog?.dismiss()
                finishDialog!!.dismiss()
                finish()
            }
        }
        finishDialog!!.showInActivity(this@OtaListAty)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogUtil.d("onNewIntent：$queryTime")
        // Uses the current queryTime field. A non-zero value reruns the upgrade query behind the
        // loading dialog.
        if (queryTime > 0) {
            viewModel.queryUpgrade()
            showLoading()
            updSelectBtn()
            refreshBtn()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the MessageServer listeners keyed "/ota/otalist".
        MessageServer.removeListener("/ota/otalist")
        MessageServer.removeNetrixListener("/ota/otalist")
    }

    private fun showPairFailDialog(lst: MutableList<Device>) {
        if (otaListFailDialog == null) {
            otaListFailDialog = OtaListFailDialog().cancelable(false)
            // Retry closes the other dialogs and restarts the update for the devices still
            // selected. With no selection, nothing is restarted.
            otaListFailDialog?.onRetry = {
                //重试
                configLoadingDialog?.dismiss()
                loadingDialog?.dismiss()
                queryDialog?.dismiss()
                if (checkHasSelected()) {
                    viewModel.startUpdate()
                    showConfigDialog(viewModel.lstOtaManger.size)
                }
            }
            otaListFailDialog?.onCancel = {
                //取消
                finish()
            }
        }
        if (otaListFailDialog != null && !otaListFailDialog!!.isShowing) {
            otaListFailDialog?.showInActivity(this)
        }
        // setData runs on every call, so a reused dialog shows the latest failed devices.
        otaListFailDialog?.setData(lst)
    }

    private fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = CircleLoadingDialog().cancelable(false)
        }
        // Called without an isShowing check, unlike the query and failure dialogs.
        loadingDialog?.showInActivity(this)
    }

}
