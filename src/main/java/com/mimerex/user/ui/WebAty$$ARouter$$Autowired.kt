/*
 * ARouter calls inject with a WebAty, which copies the extras "url" and "title" into its fields.
 * These are the same keys LoginAty uses when it opens "/user/web" for the agreement and the
 * privacy policy.
 */
package com.mimerex.user.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `WebAty$$ARouter$$Autowired`: ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as WebAty
        // A missing extra leaves the field at its current value.
        target.url = if (null ==  target.intent.extras)  target.url else  target.intent.extras!!.getString("url", target.url)
        target.title = if (null ==  target.intent.extras)  target.title else  target.intent.extras!!.getString("title", target.title)
    }
}
