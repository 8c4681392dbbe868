/*
 * Injects LightingDiagramAty's routed fields from the Intent that started it when ARouter calls
 * inject. Each field reads an extra of the same key and keeps its current value when that extra is
 * absent, so the activity's defaults survive a partial launch.
 */
package com.mimerex.lightingdiagram.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `LightingDiagramAty$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException for any object other than LightingDiagramAty.
        val substitute = `object` as LightingDiagramAty

        substitute.code = substitute.intent.getIntExtra("code", substitute.code)
        substitute.sceneAddr = substitute.intent.getIntExtra("sceneAddr", substitute.sceneAddr)
        substitute.sceneId = substitute.intent.getIntExtra("sceneId", substitute.sceneId)
        substitute.ldId = substitute.getIntent().getIntExtra("ldId",  substitute.ldId)
        // The title is read from the extras Bundle, so a null Bundle keeps the existing title
        // instead of hitting the non-null assertion.
        substitute.title = if ( substitute.getIntent().getExtras() == null) substitute.title else  substitute.getIntent().getExtras()!!.getString("title", substitute.title)
        substitute.scheme =  substitute.getIntent().getIntExtra("scheme", substitute.scheme)
    }


}
