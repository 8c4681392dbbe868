/*
 * On SDK init, registers the device, SQL and control servers with the shared Pigeon instance.
 */
package com.mimerex.index.common

import android.app.Application

import com.mimerex.base.base.interfaces.ISdkInit
import com.mimerex.index.pigeon.ControlPigeon
import com.mimerex.index.pigeon.DevicePigeon
import com.mimerex.index.pigeon.SqlPigeon
import com.mimerex.pigeon.Pigeon

public class IndexAppInit : ISdkInit {
    override fun init(application: Application) {
        // Registers in the fixed order device, SQL, control, creating a new server object for
        // each.
        Pigeon.getInstance().registerServer(DevicePigeon())
        Pigeon.getInstance().registerServer(SqlPigeon())
        Pigeon.getInstance().registerServer(ControlPigeon())
    }
}
