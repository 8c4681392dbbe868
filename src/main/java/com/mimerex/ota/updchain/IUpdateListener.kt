/*
 * Callbacks reporting an update error, progress changes, and finishing with a query time.
 */
package com.mimerex.ota.updchain

interface IUpdateListener {
    fun onError()

    fun onProgressChange(p: Float)

    fun onFinish(queryTime: Long)
}
