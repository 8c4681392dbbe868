/*
 * Sends the code mail and checks the code, each through operLaunch with a request, a success step
 * and an error step. Results reach the screen only through codeSta and errorSta.
 */
package com.mimerex.user.viewmodel

import androidx.lifecycle.MutableLiveData

import com.mimerex.base.base.BaseViewModel
import com.mimerex.base.bean.OperateMutableLiveData
import com.mimerex.user.repository.UserRepository

/**
 * Code step of changing or resetting a password: a code is mailed to the address, then checked.
 */
class ChangePwdViewModel : BaseViewModel() {
    private val repository = UserRepository()

    var codeSta = OperateMutableLiveData()
    var errorSta = MutableLiveData<String>()

    /**
     * Only failures are reported; the screen runs its own countdown once the request is sent.
     */
    fun getEmailCode(email: String) {
        operLaunch({
            // Sends only the address. The empty success step posts nothing.
            repository.getEmailCode(mapOf("email" to email))
        }, {
        }, {
            errorSta.postValue(it)
        })
    }

    /**
     * codeSta gets 1 when the server accepts the code for this address.
     */
    fun verifyCode(email: String, code: String) {
        operLaunch({
            repository.verifyCode(mapOf("email" to email, "code" to code))
        }, {
            // Nothing is posted when the code is refused; the error text goes to errorSta instead.
            codeSta.postSuccess()
        }, {
            errorSta.postValue(it)
        })
    }
}
