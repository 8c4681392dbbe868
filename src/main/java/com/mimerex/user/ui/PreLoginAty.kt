/*
 * Shows the pre-login screen with a looping full-screen video and login, register and guest
 * buttons. Login and register open their routes. The guest button goes through a privacy dialog
 * whose HTML text is read off the main thread, unless the agreement was accepted earlier. Guest
 * login runs in the view model; this screen watches loginSta and, on value 1, opens the scene
 * route and finishes.
 */
package com.mimerex.user.ui

import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.base.sdkinit.UMInit
import com.mimerex.base.language.LanguageFactory
import com.mimerex.base.router.utils.RouterUtil
import com.mimerex.base.utils.LanguageUtil
import com.mimerex.common.util.FileUtil
import com.mimerex.user.R
import com.mimerex.user.databinding.ActivityPreLoginBinding
import com.mimerex.user.viewmodel.PreLoginViewModel
import com.mimerex.user.widget.dialog.PrivacyDialog
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PreLoginAty :
    BaseViewBAty<ActivityPreLoginBinding, PreLoginViewModel> () {

    /**
     * One builder serves both buttons; each chain sets its own colour and a corner radius of 22
     * before applying to its view.
     */
    private val quickDrawable = QuickDrawable()

    override fun initUI() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.initUI()

        quickDrawable
            .color(ContextCompat.getColor(this, R.color.colorBaseBlue))
            .corner(22)
            .into(binding.tvLogin)

        quickDrawable
            .color(ContextCompat.getColor(this, R.color.cDark1))
            .corner(22)
            .into(binding.tvRegister)
    }

    override fun initData() {
        super.initData()
        initRequest()
        initListener()
        loadVideo()
    }

    private fun initRequest() {
        // Only the value 1 navigates away; any other value leaves this screen open.
        viewModel.loginSta.observe(this) {
            if(it == 1) {
                RouterUtil.startActivity("/index/scene")
                finish()
            }
        }
    }

    private fun initListener() {
        binding.tvLogin.setOnClickListener {
            RouterUtil.startActivity("/user/login")
        }
        binding.tvRegister.setOnClickListener {
            RouterUtil.startActivity("/user/register")
        }
        binding.tvGuest.setOnClickListener {
            showPrivacyDialog()
        }
    }

    /**
     * Created on the first guest tap and reused afterwards, so its agree and disagree handlers are
     * attached only once.
     */
    private var privacyDialog:PrivacyDialog? = null

    private fun showPrivacyDialog() {
        val readAgreement = MMKV.defaultMMKV()?.getInt("readAgreement", 0)

        // Once the agreement flag is stored as 1, tapping the guest button skips the dialog and
        // goes straight to guest login.
        if(readAgreement == 1) {
            guestLogin()
            return
        }

        if(privacyDialog == null) {
            privacyDialog = PrivacyDialog().cancelable(false)
            // Agreeing stores the flag, calls UMInit.initConfig, then logs in as guest;
            // disagreeing only dismisses, so the next tap shows the dialog again.
            privacyDialog!!.setOnAgree {
                MMKV.defaultMMKV()?.putInt("readAgreement", 1)
                UMInit.initConfig(application)
                privacyDialog!!.dismiss()
                guestLogin()
            }
            privacyDialog!!.setOnDisagree {
                privacyDialog!!.dismiss()
            }
        }

        // A missing key gives 101; if defaultMMKV() returns null, 0 goes to createLanguage
        // instead. The file name becomes privacy_<languageString>.html.
        val language = MMKV.defaultMMKV()?.getInt("language", 101)
        val languageEntity = LanguageFactory.createLanguage(language ?: 0)
        val name = "privacy_${languageEntity.languageString}.html"
        lifecycleScope.launch {
            // The file is read on the IO dispatcher; the dialog is then shown and filled back on
            // the coroutine's original context.
            val content = withContext(Dispatchers.IO) {
                FileUtil.getJson(
                    this@PreLoginAty,
                    name
                )
            }
            privacyDialog!!.showInActivity(this@PreLoginAty)
            privacyDialog!!.setContent(content)
        }
    }

    private fun guestLogin() {
        viewModel.guestLogin()
    }

    private fun loadVideo() {
        // Seeking to 0 and starting again on completion makes the video loop.
        binding.videoView.setOnCompletionListener {
            binding.videoView.seekTo(0)
            binding.videoView.start()
        }

        // Language code 102 or 107 picks vd_preload_cn; any other code picks vd_preload_en.
        binding.videoView.setVideoPath(
            if(LanguageUtil.getCurrentLanguage(this) == 102
                || LanguageUtil.getCurrentLanguage(this) == 107) {
                "android.resource://${this.packageName}/${R.raw.vd_preload_cn}"
            } else {
                "android.resource://${this.packageName}/${R.raw.vd_preload_en}"
            }
        )

        binding.videoView.start()
    }

}
