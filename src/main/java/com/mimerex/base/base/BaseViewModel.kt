/*
 * Every helper launches on viewModelScope, so its work is cancelled when the view model is
 * cleared, and each returns its Job so one request can be cancelled early. Every catch rethrows
 * CancellationException, so a cancel is never reported as a failure.
 */
package com.mimerex.base.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mimerex.base.bean.BaseBean
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.doConvert
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Base of the view models: coroutine helpers on viewModelScope for server calls (launch,
 * operLaunch) and for local database work (sqlLaunch). Requests that fail without an error
 * callback of their own report on errorMsg, which BaseViewBAty shows as a toast.
 */
open class BaseViewModel : ViewModel() {

    /**
     * Failure messages of requests, for the screen to show.
     */
    val errorMsg = MutableLiveData<String>()

    /**
     * A server call on the main thread (Retrofit's suspend calls do not block it). The reply's
     * data goes to success when its code is 200; otherwise, or when the call fails, the server's
     * message (or the failure's) goes to error.
     */
    fun <T> launch(
        block: suspend () -> BaseBean<T>,
        success: (T) -> Unit,
        error: (String) -> Unit = { errorMsg.postValue(it) }
    ): Job {
        return viewModelScope.launch {
            val data = try {
                // For error to receive a non-200 reply, doConvert has to throw; whatever it
                // returns goes to success.
                block().doConvert()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                LogUtil.d("request failed: $e")
                // e.message can be null, so toString is the fallback and error always gets some
                // text.
                error(e.message ?: e.toString())
                return@launch
            }
            // success runs outside the try, so an exception thrown inside success is not passed to
            // error and escapes the coroutine.
            success(data)
        }
    }

    /**
     * A server call whose reply carries no data of interest: success runs when the code is 200.
     */
    fun <T> operLaunch(
        block: suspend () -> BaseBean<T>,
        success: () -> Unit,
        error: (String) -> Unit = { errorMsg.postValue(it) }
    ): Job {
        return launch(block, { success() }, error)
    }

    /**
     * Database and file work on the IO dispatcher; post results with postValue. An exception
     * thrown by block is logged.
     */
    fun sqlLaunch(block: suspend () -> Unit): Job {
        return sqlLaunch(block) { LogUtil.d("sqlLaunch failed: $it") }
    }

    /**
     * As sqlLaunch(block), with an exception thrown by block going to error.
     */
    fun sqlLaunch(block: suspend () -> Unit, error: (Exception) -> Unit): Job {
        // Dispatchers.IO: block must not touch views or call setValue, and error also runs on this
        // background thread.
        return viewModelScope.launch(Dispatchers.IO) {
            try {
                block()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                error(e)
            }
        }
    }
}
