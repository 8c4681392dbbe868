/*
 * Plugs into the ISdkInit hook, but its init does no work.
 */
package com.mimerex.common.base

import android.app.Application
import com.mimerex.base.base.interfaces.ISdkInit

class OSSInit :ISdkInit{
    override fun init(application: Application) {
    }
}
