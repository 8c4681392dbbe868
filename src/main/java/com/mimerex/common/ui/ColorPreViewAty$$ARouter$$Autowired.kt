/*
 * Copies the string extras "name" and "ch" from the activity's launch intent into
 * ColorPreViewAty's fields when ARouter calls inject on it. inject must run after the intent is
 * set and before those fields are read.
 */
package com.mimerex.common.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the target class name plus "$$ARouter$$Autowired"
class `ColorPreViewAty$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if inject is given any other type.
        val substitute = target as ColorPreViewAty
        // A missing extra leaves the field at its current value.
        substitute.name = substitute.intent.getStringExtra("name") ?: substitute.name
        substitute.ch = substitute.intent.getStringExtra("ch") ?: substitute.ch
    }
}
