/*
 * Runs the first-launch onboarding screen: a full-screen pager of image pages with a row of cursor
 * dots, plus a privacy dialog loaded from a language-specific HTML asset. initData builds the
 * pager first and then opens the dialog. The dialog's agree action records consent in MMKV and
 * starts UMInit. The start button on the last page calls goStart, which marks onboarding done,
 * restores saved user info and routes by login state and the stored consent flag.
 */
package com.mimerex.user.ui

import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.base.BaseViewModel
import com.mimerex.base.base.sdkinit.UMInit
import com.mimerex.base.language.LanguageFactory
import com.mimerex.base.router.utils.RouterUtil
import com.mimerex.base.utils.LanguageUtil
import com.mimerex.common.bean.UserInfoBean
import com.mimerex.common.common.DataCenter
import com.mimerex.common.util.FileUtil
import com.mimerex.user.R
import com.mimerex.user.adapter.OnboardingAdapter
import com.mimerex.user.adapter.OnboardingCursorAdapter
import com.mimerex.user.bean.OnboardingItem
import com.mimerex.user.databinding.ActivityOnboardingBinding
import com.mimerex.user.widget.dialog.PrivacyDialog
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OnboardingAty : BaseViewBAty<ActivityOnboardingBinding, BaseViewModel>() {
    private val list = mutableListOf<OnboardingItem>()
    private lateinit var adp: OnboardingAdapter
    private lateinit var cursorAdapter: OnboardingCursorAdapter
    override fun initUI() {
        // The fullscreen flag is applied before the base setup runs and stays on for the whole
        // onboarding screen.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.initUI()
    }

    override fun initData() {
        super.initData()

        initViewPager()

        showPrivacyDialog()
    }

    private var privacyDialog: PrivacyDialog? = null
    private fun showPrivacyDialog() {
        // The dialog and its callbacks are built only once. Later calls reuse the same dialog and
        // just reload its content.
        if (privacyDialog == null) {
            privacyDialog = PrivacyDialog().cancelable(false)
            privacyDialog!!.setOnAgree {
                // Consent is stored as readAgreement = 1, which goStart later reads to choose
                // between pre-login and login. Disagreeing leaves the flag unchanged.
                MMKV.defaultMMKV()?.putInt("readAgreement", 1)
                UMInit.initConfig(application)
                privacyDialog!!.dismiss()
            }
            privacyDialog!!.setOnDisagree {
                privacyDialog!!.dismiss()
            }
        }

        // The stored language code defaults to 101 when it is unset, and to 0 when MMKV is
        // unavailable.
        val language =
            LanguageFactory.createLanguage(MMKV.defaultMMKV()?.getInt("language", 101) ?: 0)

        // For example, if getLanguageString returns "en", the asset name is privacy_en.html.
        val filename = "privacy_${language.getLanguageString()}" + ".html"

        lifecycleScope.launch {
            // The file is read on the IO dispatcher. The dialog is shown only after loading, back
            // on the lifecycle scope's main dispatcher, and this coroutine is cancelled if the
            // activity is destroyed first.
            val content = withContext(Dispatchers.IO) {
                FileUtil.getJson(this@OnboardingAty, filename)
            }
            privacyDialog!!.showInActivity(this@OnboardingAty)
            privacyDialog!!.setContent(content)
        }

    }

    private fun initViewPager() {


        // The list is cleared so that a repeated call does not append a second set of pages.
        list.clear()

        // Codes 102 and 107 select the _zh title and image drawables, and every other code gets
        // the _en set. Page one uses the same image in both sets.
        if (LanguageUtil.getCurrentLanguage(this) == 102 || LanguageUtil.getCurrentLanguage(this) == 107) {
            list.add(OnboardingItem(R.drawable.im_onboarding_1_title_zh, R.drawable.im_onboarding_1_img))
            list.add(OnboardingItem(R.drawable.im_onboarding_2_title_zh, R.drawable.im_onboarding_2_img_zh))
            list.add(OnboardingItem(R.drawable.im_onboarding_3_title_zh, R.drawable.im_onboarding_3_img_zh))
            list.add(OnboardingItem(R.drawable.im_onboarding_4_title_zh, R.drawable.im_onboarding_4_img_zh))
            // Only the last page passes a third drawable, the start button handled by the click
            // listener below.
            list.add(OnboardingItem(R.drawable.im_onboarding_5_title_zh, R.drawable.im_onboarding_5_img_zh,R.drawable.im_onboarding_btn_zh))
        }else{
            list.add(OnboardingItem(R.drawable.im_onboarding_1_title_en, R.drawable.im_onboarding_1_img))
            list.add(OnboardingItem(R.drawable.im_onboarding_2_title_en, R.drawable.im_onboarding_2_img_en))
            list.add(OnboardingItem(R.drawable.im_onboarding_3_title_en, R.drawable.im_onboarding_3_img_en))
            list.add(OnboardingItem(R.drawable.im_onboarding_4_title_en, R.drawable.im_onboarding_4_img_en))
            list.add(OnboardingItem(R.drawable.im_onboarding_5_title_en, R.drawable.im_onboarding_5_img_en,R.drawable.im_onboarding_btn_en))
        }

        adp = OnboardingAdapter(list)
        binding.vp.adapter = adp
        adp.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_start) {//开始

                goStart()
            }
        }

        // There is one cursor entry per page index, so five pages give [0, 1, 2, 3, 4].
        val cursors = mutableListOf<Int>()
        for (i in 0 until list.size) {
            cursors.add(i)
        }
        cursorAdapter = OnboardingCursorAdapter(cursors)
        binding.rvCursor.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvCursor.adapter = cursorAdapter
        binding.vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The whole cursor list is refreshed so the previously selected dot is redrawn as
                // well as the newly selected one.
                cursorAdapter.setSelectIndex(position)
                cursorAdapter.notifyDataSetChanged()
            }
        })
    }

    private fun goStart() {
        MMKV.defaultMMKV()?.putInt("onboarding", 1)
        val json = MMKV.defaultMMKV()?.getString("userinfo", "")
        // A missing or empty userinfo string leaves userInfo null, and that null is still passed
        // to DataCenter before the login check.
        val userInfo: UserInfoBean? = if (json != null && json != "") {
            Gson().fromJson(json, object : TypeToken<UserInfoBean>() {}.type)
        } else {
            null
        }
        DataCenter.setUserInfo(userInfo)
        // Logged-in users skip login entirely. Others go to pre-login until readAgreement equals
        // 1, and to login after that.
        if (DataCenter.isUserLogin()) {
            RouterUtil.startActivity("/index/scene")
        } else {
            if (MMKV.defaultMMKV()?.getInt("readAgreement",0) != 1) {//阅读过协议，就走到登录页
                RouterUtil.startActivity("/user/prelogin")
            }else{
                RouterUtil.startActivity("/user/login")
            }
        }
    }
}
