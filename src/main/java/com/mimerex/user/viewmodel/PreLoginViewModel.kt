/*
 * Runs both kinds of login and the optional guest-data merge. loginAccount stores the user, then
 * checkGuestData either posts guestDataSta or finishes at once. After guestDataSta the screen must
 * call mergeGuestData or skipMerge, and both post loginSta. Failures of the login itself go to
 * errorSta. A failed check or merge still finishes the login.
 */
package com.mimerex.user.viewmodel

import androidx.lifecycle.MutableLiveData

import com.mimerex.base.base.BaseModuleInit
import com.mimerex.base.base.BaseViewModel
import com.mimerex.base.bean.BodyBean
import com.mimerex.base.bean.OperateMutableLiveData
import com.mimerex.common.bean.UserInfoBean
import com.mimerex.common.common.DataCenter
import com.mimerex.user.repository.UserRepository

/**
 * Signing in, for the pre-login screen (guest) and the login screen (account). loginSta gets 1
 * once a user is stored, and the screen then opens the scene list.
 */
class PreLoginViewModel : BaseViewModel() {
    private val repository = UserRepository()

    var loginSta = OperateMutableLiveData()
    var errorSta = MutableLiveData<String>()

    /**
     * After an account login: true when this device holds scenes made as a guest, which the
     * screen offers to merge into the account; loginSta is not posted in that case until the
     * screen calls mergeGuestData or skipMerge.
     */
    var guestDataSta = MutableLiveData<Boolean>()

    /**
     * A guest has the fixed id DataCenter.GUEST_ID and no token; the server is not asked.
     */
    fun guestLogin() {
        // The guest gets a fixed id and empty strings for every other field.
        saveUser(UserInfoBean(DataCenter.GUEST_ID.toLong(), "", "", "", "", ""))
        loginSta.postSuccess()
    }

    /**
     * Logs in by e-mail and password. The server's message of a refused login (a wrong password,
     * an unknown account) goes to errorSta.
     */
    fun loginAccount(email: String, password: String) {
        launch({
            repository.loginAccount(LoginBody(email, password))
        }, { user ->
            saveUser(user)
            checkGuestData()
        }, {
            errorSta.postValue(it)
        })
    }

    /**
     * Moves the guest's scenes, groups, devices and presets to the signed-in account, then
     * finishes the login.
     */
    fun mergeGuestData() {
        // This is the id of the account that just logged in, saved by saveUser.
        val id = DataCenter.getUserId().toInt()
        sqlLaunch({
            repository.mergeGuestData(id)
            loginSta.postSuccess()
        }, {
            // The merge error is shown, but loginSta is posted as well, so the user still reaches
            // the scene list.
            errorSta.postValue(it.message ?: it.toString())
            loginSta.postSuccess()
        })
    }

    /**
     * Finishes the login and leaves the guest's data where it is.
     */
    fun skipMerge() {
        loginSta.postSuccess()
    }

    private fun checkGuestData() {
        sqlLaunch({
            if (repository.checkHasGuestData()) {
                guestDataSta.postValue(true)
            } else {
                loginSta.postSuccess()
            }
        }, {
            // If the check fails, the login finishes as if there were no guest data.
            loginSta.postSuccess()
        })
    }

    /**
     * The user is kept in memory and under MMKV "userinfo", and its token under MMKV "token", so
     * the next start goes straight to the scene list.
     */
    private fun saveUser(user: UserInfoBean) {
        DataCenter.userInfo = user
        DataCenter.setData(DataCenter.KEY_USER_INFO, user)
        // The token is also set in memory, so later requests in this run can use it without
        // reading storage.
        BaseModuleInit.requestToken = user.token
    }

    /**
     * Request body of the account login: the address and password as entered.
     */
    class LoginBody(var email: String, var password: String) : BodyBean()
}
