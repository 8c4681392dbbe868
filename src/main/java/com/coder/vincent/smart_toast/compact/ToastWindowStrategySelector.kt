package com.coder.vincent.smart_toast.compact

import android.os.Build
import androidx.viewbinding.ViewBinding
import com.coder.vincent.series.common_lib.Toolkit
import com.coder.vincent.series.common_lib.lifecycle.ActivityStack
import com.coder.vincent.smart_toast.bean.Duration
import com.coder.vincent.smart_toast.factory.ToastConfig

class ToastWindowStrategySelector {


    /**
     * Picks the toast implementation: system alert window when enabled, the original toast
     * in background on Android 11+, a decorated toast for standard durations with notification
     * permission, otherwise a dialog window toast.
     */
    fun select(toastView: ViewBinding, config: ToastConfig, configApplyCallback: (ViewBinding, ToastConfig) -> Unit): CompactToast {
        // Branch order matters: the first true condition wins, so an enabled system alert window
        // overrides every other choice.
        return when {
            Toolkit.isSystemAlertWindowEnabled() -> SystemWindowToast(toastView, config, configApplyCallback)

            // The original toast is used only while the app is in the background and the SDK is R
            // or newer.
            ActivityStack.isInBackground() && !Toolkit.sdkVersionBelow(Build.VERSION_CODES.R) -> OriginalToast(toastView.root, config)

            !isDurationCustomized(config.duration) && Toolkit.isNotificationPermitted() -> DecoratedToast(toastView, config, configApplyCallback)

            else -> DialogWindowToast(toastView, config, configApplyCallback)
        }
    }
}

/**
 * Only 2000 and 3500 ms count as standard; any other duration, such as 3000, is customized.
 */
fun isDurationCustomized(duration: Duration) = duration.value != 2000L && duration.value != 3500L
