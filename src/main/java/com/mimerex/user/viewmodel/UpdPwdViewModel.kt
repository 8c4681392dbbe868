/*
 * Sends a password update through the repository inside operLaunch, then reports the result to
 * observers: updSta gets a success post, and errorSta receives the error string.
 */
package com.mimerex.user.viewmodel

import androidx.lifecycle.MutableLiveData

import com.mimerex.base.base.BaseViewModel
import com.mimerex.base.bean.OperateMutableLiveData
import com.mimerex.user.repository.UserRepository

class UpdPwdViewModel : BaseViewModel() {
    private val repository = UserRepository()

    var updSta = OperateMutableLiveData()
    var errorSta = MutableLiveData<String>()

    fun updatePwd(body:Any) {
        operLaunch({
            repository.updatePwd(body)
        }, {
            updSta.postSuccess()
        }, {
            errorSta.postValue(it)
        })
    }
}
