/*
 * Lets the user enter a new password twice and submit it, with `from` picking which title and
 * success text are shown. Each edit in either field runs `checkForm`, which recolors the done
 * button and stores the result in `isEditBtnEnable`. A tap on the button validates again with
 * toasts and, if the form passes, sends a `PwdBody` through `UpdPwdViewModel` inside
 * `operRequestHelper`. The view model's `updSta` and `errorSta` observers close the progress and
 * then show either a success dialog, which posts an event and finishes, or an error dialog.
 */
package com.mimerex.user.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.bean.BodyBean
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.base.utils.SystemUtil
import com.mimerex.base.utils.ToastUtil
import com.mimerex.common.util.OperRequestHelper
import com.mimerex.common.widget.dialogv2.TipDialog
import com.mimerex.user.R
import com.mimerex.user.databinding.ActivityResetPwdUpdBinding
import com.mimerex.user.viewmodel.UpdPwdViewModel
import org.greenrobot.eventbus.EventBus

/**
 * 设置新密码：from 为 0 时为修改密码，否则为重置密码
 */
@Route(path = "/user/reset_pwd_update")
class ResetPwdUpdAty : BaseViewBAty<ActivityResetPwdUpdBinding, UpdPwdViewModel>() {
    @JvmField
    @Autowired
    var code: String = ""
    @JvmField
    @Autowired
    var email: String = ""
    @JvmField
    @Autowired
    var from: Int = 0
    /**
     * Recomputed on each access: `from == 0` gives `modify_password`, and any other value gives
     * `reset_pwd`.
     */
    private val titleText get() = if (from==0) resources.getString(R.string.modify_password) else resources.getString(R.string.reset_pwd)
    private val successText get() = if (from==0) resources.getString(R.string.upd_pwd_success) else resources.getString(R.string.reset_pwd_success)
    /**
     * Written only by `setEditButton`; the click handler reads it right after `checkForm(true)`
     * has refreshed it.
     */
    private var isEditBtnEnable = false
    private var tipDialog: TipDialog? = null
    private val operRequestHelper = OperRequestHelper(this)
    /**
     * One instance draws the backgrounds of the button and both input fields.
     */
    private val quickDrawable: QuickDrawable = QuickDrawable()

    override fun initUI() {
        super.initUI()
        binding.btnDone.text = "$titleText"
        // The button starts in the `cDark2` color, which matches `isEditBtnEnable` being false
        // until the form validates.
        var btnDoneDrawable: QuickDrawable = quickDrawable.corner(23)
        btnDoneDrawable.color(ContextCompat.getColor(this, R.color.cDark2)).into(binding.btnDone)
        binding.etPwd.run {
            val btnDoneDrawable: QuickDrawable = quickDrawable.corner(26)
            btnDoneDrawable.color(ContextCompat.getColor(this@ResetPwdUpdAty, R.color.cDark3)).into(binding.etPwd)
        }
        binding.etPwdConfirm.run {
            val btnDoneDrawable: QuickDrawable = quickDrawable.corner(26)
            btnDoneDrawable.color(ContextCompat.getColor(this@ResetPwdUpdAty, R.color.cDark3)).into(binding.etPwdConfirm)
        }
    }

    override fun initData() {
        super.initData()
        initRequest()
        initListener()
    }

    private fun initRequest() {
        // Only the value 1 opens the success dialog; any other value just closes the progress.
        viewModel.updSta.observe(this) {
            operRequestHelper.dismiss()
            if (it==1) {
                onUpdSuccess()
            }
        }
        viewModel.errorSta.observe(this) {
            operRequestHelper.dismiss()
            var msg = it
            // The raw key `network_error` is replaced by its localized text, and any other message
            // is shown as received. The message must not be null, as it is force-unwrapped below.
            if (msg=="network_error") msg = resources.getString(R.string.network_error)
            val dialog   =  TipDialog().title(resources.getString(com.mimerex.common.R.string.error)).titleColor(com.mimerex.common.R.color.colorRed).content(msg!!).confirmText(resources.getString(com.mimerex.common.R.string.retry)).cancelable(false)
            dialog.setOnConfrim {
                dialog.dismiss()
            }
            dialog.showInActivity(this)
        }
    }

    private fun initListener() {
        binding.ivNaviLeft.setOnClickListener {
            finish()
        }

        binding.etPwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                checkForm()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        binding.etPwdConfirm.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                checkForm()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        binding.btnDone.setOnClickListener {
            SystemUtil.hideSoftInputFromWindow(this)
            // The button stays clickable even when it looks disabled, so validation runs again
            // here with `tip = true` to show the user why it failed.
            checkForm(true)
            if (isEditBtnEnable) {
                done()
            }
        }

    }

    private fun onUpdSuccess() {
        // The dialog is built once and shown again if success is reported more than once.
        if (tipDialog==null) {
            tipDialog = TipDialog().cancelable(false).title(titleText).content(successText).confirmText(resources.getString(com.mimerex.common.R.string.edit_info_done))
            tipDialog?.setOnConfrim {
                tipDialog?.dismiss()
                // Event code 516 is posted to EventBus subscribers before the activity closes.
                EventBus.getDefault().post(NormalEventBean(516, ""))
                finish()
            }
        }
        tipDialog?.showInActivity(this)
    }

    override fun onReqError(msg: String) {
        super.onReqError(msg)
        // Failures reported through the base class also close the progress shown by
        // `operRequestHelper`.
        operRequestHelper.dismiss()
    }

    private fun done() {
        operRequestHelper.request {
            // The body is built when the request runs, so it holds the field text at that moment.
            viewModel.updatePwd(PwdBody(this))
        }
    }

    /**
     * 去除首尾空白后的输入内容；单独的 "-"、"."、"+" 视为 "-1000"
     */
    private val EditText.value: String
        get() {
            val v = text.toString().trim()
            // For example, " . " trims to ".", which becomes "-1000". That value has five
            // characters, so it fails the length rule in `checkForm`.
            return if (v=="-"||v=="."||v=="+") "-1000" else v
        }

    /**
     * 检查表单填写
     */
    private fun checkForm(tip: Boolean = false) {
        // The checks run in order and the first one that fails decides the toast. For example,
        // "abc12" with "abc13" reports the length error, not the mismatch.
        if (binding.etPwd.value=="") {
            if (tip) ToastUtil.show(resources.getString(R.string.empty_password))
            setEditButton(false)
            return
        }
        if (binding.etPwdConfirm.value=="") {
            if (tip) ToastUtil.show(resources.getString(R.string.empty_confirm_password))
            setEditButton(false)
            return
        }
        // The length must be 6 to 20 characters inclusive, after trimming. Only the first field is
        // checked, because the confirmation must equal it.
        if (binding.etPwd.value.length<6 || binding.etPwd.value.length>20) {
            if (tip) ToastUtil.show(resources.getString(R.string.error_password_length))
            setEditButton(false)
            return
        }
        if (binding.etPwd.value!=binding.etPwdConfirm.value) {
            if (tip) ToastUtil.show(resources.getString(R.string.error_password_notmatch))
            setEditButton(false)
            return
        }
        setEditButton(true)
    }


    /**
     * 设置保存按钮是否可点击
     */
    private fun setEditButton(enable: Boolean) {
        // A valid form shows `colorBaseBlue`, and an invalid one shows `cDark2`.
        isEditBtnEnable = enable
        if (enable) {
            quickDrawable.corner(23).color(ContextCompat.getColor(this, R.color.colorBaseBlue)).into(binding.btnDone)
            return
        }
        quickDrawable.corner(23).color(ContextCompat.getColor(this, R.color.cDark2)).into(binding.btnDone)
    }

    /**
     * Reads the email, the code and the trimmed password from the activity when constructed.
     * `with(aty)` is needed because `value` is a private member extension of the activity.
     */
    class PwdBody(aty: ResetPwdUpdAty): BodyBean() {
        var email = aty.email
        var password = with(aty) { binding.etPwd.value }
        var code = aty.code
    }

}
