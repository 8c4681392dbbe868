/*
 * Lists devices whose firmware module can be upgraded, lets the user pick the ones that need it,
 * runs the update and reports progress and results in dialogs. initData first calls
 * viewModel.initMessage, then binds the adapter to viewModel.list, registers LiveData observers
 * and finally starts the upgrade query. When moduleUpgradeData arrives, getDevice(id) is called,
 * and deviceSta feeds the pager and refreshes both buttons. Selection lives in each Device's
 * isSelected flag inside viewModel.list, which the adapter, click handlers and button logic all
 * read. Leaving the screen clears the OTA manager's iOtaStateChange callback.
 */
package com.mimerex.ota.ui

import android.graphics.Color
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.recylerview.PagerDelegate
import com.mimerex.base.utils.LogUtil
import com.mimerex.common.netrix.NetrixLightSdk
import com.mimerex.common.widget.CircleLoadingDialog
import com.mimerex.common.widget.dialogv2.TipDialog
import com.mimerex.ota.R
import com.mimerex.ota.adapter.DeviceAdapter
import com.mimerex.ota.bean.Device
import com.mimerex.ota.databinding.ActivityModuleOtaBinding
import com.mimerex.ota.viewmodel.ModuleOtaListViewModel
import com.mimerex.ota.widget.OtaListFailDialog
import com.mimerex.ota.widget.OtaQueryDialog
import com.mimerex.ota.widget.OtaUpdatingDialog
import com.obritro.ntx.NetrixManger

class ModuleOtaListActivity : BaseViewBAty<ActivityModuleOtaBinding, ModuleOtaListViewModel>() {
    private lateinit var adp: DeviceAdapter
    private val pagerDelegate = PagerDelegate()
    /**
     * One shared builder serves both buttons; each call sets corner and color again before into(),
     * so no style carries over from the previous button.
     */
    private var quickDrawable = QuickDrawable()
    private var loadingDialog: CircleLoadingDialog? = null
    private var queryDialog: OtaQueryDialog? = null
    private var configLoadingDialog: OtaUpdatingDialog? = null
    private var finishDialog: TipDialog? = null
    private var otaListFailDialog: OtaListFailDialog? = null

    /**
     * Filled by ARouter's autowired injection and stays 0 if the route passes no id; it is only
     * read when moduleUpgradeData fires and the device list is fetched.
     */
    @Autowired
    @JvmField
    var id: Int = 0

    override fun initUI() {
        super.initUI()
        binding.navi.setTitle(R.string.firmware_module_update)
        binding.navi.setLeftIcon(R.drawable.ic_return)
        // The select button starts enabled and the done button disabled until deviceSta and
        // selection refresh them.
        setBtnEnable(binding.btnSelect)
        setBtnDisable(binding.btnDone)
    }


    private fun setBtnEnable(view: TextView) {
        quickDrawable
            .corner(22)
            .color(ContextCompat.getColor(this, R.color.colorBaseBlue))
            .into(view)
        view.setTextColor(Color.WHITE)

    }

    private fun setBtnDisable(view: TextView) {
        quickDrawable
            .corner(22)
            .color(ContextCompat.getColor(this, R.color.cDark3))
            .into(view)
        view.setTextColor(ContextCompat.getColor(this, R.color.cDark5))
    }

    override fun initData() {
        super.initData()
        viewModel.initMessage()
        // The adapter must exist before initRequest, because its observers call
        // pagerDelegate.loadSuccess and the button helpers read the list the adapter shows.
        initRecycler()
        initRequest()
        initListener()
    }


    private fun initRecycler() {
        adp = DeviceAdapter(viewModel.list)
        pagerDelegate.with(binding.rv, adp).linerLayoutManger(this).init(this)
        // Only Device entries with needUpdate == 1 toggle; taps on other items do nothing. The
        // "payload" argument asks the adapter for a partial rebind of that row.
        adp.setOnItemClickListener { adapter, view, position ->
            val entity = viewModel.list[position]
            if (entity is Device) {
                if (entity.needUpdate == 1) {
                    entity.isSelected = !entity.isSelected
                    adp.notifyItemChanged(position, "payload")
                    // updSelectBtn returns early without touching btnDone when nothing needs
                    // updating, so refreshBtn runs after it to set btnDone from the current
                    // selection.
                    updSelectBtn()
                    refreshBtn()
                }
            }
        }
    }

    /**
     * Enables btnDone when any Device is selected, whatever its needUpdate value; otherwise it
     * disables btnDone.
     */
    private fun refreshBtn() {
        var hasSelect = false

        viewModel.list.forEach {
            if (it is Device) {
                if (it.isSelected) {
                    hasSelect = true
                }
            }
        }

        if (hasSelect) {
            setBtnEnable(binding.btnDone)
        } else {
            setBtnDisable(binding.btnDone)
        }
    }

    /**
     * Works as a toggle: if every updatable device is already selected, it deselects all of them;
     * otherwise it selects all. With 3 updatable devices and 2 selected, isAll is false, so all 3
     * become selected. If no device is updatable, isAll stays true and nothing changes.
     */
    private fun selectAll() {
        var isAll = true

        viewModel.list.forEach {
            if (it is Device) {
                if (!it.isSelected && it.needUpdate == 1) {
                    isAll = false
                }
            }
        }

        viewModel.list.forEach {
            if (it is Device) {
                if (it.needUpdate == 1) {
                    it.isSelected = !isAll
                }
            }
        }
        adp.notifyDataSetChanged()
    }

    /**
     * Sets the select button's enabled look and label. When no device has needUpdate == 1, it is
     * disabled and the label is left as it was.
     */
    private fun updSelectBtn() {
        var hasToUpdate = false
        val toUpdateList = viewModel.list
        loop@ for (it in toUpdateList) {
            if (it is Device) {
                if (it.needUpdate == 1) {
                    hasToUpdate = true
                    break@loop
                }
            }
        }

        if (hasToUpdate) {
            setBtnEnable(binding.btnSelect)
        } else {
            setBtnDisable(binding.btnSelect)
            return
        }

        var isAll = true
        // btnDone is disabled first and re-enabled by any selected Device, so it ends enabled
        // exactly when a selection exists.
        setBtnDisable(binding.btnDone)
        viewModel.list.forEach {
            if (it is Device) {
                if (!it.isSelected && it.needUpdate == 1) {
                    isAll = false
                }

                if (it.isSelected) {
                    setBtnEnable(binding.btnDone)
                }
            }
        }
        // The label offers "select all" while any updatable device is unselected, and "deselect
        // all" once all of them are selected.
        if (!isAll) {
            binding.btnSelect.setText(com.mimerex.common.R.string.select_all)
            return
        }

        binding.btnSelect.setText(com.mimerex.common.R.string.de_select_all)
    }

    private fun initRequest() {
        viewModel.deviceSta.observe(this, Observer {
            LogUtil.d("onDevicesChange=$it")
            queryDialog?.dismiss()
            pagerDelegate.loadSuccess(it)
            updSelectBtn()
            refreshBtn()
        })

        viewModel.moduleUpgradeData.observe(this, Observer {
            loadingDialog?.dismiss()
            viewModel.getDevice(id)
        })

        // The literal "network_error" is swapped for the localized text; any other message is
        // shown unchanged. Confirming the non-cancelable dialog closes the screen.
        viewModel.errorSta.observe(this, Observer {
            loadingDialog?.dismiss()
            var handledMessage = it
            if (it == "network_error") {
                handledMessage = this.resources.getString(com.mimerex.common.R.string.network_error)
            }

            val dialog = TipDialog()
                .title(resources.getString(com.mimerex.common.R.string.error))
                .titleColor(com.mimerex.common.R.color.colorRed)
                .content(handledMessage)
                .confirmText(this.resources.getString(com.mimerex.common.R.string.ok))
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

        // Shows the step count against the size of toUpdateDeviceList; for example, a value of 2
        // with 5 queued devices reads "(2/5)".
        viewModel.processSta.observe(this, Observer {
            configLoadingDialog?.updProgress("(${it}/${viewModel.toUpdateDeviceList.size})")
        })

        viewModel.processDevice.observe(this, Observer {
            configLoadingDialog?.updDeviceName(it.name)
            configLoadingDialog?.updDeviceChannel(it.channel)
        })

        viewModel.processChildSta.observe(this, Observer {
            configLoadingDialog?.updProgressPercent(it)
        })

        viewModel.completeSta.observe(this, Observer {
            // A non-empty errorList opens the failure dialog with those devices. A missing key, a
            // value of another type or an empty list all lead to the finish dialog.
            if (it["errorList"] is MutableList<*> && (it["errorList"] as List<*>).isNotEmpty()) {
                showPairFailDialog(it["errorList"] as MutableList<Device>)
            } else {
                showFinishDialog()
            }
        })

        // The query starts only after every observer is registered, and the loading dialog stays
        // up until moduleUpgradeData or errorSta dismisses it.
        viewModel.queryUpgrade()
        showLoading()
    }

    private fun checkHasSelected(): Boolean {
        var hasSelect = false

        viewModel.list.forEach {
            if (it is Device) {
                if (it.isSelected) {
                    hasSelect = true
                }
            }
        }
        return hasSelect
    }

    private fun initListener() {
        binding.navi.setLeftClick {
            finish()
        }

        binding.btnDone.setOnClickListener {
            if (checkHasSelected()) {
                // toUpdateDeviceList.size is read after startUpdate returns, so the dialog's
                // counter uses the list as that call leaves it.
                viewModel.startUpdate()
                showConfigDialog(viewModel.toUpdateDeviceList.size)
            }
        }

        binding.btnSelect.setOnClickListener {
            selectAll()
            updSelectBtn()
        }
    }

    /**
     * The dialog is created once and reused across retries; each show resets the counter text to
     * "1/max".
     */
    private fun showConfigDialog(max: Int) {
        if (configLoadingDialog == null) {
            configLoadingDialog = OtaUpdatingDialog(
                this.resources.getString(com.mimerex.common.R.string.firmware_updating)
            )
                .cancelable(false)
        }

        configLoadingDialog!!.showInActivity(this)
        configLoadingDialog?.updProgress("1/${max}")
    }

    /**
     * Created lazily with a cancel action that closes the screen. It is shown only if it is not
     * already visible, and each call updates its progress text.
     */
    private fun showQueryDialog(process: String) {
        if (queryDialog == null) {
            queryDialog =
                OtaQueryDialog(
                    this.resources.getString(com.mimerex.common.R.string.firmware_query)
                )
                    .cancelable(false)
            queryDialog!!.onCancel = {
                finish()
            }
        }

        if (!queryDialog!!.isShowing) {
            queryDialog!!.showInActivity(this)
        }

        queryDialog?.updProgress(process)
    }

    private fun showFinishDialog() {
        if (finishDialog == null) {
            finishDialog = TipDialog()
                .title("")
                .content(this.resources.getString(R.string.firmware_finish))
                .cancelable(false)
            // Confirming also dismisses the still-open updating dialog before the activity
            // finishes.
            finishDialog!!.onConfrim = {
                configLoadingDialog?.dismiss()
                finishDialog!!.dismiss()
                finish()
            }
        }

        finishDialog!!.showInActivity(this)
    }

    private fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = CircleLoadingDialog()
                .cancelable(false)
        }

        loadingDialog?.showInActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared after super.onDestroy, which covers destruction paths that do not go through
        // finish().
        NetrixManger.otaManger.iOtaStateChange = null
    }

    /**
     * The retry action dismisses the other dialogs and restarts the update with the current
     * selection, but only if one exists. setData runs on every call, so a dialog that is already
     * showing gets the latest failure list.
     */
    private fun showPairFailDialog(lst: MutableList<Device>) {
        if (otaListFailDialog == null) {
            otaListFailDialog = OtaListFailDialog()
                .cancelable(false)
            otaListFailDialog?.onRetry = {
                configLoadingDialog?.dismiss()
                loadingDialog?.dismiss()
                queryDialog?.dismiss()
                if (checkHasSelected()) {
                    viewModel.startUpdate()
                    showConfigDialog(viewModel.toUpdateDeviceList.size)
                }
            }
            otaListFailDialog?.onCancel = {
                finish()
            }
        }

        if (otaListFailDialog?.isShowing == false) {
            otaListFailDialog?.showInActivity(this)
        }

        otaListFailDialog?.setData(lst)
    }

    override fun finish() {
        // The callback is cleared before super.finish(), through the NetrixLightSdk reference
        // rather than the NetrixManger one that onDestroy uses.
        NetrixLightSdk.netrixManger.otaManger.iOtaStateChange = null
        super.finish()
    }
}
