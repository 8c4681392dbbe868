/*
 * Router injection for DevicePresetAty: inject casts its target and reads a single int extra.
 */
package com.mimerex.index.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Copies the "sceneId" extra into DevicePresetAty; a missing extra keeps the field's value, 0.
 */
class `DevicePresetAty$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // A null target, or one of another type, fails at this cast before any field is set.
        val substitute = target as DevicePresetAty
        substitute.sceneId = substitute.intent.getIntExtra("sceneId", substitute.sceneId)
    }
}
