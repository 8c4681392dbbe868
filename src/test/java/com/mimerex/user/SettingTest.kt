/*
 * Opens the settings, about and web screens from the scene list's side menu while signed in as the
 * guest. It checks their titles, rows and loaded pages. The language test follows the choice
 * through the restart it causes, into a newly opened splash screen.
 */
package com.mimerex.user

import android.content.Intent
import com.mimerex.base.utils.LanguageUtil
import com.mimerex.common.bean.SlideMenuItemBean
import com.mimerex.common.bean.UserInfoBean
import com.mimerex.common.common.BaseConfig
import com.mimerex.common.common.DataCenter
import com.mimerex.mimerex.AppRun
import com.mimerex.mimerex.ui.SplashAty
import com.mimerex.user.bean.SettingItemBean
import com.mimerex.user.ui.AboutAty
import com.mimerex.user.ui.AccountSettingAty
import com.mimerex.user.ui.LanguageAty
import com.mimerex.user.ui.SettingAty
import com.mimerex.user.ui.WebAty
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The settings list, the language choice, about, and the agreement and privacy pages. */
@RunWith(RobolectricTestRunner::class)
class SettingTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            AppRun.server
        }
    }

    @Before
    fun guest() = signIn(UserInfoBean(DataCenter.GUEST_ID.toLong(), "", "", "", "", ""))

    @After
    fun reset() = AppRun.reset()

    private fun settings() = AppRun.open<SettingAty>(sceneMenu(SlideMenuItemBean.ACTION_SETUP))

    /**
     * Finds a row by its action; the cast throws if the list holds any other type.
     */
    private fun SettingAty.row(action: Int) = viewModel.list.indexOfFirst { (it as SettingItemBean).action == action }

    /**
     * Stays 0 unless a language was chosen; the page addresses are looked up with it.
     */
    private fun language() = MMKV.defaultMMKV().getInt("language", 0)

    @Test
    fun settingsListLeadsToAccountAndLanguage() {
        val aty = settings()
        assertEquals(aty.getString(R.string.setting), aty.naviTitle())
        // Exactly these actions, in this order.
        assertEquals(listOf(0, 1, 2, 3, 9), aty.viewModel.list.map { (it as SettingItemBean).action })
        aty.binding.rv.clickRow(aty.row(SettingItemBean.ACTION_ACCOUNT))
        assertEquals(AccountSettingAty::class.java.name, AppRun.nextStarted().component!!.className)
        aty.binding.rv.clickRow(aty.row(SettingItemBean.ACTION_LANGUAGE))
        assertEquals(LanguageAty::class.java.name, AppRun.nextStarted().component!!.className)
        // The prevent-sleep switch is the row's right-hand icon, and turning it on keeps this
        // screen's window awake.
        aty.binding.rv.clickRow(aty.row(SettingItemBean.ACTION_PREVENT_SLEEP), R.id.iv_right)
        assertTrue(aty.window.decorView.keepScreenOn)
    }

    @Test
    fun languageChoiceIsSavedAndTheAppRestarts() {
        val settings = settings()
        settings.binding.rv.clickRow(settings.row(SettingItemBean.ACTION_LANGUAGE))
        val aty = AppRun.open<LanguageAty>(AppRun.nextStarted())
        val french = aty.viewModel.getList().indexOfFirst { (it as SettingItemBean).action == LanguageUtil.LANGUAGE_FRENCH }
        aty.binding.rv.clickRow(french)
        // Picking French asks first and names the language in the dialog. Confirming saves it and
        // restarts at the splash screen with the old task cleared.
        assertTrue(dialogText()!!.contains(aty.getString(R.string.lan_fr)))
        clickDialog()
        assertEquals(LanguageUtil.LANGUAGE_FRENCH, language())
        val restart = AppRun.nextStarted()
        assertEquals(SplashAty::class.java.name, restart.component!!.className)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // Opening the restart intent shows the choice took effect: LanguageUtil reports French and
        // the splash's resources use the "fr" locale.
        val splash = AppRun.open<SplashAty>(restart)
        assertEquals(LanguageUtil.LANGUAGE_FRENCH, LanguageUtil.getLanguage())
        assertEquals("fr", splash.resources.configuration.locales[0].language)
    }

    @Test
    fun aboutShowsTheAboutPage() {
        val aty = AppRun.open<AboutAty>(sceneMenu(SlideMenuItemBean.ACTION_ABOUT))
        assertEquals(aty.getString(R.string.about), aty.naviTitle())
        assertEquals(BaseConfig.getAboutUrl(language()), shadowOf(aty.binding.wv).lastLoadedUrl)
    }

    @Test
    fun agreementAndPrivacyOpenTheWebPageScreen() {
        val settings = settings()
        // Both links open the same web screen, told apart by title and loaded address, each looked
        // up for the saved language.
        settings.binding.tvAgreement.tap()
        val agreement = AppRun.open<WebAty>(AppRun.nextStarted())
        assertEquals(settings.getString(com.mimerex.common.R.string.agreement), agreement.naviTitle())
        assertEquals(BaseConfig.getAgreement(language()), shadowOf(agreement.binding.wv).lastLoadedUrl)
        settings.binding.tvPrivacy.tap()
        val privacy = AppRun.open<WebAty>(AppRun.nextStarted())
        assertEquals(settings.getString(com.mimerex.common.R.string.privacy_policy), privacy.naviTitle())
        assertEquals(BaseConfig.getPrivacyPolicy(language()), shadowOf(privacy.binding.wv).lastLoadedUrl)
    }
}
