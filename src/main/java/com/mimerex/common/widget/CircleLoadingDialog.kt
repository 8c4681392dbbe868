/*
 * Shows a loading dialog with a fixed width, built on the library's NormalDialog and using a
 * layout resource for its content. showAsTime shows it in an activity, then, after the given delay
 * on the main looper, runs onComplete and dismisses it.
 */
package com.mimerex.common.widget

import android.app.Activity
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import androidx.appcompat.app.AppCompatDialog
import com.coder.zzq.smartshow.dialog.NormalDialog
import com.mimerex.common.R

class CircleLoadingDialog: NormalDialog<CircleLoadingDialog>() {

    override fun provideContentLayout(): Int {
        return R.layout.view_cirlce_loading
    }

    override fun initView(dialog: AppCompatDialog, contentView: View) {
        super.initView(dialog, contentView)
    }

    /**
     * Converts 115dp to pixels with the system display metrics.
     */
    override fun provideDialogWidth(): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 115f,
            Resources.getSystem().displayMetrics
        ).toInt()
    }

    var onComplete: (() -> Unit)? = null
    fun showAsTime(activity: Activity, delay: Long) {
        showInActivity(activity)
        // onComplete is read only when the delay fires, so a callback set after showAsTime still
        // runs, and it runs before dismiss.
        Handler(Looper.getMainLooper()).postDelayed({
            onComplete?.invoke()
            dismiss()
        }, delay)
    }
}
