/*
 * Drives a password-reset screen: the user enters an email, asks ChangePwdViewModel to send a
 * verification code, then submits the email and code for checking. initUI styles the fields and
 * registers with EventBus. initData then fills the email field, attaches the LiveData observers
 * and wires the listeners, in that order. A code request starts a 60-step countdown that relabels
 * the code button. verifyCode answers through codeSta, which opens the next reset step, or through
 * errorSta, which shows a dialog.
 */
package com.mimerex.user.ui

import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.base.router.utils.RouterUtil
import com.mimerex.base.utils.CountDownTimer
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.SystemUtil
import com.mimerex.base.utils.ToastUtil
import com.mimerex.common.util.OperRequestHelper
import com.mimerex.common.util.Util
import com.mimerex.common.widget.dialogv2.TipDialog
import com.mimerex.user.R
import com.mimerex.user.databinding.ActivityResetPwdBinding
import com.mimerex.user.viewmodel.ChangePwdViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 重置密码
 */
class ResetPwdAty : BaseViewBAty<ActivityResetPwdBinding, ChangePwdViewModel>() {

    /**
     * Kept as a plain field so the autowired injector can assign it from the launch intent;
     * initData copies it into the email field, so it must be set before initData runs.
     */
    @JvmField
    var email: String = ""
    private var isEditBtnEnable: Boolean = false//完成按钮是否可用
    private var quickDrawable: QuickDrawable = QuickDrawable()//制作背景、圆角、边框等
    /**
     * Bound to the activity's lifecycleScope; the get-code click configures and starts it, and
     * stopCountDown cancels it after a network error.
     */
    private var countDownTimer: CountDownTimer = CountDownTimer(lifecycleScope)
    /**
     * Wraps the verifyCode call in done, and is dismissed when codeSta reports 1, when errorSta
     * fires and in onReqError.
     */
    private var operRequestHelper: OperRequestHelper = OperRequestHelper(this)
    /**
     * True while no countdown runs; the click handler checks it itself, since setGetCodeButton
     * only changes this flag and the text color, not the view's enabled state.
     */
    private var isGetCodeBtnEnable: Boolean = true
    override fun initUI() {
        super.initUI()
        EventBus.getDefault().register(this)
        quickDrawable.corner(26)
            .color(Color.TRANSPARENT)
            .border(1)
            .borderColor(ContextCompat.getColor(this, R.color.cDark3))
            .into(binding.btnGetcode)
        quickDrawable.corner(23)
            .color(ContextCompat.getColor(this, R.color.cDark2))
            .into(binding.btnDone)
        quickDrawable.corner(26)
            .color(ContextCompat.getColor(this, R.color.cDark3))
            .into(binding.etCode)
        quickDrawable.corner(26)
            .color(ContextCompat.getColor(this, R.color.cDark3))
            .into(binding.etEmail)
        initTipStyle()
    }

    override fun initData() {
        super.initData()
        binding.etEmail.setText(email)
        initRequest()
        initListener()
    }

    private fun initTipStyle(){
        val tip =  resources.getString(R.string.reset_pwd_tip)
        val linkText = resources.getString(R.string.reset_pwd_tip_link)
        // The link text must occur inside the tip text so that start and end give a valid range
        // for setSpan.
        val start = tip.indexOf(linkText)
        val end = start + linkText.length
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                RouterUtil.startActivity("/user/feedback")
            }
            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.WHITE
                ds.isUnderlineText = true
            }
        }
        binding.tvTip.text = SpannableStringBuilder(tip).apply {
            setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        // Needed for the ClickableSpan to receive taps; the transparent highlight hides the press
        // tint on the link.
        binding.tvTip.movementMethod = LinkMovementMethod.getInstance()
        binding.tvTip.highlightColor = Color.TRANSPARENT

    }

    fun initRequest(){
        // A value of 1 means the code was accepted: the progress is dismissed and the next reset
        // step opens with the trimmed code, the trimmed email and from set to 1. As everywhere
        // this screen reads the two fields, a trimmed value of "-", "." or "+" is passed on as
        // "-1000".
        viewModel.codeSta.observe(this){
            if(it == 1){
                operRequestHelper.dismiss()
                RouterUtil.getActivity("/user/resetpwdupd")
                    .withString("code",binding.etCode.text.toString().trim().let { if(it == "-" || it == "." || it == "+") "-1000" else it })
                    .withInt("from",1)
                    .withString("email",binding.etEmail.text.toString().trim().let { if(it == "-" || it == "." || it == "+") "-1000" else it })
                    .navigation()
            }
        }
        // The raw "network_error" key is swapped for localized text and the countdown is reset so
        // a new code can be requested at once; any other message is shown unchanged in a
        // non-cancelable dialog whose confirm only closes it.
        viewModel.errorSta.observe(this){
            operRequestHelper.dismiss()
            var error = it
            if(error == "network_error") {
                error = resources.getString(R.string.network_error)
                stopCountDown()
            }
            TipDialog()
                .title(resources.getString(com.mimerex.common.R.string.error))
                .titleColor(com.mimerex.common.R.color.colorRed)
                .content(error)
                .confirmText(resources.getString(com.mimerex.common.R.string.retry))
                .cancelable(false)
                .apply {
                    this.setOnConfrim {
                        this.dismiss()
                    }
                    this.showInActivity(this@ResetPwdAty)
                }
        }
    }

    private fun stopCountDown(){
        setGetCodeButton(true)
        binding.btnGetcode.text = resources.getString(com.mimerex.common.R.string.getcode).toString()
        countDownTimer.stopCountDown()
    }

    private fun initListener(){
        binding.ivNaviLeft.setOnClickListener {
            SystemUtil.hideSoftInputFromWindow(this)
            finish()
        }
        binding.btnDone.setOnClickListener {
            done()
        }
        // Checks that the email is non-empty and valid before requesting a code; the flag is
        // cleared before the request so repeated taps during the countdown do nothing.
        binding.btnGetcode.setOnClickListener {
            if(!isGetCodeBtnEnable) return@setOnClickListener
            if (binding.etEmail.text.toString().trim().let { if(it == "-"|| it == "." || it == "+") "-1000" else it }.equals("")){
                ToastUtil.show(resources.getString(R.string.empty_email))
                return@setOnClickListener
            }
            if (!Util.isEmailEnable(binding.etEmail.text.toString().trim().let { if(it == "-" || it == "." || it == "+") "-1000" else it })) {
                ToastUtil.show(resources.getString(R.string.error_email))
                return@setOnClickListener
            }
            setGetCodeButton(false)
            viewModel.getEmailCode(binding.etEmail.text.toString().trim().let { if(it == "-" || it == "." || it == "+") "-1000" else it })
            // The observer labels the button with 59 minus the tick value, so a value of 10 shows
            // 49; on completion the button returns to its idle label and flag.
            countDownTimer.tick(1000).count(60).observer {
                LogUtil.d("tick")
                binding.btnGetcode.text = String.format(resources.getString(com.mimerex.common.R.string.getcode_send),(59-it).toString())
            }.countDownComplete {
                LogUtil.d("countDownComplete")
                setGetCodeButton(true)
                binding.btnGetcode.text = resources.getString(com.mimerex.common.R.string.getcode).toString()
            }.startCountDown()
        }
        binding.etCode.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Recomputes the done button on each edit: it is enabled only when the trimmed code is
            // non-empty.
            override fun afterTextChanged(s: Editable?) {
                setEditButton(binding.etCode.text.toString().trim().let { if(it == "-" || it == "." || it == "+") "-1000" else it } != "")
            }
        })
    }

    /**
     * Returns early unless the code field had text, re-checks both fields, then runs verifyCode
     * inside operRequestHelper; the answer arrives through the codeSta or errorSta observers.
     */
    private fun done(){
        if(!isEditBtnEnable) return
        if (binding.etEmail.text.toString().trim().let { if(it == "-"|| it == "." || it == "+") "-1000" else it } == ""){
            ToastUtil.show(resources.getString(R.string.empty_email))
            return
        }
        if (binding.etCode.text.toString().trim().let { if(it == "-"|| it == "." || it == "+") "-1000" else it } == ""){
            ToastUtil.show(resources.getString(R.string.empty_verify_code))
            return
        }
        operRequestHelper.request {
            viewModel.verifyCode(binding.etEmail.text.toString().trim().let { if(it == "-"|| it == "." || it == "+") "-1000" else it },binding.etCode.text.toString().trim().let { if(it == "-"|| it == "." || it == "+") "-1000" else it })
        }
    }

    private fun setGetCodeButton(b:Boolean){
        isGetCodeBtnEnable = b
        if(b){
            binding.btnGetcode.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
        }else{
            binding.btnGetcode.setTextColor(ContextCompat.getColor(this, R.color.cDark3))
        }
    }

    /**
     * Switches the done button between the accent and dark backgrounds together with the flag that
     * done() checks, so the color and the guard stay in step.
     */
    private fun setEditButton(b:Boolean){
        isEditBtnEnable = b
        if(b){
            quickDrawable.corner(23)
                .color(ContextCompat.getColor(this, R.color.colorBaseBlue))
                .into(binding.btnDone)
        }else{
            quickDrawable.corner(23)
                .color(ContextCompat.getColor(this, R.color.cDark2))
                .into(binding.btnDone)
        }
    }

    /**
     * Dismisses the pending request when a failure is reported here.
     */
    override fun onReqError(msg: String) {
        operRequestHelper.dismiss()
    }

    /**
     * Runs on the main thread because it calls finish; an event of type 516 closes this screen and
     * other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NormalEventBean) {
        when(event.type){
            516->{
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
