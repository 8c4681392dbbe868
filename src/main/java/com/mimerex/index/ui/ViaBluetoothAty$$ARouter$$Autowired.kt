/*
 * Copies the "id", "sceneAddr" and "code" int extras from the launching intent into the matching
 * fields of a ViaBluetoothAty when ARouter injects it.
 */
package com.mimerex.index.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ViaBluetoothAty$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ViaBluetoothAty
        // The field's current value is the default, so a missing extra leaves the field unchanged.
        substitute.id = substitute.intent.getIntExtra("id", substitute.id)
        substitute.sceneAddr = substitute.intent.getIntExtra("sceneAddr", substitute.sceneAddr)
        substitute.code = substitute.intent.getIntExtra("code", substitute.code)
    }
}
