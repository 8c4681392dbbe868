/*
 * Copies the did, gid, code and sceneId integers from a ControlFragment's arguments into its
 * fields, using each field's current value as the default when a key is missing. It first looks up
 * a SerializationService through ARouter.
 */
package com.mimerex.index.ui.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ControlFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute = `object` as ControlFragment
        // arguments!! throws if the fragment was created without an arguments bundle.
        substitute.did = `object`.arguments!!.getInt("did", substitute.did)
        substitute.gid = `object`.arguments!!.getInt("gid", substitute.gid)
        substitute.code = `object`.arguments!!.getInt("code", substitute.code)
        substitute.sceneId = `object`.arguments!!.getInt("sceneId", substitute.sceneId)
    }
}
