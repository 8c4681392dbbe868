/*
 * The order in init matters: the tables are registered first so that ARouter.init finds them
 * already loaded.
 */
package com.mimerex.base.base.sdkinit

import android.app.Application
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.mimerex.base.base.interfaces.ISdkInit
import com.mimerex.base.utils.LogUtil

/**
 * Starts ARouter. The route tables are registered by name before ARouter.init, the way ARouter's
 * register plugin does, so routes resolve without scanning the dex files for the generated
 * classes (and where there are none to scan).
 */
class ARouterInit : ISdkInit {

    override fun init(application: Application) {
        registerRoutes()
        ARouter.init(application)
    }

    private fun registerRoutes() {
        // LogisticsCenter.register(String) is the entry point that the register plugin calls for
        // every generated table; it is private, so it is reached by reflection.
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        // If register is not found, getDeclaredMethod throws NoSuchMethodException; it is not
        // caught here, so it propagates out of init.
        register.isAccessible = true
        ROUTE_TABLES.forEach { name ->
            val className = "$ROUTES_PACKAGE.$name"
            try {
                // A table whose module is not part of the build is skipped.
                Class.forName(className)
                register.invoke(null, className)
            } catch (e: ClassNotFoundException) {
                LogUtil.d("ARouter table missing: $className")
            }
        }
    }

    companion object {
        private const val ROUTES_PACKAGE = "com.alibaba.android.arouter.routes"

        /**
         * The generated roots and provider groups: ARouter's own (arouterapi) and one per module.
         */
        private val ROUTE_TABLES = listOf(
            "ARouter\$\$Root\$\$arouterapi",
            "ARouter\$\$Providers\$\$arouterapi",
            "ARouter\$\$Root\$\$app",
            "ARouter\$\$Root\$\$common",
            "ARouter\$\$Root\$\$M_User",
            "ARouter\$\$Providers\$\$M_User",
            "ARouter\$\$Root\$\$M_Index",
            "ARouter\$\$Providers\$\$M_Index",
            "ARouter\$\$Root\$\$M_LightingDiagram",
            "ARouter\$\$Providers\$\$M_LightingDiagram",
            "ARouter\$\$Root\$\$M_Ota",
            "ARouter\$\$Providers\$\$M_Ota",
            "ARouter\$\$Root\$\$M_DataTranslation",
            "ARouter\$\$Providers\$\$M_DataTranslation"
        )
    }
}
