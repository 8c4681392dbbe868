/*
 * The target is cast to PresetAty without a check, so inject must only be handed that activity;
 * each of the three int extras is read with the field's present value as its default.
 */
package com.mimerex.index.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Copies intent extras into PresetAty. A missing extra keeps the field's value, 0.
 */
class `PresetAty$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as PresetAty
        // Each extra key is the same as the name of the field it fills, and PresetAty passes these
        // fields on under the same keys.
        substitute.code = substitute.intent.getIntExtra("code", substitute.code)
        substitute.sceneAddr = substitute.intent.getIntExtra("sceneAddr", substitute.sceneAddr)
        substitute.sceneId = substitute.intent.getIntExtra("sceneId", substitute.sceneId)
    }
}
