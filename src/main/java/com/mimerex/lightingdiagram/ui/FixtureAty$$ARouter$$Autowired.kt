package com.mimerex.lightingdiagram.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the target class name plus "$$ARouter$$Autowired"
class `FixtureAty$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as FixtureAty
        // A missing extra leaves the field at its current value.
        substitute.sceneId = substitute.intent.getIntExtra("sceneId", substitute.sceneId)
        substitute.code = substitute.intent.getIntExtra("code", substitute.code)
        substitute.sceneAddr = substitute.intent.getIntExtra("sceneAddr", substitute.sceneAddr)
    }
}
