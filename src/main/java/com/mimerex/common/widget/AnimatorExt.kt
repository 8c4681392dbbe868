/*
 * Ties a ValueAnimator's pause and resume to whether a view is attached to its window.
 */
package com.mimerex.common.widget

import android.animation.ValueAnimator
import android.view.View

/** Pauses the animator while [view] is off the window and resumes it when the view comes back. */
fun ValueAnimator.pauseWhileDetached(view: View) {
    view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        private var resumeOnAttach: Boolean = false

        override fun onViewAttachedToWindow(v: View) {
            if (resumeOnAttach) {
                resumeOnAttach = false
                resume()
            }
        }

        override fun onViewDetachedFromWindow(v: View) {
            // Only a running, unpaused animator is remembered, so an animator its owner paused or
            // stopped is not resumed on reattach.
            resumeOnAttach = isRunning && !isPaused
            pause()
        }
    })
}
