/*
 * ARouter injector that copies the "id" int extra from ViaNfcAty's launching intent into its id
 * field, keeping the current value when the extra is missing.
 */
package com.mimerex.index.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ViaNfcAty$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as ViaNfcAty
    substitute.id = substitute.intent.getIntExtra("id", substitute.id)
  }
}
