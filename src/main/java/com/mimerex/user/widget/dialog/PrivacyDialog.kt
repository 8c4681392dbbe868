/*
 * Builds a consent dialog whose agree button only fires its callback after the user ticks the
 * check icon. In initView, the icon flips isCheck and recolors the agree button, and the agree
 * click reads isCheck. Links in the check tip open a web page, and the language stored in MMKV
 * picks its URL. setContent fills the scrollable body and needs initView to have run first, since
 * it writes a lateinit view.
 */
package com.mimerex.user.widget.dialog

import android.text.Html
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat

import com.coder.zzq.smartshow.dialog.NormalDialog
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.router.utils.RouterUtil
import com.mimerex.base.utils.ToastUtil
import com.mimerex.common.common.BaseConfig
import com.mimerex.user.R
import com.mimerex.user.utils.Util
import com.tencent.mmkv.MMKV

class PrivacyDialog : NormalDialog<PrivacyDialog>() {

    /**
     * 对话框布局
     */
    override fun provideContentLayout(): Int = R.layout.view_dialog_privacy


    /**
     * Either callback may stay null, and then its button click does nothing apart from the toast
     * shown for an unchecked agree.
     */
    private var onAgree: (() -> Unit)? = null
    private var onDisagree: (() -> Unit)? = null

    fun setOnAgree(onAgree: (() -> Unit)?) {
        this.onAgree = onAgree
    }

    fun setOnDisagree(onDisagree: (() -> Unit)?) {
        this.onDisagree = onDisagree
    }
    /**
     * Starts false, matching the unchecked icon set in initView, and only the icon's click
     * listener changes it.
     */
    private var isCheck = false

    private val quickDrawable = QuickDrawable()

    private lateinit var tvContent: TextView//文章内容
    private lateinit var tvCheckTip: TextView //勾选提示文章
    private lateinit var tvAgree: TextView //同意
    private lateinit var tvDisagree: TextView //不同意
    private lateinit var ivCheck: ImageView //勾选

    override fun initView(dialog: androidx.appcompat.app.AppCompatDialog, contentView: View) {

        tvContent = contentView.findViewById(R.id.tv_content)
        // Lets long text scroll inside the text view itself, without a surrounding scroll view.
        tvContent.movementMethod = ScrollingMovementMethod.getInstance()

        tvAgree = contentView.findViewById(R.id.tv_confirm)
        tvDisagree = contentView.findViewById(R.id.tv_cancel)

        ivCheck = contentView.findViewById(R.id.iv_check)
        tvCheckTip = contentView.findViewById(R.id.tv_check_tip)

        // Both buttons start with the same muted rounded background, and the agree button is
        // recolored when the box is ticked.
        quickDrawable.corner(26).color(ContextCompat.getColor(contentView.context, R.color.cDark3)).into(tvDisagree)
        quickDrawable.corner(26).color(ContextCompat.getColor(contentView.context, R.color.cDark3)).into(tvAgree)
        quickDrawable.color(ContextCompat.getColor(contentView.context, R.color.cDark2)).corner(14).into(contentView)

        val msg = contentView.resources.getString(com.mimerex.common.R.string.agreement_tip)
        val protocolAgreement = contentView.resources.getString(com.mimerex.common.R.string.agreement_tip_main)
        val privacyAgreement = contentView.resources.getString(com.mimerex.common.R.string.privacy_policy_tip_main)
        Util.setAgreementTextStyle(msg, protocolAgreement, privacyAgreement, tvCheckTip, ContextCompat.getColor(contentView.context, R.color.colorBaseBlue)) {
            val mmkv = MMKV.defaultMMKV()
            // Falls back to 101 when no language has been saved.
            val language = mmkv?.getInt("language", 101)
            // The handler gets 0 for the agreement link, and any other value opens the privacy
            // policy; both use the same web route with a title and URL.
            if (it == 0) {//协议
                val agreement = BaseConfig.getAgreement(language!!)
                RouterUtil.getActivity("/user/web").withString("title", contentView.resources.getString(com.mimerex.common.R.string.agreement)).withString("url", agreement).navigation()
            } else {//隐私政策
                val privacyPoliy = BaseConfig.getPrivacyPolicy(language!!)
                RouterUtil.getActivity("/user/web").withString("title", contentView.resources.getString(com.mimerex.common.R.string.privacy_policy)).withString("url", privacyPoliy).navigation()
            }
        }

        //同意
        tvAgree.setOnClickListener {
            // Unchecked clicks show a toast and never reach onAgree, and the dialog is not
            // dismissed here.
            if (isCheck) {
                onAgree?.invoke()
            } else {
                ToastUtil.show(R.string.error_privacy_check)
            }
        }

        //不同意
        tvDisagree.setOnClickListener {
            // Disagree is not gated by the check state.
            onDisagree?.invoke()
        }

        // Matches the initial false of isCheck, so the icon and the state agree before the first
        // tap.
        ivCheck.setImageResource(R.drawable.ic_login_sel_uncheck)
        ivCheck.setOnClickListener {
            isCheck = !isCheck
            if (isCheck) {
                ivCheck.setImageResource(R.drawable.ic_login_sel_check)
                tvAgree.setTextColor(ContextCompat.getColor(contentView.context, R.color.colorWhite))
                quickDrawable.corner(26).color(ContextCompat.getColor(contentView.context, R.color.colorBaseBlue)).into(tvAgree)
            } else {
                ivCheck.setImageResource(R.drawable.ic_login_sel_uncheck)
                tvAgree.setTextColor(ContextCompat.getColor(contentView.context, R.color.cDark4))
                quickDrawable.corner(26).color(ContextCompat.getColor(contentView.context, R.color.cDark2)).into(tvAgree)
            }
        }
    }

    /**
     * Parses the string as HTML; call it only after initView, or the lateinit tvContent throws.
     */
    fun setContent(content: String) {
        tvContent.text = Html.fromHtml(content)
    }
}
