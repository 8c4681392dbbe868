/*
 * Contract that lets callers show, update and dismiss a loading dialog interchangeably.
 */
package com.mimerex.index.nanhelper.adapter

import android.content.Context

interface ILoadingDialog {
    fun showDialog(context: Context,title: String)
    fun updProgress(progress: Int)
    fun dismiss()
}
