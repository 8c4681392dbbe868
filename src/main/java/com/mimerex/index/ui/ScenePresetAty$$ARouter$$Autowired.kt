/*
 * Fills the `code`, `sceneId` and `sceneAddr` fields of a `ScenePresetAty` from the int extras of
 * its launching intent, as ARouter's `ISyringe` hook. Each extra is read under its own key. When
 * the extra is absent, the field keeps its current value.
 */
package com.mimerex.index.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ScenePresetAty$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws `ClassCastException` if this is handed anything other than a
        // `ScenePresetAty`.
        val substitute = target as ScenePresetAty
        substitute.code =
            substitute.intent.getIntExtra(
                "code",
                substitute.code
            )
        substitute.sceneId =
            substitute.intent.getIntExtra(
                "sceneId",
                substitute.sceneId
            )
        substitute.sceneAddr =
            substitute.intent.getIntExtra(
                "sceneAddr",
                substitute.sceneAddr
            )
    }
}
