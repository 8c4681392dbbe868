/*
 * Standalone helpers with no shared state. The background-run helpers do nothing below Android 6,
 * where battery optimisation first exists. When the system cannot show the direct exemption
 * request, they fall back to the settings list.
 */
package com.mimerex.common.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.util.Patterns

object Util {
    /**
     * Whether email looks like an e-mail address (name@domain.tld).
     */
    fun isEmailEnable(email: String): Boolean {
        // matches() requires the whole string to fit the pattern, not just a part of it.
        return email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * Whether the app may keep running in the background, that is whether the system leaves it
     * out of battery optimisation. Before Android 6 there is no such optimisation.
     */
    fun checkCanRunInBackground(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }
        // A null system service is read as not exempt.
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager? ?: return false
        return pm.isIgnoringBatteryOptimizations(context.packageName)
    }

    /**
     * Asks the system to let the app run in the background (leave battery optimisation). Where
     * that request cannot be shown, opens the battery optimisation list instead.
     */
    fun runInBackground(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        // The package: URI names this app as the one asking for the exemption.
        val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            .setData(Uri.parse("package:" + activity.packageName))
        // Either failure to start the request falls back to the general optimisation list.
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            backgroundRunSetting(activity)
        } catch (e: SecurityException) {
            backgroundRunSetting(activity)
        }
    }

    /**
     * Opens the system's battery optimisation list, where the user can take back the permission
     * to run in the background.
     */
    fun backgroundRunSetting(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        try {
            activity.startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
        } catch (e: ActivityNotFoundException) {
            // Where that list does not exist, the app's own details page opens instead.
            activity.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.parse("package:" + activity.packageName))
            )
        }
    }

    /**
     * Unsigned big-endian value of bytes: 0x01, 0x2C gives 300.
     */
    fun byteArrayToInt(bytes: ByteArray): Int {
        // An empty array gives 0. With more than four bytes, the earlier bytes are shifted out of
        // the Int and only the last four count.
        var value = 0
        for (b in bytes) {
            // The mask keeps a byte such as 0xFF at 255 rather than the sign-extended -1; each
            // step moves the earlier bytes up by eight bits.
            value = (value shl 8) or (b.toInt() and 0xFF)
        }
        return value
    }
}
