/*
 * Exercises the account and settings screens of a signed-in user against the stub server. Each
 * test signs in a fresh account and opens a screen from the scene's drawer menu. It then checks
 * the effect at every layer it reaches: the toast or dialog shown, the data cached in DataCenter
 * or MMKV, and what the server keeps.
 */
package com.mimerex.user

import androidx.core.view.isVisible
import com.mimerex.base.base.BaseModuleInit
import com.mimerex.base.utils.doConvert
import com.mimerex.common.bean.SlideMenuItemBean
import com.mimerex.common.bean.UserInfoBean
import com.mimerex.common.common.DataCenter
import com.mimerex.mimerex.AppRun
import com.mimerex.user.bean.SettingItemBean
import com.mimerex.user.repository.UserRepository
import com.mimerex.user.ui.AccountSettingAty
import com.mimerex.user.ui.DeleteAccountAty
import com.mimerex.user.ui.EditInfoAty
import com.mimerex.user.ui.FeedbackAty
import com.mimerex.user.ui.LoginAty
import com.mimerex.user.ui.SettingAty
import com.mimerex.user.viewmodel.PreLoginViewModel.LoginBody
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.file.Files

/** The account menu of a logged-in user: edit profile, log out, delete account; and feedback. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            AppRun.server
        }
    }

    @After
    fun reset() = AppRun.reset()

    private fun accountMenu(email: String): AccountSettingAty {
        signIn(account(email, "secret1"))
        return AppRun.open(sceneMenu(SlideMenuItemBean.ACTION_USER_SETTING))
    }

    private fun AccountSettingAty.click(action: Int) =
        binding.rv.clickRow(viewModel.menu.indexOfFirst { (it as SettingItemBean).action == action })

    @Test
    fun editProfile() {
        val email = newEmail()
        val menu = accountMenu(email)
        assertEquals(email, menu.binding.tvEmail.text.toString())
        menu.click(SettingItemBean.ACTION_UPD_ACCOUNT)
        val aty = AppRun.open<EditInfoAty>(AppRun.nextStarted())
        assertEquals("Ann", aty.binding.etNickname.text.toString())
        // A nickname made only of a space is refused as empty.
        aty.binding.etNickname.setText(" ")
        aty.binding.btnDone.tap()
        assertEquals(aty.getString(R.string.empty_nickname), toast())
        aty.binding.etNickname.setText("Carol")
        aty.binding.etOccupation.setText("Gaffer")
        aty.binding.btnDone.tap()
        // Waits for the success dialog before reading the saved data.
        AppRun.waitFor { dialogText() == aty.getString(com.mimerex.common.R.string.edit_info_success) }
        assertEquals("Carol", DataCenter.getData<UserInfoBean>("userinfo")!!.nickName)
        // Logging in again returns the profile the server stored, showing that both fields reached
        // it.
        val onServer = runBlocking { UserRepository().loginAccount(LoginBody(email, "secret1")).doConvert() }
        assertEquals("Carol" to "Gaffer", onServer.nickName to onServer.vocation)
    }

    private fun feedbackScreen(): FeedbackAty {
        val settings = AppRun.open<SettingAty>(sceneMenu(SlideMenuItemBean.ACTION_SETUP))
        // Feedback is a row of the general settings list, not of the account menu.
        settings.binding.rv.clickRow(settings.viewModel.list.indexOfFirst { (it as SettingItemBean).action == SettingItemBean.ACTION_FEEDBACK })
        return AppRun.open(AppRun.nextStarted())
    }

    @Test
    fun sendFeedbackFromTheSettings() {
        val email = newEmail()
        signIn(account(email, "secret1"))
        val aty = feedbackScreen()
        aty.binding.etContent.setText("The fader sticks at 50%")
        aty.binding.btnSend.tap()
        AppRun.waitFor { dialogText() == aty.getString(com.mimerex.common.R.string.feedback_success) }
        // The server appends each piece of feedback as one JSON line, so the newest is the last.
        val kept = Files.readAllLines(AppRun.server.stateDir().resolve("feedback.jsonl")).last()
        // The line is passed as the failure message, so a mismatch shows what was stored.
        assertTrue(kept, kept.contains("The fader sticks at 50%") && kept.contains(email))
    }

    @Test
    fun aPhoneAccountSendsFeedbackWithoutTheHiddenEmailField() {
        // An account with a phone number set gets the feedback form without its email field.
        signIn(account(newEmail(), "secret1").apply { telphone = "5550100" })
        val aty = feedbackScreen()
        assertFalse(aty.binding.etEmail.isVisible)
        aty.binding.etContent.setText("No email here")
        // Sending still succeeds with no email to send.
        aty.binding.btnSend.tap()
        AppRun.waitFor { dialogText() == aty.getString(com.mimerex.common.R.string.feedback_success) }
    }

    @Test
    fun logOutFromTheAccountMenu() {
        val menu = accountMenu(newEmail())
        menu.click(SettingItemBean.ACTION_LOGOUT)
        // Logging out first asks for confirmation.
        assertEquals(menu.getString(com.mimerex.common.R.string.logout_ensure), dialogText())
        clickDialog()
        // Confirming opens the login screen and closes the menu.
        assertEquals(LoginAty::class.java.name, AppRun.nextStarted().component!!.className)
        assertTrue(menu.isFinishing)
        // Both the saved user info and the request token are cleared.
        assertEquals("", MMKV.defaultMMKV().getString("userinfo", ""))
        assertEquals("", BaseModuleInit.requestToken)
    }

    @Test
    fun deleteAccountPage() {
        val menu = accountMenu(newEmail())
        menu.click(SettingItemBean.ACTION_DELETE_ACCOUNT)
        val aty = AppRun.open<DeleteAccountAty>(AppRun.nextStarted())
        // The page's title bar shows the delete-account text.
        assertEquals(aty.getString(R.string.delete_account), aty.naviTitle())
        // The left navigation button closes the page.
        aty.findViewById<android.view.View>(com.mimerex.common.R.id.iv_navi_left).tap()
        assertTrue(aty.isFinishing)
    }
}
