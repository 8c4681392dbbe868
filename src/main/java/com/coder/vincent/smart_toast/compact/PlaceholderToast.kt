/*
 * Provides a CompactToast that does nothing: it never shows, reports isShowing as false, ignores
 * observers, and throws UnsupportedOperationException for view and updateConfig.
 */
package com.coder.vincent.smart_toast.compact

import android.view.View

import com.coder.vincent.smart_toast.factory.ToastConfig

class PlaceholderToast : CompactToast {
    override fun view(): View {
        throw UnsupportedOperationException()
    }

    override fun updateConfig(config: ToastConfig) {
        throw UnsupportedOperationException()
    }

    override fun config(): ToastConfig {
        // Each call builds a new default ToastConfig, so edits to the result are not kept.
        return ToastConfig()
    }

    override fun setVisibilityObserver(visibilityObserver: ToastVisibilityObserver) {

    }

    override fun removeVisibilityObserver(visibilityObserver: ToastVisibilityObserver) {

    }

    override fun isShowing(): Boolean {
        return false
    }

    override fun show() {
    }

    override fun cancel() {
    }
}
