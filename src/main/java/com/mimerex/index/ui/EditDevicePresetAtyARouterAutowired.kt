/*
 * Copies the launch intent's "id" and "name" extras into an EditDevicePresetAty, keeping each
 * field's current value when the extra is missing.
 */
package com.mimerex.index.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 自动生成模版 (注入代码) 无需人工修改
 */
class `EditDevicePresetAty$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as EditDevicePresetAty
        substitute.id = substitute.intent.getIntExtra("id", substitute.id)
        // A null extras bundle or a missing key leaves name unchanged.
        substitute.name = substitute.intent.extras?.getString("name", substitute.name) ?: substitute.name
    }
}
