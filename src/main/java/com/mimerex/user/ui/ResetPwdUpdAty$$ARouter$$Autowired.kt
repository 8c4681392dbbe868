/*
 * ARouter calls inject with a ResetPwdUpdAty, which copies the extras "code", "email" and "from"
 * of its intent into the activity's fields. An extra that is missing leaves its field untouched.
 */
package com.mimerex.user.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ResetPwdUpdAty$$ARouter$$Autowired`: ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as ResetPwdUpdAty
        // A missing extra leaves the field at its current value.
        target.code = if (null ==  target.intent.extras)  target.code else  target.intent.extras!!.getString("code", target.code)
        target.email = if (null ==  target.intent.extras)  target.email else  target.intent.extras!!.getString("email", target.email)
        // getIntExtra needs no null check, and a missing "from" gives back the current value.
        target.from = target.intent.getIntExtra("from", target.from)
    }
}
