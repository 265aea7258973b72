/*
 * Fills gameId, roomId, chatData, chatOpen and isVisiter on a WitnessGameActivity from its
 * launching intent. Each field keeps its current value when its key is absent, so defaults set in
 * the activity survive.
 */
package com.pellatro.goplay.ui.activity.view

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `WitnessGameActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if inject is handed any other type.
        val target = `object` as WitnessGameActivity
        target.gameId = target.intent.getIntExtra("gameId", target.gameId)
        target.roomId = target.intent.getIntExtra("roomId", target.roomId)
        // chatData is read from the extras Bundle only when one exists. With no extras at all, the
        // field is left as it was.
        target.chatData = if (null == target.intent.extras) target.chatData else target.intent.extras!!.getString("chatData", target.chatData)
        target.chatOpen = target.intent.getBooleanExtra("chatOpen", target.chatOpen)
        target.isVisiter = target.intent.getBooleanExtra("isVisiter", target.isVisiter)
    }
}
