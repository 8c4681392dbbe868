/*
 * Runs a paired open and close transition for a side panel: showChildView widens pView from 288dp
 * to 305dp while shrinking its height from the full display height to that height minus 43dp, and
 * slides childView in from 288dp to the right. hideChildView plays the exact reverse and hides
 * childView afterwards. Each method drives pView's size with a 0-to-1 ValueAnimator and
 * childView's offset with a TranslateAnimation, both 300 ms and started together, so the two
 * motions stay in step. pView must sit in a ConstraintLayout, because its layout params are cast
 * to ConstraintLayout.LayoutParams on every frame.
 */
package com.mimerex.common.util

import android.animation.ValueAnimator
import android.app.Activity
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.constraintlayout.widget.ConstraintLayout

object ShowViewAnimal{
    fun showChildView(activity:Activity, pView:View, childView: View){
        var dm = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(dm)
        // Widths are converted with the system resources' density, not the activity's, so 288dp
        // becomes 288 times that density in pixels.
        var beginWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 288f, Resources.getSystem().displayMetrics)
        // Height comes from the activity's display metrics, so the panel starts as tall as the
        // whole display.
        var beginHeight = dm.heightPixels.toFloat()
        var endWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 305f, Resources.getSystem().displayMetrics)
        var endHeight = dm.heightPixels-TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43f, Resources.getSystem().displayMetrics)

        var valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        valueAnimator.duration = 300
        // Each frame interpolates linearly between begin and end; for example at h = 0.5 the width
        // is 296.5dp in pixels and the height is the display height minus 21.5dp.
        valueAnimator.addUpdateListener { animation ->
            var h = animation.animatedValue as Float
            var width = beginWidth + (endWidth - beginWidth) * h
            var height = beginHeight + (endHeight - beginHeight) * h
            (pView.layoutParams as ConstraintLayout.LayoutParams).width =
                width.toInt()
            (pView.layoutParams as ConstraintLayout.LayoutParams).height =
                height.toInt()
            // Reassigning the same params object makes the view request a new layout; editing the
            // fields alone would not resize it on screen.
            pView.layoutParams = pView.layoutParams;
        }

        // Slides along x only, from 288dp right of its laid-out position back to it, matching the
        // panel's starting width.
        var translateAnimation = TranslateAnimation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 288f, Resources.getSystem().displayMetrics),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, Resources.getSystem().displayMetrics),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, Resources.getSystem().displayMetrics),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, Resources.getSystem().displayMetrics)
        )

        translateAnimation.duration = 300
        translateAnimation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationStart(p0: Animation?) {
                // Made visible as the slide begins so it never shows at its resting place before
                // moving in.
                childView.visibility = View.VISIBLE
            }
            override fun onAnimationEnd(p0: Animation?) { }
            override fun onAnimationRepeat(p0: Animation?) { }

        })
        childView.animation = translateAnimation
        childView.startAnimation(translateAnimation)

        // Started right after the slide so both run on the same 300 ms timeline.
        valueAnimator.start()
    }

    fun hideChildView(activity:Activity, pView:View, childView: View){
        var dm = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(dm)
        // Begins where showChildView ends, so calling hide after show returns pView to its
        // starting size.
        var beginWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 305f, Resources.getSystem().displayMetrics)
        var beginHeight = dm.heightPixels-TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43f, Resources.getSystem().displayMetrics)
        var endWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 288f, Resources.getSystem().displayMetrics)
        var endHeight = dm.heightPixels

        var valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        valueAnimator.duration = 300
        valueAnimator.addUpdateListener { animation ->
            var h = animation.animatedValue as Float
            var width = beginWidth + (endWidth - beginWidth) * h
            var height = beginHeight + (endHeight - beginHeight) * h
            (pView.layoutParams as ConstraintLayout.LayoutParams).width =
                width.toInt()
            (pView.layoutParams as ConstraintLayout.LayoutParams).height =
                height.toInt()
            pView.layoutParams = pView.layoutParams;
        }

        var translateAnimation = TranslateAnimation(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, Resources.getSystem().displayMetrics),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 288f, Resources.getSystem().displayMetrics),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, Resources.getSystem().displayMetrics),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, Resources.getSystem().displayMetrics)
        )

        translateAnimation.duration = 300
        translateAnimation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationStart(p0: Animation?) {

            }

            override fun onAnimationEnd(p0: Animation?) {
                // Hidden only once the slide-out has finished, so the whole exit motion is drawn.
                childView.visibility = View.GONE
            }

            override fun onAnimationRepeat(p0: Animation?) {

            }

        })
        childView.animation = translateAnimation
        childView.startAnimation(translateAnimation)
        valueAnimator.start()
    }

}
