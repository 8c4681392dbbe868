/*
 * Copies launch extras into TextEditAty's public fields and keeps each field's current value as
 * the default when a key is absent. The string keys go through extras?.getString and fall back
 * with ?: when there is no bundle. The float and int keys use the intent's typed getters with the
 * field as their default.
 */
package com.mimerex.lightingdiagram.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the target class name plus "$$ARouter$$Autowired"
class `TextEditAty$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        // Throws ClassCastException for any target that is not a TextEditAty.
        val substitute = target as TextEditAty
        substitute.textContent = substitute.intent.extras?.getString(
            "textContent", substitute.textContent
        ) ?: substitute.textContent
        substitute.textSize = substitute.intent.getFloatExtra(
            "textSize", substitute.textSize
        )
        substitute.textColor = substitute.intent.extras?.getString(
            "textColor", substitute.textColor
        ) ?: substitute.textColor
        substitute.textWidth = substitute.intent.getIntExtra(
            "textWidth", substitute.textWidth
        )
    }
}
