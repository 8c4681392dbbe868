/*
 * Screen where the user enters a new password twice and submits it; the value of from only chooses
 * between the "modify" and "reset" title and success texts. Every edit of either field runs
 * checkForm silently, which recolours the done button and stores the result in isEditBtnEnable. A
 * click reruns checkForm with toasts, and done() runs only if the check passes. done() sends the
 * injected email and code with the password to the view model through operRequestHelper. The
 * updSta and errorSta observers then dismiss the helper and show either the success dialog or an
 * error dialog.
 */
package com.mimerex.user.ui

import android.text.Editable
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.bean.BodyBean
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.base.utils.SystemUtil
import com.mimerex.base.utils.ToastUtil
import com.mimerex.common.util.OperRequestHelper
import com.mimerex.common.widget.dialogv2.TipDialog
import com.mimerex.user.R
import com.mimerex.user.databinding.ActivityUpdPwdBinding
import com.mimerex.user.viewmodel.UpdPwdViewModel
import org.greenrobot.eventbus.EventBus

class UpdPwdAty: BaseViewBAty<ActivityUpdPwdBinding, UpdPwdViewModel>(){

    /**
     * 0 selects the modify-password texts; any other value selects the reset-password texts.
     */
    @JvmField
    @Autowired
    var from = 0

    /**
     * Result of the last checkForm run; only setEditButton writes it. It starts false, but a click
     * runs checkForm again before reading it.
     */
    private var isEditBtnEnable = false
        //校验按钮状态
        private set
    /**
     * Built on the first success and reused if success is reported again.
     */
    private var tipDialog : TipDialog? = null
    /**
     * Every outcome calls dismiss on this helper: the updSta and errorSta observers and
     * onReqError.
     */
    private var operRequestHelper = OperRequestHelper(this)
    private var quickDrawable = QuickDrawable()

    /**
     * Passed unchanged into the request body; it stays "" when the intent has no such extra.
     */
    @JvmField//提取验证码
    @Autowired
    var code = ""
    @JvmField//邮箱重置
    @Autowired
    var email = ""

    private fun getTitleText() : String {
        return  if(from == 0){
            resources.getString(R.string.modify_password)
        }else{
            resources.getString(R.string.reset_pwd)
        }
    }

    private fun getSuccessText() : String {
        return if(from == 0){
            resources.getString(R.string.upd_pwd_success)
        }else{
            resources.getString(R.string.reset_pwd_success)
        }
    }

    /**
     * 初始化界面
     *
     */
    override fun initUI() {
        super.initUI()
        //标题
        binding.navi.setTitle(getTitleText())
        //返回按钮
        binding.navi.setLeftIcon(R.drawable.ic_return)

        //完成按钮
        binding.btnDone.text = getTitleText()
        // The button starts in cDark2, the same colour setEditButton(false) uses for the disabled
        // look.
        quickDrawable.corner(23).color(ContextCompat.getColor(this, R.color.cDark2)).into(binding.btnDone)
        quickDrawable.corner(26).color(ContextCompat.getColor(this, R.color.cDark3)).into(binding.etPwd)
        quickDrawable.corner(26).color(ContextCompat.getColor(this, R.color.cDark3)).into(binding.etPwdConfirm)
    }

    /**
     * 内容初始化
     *
     */
    override fun initData() {
        super.initData()
        initRequest()
        initListener()
    }

    /**
     * 网络请求初始化
     *
     */
    private fun initRequest(){

        // Only status 1 counts as success; any other value just dismisses the helper.
        viewModel.updSta.observe(this, Observer {
            operRequestHelper.dismiss()
            if(it == 1){
                onUpdSuccess()
            }
        })
        viewModel.errorSta.observe(this, Observer {
            operRequestHelper.dismiss()
            // Only the exact key "network_error" is replaced with the localized text; other
            // messages are shown as they are. errorSta must not deliver null, because msg!! throws
            // on null.
            val msg = if("network_error" == it){
                resources.getString(R.string.network_error)
            }else{
                it
            }

            TipDialog()
                .title(resources.getString(com.mimerex.common.R.string.error))
                .titleColor( com.mimerex.common.R.color.colorRed)
                .content(msg!!)
                .confirmText(resources.getString(com.mimerex.common.R.string.retry))
                .cancelable(false)
                .apply {
                    // Confirming only closes the dialog; the user sends again with the done
                    // button.
                    setOnConfrim {
                        dismiss()
                    }
                }
                .showInActivity(this)
        })
    }

    /**
     * 事件初始化
     *
     */
    private fun initListener(){
       binding.navi.setLeftClick {
           finish()
       }
        /**
         * 文字监听
         *
         */
        binding.etPwd.addTextChangedListener(object : TextWatcher {
            // Runs after each change so the button colour follows the input; no toasts are shown
            // here.
            override fun afterTextChanged(s: Editable?) {
                checkForm()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        /**
         * 文字监听
         *
         */
        binding.etPwdConfirm.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkForm()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        /**
         * 点击监听
         *
         */
        binding.btnDone.setOnClickListener {
            // The keyboard is hidden first, then checkForm(true) shows a toast for the first rule
            // that fails.
            SystemUtil.hideSoftInputFromWindow(this)
            checkForm(true)
            if(isEditBtnEnable){
                done()
            }
        }
    }

    /**
     * Shows the success dialog. Its confirm button posts NormalEventBean(516, "") on the default
     * EventBus and then finishes the activity.
     */
    private fun onUpdSuccess(){
        if(tipDialog == null){
            tipDialog = TipDialog()
                .cancelable(false)
                .title(getTitleText())
                .content(getSuccessText())
                .confirmText(resources.getString(com.mimerex.common.R.string.edit_info_done))

            tipDialog!!.setOnConfrim {
                tipDialog?.dismiss()
                EventBus.getDefault().post(NormalEventBean(516, ""))
                finish()
            }
        }
        tipDialog!!.showInActivity(this)
    }


    /**
     * 修改密码
     *
     */
    private fun done(){
        operRequestHelper.request{
            // The body is an anonymous BodyBean subclass whose properties email, password and code
            // carry the values. password is trimmed and substituted the same way checkForm does
            // it.
            viewModel.updatePwd(object : BodyBean(){
                var email = this@UpdPwdAty.email
                var password =  when {
                    binding.etPwd.text.toString().trim() == "-" -> "-1000"
                    binding.etPwd.text.toString().trim() == "." -> "-1000"
                    binding.etPwd.text.toString().trim() == "+" -> "-1000"
                    else -> binding.etPwd.text.toString().trim()
                }
                var code = this@UpdPwdAty.code
            })
        }
    }

    /**
     * Checks in order: empty password, empty confirmation, password length 6..20, and then
     * equality. It stops at the first failure, disables the button and shows a toast only when
     * isShowTip is true. Example: a trimmed "+" becomes "-1000", which is 5 characters long, so it
     * fails the length rule.
     */
    private fun checkForm(isShowTip : Boolean = false){
        val pwd = when {
            binding.etPwd.text.toString().trim() == "-" -> "-1000"
            binding.etPwd.text.toString().trim() == "." -> "-1000"
            binding.etPwd.text.toString().trim() == "+" -> "-1000"
            else -> binding.etPwd.text.toString().trim()
        }
        // The check runs after trimming, so a field holding only spaces trims to "" and fails
        // here.
        if(pwd == ""){
            if(isShowTip) ToastUtil.show(resources.getString(R.string.empty_password))
            setEditButton(false)
            return
        }
        val  confirmPwd = when {
            binding.etPwdConfirm.text.toString().trim() == "-" -> "-1000"
            binding.etPwdConfirm.text.toString().trim() == "." -> "-1000"
            binding.etPwdConfirm.text.toString().trim() == "+" -> "-1000"
            else -> binding.etPwdConfirm.text.toString().trim()
        }
        if(confirmPwd == ""){
            if(isShowTip) ToastUtil.show(resources.getString(R.string.empty_confirm_password))
            setEditButton(false)
            return
        }
        // Recomputed from the fields the same way as pwd and confirmPwd.
        val password =  when {
            binding.etPwd.text.toString().trim() == "-" -> "-1000"
            binding.etPwd.text.toString().trim() == "." -> "-1000"
            binding.etPwd.text.toString().trim() == "+" -> "-1000"
            else -> binding.etPwd.text.toString().trim()
        }
        val confirmPassword =  when {
            binding.etPwdConfirm.text.toString().trim() == "-" -> "-1000"
            binding.etPwdConfirm.text.toString().trim() == "." -> "-1000"
            binding.etPwdConfirm.text.toString().trim() == "+" -> "-1000"
            else -> binding.etPwdConfirm.text.toString().trim()
        }

        // Length is counted after trimming: "  abcdef  " counts as 6 and passes.
        if(password.length < 6 || password.length > 20){
            if(isShowTip) ToastUtil.show(resources.getString(R.string.error_password_length))
            setEditButton(false)
            return
        }

        // Both values are trimmed before comparing, so "abcdef " and "abcdef" match.
        if(password != confirmPassword){
            if(isShowTip) ToastUtil.show(resources.getString(R.string.error_password_notmatch))
            setEditButton(false)
            return
        }
        setEditButton(true)
    }

    /**
     * 切换按钮可用状态
     * @param b Boolean 按钮状态 true 可用 false 不可用
     */
    private fun setEditButton(b: Boolean) {
        // Only the flag and the colour change; the button stays clickable, and the click handler
        // reads the flag.
        isEditBtnEnable = b
        if (b) quickDrawable.corner(23).color(ContextCompat.getColor(this, R.color.colorBaseBlue)).into(binding.btnDone)
        else quickDrawable.corner(23).color(ContextCompat.getColor(this, R.color.cDark2)).into(binding.btnDone)
    }

    /**
     * 错误回调 所有网络请求的错误信息回调，在这里查看
     */
    override fun onReqError(msg: String) {
        super.onReqError(msg)
        // Errors reported through the base class also close the progress shown by
        // operRequestHelper.
        operRequestHelper.dismiss()
    }
}
