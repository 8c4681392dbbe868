/*
 * Copies intent extras into LightingDiagramListAty's fields under the keys sceneAddr, code,
 * sceneId and sceneName. Each field falls back to its current value when its extra is missing.
 */
package com.mimerex.lightingdiagram.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `LightingDiagramListAty$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService?=null
    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java)
            val target = `object` as LightingDiagramListAty
            target.sceneAddr = target.intent.getIntExtra("sceneAddr", target.sceneAddr) 
            target.code = target.intent.getIntExtra("code", target.code) 
            target.sceneId = target.intent.getIntExtra("sceneId", target.sceneId) 
            // The name is read only when the extras bundle exists, and a null string also falls
            // back to the current value.
            target.sceneName = if (null != target.intent.extras)target.intent.extras!!.getString("sceneName", target.sceneName) ?: target.sceneName else target.sceneName 
    }
}
