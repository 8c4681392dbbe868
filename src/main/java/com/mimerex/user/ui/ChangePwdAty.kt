/*
 * Screen that verifies a code sent to the signed-in user's email before opening the password
 * update route. Tapping the get-code button asks the view model to email a code and starts a
 * 60-step countdown that locks that button; typing in the code field switches the done button on
 * or off. Done sends the typed code for checking through operRequestHelper, whose loading state is
 * cleared by the success observer, the error observer or onReqError. The activity registers with
 * EventBus in initUI and unregisters in onDestroy.
 */
package com.mimerex.user.ui

import android.text.Editable
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.base.router.utils.RouterUtil
import com.mimerex.base.utils.CountDownTimer
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.ToastUtil
import com.mimerex.common.common.DataCenter
import com.mimerex.common.util.OperRequestHelper
import com.mimerex.common.widget.dialogv2.TipDialog
import com.mimerex.user.R
import com.mimerex.user.databinding.ActivityChangePwdBinding
import com.mimerex.user.viewmodel.ChangePwdViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChangePwdAty: BaseViewBAty<ActivityChangePwdBinding, ChangePwdViewModel>() {
    private val quickDrawable = QuickDrawable()


    /**
     * Tied to the activity's lifecycleScope, so the countdown's life is bounded by the activity's.
     */
    private val countDownTimer = CountDownTimer(lifecycleScope)
    private val operRequestHelper = OperRequestHelper(this)

    /**
     * 获取验证码按钮状态 false 置灰 true 使能
     */
    private var isGetCodeBtnEnable = true
    /**
     * Only setEditButton writes this; done() ignores taps while it is false.
     */
    private var isEditBtnEnable = false

    override fun initUI() {
        super.initUI()

        // Must stay paired with the unregister in onDestroy, or onMessageEvent receives nothing or
        // the activity leaks.
        EventBus.getDefault().register(this)

        binding.navi.setTitle(R.string.modify_password)
        binding.navi.setLeftIcon(R.drawable.ic_return)

        // Starts in the same cDark2 colour that setEditButton(false) uses, matching
        // isEditBtnEnable's initial false.
        quickDrawable.corner(23).color(ContextCompat.getColor(this, R.color.cDark2)).into(binding.btnDone)
        quickDrawable.corner(26).color(0).border(1).borderColor(ContextCompat.getColor(this, R.color.cDark3)).into(binding.btnGetcode)
        quickDrawable.corner(26).color(ContextCompat.getColor(this, R.color.cDark3)).into(binding.etCode)
    
    }

    override fun initData() {
        super.initData()

        initInfo()
        initRequest()
        initListener()
    }

    private fun initInfo() {
        DataCenter.userInfo?.let {
            binding.tvEmail.text = it.email
        }
    }

    fun initRequest() {

        viewModel.codeSta.observe(this) {
            if (it == null) return@observe
            when (it){
                1 -> {
                    operRequestHelper.dismiss()

                    // The code is read again from the field when the success arrives, so edits
                    // made during the request are what gets forwarded.
                    RouterUtil.getActivity("/user/updpwd").withString("code", binding.etCode.text.trim().toString().ifVerifyCodeEmpty()).withInt("from", 0).withString("email", DataCenter.userInfo!!.email).navigation()
                }
                else -> {

                }
            }
        }

        viewModel.errorSta.observe(this) {
            operRequestHelper.dismiss()
            // 网络异常的处理方式
            var errMsg: String = it
            // On a network failure the countdown is cancelled and the button reset, so the user
            // can ask for a new code at once.
            if (it == "network_error") {
                errMsg = resources.getString(R.string.network_error)
                stopCountDown()
            }
            TipDialog()
                    .title(resources.getString(com.mimerex.common.R.string.error))
                    .titleColor(com.mimerex.common.R.color.colorRed)
                    .content(errMsg)
                    .confirmText(resources.getString(com.mimerex.common.R.string.retry))
                    .cancelable(false)
                    .apply {
                        setOnConfrim {
                            dismiss()
                        }
                    }
                    .showInActivity(this)
        }
    }

    private fun stopCountDown() {
        countDownTimer.stopCountDown()
        setGetCodeButton(true)
        binding.btnGetcode.text = resources.getString(com.mimerex.common.R.string.getcode)
    }

    private fun initListener() {

        binding.navi.setLeftClick {
            finish()

        }

        binding.btnDone.setOnClickListener {
            done()
        }

        binding.btnGetcode.setOnClickListener {
            // The button itself stays clickable; this flag is what blocks repeat requests while
            // the countdown runs.
            if (isGetCodeBtnEnable) {
                DataCenter.userInfo?.let {
                    setGetCodeButton(false)
                    viewModel.getEmailCode(it.email)

                    countDownTimer
                            .tick(1000)
                            .count(60)
                            .observer {
                                val count: Int = it.toInt()
                                LogUtil.d("tick")
                                // A tick value of 0 shows 59 and a value of 59 shows 0, so the
                                // label counts down to zero.
                                binding.btnGetcode.text = String.format(resources.getString(com.mimerex.common.R.string.getcode_send), (60 - count - 1).toString())
                            }
                            .countDownComplete {
                                LogUtil.d("countDownComplete")
                                setGetCodeButton(true)
                                binding.btnGetcode.text = resources.getString(com.mimerex.common.R.string.getcode)
                            }
                            .startCountDown()
                } ?: run {
                    ToastUtil.show(resources.getString(R.string.login_again))
                    finish()
                }
            }
        }

        binding.etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Blank or space-only input trims to an empty string and disables done; a lone "."
                // maps to "-1000" and enables it.
                setEditButton(binding.etCode.text.trim().toString().ifVerifyCodeEmpty() != "")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }




    /**
     * Both the enabled flag and the current text are checked, because the text may change between
     * the last watcher call and the tap.
     */
    private fun done() {
        if (!isEditBtnEnable) {
            return
        }

        if (binding.etCode.text.trim().toString().ifVerifyCodeEmpty() == "") {
            ToastUtil.show(resources.getString(R.string.empty_verify_code))
            return
        }

        // The loading state opened here stays up until codeSta reports 1 or an error path calls
        // dismiss.
        operRequestHelper.request {
            viewModel.verifyCode(DataCenter.userInfo!!.email, binding.etCode.text.trim().toString().ifVerifyCodeEmpty())
        }

    }



    /**
     * 获取验证码Button状态
     */
    private fun setGetCodeButton(isEnable: Boolean) {
        isGetCodeBtnEnable = isEnable
        if (isEnable) {
            binding.btnGetcode.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
        } else {
            binding.btnGetcode.setTextColor(ContextCompat.getColor(this, R.color.cDark3))
        }
    }

    /**
     * 修改密码Button状态
     */
    private fun setEditButton(isEnable: Boolean) {
        isEditBtnEnable = isEnable
        if (isEnable) {
            quickDrawable.corner(23).color(ContextCompat.getColor(this, R.color.colorBaseBlue)).into(binding.btnDone)
        } else {
            quickDrawable.corner(23).color(ContextCompat.getColor(this, R.color.cDark2)).into(binding.btnDone)
        }
    }

    override fun onReqError(msg: String) {
        super.onReqError(msg)
        operRequestHelper.dismiss()
    }

    /**
     * Runs on the main thread; an event of type 516 closes this screen, and other types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NormalEventBean) {
        when (event.type) {
            516 -> {
                finish()
            }
        }


    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}

/** A lone "-", "." or "+" becomes "-1000", as in the other account forms. */
internal fun String.ifVerifyCodeEmpty(): String {
    // Any other string, including an empty one, comes back unchanged; for example "+" gives
    // "-1000" and "12" gives "12".
    return if (this != "-" && this != "." && this != "+") this else "-1000"
}
