package com.mimerex.lightingdiagram.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the target class name plus "$$ARouter$$Autowired"
class `ControlAty$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ControlAty
        // A missing extra leaves the field at its current value.
        substitute.did = substitute.intent.getIntExtra("did", substitute.did)
        substitute.gid = substitute.intent.getIntExtra("gid", substitute.gid)
        substitute.sceneId = substitute.intent.getIntExtra("sceneId", substitute.sceneId)
    }
}
