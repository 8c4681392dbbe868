/*
 * Implements ILoadingDialog with empty bodies, so callers may call show, progress and dismiss in
 * any order and nothing appears.
 */
package com.mimerex.index.nanhelper.adapter

import android.content.Context

/**
 * A loading adapter that shows nothing: for work started with no screen to show progress on
 * (applying a scene preset syncs the groups in the background).
 */
class NoneAdapter : ILoadingDialog {

    override fun showDialog(context: Context, title: String) {
    }

    override fun updProgress(progress: Int) {
    }

    override fun dismiss() {
    }
}
