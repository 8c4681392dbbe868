/*
 * Copies the "email" extra from the launch intent into ResetPwdAty.email, keeping the field's
 * current value when there are no extras or no such key.
 */
package com.mimerex.user.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ResetPwdAty$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ResetPwdAty
        substitute.email = substitute.intent.extras?.getString("email", substitute.email)?:substitute.email
    }
}
