/*
 * Runs the three forms that need an e-mail code through their screens: register, forgotten
 * password and change password. The code is read from the test server after the app has asked for
 * it. Results are checked by logging in through the repository, outside the screens. The last test
 * covers the local checks and a code the server refuses.
 */
package com.mimerex.user

import com.mimerex.base.utils.doConvert
import com.mimerex.common.bean.SlideMenuItemBean
import com.mimerex.common.bean.UserInfoBean
import com.mimerex.mimerex.AppRun
import com.mimerex.user.repository.UserRepository
import com.mimerex.user.ui.AccountSettingAty
import com.mimerex.user.ui.ChangePwdAty
import com.mimerex.user.ui.RegisterAty
import com.mimerex.user.ui.ResetPwdAty
import com.mimerex.user.ui.ResetPwdUpdAty
import com.mimerex.user.ui.UpdPwdAty
import com.mimerex.user.viewmodel.PreLoginViewModel.LoginBody
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The e-mail code forms: register, forgot password, change password, and their checks. */
@RunWith(RobolectricTestRunner::class)
class PasswordTest {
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
     * Logs in synchronously through the repository; a refused login comes back as an exception,
     * whose message the last test reads.
     */
    private fun logIn(email: String, password: String): UserInfoBean =
        runBlocking { UserRepository().loginAccount(LoginBody(email, password)).doConvert() }

    /**
     * The code request runs in the background after the tap, so this waits until the server has
     * recorded a code for the address.
     */
    private fun mailedCode(email: String): String {
        AppRun.waitFor { AppRun.server.lastCode(email) != null }
        return AppRun.server.lastCode(email)
    }

    private fun registerScreen(): RegisterAty {
        loginScreen().binding.tvRegister.tap()
        return AppRun.open(AppRun.nextStarted())
    }

    /**
     * The nickname is always "Bob", which the register test reads back after logging in.
     */
    private fun RegisterAty.fill(email: String, password: String, confirm: String, code: String) = with(binding) {
        etEmail.setText(email)
        etName.setText("Bob")
        etPwd.setText(password)
        etPwdConfirm.setText(confirm)
        etCode.setText(code)
    }

    @Test
    fun registerWithAnEmailCode() {
        val aty = registerScreen()
        val email = newEmail()
        // The address must be in its field before the code is asked for, and the box is ticked
        // before registering.
        aty.binding.etEmail.setText(email)
        aty.binding.btnGetcode.tap()
        aty.fill(email, "secret1", "secret1", mailedCode(email))
        aty.binding.ivCheck.tap()
        aty.binding.btnRegister.tap()
        AppRun.waitFor { dialogText() == aty.getString(R.string.register_success) }
        // Confirming the success dialog closes the register screen.
        clickDialog()
        assertTrue(aty.isFinishing)
        assertEquals("Bob", logIn(email, "secret1").nickName)
    }

    @Test
    fun forgotPasswordByCode() {
        val email = newEmail()
        account(email, "secret1")
        val login = loginScreen()
        login.binding.etEmail.setText(email)
        // The address typed on the login screen carries over to the reset screen.
        login.binding.tvForget.tap()
        val aty = AppRun.open<ResetPwdAty>(AppRun.nextStarted())
        assertEquals(email, aty.binding.etEmail.text.toString())
        aty.binding.btnGetcode.tap()
        aty.binding.etCode.setText(mailedCode(email))
        aty.binding.btnDone.tap()
        val upd = AppRun.open<ResetPwdUpdAty>(waitStarted())
        upd.binding.etPwd.setText("newpass2")
        upd.binding.etPwdConfirm.setText("newpass2")
        upd.binding.btnDone.tap()
        AppRun.waitFor { dialogText() == upd.getString(R.string.reset_pwd_success) }
        clickDialog()
        assertTrue(upd.isFinishing)
        assertEquals(email, logIn(email, "newpass2").email)
    }

    @Test
    fun changePasswordWhenLoggedIn() {
        val email = newEmail()
        // A real account is signed in, and the change screen is reached through the side menu and
        // the account settings row whose action is 5.
        signIn(account(email, "secret1"))
        val account = AppRun.open<AccountSettingAty>(sceneMenu(SlideMenuItemBean.ACTION_USER_SETTING))
        account.binding.rv.clickRow(account.viewModel.menu.indexOfFirst { (it as? com.mimerex.user.bean.SettingItemBean)?.action == 5 })
        val aty = AppRun.open<ChangePwdAty>(AppRun.nextStarted())
        // The change screen shows the logged-in user's address instead of asking for it.
        assertEquals(email, aty.binding.tvEmail.text.toString())
        aty.binding.btnGetcode.tap()
        aty.binding.etCode.setText(mailedCode(email))
        aty.binding.btnDone.tap()
        val upd = AppRun.open<UpdPwdAty>(waitStarted())
        assertEquals(aty.getString(R.string.modify_password), upd.naviTitle())
        upd.binding.etPwd.setText("newpass3")
        upd.binding.etPwdConfirm.setText("newpass3")
        upd.binding.btnDone.tap()
        AppRun.waitFor { dialogText() == upd.getString(R.string.upd_pwd_success) }
        assertEquals(email, logIn(email, "newpass3").email)
    }

    @Test
    fun formChecksAndAWrongCodeShowTheirMessages() {
        val aty = registerScreen()
        val email = newEmail()
        // With everything else valid, an empty code is rejected first. The mismatch and
        // short-password cases then fill in a code, so only the rule under test fails.
        aty.fill(email, "secret1", "secret1", "")
        aty.binding.ivCheck.tap()
        aty.binding.btnRegister.tap()
        assertEquals(aty.getString(R.string.empty_verify_code), toast())
        aty.fill(email, "secret1", "secret2", "123456")
        aty.binding.btnRegister.tap()
        assertEquals(aty.getString(R.string.error_password_notmatch), toast())
        aty.fill(email, "abc", "abc", "123456")
        aty.binding.btnRegister.tap()
        assertEquals(aty.getString(R.string.error_password_length), toast())

        aty.binding.btnGetcode.tap()
        // Adding one modulo a million and padding to six digits always gives a different six-digit
        // code: 004217 becomes 004218, and 999999 becomes 000000.
        val wrong = String.format("%06d", (mailedCode(email).toInt() + 1) % 1_000_000)
        aty.fill(email, "secret1", "secret1", wrong)
        aty.binding.btnRegister.tap()
        AppRun.waitFor { dialogText() == "The verification code is incorrect" }
        clickDialog()
        // The refused code leaves no account, so logging in with the address fails.
        val refused = runCatching { logIn(email, "secret1") }.exceptionOrNull()
        assertEquals("This account is not registered", refused?.message)

        aty.finish()
        // The register screen closes first. The reset screen, opened from a new login screen, gets
        // the same wrong code and shows the same message without going on.
        val reset = AppRun.open<ResetPwdAty>(loginScreen().run { binding.etEmail.setText(email); binding.tvForget.tap(); AppRun.nextStarted() })
        reset.binding.etCode.setText(wrong)
        reset.binding.btnDone.tap()
        AppRun.waitFor { dialogText() == "The verification code is incorrect" }
        assertEquals(null, shadowOf(AppRun.app).nextStartedActivity)
    }
}
