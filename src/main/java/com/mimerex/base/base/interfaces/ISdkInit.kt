/*
 * Implementations get only the Application; nothing is returned to the caller.
 */
package com.mimerex.base.base.interfaces

import android.app.Application

/**
 * One SDK or module set-up step; BaseApplication runs each entry once from onCreate.
 */
interface ISdkInit {
    fun init(application: Application)
}
