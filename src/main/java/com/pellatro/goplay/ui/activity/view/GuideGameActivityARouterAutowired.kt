package com.pellatro.goplay.ui.activity.view

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Fills GuideGameActivity's room id from the route's extras; a missing extra keeps the field's current value.
 */
class `GuideGameActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as GuideGameActivity
        substitute.roomId = substitute.intent.getIntExtra("roomId", substitute.roomId)
    }
}
