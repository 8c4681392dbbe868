/*
 * Checks where a cold start leads: each launch through AppRun yields the intent the splash screen
 * starts, and its target follows the flags saved in MMKV. Setting one flag between launches walks
 * a first start from onboarding to pre-login to login, and a saved login skips all three for the
 * scene list; the reset after each test clears that state.
 */
package com.mimerex.mimerex

import com.mimerex.index.ui.SceneAty
import com.mimerex.user.ui.LoginAty
import com.mimerex.user.ui.OnboardingAty
import com.mimerex.user.ui.PreLoginAty
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** BaseApp starts with its inits, and SplashAty takes the route that the saved settings give. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            AppRun.server
        }
    }

    @After
    fun reset() = AppRun.reset()

    /**
     * Class name of the activity the launched intent targets.
     */
    private fun route() = AppRun.launch().component!!.className

    @Test
    fun firstStartOpensOnboardingThenLoginOrPreLogin() {
        assertEquals(com.mimerex.mimerex.base.BaseApp::class.java.name, AppRun.app.javaClass.name)
        assertEquals(OnboardingAty::class.java.name, route())
        MMKV.defaultMMKV().putInt("onboarding", 1)
        assertEquals(PreLoginAty::class.java.name, route())
        MMKV.defaultMMKV().putInt("readAgreement", 1)
        assertEquals(LoginAty::class.java.name, route())
    }

    @Test
    fun savedLoginOpensTheSceneList() {
        AppRun.login()
        assertEquals(SceneAty::class.java.name, route())
    }
}
