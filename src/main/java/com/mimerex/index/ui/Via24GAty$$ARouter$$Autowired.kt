/*
 * ARouter's injection calls this for Via24GAty; the target is cast to that class without a check,
 * and each int extra is read with the field's own value as its default.
 */
package com.mimerex.index.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Fills id_2 (the route's "id", the scene), code and from from intent extras; a missing extra
 * leaves the field as it is, 0 by default.
 */
class `Via24GAty$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as Via24GAty
        // The "id" key fills id_2, so here the key and the field name differ.
        substitute.id_2 = substitute.intent.getIntExtra("id", substitute.id_2)
        substitute.code = substitute.intent.getIntExtra("code", substitute.code)
        substitute.from = substitute.intent.getIntExtra("from", substitute.from)
    }
}
