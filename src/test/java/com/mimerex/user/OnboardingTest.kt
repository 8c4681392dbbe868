/*
 * Walks through the first start: the onboarding pager with its privacy dialog, then the pre-login
 * choices. Each test sets MMKV flags before AppRun.launch picks the first screen. It then reads
 * the agreement flag back to see whether the dialog's choice was kept.
 */
package com.mimerex.user

import androidx.recyclerview.widget.RecyclerView
import com.mimerex.common.common.DataCenter
import com.mimerex.index.ui.SceneAty
import com.mimerex.mimerex.AppRun
import com.mimerex.user.ui.LoginAty
import com.mimerex.user.ui.OnboardingAty
import com.mimerex.user.ui.PreLoginAty
import com.mimerex.user.ui.RegisterAty
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The first start: onboarding with its privacy dialog, then pre-login (log in, register, guest). */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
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
     * Stays 0 until the privacy dialog is confirmed with its box ticked.
     */
    private fun agreed() = MMKV.defaultMMKV().getInt("readAgreement", 0)

    @Test
    fun onboardingAsksForThePrivacyTermsThenItsLastPageGoesOn() {
        val aty = AppRun.open<OnboardingAty>(AppRun.launch())
        // The dialog opens by itself; confirming without ticking only shows a toast and leaves the
        // flag at 0.
        AppRun.waitFor { dialogText(R.id.tv_check_tip) != null }
        clickDialog(R.id.tv_confirm)
        assertEquals(aty.getString(R.string.error_privacy_check), toast())
        assertEquals(0, agreed())
        clickDialog(R.id.iv_check)
        clickDialog(R.id.tv_confirm)
        assertEquals(1, agreed())
        assertEquals(null, dialogText(R.id.tv_check_tip))

        // Jumps straight to the last of the five pages; ViewPager2's first child is its inner
        // RecyclerView, so the start button is clicked inside row 4 of it.
        assertEquals(5, aty.binding.vp.adapter!!.itemCount)
        aty.binding.vp.setCurrentItem(4, false)
        (aty.binding.vp.getChildAt(0) as RecyclerView).clickRow(4, R.id.iv_start)
        assertEquals(LoginAty::class.java.name, AppRun.nextStarted().component!!.className)
        assertEquals(1, MMKV.defaultMMKV().getInt("onboarding", 0))
    }

    @Test
    fun preLoginLeadsToLogInAndRegisterAndOnAsAGuestOnceAgreed() {
        // Onboarding is marked done but nothing is agreed yet, so the launch opens pre-login.
        MMKV.defaultMMKV().putInt("onboarding", 1)
        val aty = AppRun.open<PreLoginAty>(AppRun.launch())
        // Log in and register open without asking for the agreement; only the guest button asks.
        aty.binding.tvLogin.tap()
        assertEquals(LoginAty::class.java.name, AppRun.nextStarted().component!!.className)
        aty.binding.tvRegister.tap()
        assertEquals(RegisterAty::class.java.name, AppRun.nextStarted().component!!.className)

        aty.binding.tvGuest.tap()
        AppRun.waitFor { dialogText(R.id.tv_check_tip) != null }
        // Cancelling starts nothing, keeps the flag at 0 and leaves no user logged in.
        clickDialog(R.id.tv_cancel)
        assertEquals(null, shadowOf(AppRun.app).nextStartedActivity)
        assertEquals(0, agreed())
        assertFalse(DataCenter.isUserLogin())

        aty.binding.tvGuest.tap()
        AppRun.waitFor { dialogText(R.id.tv_check_tip) != null }
        // Ticking and then confirming saves the agreement, signs in as the guest and saves a user
        // whose text holds the guest id.
        clickDialog(R.id.iv_check)
        clickDialog(R.id.tv_confirm)
        assertEquals(SceneAty::class.java.name, AppRun.nextStarted().component!!.className)
        assertEquals(1, agreed())
        assertTrue(DataCenter.isGuest())
        assertTrue(MMKV.defaultMMKV().getString("userinfo", "")!!.contains("${DataCenter.GUEST_ID}"))

        // once agreed, the guest button goes straight on
        aty.binding.tvGuest.tap()
        assertEquals(SceneAty::class.java.name, AppRun.nextStarted().component!!.className)
    }
}
