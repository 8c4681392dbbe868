/*
 * Sends edited profile data and reports the outcome: sta on success, errorSta with the message on
 * failure.
 */
package com.mimerex.user.viewmodel

import androidx.lifecycle.MutableLiveData

import com.mimerex.base.base.BaseViewModel
import com.mimerex.base.bean.OperateMutableLiveData
import com.mimerex.user.repository.UserRepository

class EditInfoViewModel : BaseViewModel() {
    private val repository = UserRepository()

    var sta = OperateMutableLiveData()
    var errorSta = MutableLiveData<String>()

    /**
     * The body (nickname, occupation) is passed on unchanged; the screen stores the new values.
     */
    fun editInfo(body: Any) {
        // Success and failure are mutually exclusive outcomes of this one request.
        operLaunch({
            repository.editInfo(body)
        }, {
            sta.postSuccess()
        }, {
            errorSta.postValue(it)
        })
    }
}
