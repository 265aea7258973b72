/*
 * Copies route extras into a MyChessManualActivity: type and userId take the intent's values when
 * present and otherwise keep their current field values.
 */
package com.pellatro.goplay.ui.activity.view

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MyChessManualActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as MyChessManualActivity
    // If the extras bundle or the key is missing, type stays unchanged; getIntExtra gives userId
    // the same fallback.
    substitute.type = substitute.intent.extras?.getString("type", substitute.type) ?: substitute.type
    substitute.userId = substitute.intent.getIntExtra("userId", substitute.userId)}
}
