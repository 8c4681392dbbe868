/*
 * Forwards a view's attach and detach events to the ToastVisibilityObserver, reporting true when
 * the view is attached to a window and false when it is detached.
 */
package com.coder.vincent.smart_toast.compact

import android.view.View

internal class ViewAttachListener(private val visibilityObserver: ToastVisibilityObserver) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(v: View) {
        visibilityObserver.onToastVisibilityChanged(v, true)
    }

    override fun onViewDetachedFromWindow(v: View) {
        visibilityObserver.onToastVisibilityChanged(v, false)
    }
}
