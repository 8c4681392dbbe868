/*
 * Initializes LitePal with the Application, then calls getDatabase so the database is opened or
 * created right away.
 */
package com.mimerex.common.base

import android.app.Application
import com.mimerex.base.base.interfaces.ISdkInit
import org.litepal.LitePal

class LitepalInit : ISdkInit {
    override fun init(application: Application) {
        LitePal.initialize(application)
        LitePal.getDatabase()
    }
}
