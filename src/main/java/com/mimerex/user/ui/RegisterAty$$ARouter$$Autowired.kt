/*
 * ARouter calls inject with a RegisterAty, which copies the int extra "from" of the intent that
 * opened it into the activity's field.
 */
package com.mimerex.user.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `RegisterAty$$ARouter$$Autowired`: ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as RegisterAty
        // 0 (opened from the login screens) when the extra is absent.
        target.from = target.intent.getIntExtra("from", target.from)
    }
}
