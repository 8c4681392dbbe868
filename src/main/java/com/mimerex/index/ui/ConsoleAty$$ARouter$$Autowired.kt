/*
 * Runs on ARouter injection of a ConsoleAty. id must be set before initData, which passes it to
 * viewModel.getDevice to load the scene.
 */
package com.mimerex.index.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Copies the "id" extra into ConsoleAty; a missing extra keeps the field's value, 0.
 */
class `ConsoleAty$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ConsoleAty
        substitute.id = substitute.intent.getIntExtra("id", substitute.id)
    }
}
