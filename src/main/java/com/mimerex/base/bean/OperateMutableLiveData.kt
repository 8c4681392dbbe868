/*
 * Posting goes through postValue, so any thread may call it. Observers get the value later on the
 * main thread, and rapid posts may be merged into the last one.
 */
package com.mimerex.base.bean

import androidx.lifecycle.MutableLiveData

/**
 * State of an operation for the screen to observe: 1 is success, 0 is failure. Other values
 * (a count, for example) may be posted with postValue.
 */
open class OperateMutableLiveData : MutableLiveData<Int>() {

    fun postSuccess() {
        postValue(SUCCESS)
    }

    fun postFail() {
        postValue(FAIL)
    }

    companion object {
        const val FAIL = 0
        const val SUCCESS = 1
    }
}
