/*
 * Drives the login screen end to end against the app's test server: a good login, the local field
 * checks and a refusal from the server, and moving guest scenes to the account. Each test first
 * builds its own account through the repository, using a fresh address. It then works real views
 * through the shared helpers below and waits on AppRun for background work. The helpers are also
 * used by the other user tests. They set MMKV flags so a launch lands on the wanted screen, tap
 * views and idle the looper, and read back dialogs, toasts and started intents.
 */
package com.mimerex.user

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mimerex.base.base.BaseModuleInit
import com.mimerex.base.utils.doConvert
import com.mimerex.common.bean.SlideMenuItemBean
import com.mimerex.common.bean.UserInfoBean
import com.mimerex.common.common.DataCenter
import com.mimerex.index.bean.Scene
import com.mimerex.index.common.MenuListDb
import com.mimerex.index.ui.SceneAty
import com.mimerex.mimerex.AppRun
import com.mimerex.user.repository.UserRepository
import com.mimerex.user.ui.LoginAty
import com.mimerex.user.viewmodel.PreLoginViewModel.LoginBody
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Log in by e-mail (the next start opens the scene list), its checks, and the guest-data merge. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Only reads AppRun.server, so whatever its getter sets up is in place before the
            // class's first test.
            AppRun.server
        }
    }

    /**
     * Runs after every test, since each test writes MMKV flags, saved users or rows that a later
     * launch would read.
     */
    @After
    fun reset() = AppRun.reset()

    @Test
    fun logInSavesUserAndTokenSoTheNextStartOpensScenes() {
        val email = newEmail()
        account(email, "secret1")
        loginScreen().logIn(email, "secret1")
        assertEquals(SceneAty::class.java.name, waitStarted().component!!.className)
        val saved = DataCenter.getData<UserInfoBean>("userinfo")!!
        assertEquals(email, saved.email)
        assertTrue(saved.token.isNotEmpty())
        assertEquals(saved.token, MMKV.defaultMMKV().getString("token", ""))
        // Clearing the in-memory user makes the relaunch below depend on what the login saved, not
        // on the object already held.
        DataCenter.userInfo = null
        assertEquals(SceneAty::class.java.name, AppRun.launch().component!!.className)
    }

    @Test
    fun emptyFieldsAreCheckedAndAWrongPasswordShowsTheServersMessage() {
        val email = newEmail()
        account(email, "secret1")
        val aty = loginScreen()
        // The local checks run in this order, and each one stops the login with a toast: empty
        // e-mail, then an address with no "@", then empty password.
        aty.logIn("", "secret1")
        assertEquals(aty.getString(R.string.empty_email), toast())
        aty.logIn("ann.example.com", "secret1")
        assertEquals(aty.getString(R.string.error_email), toast())
        aty.logIn(email, "")
        assertEquals(aty.getString(R.string.empty_password), toast())
        // A well-formed but wrong password reaches the server, whose message appears in a dialog;
        // nothing is started, and "userinfo" reads back as its "" default.
        aty.logIn(email, "wrong12")
        AppRun.waitFor { dialogText() == "Incorrect password" }
        assertEquals(null, shadowOf(AppRun.app).nextStartedActivity)
        assertEquals("", MMKV.defaultMMKV().getString("userinfo", ""))
    }

    @Test
    fun guestScenesMergeIntoTheAccountAtLogIn() {
        val email = newEmail()
        val user = account(email, "secret1")
        // Saving a scene under the guest id before login gives the login guest data to merge, so
        // it asks in a dialog before going on.
        Scene(0, "Stage", 0, "", 0, 0, DataCenter.GUEST_ID.toLong(), 1, 0).save()
        loginScreen().logIn(email, "secret1")
        AppRun.waitFor { dialogText(R.id.tv_confirm) == AppRun.app.getString(R.string.merge_confirm) }
        clickDialog(R.id.tv_confirm)
        assertEquals(SceneAty::class.java.name, waitStarted().component!!.className)
        val scenes = LitePal.where("userid = ?", user.id.toString()).find(Scene::class.java)
        assertEquals(listOf("Stage"), scenes.map { it.sceneName })
        assertEquals(0, LitePal.where("userid = ?", DataCenter.GUEST_ID.toString()).count(Scene::class.java))
    }

    /**
     * The tap idles the main looper, so the local checks and their toasts have already run when
     * this returns.
     */
    private fun LoginAty.logIn(email: String, password: String) {
        binding.etEmail.setText(email)
        binding.etPwd.setText(password)
        binding.btnLogin.tap()
    }
}

// ---- small helpers of the user tests ----

internal fun newEmail() = "u${System.nanoTime()}@example.com"

/** An account on the backend stand-in, made and logged in through the app's own repository. */
internal fun account(email: String, password: String, name: String = "Ann"): UserInfoBean = runBlocking {
    // Runs the real flow in order: ask for a code, read the code the server recorded for the
    // address, register with it, then log in; runBlocking finishes it all before the test goes on.
    val repo = UserRepository()
    repo.getEmailCode(mapOf("email" to email)).doConvert()
    val code = AppRun.server.lastCode(email)
    repo.registerAccount(mapOf("email" to email, "password" to password, "code" to code, "nickName" to name)).doConvert()
    repo.loginAccount(LoginBody(email, password)).doConvert()
}

/** Saved as a past login leaves it, so that the start opens the scene list. */
internal fun signIn(user: UserInfoBean) {
    // The onboarding flag skips the onboarding pages; the saved user and the request token make
    // later launches and requests act as this user.
    MMKV.defaultMMKV().putInt("onboarding", 1)
    DataCenter.setData("userinfo", user)
    BaseModuleInit.requestToken = user.token
}

internal fun loginScreen(): LoginAty {
    // With onboarding and agreement both marked done and no user saved, the launch lands on
    // LoginAty; open takes its type from the return type.
    MMKV.defaultMMKV().putInt("onboarding", 1)
    MMKV.defaultMMKV().putInt("readAgreement", 1)
    return AppRun.open(AppRun.launch())
}

/** Starts the app on the scene list, clicks the side-menu entry [action] and returns what it started. */
internal fun sceneMenu(action: Int): Intent {
    val scene = AppRun.open<SceneAty>(AppRun.launch())
    // Not every menu entry is a SlideMenuItemBean, hence the type check; if no entry has the
    // action, pos is -1 and clickRow fails.
    val pos = MenuListDb.sceneMenuList.indexOfFirst { it is SlideMenuItemBean && it.action == action }
    scene.binding.sdl.findViewById<RecyclerView>(com.mimerex.common.R.id.rv).clickRow(pos)
    return AppRun.nextStarted()
}

/**
 * Each nextStartedActivity call removes that intent from the queue, so intents without a component
 * are dropped while waiting.
 */
internal fun waitStarted(): Intent {
    var next: Intent? = null
    // a started intent without a screen is the scene list's permission request
    AppRun.waitFor { next = shadowOf(AppRun.app).nextStartedActivity; next?.component != null }
    return next!!
}

internal fun View.tap() {
    // Idling after the click lets work posted to the main looper run, so toasts, dialogs and
    // started screens can be checked at once.
    performClick()
    AppRun.idle()
}

/** Lays the list out and clicks row [pos] (or the view [child] in it). */
internal fun RecyclerView.clickRow(pos: Int, child: Int = 0) {
    // A list in a test is never laid out by a window, so it is measured and placed by hand at 1080
    // by 4000 pixels to bind rows. findViewHolderForAdapterPosition returns null for a row that is
    // not bound. A child of 0 means the row itself.
    scrollToPosition(pos)
    measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
    val row = findViewHolderForAdapterPosition(pos)!!.itemView
    (if (child == 0) row else row.findViewById(child)).tap()
}

/**
 * Null when there is no dialog, the latest one is closed, or it lacks that TextView, so waitFor
 * can poll it before a dialog appears.
 */
internal fun dialogText(id: Int = R.id.tv_content): String? =
    ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(id)?.text?.toString()

/**
 * Acts on the latest dialog whether or not it is still showing.
 */
internal fun clickDialog(id: Int = R.id.tv_confirm) = ShadowDialog.getLatestDialog().findViewById<View>(id).tap()

internal fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

internal fun Activity.naviTitle(): String =
    findViewById<TextView>(com.mimerex.common.R.id.tv_navi_title).text.toString()
