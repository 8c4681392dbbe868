/*
 * Drives a sign-up screen that collects an email, nickname, password, password confirmation and an
 * emailed verification code, then submits them. Every text change and agreement toggle reruns
 * checkForm, which records isRegisterBtnEnable and recolours the register button. Tapping register
 * reruns it with toasts and, only if all rules pass, builds a RegisterBody and hands it to the
 * view model through operRequestHelper. The get-code button requests a code and locks itself
 * behind a countdown until it completes or a network error arrives. Back navigation either just
 * finishes or, when from is non-zero, logs out and restarts at the login screen.
 */
package com.mimerex.user.ui

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.router.utils.RouterUtil
import com.mimerex.base.utils.CountDownTimer
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.SystemUtil
import com.mimerex.base.utils.ToastUtil
import com.mimerex.common.common.BaseConfig
import com.mimerex.common.common.DataCenter
import com.mimerex.common.util.OperRequestHelper
import com.mimerex.common.util.Util
import com.mimerex.common.widget.dialogv2.TipDialog
import com.mimerex.user.R
import com.mimerex.user.databinding.ActivityRegisterBinding
import com.mimerex.user.viewmodel.RegisterViewModel
import com.tencent.mmkv.MMKV

class RegisterAty : BaseViewBAty<ActivityRegisterBinding, RegisterViewModel>() {
    @JvmField
    @Autowired
    var from = 0
    /**
     * Agreement checkbox state, flipped by ivCheck; checkForm refuses to enable registration while
     * it is false.
     */
    private var isGreetmentCheck = false
    /**
     * Result of the latest checkForm run; the register click acts only when this is true.
     */
    private var isRegisterBtnEnable = false
    private var operRequestHelper = OperRequestHelper(this@RegisterAty)
    /**
     * Built on the activity's lifecycleScope; one instance is restarted for each code request.
     */
    private var countDownTimer = CountDownTimer(lifecycleScope)
    /**
     * One builder is reused for every background here and in setRegisterButton, so each chain sets
     * its own corner and colour before into.
     */
    private val quickDrawable: QuickDrawable =
        QuickDrawable()
    /**
     * Blocks get-code taps while a countdown runs; only stopCountDown sets it back to true.
     */
    private var isGetCodeBtnEnable = true
    override fun initUI() {
        super.initUI()
        // The get-code button gets an outline with a transparent fill (colour 0), unlike the
        // filled fields below.
        quickDrawable.corner(26)
            .color(0)
            .border(1)
            .borderColor(ContextCompat.getColor(this, R.color.cDark3))
            .into(binding.btnGetcode)
        // Starts in the grey disabled look, matching isRegisterBtnEnable starting false.
        quickDrawable.corner(23)
            .color(ContextCompat.getColor(this, R.color.cDark2))
            .into(binding.btnRegister)
        quickDrawable.corner(26)
            .color(ContextCompat.getColor(this, R.color.cDark3))
            .into(binding.etCode)
        quickDrawable.corner(26)
            .color(ContextCompat.getColor(this, R.color.cDark3))
            .into(binding.etEmail)
        quickDrawable.corner(26)
            .color(ContextCompat.getColor(this, R.color.cDark3))
            .into(binding.etPwd)
        quickDrawable.corner(26)
            .color(ContextCompat.getColor(this, R.color.cDark3))
            .into(binding.etPwdConfirm)
        quickDrawable.corner(26)
            .color(ContextCompat.getColor(this, R.color.cDark3))
            .into(binding.etName)
        agreementStyle()
    }

    override fun initData() {
        super.initData()
        initRequest()
        initListener()
    }

    private fun initRequest() {
        // Only the value 1 counts as success; any other value just dismisses the request helper.
        viewModel.registerSta.observe(this, Observer<Int> { integer ->
            operRequestHelper.dismiss()
            if (integer == 1) {
                // Not cancelable, so confirming is the only way out, and confirming closes the
                // screen.
                val tipDialog = TipDialog()
                    .cancelable(false)
                    .title(getString(R.string.register))
                    .content(getString(R.string.register_success))
                    .confirmText(getString(R.string.edit_info_done))
                tipDialog.setOnConfrim {
                    tipDialog.dismiss()
                    finish()
                }
                tipDialog.showInActivity(this@RegisterAty)
            }
        })
        // A network_error code is swapped for localized text and also resets the get-code button
        // so a code can be requested again; any other string is shown as is.
        viewModel.errorSta.observe(this, Observer { errCode ->
            operRequestHelper.dismiss()
            var errInfo = errCode
            if (errCode == "network_error") {
                errInfo = getString(com.mimerex.common.R.string.network_error)
                stopCountDown()
            }
            val tipDialog = TipDialog()
                .title(getString(R.string.register))
                .content(errInfo!!)
                .confirmText(getString(R.string.retry))
            tipDialog.setOnConfrim {
                tipDialog.dismiss()
            }
            tipDialog.showInActivity(this@RegisterAty)
        })
    }

    private fun initListener() {
        binding.ivNaviLeft.setOnClickListener {
            onFinish()
        }
        // All five watchers act only in afterTextChanged, revalidating silently (tip false) so the
        // button colour follows the input.
        binding.etEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                sequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                sequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable?) {
                checkForm()
            }
        })
        binding.etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                sequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                sequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable?) {
                checkForm()
            }
        })
        binding.etPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                sequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                sequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable?) {
                checkForm()
            }
        })
        binding.etPwdConfirm.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                sequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                sequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable?) {
                checkForm()
            }
        })
        binding.etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                sequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                sequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable?) {
                checkForm()
            }
        })
        // Clears focus and hides the keyboard before revalidating, then sets the icon from the new
        // state.
        binding.ivCheck.setOnClickListener {
            isGreetmentCheck = !isGreetmentCheck
            clearFocus()
            checkForm()
            if (isGreetmentCheck) binding.ivCheck.setImageResource(R.drawable.ic_login_sel_check) else binding.ivCheck.setImageResource(
                R.drawable.ic_login_sel_uncheck
            )
        }
        binding.btnGetcode.setOnClickListener {
            // Ignored while a countdown is running.
            if (!isGetCodeBtnEnable) return@setOnClickListener
            // Repeats checkForm's first two email rules, but always with a toast, since a code
            // needs only a valid email.
            if (binding.etEmail.inputText().isEmpty()) {
                ToastUtil.show(getString(R.string.empty_email))
                return@setOnClickListener
            }
            if (!Util.isEmailEnable(binding.etEmail.inputText())) {
                ToastUtil.show(getString(R.string.error_email))
                return@setOnClickListener
            }
            // Locked before the request so repeat taps during the countdown are ignored.
            setGetCodeButton(false)
            viewModel.getEmailCode(binding.etEmail.inputText())
            // Runs with tick(1000) and count(60); the label shows 59 minus the value passed in,
            // e.g. 0 shows "59" and 59 shows "0", then completion restores the button.
            countDownTimer
                .tick(1000)
                .count(60)
                .observer { current ->
                    LogUtil.d("tick")
                    binding.btnGetcode.text = String.format(
                        getString(com.mimerex.common.R.string.getcode_send),
                        (59 - current.toInt()).toString()
                    )
                }
                .countDownComplete {
                    LogUtil.d("countDownComplete")
                    stopCountDown()
                }
                .startCountDown()
        }
        binding.btnRegister.setOnClickListener {
            // Rerun with tip true so the first failing rule is toasted; registration goes ahead
            // only if every rule passed.
            checkForm(true)
            if (isRegisterBtnEnable) {
                register()
            }
        }
    }

    /**
     * Called on countdown completion and on a network error; restores the enabled colour, the tap
     * flag and the default label.
     */
    private fun stopCountDown() {
        countDownTimer.stopCountDown()
        setGetCodeButton(true)
        binding.btnGetcode.text = getString(com.mimerex.common.R.string.getcode)
    }

    private fun clearFocus() {
        binding.etEmail.clearFocus()
        binding.etCode.clearFocus()
        binding.etPwdConfirm.clearFocus()
        binding.etName.clearFocus()
        binding.etPwd.clearFocus()
        SystemUtil.hideSoftInputFromWindow(this)
    }

    /**
     * RegisterBody copies the field values at tap time; operRequestHelper wraps the call and every
     * result path calls its dismiss.
     */
    private fun register() {
        operRequestHelper.request {
            viewModel.registerAccount(RegisterBody(binding))
        }
    }

    /**
     * Rules run in a fixed order and stop at the first failure, so only one toast shows: an empty
     * nickname plus a short password reports only the nickname. Fields are read through inputText,
     * so a password and confirmation of "-" both become "-1000", pass the empty checks and then
     * fail the 6-character minimum.
     */
    private fun checkForm(
        tip: Boolean = false
    ) {
        if (binding.etEmail.inputText().isEmpty()) {
            if (tip) ToastUtil.show(getString(R.string.empty_email))
            setRegisterButton(false)
            return
        }
        if (!Util.isEmailEnable(binding.etEmail.inputText())) {
            if (tip) ToastUtil.show(getString(R.string.error_email))
            setRegisterButton(false)
            return
        }
        if (binding.etName.inputText().isEmpty()) {
            if (tip) ToastUtil.show(getString(R.string.empty_nickname))
            setRegisterButton(false)
            return
        }
        // Trimmed nickname must be 1 to 18 characters; 19 characters fails here.
        if (binding.etName.inputText().length < 1
            || binding.etName.inputText().length > 18
        ) {
            if (tip) ToastUtil.show(getString(R.string.error_name_length))
            setRegisterButton(false)
            return
        }
        if (binding.etPwd.inputText().isEmpty()) {
            if (tip) ToastUtil.show(getString(R.string.empty_password))
            setRegisterButton(false)
            return
        }
        if (binding.etPwdConfirm.inputText()
                .isEmpty()) {
            if (tip) ToastUtil.show(getString(R.string.empty_confirm_password))
            setRegisterButton(false)
            return
        }
        // Trimmed password must be 6 to 20 characters, so "12345" fails and "123456" passes.
        if (binding.etPwd.inputText().length < 6
            || binding.etPwd.inputText().length > 20
        ) {
            if (tip) ToastUtil.show(getString(R.string.error_password_length))
            setRegisterButton(false)
            return
        }
        // Compares trimmed values, so "abc123 " matches "abc123".
        if (binding.etPwd.inputText()
            != binding.etPwdConfirm.inputText()) {
            if (tip) ToastUtil.show(getString(R.string.error_password_notmatch))
            setRegisterButton(false)
            return
        }
        if (binding.etCode.inputText().isEmpty()) {
            if (tip) ToastUtil.show(getString(R.string.empty_verify_code))
            setRegisterButton(false)
            return
        }
        if (!isGreetmentCheck) {
            if (tip) ToastUtil.show(getString(R.string.error_agreement_check))
            setRegisterButton(false)
            return
        }
        setRegisterButton(true)
    }

    /**
     * Only records the flag and recolours; the view stays clickable, and taps are gated by
     * isRegisterBtnEnable instead.
     */
    private fun setRegisterButton(enable: Boolean) {
        isRegisterBtnEnable = enable
        if (enable) quickDrawable.corner(23)
            .color(ContextCompat.getColor(this, R.color.colorBaseBlue))
            .into(binding.btnRegister) else quickDrawable.corner(23)
            .color(ContextCompat.getColor(this, R.color.cDark2))
            .into(binding.btnRegister)
    }

    /**
     * Only records the flag and changes the text colour; taps are gated by isGetCodeBtnEnable.
     */
    private fun setGetCodeButton(enable: Boolean) {
        isGetCodeBtnEnable = enable
        if (enable) binding.btnGetcode.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.colorWhite
            )
        ) else binding.btnGetcode.setTextColor(ContextCompat.getColor(this, R.color.cDark3))
    }

    /**
     * The click callback gets 0 for the agreement link and opens the agreement page; any other
     * position opens the privacy policy; both go to the /user/web route with a title and url.
     */
    private fun agreementStyle() {
        com.mimerex.user.utils.Util.setAgreementTextStyle(
            getString(
                com.mimerex.common.R.string.agreement_tip
            ), getString(com.mimerex.common.R.string.agreement_tip_main),
            getString(com.mimerex.common.R.string.privacy_policy_tip_main), binding.tvAgreement
        ) { position ->
            val mmkv =
                MMKV.defaultMMKV()
            // Falls back to 101 when no language has been stored; the value picks which agreement
            // or policy URL BaseConfig returns.
            val language = mmkv?.getInt("language", 101)
            if (position == 0) {
                val sharePolicy = BaseConfig.getAgreement(language!!)
                RouterUtil.getActivity("/user/web")
                    .withString("title", getString(com.mimerex.common.R.string.agreement))
                    .withString("url", sharePolicy).navigation()
            } else {
                val sharePolicy = BaseConfig.getPrivacyPolicy(language!!)
                RouterUtil.getActivity("/user/web")
                    .withString("title", getString(com.mimerex.common.R.string.privacy_policy))
                    .withString("url", sharePolicy).navigation()
            }
        }
    }

    /**
     * CLEAR_TASK with NEW_TASK drops every existing activity, leaving login as the only screen
     * before this one finishes.
     */
    private fun goToLogin() {
        RouterUtil.getActivity("/user/login")
            .addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK or
                        Intent.FLAG_ACTIVITY_NEW_TASK
            )
            .navigation()
        finish()
    }

    /**
     * Shared by the top-left back icon and the hardware back key so both follow the same rule
     * based on from.
     */
    private fun onFinish() {
        SystemUtil.hideSoftInputFromWindow(this)
        if (from == 0) {
            finish()
        } else {
            DataCenter.logout()
            goToLogin()
        }
    }

    /**
     * Request errors reported by the base class only close the request helper; no dialog is shown
     * here.
     */
    override fun onReqError(msg: String) {
        operRequestHelper.dismiss()
    }

    /**
     * Consumes the back key on ACTION_DOWN so it goes through onFinish instead of the default
     * finish.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event!!.action == KeyEvent.ACTION_DOWN) {
                onFinish()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}

/** Trimmed text of the field; a lone "-", "." or "+" becomes "-1000". */
internal fun EditText.inputText(): String {
    val value = text.toString().trim()
    return if (value != "-" && value != "." && value != "+") value else "-1000"
}
