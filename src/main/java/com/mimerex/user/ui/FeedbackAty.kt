/*
 * Collects a feedback message and a contact value, sends them through FeedbackViewModel.feedback
 * inside operRequestHelper.request, and reacts to the view model's LiveData. initUI styles the
 * inputs and decides from DataCenter whether the email field shows, and initData then registers
 * the observers before the listeners. submit normalizes the text, picks the contact by login state
 * and posts an anonymous BodyBean. When sta becomes 1, the progress is hidden and a success dialog
 * opens whose confirm button finishes the activity; errorSta hides the progress and shows a
 * non-cancelable error dialog.
 */
package com.mimerex.user.ui

import android.text.Editable
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.bean.BodyBean
import com.mimerex.base.utils.LanguageUtil
import com.mimerex.base.utils.ToastUtil
import com.mimerex.common.common.DataCenter
import com.mimerex.common.util.OperRequestHelper
import com.mimerex.common.util.Util
import com.mimerex.common.widget.dialogv2.TipDialog
import com.mimerex.user.R
import com.mimerex.user.databinding.ActivityFeedbackBinding
import com.mimerex.user.viewmodel.FeedbackViewModel

class FeedbackAty : BaseViewBAty<ActivityFeedbackBinding, FeedbackViewModel>() {
    /**
     * Shown around the feedback call, and dismissed on sta == 1, on any errorSta value and in
     * onReqError.
     */
    private val operRequestHelper = OperRequestHelper(this)
    private var tipDialog: TipDialog? = null
    /**
     * One QuickDrawable is shared by every background, so each chain sets corner and color again
     * before calling into.
     */
    private var quickDrawable: QuickDrawable = QuickDrawable()

    override fun initUI() {
        super.initUI()

        binding.navi.setTitle(R.string.feedback)
        binding.navi.setLeftIcon(R.drawable.ic_return)

        this.quickDrawable.corner(9)
            .color(ContextCompat.getColor(this, R.color.cDark3)).into(binding.etContent)

        this.quickDrawable.corner(26)
            .color(ContextCompat.getColor(this, R.color.cDark3)).into(binding.etEmail)
        // Called once here so the button color matches the initially empty content before any text
        // change.
        updSendBtnStyle()

        // Logged-in users see the email field only when isPhoneLogin is true and the language code
        // equals 102; guests always see it, with the empty-email tip and email hint. If
        // isPhoneLogin yields null, initUI returns early.
        if (!DataCenter.isGuest && DataCenter.userInfo != null) {
            val phoneLogin = DataCenter.userInfo?.isPhoneLogin() ?: return
            if (phoneLogin && LanguageUtil.getCurrentLanguage(this) == 102) {
                binding.tvTipEmail.isVisible = true;
                binding.etEmail.isVisible = true;
            }
        } else {
            binding.etEmail.isVisible = true;
            binding.tvTipEmail.setText(R.string.empty_email)
            binding.etEmail.setHint(R.string.email)
        }
    }

    override fun initData() {
        super.initData()
        initRequest()
        initListener()
    }

    private fun initRequest() {
        // Values of sta other than 1 are ignored, so the progress stays up until errorSta or
        // onReqError.
        viewModel.sta.observe(this) {
            if (it == 1) {
                operRequestHelper.dismiss()
                onSendSuccess()
            }
        }
        viewModel.errorSta.observe(this) {
            operRequestHelper.dismiss()
            // Only the exact key "network_error" is replaced by a localized string; any other
            // message is shown as received, and a null value makes error!! throw.
            val error = if (it == "network_error") {
                resources.getString(com.mimerex.common.R.string.network_error)
            } else {
                it
            }

            TipDialog()
                .title(resources.getString(com.mimerex.common.R.string.error))
                .titleColor(com.mimerex.common.R.color.colorRed)
                .content(error!!)
                .confirmText(resources.getString(com.mimerex.common.R.string.retry))
                .cancelable(false).apply {
                    // The retry button only closes the dialog and resends nothing, so the user
                    // must tap send again.
                    setOnConfrim {
                        dismiss()
                    }
                }.showInActivity(this)
        }
    }

    private fun initListener() {
        binding.navi.setLeftClick {
            finish()
        }

        binding.btnSend.setOnClickListener {
            submit()
        }

        binding.etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Recolors the send button after every edit of the content field.
            override fun afterTextChanged(s: Editable?) {
                updSendBtnStyle()
            }

        })
    }

    /**
     * Every read of a field here trims the text and maps exactly "-", "." or "+" to "-1000"; for
     * example "  hi " gives "hi" and " + " gives "-1000". Blank content returns without any
     * message.
     */
    private fun submit() {
        val content =
            binding.etContent.let {
                if (it.text.toString()
                        .trim() != "-" &&
                    it.text.toString()
                        .trim() != "." &&
                    it.text.toString()
                        .trim() != "+"
                ) it.text.toString()
                    .trim() else "-1000"
            }

        if (content.isEmpty())
            return

        val contact:String
        val userInfo = DataCenter.userInfo
        // Phone-login users shown the email field must supply an email but it is not
        // format-checked; guests get both the empty check and Util.isEmailEnable.
        if (userInfo != null && userInfo.isPhoneLogin() && binding.etEmail.isVisible) {
            // Phone-login users who see the email field only need a non-empty value.
            val email =
                binding.etEmail.let {
                    if (it.text.toString()
                            .trim() != "-" &&
                        it.text.toString()
                            .trim() != "." &&
                        it.text.toString()
                            .trim() != "+"
                    ) it.text.toString()
                        .trim() else "-1000"
                }

            // The toast uses a literal string, not a resource.
            if (email.isEmpty()) {
                ToastUtil.show("请输入您的邮箱号或邮箱号，方便以后给您回信！")
                return;
            }
            contact = binding.etEmail.let {
                if (it.text.toString()
                        .trim() != "-" &&
                    it.text.toString()
                        .trim() != "." &&
                    it.text.toString()
                        .trim() != "+"
                ) it.text.toString()
                    .trim() else "-1000"
            }
        } else if (DataCenter.isGuest) {
            // Guests must pass both the empty check and Util.isEmailEnable, and each check
            // re-reads the field.
            val email =
                binding.etEmail.let {
                    if (it.text.toString()
                            .trim() != "-" &&
                        it.text.toString()
                            .trim() != "." &&
                        it.text.toString()
                            .trim() != "+"
                    ) it.text.toString()
                        .trim() else "-1000"
                }

            if (email.isEmpty()) {
                ToastUtil.show(R.string.empty_email);
                return;
            }
            if (!Util.isEmailEnable(
                    binding.etEmail.let {
                        if (it.text.toString()
                                .trim() != "-" &&
                            it.text.toString()
                                .trim() != "." &&
                            it.text.toString()
                                .trim() != "+"
                        ) it.text.toString()
                            .trim() else "-1000"
                    })
            ) {
                ToastUtil.show(R.string.error_email);
                return;
            }
            contact = binding.etEmail.let {
                if (it.text.toString()
                        .trim() != "-" &&
                    it.text.toString()
                        .trim() != "." &&
                    it.text.toString()
                        .trim() != "+"
                ) it.text.toString()
                    .trim() else "-1000"
            }
        } else {
            // Other logged-in users send the stored DataCenter.userEmail, and an empty one is
            // replaced by a fixed placeholder literal.
            val userEmail = DataCenter.userEmail
            if (userEmail == "") {
                contact = "访客"
            } else {
                contact = userEmail
            }
        }

        operRequestHelper.request {
            // The anonymous BodyBean carries the two values as properties named content and
            // contact. content re-reads etContent when the body is built instead of reusing the
            // local value.
            viewModel.feedback(object : BodyBean() {
                var content: String = binding.etContent.let {
                    if (it.text.toString()
                            .trim() != "-" &&
                        it.text.toString()
                            .trim() != "." &&
                        it.text.toString()
                            .trim() != "+"
                    ) it.text.toString()
                        .trim() else "-1000"
                }
                var contact: String = contact

            })
        }
    }

    /**
     * Grey cDark2 when the trimmed content is blank, otherwise colorBaseBlue. The change is only
     * visual: the button stays clickable and submit returns early on empty content.
     */
    private fun updSendBtnStyle() {
        if (binding.etContent.text.toString().trim() == "") {
            this.quickDrawable.corner(23)
                .color(ContextCompat.getColor(this, R.color.cDark2))
                .into(binding.btnSend)
            return;
        }
        this.quickDrawable.corner(23)
            .color(ContextCompat.getColor(this, R.color.colorBaseBlue))
            .into(binding.btnSend)
    }

    private fun onSendSuccess() {
        // The dialog is built once and reused on later successes; its confirm button finishes the
        // activity and then dismisses the dialog.
        tipDialog = tipDialog
            ?: TipDialog()
                .cancelable(false)
                .title(resources.getString(com.mimerex.common.R.string.feedback))
                .content(resources.getString(com.mimerex.common.R.string.feedback_success))
                .confirmText(resources.getString(com.mimerex.common.R.string.edit_info_done))
                .confirmColor(R.color.colorWhite)
                .apply {
                    setOnConfrim {
                        finish()
                        tipDialog?.dismiss();
                    }
                }
        tipDialog!!.showInActivity(this);
    }
    /**
     * Also hides the progress when the base class reports a request error.
     */
    override fun onReqError(msg: String) {
        super.onReqError(msg)
        operRequestHelper.dismiss()
    }
}
