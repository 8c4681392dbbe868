/*
 * Reads the app's own package info from PackageManager to report its version name.
 */
package com.mimerex.common.util

import android.content.Context
import android.content.pm.PackageManager

object PackageUtil {
    /**
     * The app's version name ("2.10.0"), or "" when the package cannot be read.
     */
    fun getVersionName(context: Context): String {
        return try {
            // versionName can itself be null, so null also becomes "".
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }
}
