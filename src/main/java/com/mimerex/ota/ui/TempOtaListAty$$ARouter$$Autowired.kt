/*
 * Sets TempOtaListAty's id and queryTime from the int and long extras of its launch intent during
 * ARouter injection.
 */
package com.mimerex.ota.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the target class name plus "$$ARouter$$Autowired"
class `TempOtaListAty$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as TempOtaListAty
        // A missing extra leaves the field at its current value.
        substitute.id = substitute.intent.getIntExtra("id", substitute.id)
        // queryTime must be put as a Long; an extra of another type under that key leaves the
        // field unchanged.
        substitute.queryTime = substitute.intent.getLongExtra("queryTime", substitute.queryTime)
    }
}
