/*
 * Sends one feedback entry and reports the outcome through sta on success or errorSta with the
 * error text.
 */
package com.mimerex.user.viewmodel

import androidx.lifecycle.MutableLiveData

import com.mimerex.base.base.BaseViewModel
import com.mimerex.base.bean.OperateMutableLiveData
import com.mimerex.user.repository.UserRepository

class FeedbackViewModel : BaseViewModel() {
    private val repository = UserRepository()

    var sta = OperateMutableLiveData()
    var errorSta = MutableLiveData<String>()

    /**
     * The body (content, contact) is passed on unchanged.
     */
    fun feedback(body: Any) {
        // Each call is one request, so sending twice posts twice.
        operLaunch({
            repository.feedback(body)
        }, {
            sta.postSuccess()
        }, {
            errorSta.postValue(it)
        })
    }
}
