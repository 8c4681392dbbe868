/*
 * Drives the account and guest login screen. initUI draws the fields and restores the agreement
 * tick from MMKV. initData first registers the observers on PreLoginViewModel and then the click
 * and text listeners. A login click runs checkForm(true), stores the consent and starts the
 * request through operRequestHelper. The view model answers on one of three LiveData: loginSta
 * opens the scene list, guestDataSta opens the merge dialog, and errorSta shows an error dialog.
 * Each of these observers dismisses the helper first. isAgreementCheck and isLoginBtnEnable are
 * the shared state, and only setAgreementCheck and setLoginButton write them.
 */
package com.mimerex.user.ui

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.base.sdkinit.UMInit
import com.mimerex.base.language.LanguageFactory
import com.mimerex.base.router.utils.RouterUtil
import com.mimerex.base.utils.LanguageUtil
import com.mimerex.base.utils.SystemUtil
import com.mimerex.base.utils.ToastUtil
import com.mimerex.common.common.BaseConfig
import com.mimerex.common.util.OperRequestHelper
import com.mimerex.common.util.Util
import com.mimerex.common.widget.dialogv2.TipDialog
import com.mimerex.user.R
import com.mimerex.user.bean.SettingItemBean
import com.mimerex.user.databinding.ActivityLoginBinding
import com.mimerex.user.viewmodel.LanguageViewModel
import com.mimerex.user.viewmodel.PreLoginViewModel
import com.mimerex.user.widget.dialog.LanguageDialog
import com.mimerex.user.widget.dialog.MergeDialog
import com.tencent.mmkv.MMKV

/**
 * Log in by e-mail and password, or go on as a guest; both need the agreement ticked. After an
 * account login, scenes made on this device as a guest may be merged into the account
 * (MergeDialog). Also leads to register, forgotten password and the language choice.
 */
class LoginAty : BaseViewBAty<ActivityLoginBinding, PreLoginViewModel>() {

    /**
     * One drawable builder serves both fields and the login button. Every use sets both the corner
     * and the colour before into(), so no earlier setting carries over.
     */
    private val quickDrawable = QuickDrawable()
    /**
     * Wraps the account login and the merge request. Every way a result comes back (loginSta,
     * guestDataSta, errorSta, onReqError) calls dismiss on it.
     */
    private val operRequestHelper = OperRequestHelper(this)
    /**
     * Written only through setAgreementCheck, so the check icon always matches it.
     */
    private var isAgreementCheck = false
    /**
     * Written only by setLoginButton. The login click reads it right after checkForm(true) has
     * updated it.
     */
    private var isLoginBtnEnable = false
    /**
     * Created on the first tap of the language label and reused after that.
     */
    private var languageDialog: LanguageDialog? = null
    private lateinit var languageViewModel: LanguageViewModel

    override fun initUI() {
        super.initUI()
        // A second view model, used only for the language list; viewModel itself is the
        // PreLoginViewModel from the base class.
        languageViewModel = ViewModelProvider(this).get(LanguageViewModel::class.java)

        quickDrawable.corner(26)
            .color(ContextCompat.getColor(this, R.color.cDark3))
            .into(binding.etEmail)
        quickDrawable.corner(26)
            .color(ContextCompat.getColor(this, R.color.cDark3))
            .into(binding.etPwd)
        // Both fields start empty, so the button starts grey and disabled.
        setLoginButton(false)

        // The label shows the name of the language now in use.
        binding.tvLanguage.text = LanguageFactory.createLanguage(LanguageUtil.getLanguage()).language
        // Whoever agreed to the terms before (onboarding, pre-login) finds the box ticked.
        setAgreementCheck(MMKV.defaultMMKV()?.getInt("readAgreement", 0) == 1)
        agreementStyle()
    }

    override fun initData() {
        super.initData()
        // The observers are in place before any listener can start a request, so no result is
        // missed.
        initRequest()
        initListener()
    }

    private fun initRequest() {
        viewModel.loginSta.observe(this) {
            operRequestHelper.dismiss()
            // Only the value 1 counts as a finished login; any other value just closes the wait
            // state.
            if (it == 1) {
                goToScene()
            }
        }
        viewModel.guestDataSta.observe(this) {
            operRequestHelper.dismiss()
            // The login is not finished yet: the merge dialog must first get an answer.
            if (it == true) {
                showMergeDialog()
            }
        }
        viewModel.errorSta.observe(this) {
            operRequestHelper.dismiss()
            // The server's own message (a wrong password, an unknown account) is shown as it is.
            val msg = if (it == "network_error") {
                // Only the marker "network_error" is replaced by the local text.
                resources.getString(com.mimerex.common.R.string.network_error)
            } else {
                it
            }
            TipDialog()
                .title(resources.getString(R.string.login))
                .titleColor(com.mimerex.common.R.color.colorRed)
                .content(msg)
                .confirmText(resources.getString(com.mimerex.common.R.string.retry))
                .cancelable(false)
                .apply {
                    // Confirm only closes the dialog, and the user retries by hand.
                    // cancelable(false) keeps the dialog from being dismissed any other way.
                    setOnConfrim {
                        dismiss()
                    }
                }
                .showInActivity(this)
        }
    }

    private fun initListener() {
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Re-evaluates the button after every edit of either field, with tip off, so
                // typing shows no toasts.
                checkForm()
            }
        }
        binding.etEmail.addTextChangedListener(watcher)
        binding.etPwd.addTextChangedListener(watcher)

        binding.ivCheck.setOnClickListener {
            // Toggling the box changes whether the form is complete, so the button is checked
            // again.
            setAgreementCheck(!isAgreementCheck)
            checkForm()
        }
        binding.btnLogin.setOnClickListener {
            // The keyboard is hidden first. checkForm(true) then toasts the first problem it
            // finds, and login runs only if every check passed.
            SystemUtil.hideSoftInputFromWindow(this)
            checkForm(true)
            if (isLoginBtnEnable) {
                login()
            }
        }
        binding.tvGuest.setOnClickListener {
            // A guest needs only the ticked box, not an e-mail or a password.
            if (!isAgreementCheck) {
                ToastUtil.show(getString(R.string.error_agreement_check))
                return@setOnClickListener
            }
            // The consent is stored before guestLogin. guestLogin asks no server, so it is not
            // wrapped in operRequestHelper.
            agree()
            viewModel.guestLogin()
        }
        binding.tvRegister.setOnClickListener {
            // from 0 marks that the register screen was opened from the login screens.
            RouterUtil.getActivity("/user/register")
                .withInt("from", 0)
                .navigation()
        }
        binding.tvForget.setOnClickListener {
            // Passes whatever is typed as "email", which may be empty.
            RouterUtil.getActivity("/user/resetpwd")
                .withString("email", binding.etEmail.inputText())
                .navigation()
        }
        binding.tvLanguage.setOnClickListener {
            showLanguageDialog()
        }
    }

    private fun login() {
        // Consent is stored as soon as a valid form is sent, whether or not the login succeeds.
        agree()
        operRequestHelper.request {
            viewModel.loginAccount(binding.etEmail.inputText(), binding.etPwd.inputText())
        }
    }

    /**
     * Logging in or going on as a guest with the box ticked counts as agreeing to the terms.
     */
    private fun agree() {
        // With 1 stored, initUI ticks the box on every later visit. UMInit.initConfig is called
        // here, once the consent is stored.
        MMKV.defaultMMKV()?.putInt("readAgreement", 1)
        UMInit.initConfig(application)
    }

    private fun showMergeDialog() {
        // The dialog cannot be cancelled, so the user must choose. Merge and skip both end in
        // loginSta, so either way the scene list opens.
        val dialog = MergeDialog().cancelable(false)
        dialog.onConfrim = {
            operRequestHelper.request {
                viewModel.mergeGuestData()
            }
        }
        dialog.onCancel = {
            viewModel.skipMerge()
        }
        dialog.showInActivity(this)
    }

    private fun showLanguageDialog() {
        if (languageDialog == null) {
            languageDialog = LanguageDialog(this)
        }
        // The list and its order come from the view model, so pos indexes the rows shown.
        // onItemClick is set again on every show so that it uses this list.
        val list = languageViewModel.getList().filterIsInstance<SettingItemBean>()
        languageDialog!!.setData(list)
        languageDialog!!.onItemClick = { pos ->
            languageDialog!!.dismiss()
            changeLanguage(list[pos].action)
        }
        // Drops down right under the language label.
        languageDialog!!.showAsDropDown(binding.tvLanguage, 0, 0)
    }

    /**
     * The choice is stored and the screen built again in the new language; nothing else is
     * running yet at this point.
     */
    private fun changeLanguage(language: Int) {
        // Choosing the language already in use changes nothing and keeps the screen as it is.
        if (language == LanguageUtil.getLanguage()) return
        MMKV.defaultMMKV()?.putInt("language", language)
        LanguageUtil.setLanguage(language)
        // The clear-task flags rebuild the login screen as the only activity, in the new language.
        // The new instance also gets a fresh LanguageViewModel, so the check mark follows the new
        // choice.
        RouterUtil.getActivity("/user/login")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .navigation()
        finish()
    }

    private fun goToScene() {
        // Clearing the task keeps Back from returning to the login screens after a login.
        RouterUtil.getActivity("/index/scene")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .navigation()
        finish()
    }

    /**
     * The checks run in a fixed order and stop at the first failure, which alone is toasted when
     * tip is true. For example, a valid e-mail with an empty password and a ticked box toasts
     * empty_password and greys the button. The button turns enabled only when all four checks
     * pass.
     */
    private fun checkForm(tip: Boolean = false) {
        if (binding.etEmail.inputText().isEmpty()) {
            if (tip) ToastUtil.show(getString(R.string.empty_email))
            setLoginButton(false)
            return
        }
        if (!Util.isEmailEnable(binding.etEmail.inputText())) {
            if (tip) ToastUtil.show(getString(R.string.error_email))
            setLoginButton(false)
            return
        }
        if (binding.etPwd.inputText().isEmpty()) {
            if (tip) ToastUtil.show(getString(R.string.empty_password))
            setLoginButton(false)
            return
        }
        if (!isAgreementCheck) {
            if (tip) ToastUtil.show(getString(R.string.error_agreement_check))
            setLoginButton(false)
            return
        }
        setLoginButton(true)
    }

    private fun setLoginButton(enable: Boolean) {
        isLoginBtnEnable = enable
        // Blue means enabled and cDark2 means disabled. The colour is the only visible sign of
        // isLoginBtnEnable.
        quickDrawable.corner(23)
            .color(ContextCompat.getColor(this, if (enable) R.color.colorBaseBlue else R.color.cDark2))
            .into(binding.btnLogin)
    }

    private fun setAgreementCheck(check: Boolean) {
        isAgreementCheck = check
        binding.ivCheck.setImageResource(
            if (check) R.drawable.ic_login_sel_check else R.drawable.ic_login_sel_uncheck
        )
    }

    /**
     * Position 0 is a tap on the agreement name and opens the agreement; any other position opens
     * the privacy policy. Both addresses are chosen by the language stored in MMKV at the time of
     * the tap.
     */
    private fun agreementStyle() {
        com.mimerex.user.utils.Util.setAgreementTextStyle(
            getString(com.mimerex.common.R.string.agreement_tip),
            getString(com.mimerex.common.R.string.agreement_tip_main),
            getString(com.mimerex.common.R.string.privacy_policy_tip_main),
            binding.tvAgreement
        ) { position ->
            val language = MMKV.defaultMMKV()?.getInt("language", 101) ?: 101
            if (position == 0) {
                RouterUtil.getActivity("/user/web")
                    .withString("title", getString(com.mimerex.common.R.string.agreement))
                    .withString("url", BaseConfig.getAgreement(language))
                    .navigation()
            } else {
                RouterUtil.getActivity("/user/web")
                    .withString("title", getString(com.mimerex.common.R.string.privacy_policy))
                    .withString("url", BaseConfig.getPrivacyPolicy(language))
                    .navigation()
            }
        }
    }

    /**
     * Errors reported through the base class also end the wait state of operRequestHelper.
     */
    override fun onReqError(msg: String) {
        super.onReqError(msg)
        operRequestHelper.dismiss()
    }
}
