/*
 * Provides an image view with two animations: an endless rotation driven by a ValueAnimator and a
 * 250 ms shrink-and-fade. rotationDegrees records the latest animated angle, so each restart
 * continues from where the previous rotation stopped. The zoom starts only when neither animation
 * is running. restoreStatus hides the view and resets its transform properties directly.
 */
package com.mimerex.common.widget

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView

class RotatableImageView : AppCompatImageView {
    private var rotationDegrees = 0f

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context, attrs, defStyle
    )

    /**
     * The animator is created lazily on first use. Its initial range is replaced in
     * startContinuousRotation before every start.
     */
    private val rotateAnimator by lazy {
        ValueAnimator.ofFloat(rotationDegrees, rotationDegrees + 360f).apply {
            // One full turn takes 2020 ms at a constant speed and repeats until cancelled.
            duration = 2020
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                // The animated value is cast to Float because ofFloat produces Float values.
                rotationDegrees = it.animatedValue as Float
                rotation = rotationDegrees
            }
        }
    }
    /**
     * Over 250 ms, with acceleration, the view scales from 1.0 to 0.75 on both axes and fades from
     * opaque to transparent.
     */
    private val zoomAnimator by lazy {
        ObjectAnimator.ofPropertyValuesHolder(
            this, PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 0.75f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.75f),
            PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, 0.0f)
        ).apply {
            interpolator = AccelerateInterpolator()
            duration = 250
        }
    }

    /**
     * 开始持续旋转
     */
    fun startContinuousRotation(clockwise: Boolean) {
        // 如果已经在旋转，先停止
        rotateAnimator.cancel()
        // These lines undo any scale or fade left by the zoom animation or by restoreStatus, so
        // the rotating image is fully visible.
        alpha = 1.0f
        scaleX = 1.0f
        scaleY = 1.0f

        if (clockwise) {
            // For example, from a stored angle of 90, clockwise rotation animates from 90 to 450
            // and counter-clockwise rotation from 90 to -270.
            rotateAnimator.setFloatValues(rotationDegrees, rotationDegrees + 360f)
        } else {
            rotateAnimator.setFloatValues(rotationDegrees, rotationDegrees - 360f)
        }
        rotateAnimator.start()
    }

    /**
     * 停止持续旋转
     */
    fun stopContinuousRotation() {
        if (rotateAnimator.isRunning) {
            // After cancelling, the view and rotationDegrees both keep the last angle reached.
            rotateAnimator.cancel()
        }
    }

    fun startZoomAnimator() {
        if (!zoomAnimator.isRunning && !rotateAnimator.isRunning) {
            zoomAnimator.start()
        }
    }

    fun stopZoomAnimator() {
        if (zoomAnimator.isRunning) {
            zoomAnimator.cancel()
        }
    }

    fun restoreStatus() {
        // Setting alpha to 0 hides the view. rotation is reset to 0 here, but rotationDegrees
        // keeps its stored angle, which becomes the start of the next rotation.
        alpha = 0.0f
        scaleX = 1.0f
        scaleY = 1.0f
        rotation = 0.0f
    }
}
