/*
 * Fills a GroupMangeAty from its launch intent: five Int extras (meshAddr, id, sceneId, code,
 * groupCode) and the String title. Each field keeps its current value when its extra is absent.
 */
package com.mimerex.index.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 自动生成模版 (注入代码) 无需人工修改
 */
class `GroupMangeAty$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as GroupMangeAty
        substitute.meshAddr = substitute.intent.getIntExtra("meshAddr", substitute.meshAddr)
        substitute.id = substitute.intent.getIntExtra("id", substitute.id)
        substitute.sceneId = substitute.intent.getIntExtra("sceneId", substitute.sceneId)
        substitute.code = substitute.intent.getIntExtra("code", substitute.code)
        substitute.groupCode = substitute.intent.getIntExtra("groupCode", substitute.groupCode)
        // title keeps its current value when the intent has no extras bundle or no "title" key;
        // GroupMangeAty passes it to the navigation bar's setTitle.
        substitute.title = substitute.intent.extras?.getString("title", substitute.title) ?: substitute.title
    }
}
