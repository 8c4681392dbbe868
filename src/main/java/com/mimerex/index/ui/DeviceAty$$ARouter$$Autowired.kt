/*
 * Router injection for the scene screen. inject casts the target to DeviceAty and reads each int
 * extra with the field's current value as the default, so a route that sends only some extras
 * leaves the other fields untouched.
 */
package com.mimerex.index.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Fills id (the scene), code, sceneAddr and title from intent extras with the same keys; a
 * missing extra leaves the field as it is.
 */
class `DeviceAty$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Fails with a ClassCastException for any target that is not a DeviceAty.
        val substitute = target as DeviceAty
        substitute.id = substitute.intent.getIntExtra("id", substitute.id)
        substitute.code = substitute.intent.getIntExtra("code", substitute.code)
        substitute.sceneAddr = substitute.intent.getIntExtra("sceneAddr", substitute.sceneAddr)
        substitute.title = substitute.intent.extras?.getString("title", substitute.title) ?: substitute.title
    }
}
