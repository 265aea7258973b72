package com.pellatro.goplay.ui.activity.view

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Fills GoPlayActivity's game, room and guide room ids from the route's extras; a missing extra keeps the field's current value.
 */
class `GoPlayActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as GoPlayActivity
        substitute.gameId = substitute.intent.getIntExtra("gameId", substitute.gameId)
        substitute.guideRoomId = substitute.intent.getIntExtra("guideRoomId", substitute.guideRoomId)
        substitute.roomId = substitute.intent.getIntExtra("roomId", substitute.roomId)
    }
}
