/*
 * Copies launch extras into the activity's fields: four ints through getIntExtra and deviceId from
 * the extras bundle. Each field keeps its current value when the key is missing, so defaults stay
 * 0 and the empty string.
 */
package com.mimerex.index.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `AddDeviceHorizonAty$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as AddDeviceHorizonAty
        substitute.sceneAddr = substitute.intent.getIntExtra(
            "sceneAddr",
            substitute.sceneAddr
        )
        substitute.code = substitute.intent.getIntExtra(
            "code",
            substitute.code
        )
        substitute.sceneId = substitute.intent.getIntExtra(
            "sceneId",
            substitute.sceneId
        )
        // With no extras bundle the field is left unchanged; a missing key returns the given
        // default.
        substitute.deviceId =
            if (substitute.intent.extras == null) substitute.deviceId else substitute.intent.extras!!.getString(
                "deviceId",
                substitute.deviceId
            )!!
        substitute.from = substitute.intent.getIntExtra(
            "from",
            substitute.from
        )
    }
}
