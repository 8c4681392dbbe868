/*
 * Sends the registration code mail and the registration itself through operLaunch. Only a
 * registration posts registerSta; any failure posts its text to errorSta.
 */
package com.mimerex.user.viewmodel

import androidx.lifecycle.MutableLiveData

import com.mimerex.base.base.BaseViewModel
import com.mimerex.base.bean.OperateMutableLiveData
import com.mimerex.user.repository.UserRepository

class RegisterViewModel : BaseViewModel() {
    private val repository = UserRepository()

    var registerSta = OperateMutableLiveData()
    var errorSta = MutableLiveData<String>()

    /**
     * Only failures are reported; the screen runs its own countdown once the request is sent.
     */
    fun getEmailCode(email: String) {
        // Only the address is sent, and the success step is empty.
        operLaunch({
            repository.getEmailCode(mapOf("email" to email))
        }, {
        }, {
            errorSta.postValue(it)
        })
    }

    /**
     * The body (e-mail, code, nickname, password) is passed on unchanged.
     */
    fun registerAccount(body: Any) {
        operLaunch({
            repository.registerAccount(body)
        }, {
            // registerSta is posted only when the server accepts the registration.
            registerSta.postSuccess()
        }, {
            errorSta.postValue(it)
        })
    }
}
