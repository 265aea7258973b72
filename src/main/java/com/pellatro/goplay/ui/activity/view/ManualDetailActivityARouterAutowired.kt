/*
 * Copies the "gameId" and "isSelf" intent extras into a ManualDetailActivity, keeping each field's
 * current value when its extra is missing.
 */
package com.pellatro.goplay.ui.activity.view

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ManualDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // A target of any other type makes this cast throw ClassCastException.
        val substitute: ManualDetailActivity = target as ManualDetailActivity
        substitute.gameId =
            substitute.intent.extras?.getString("gameId", substitute.gameId) ?: substitute.gameId
        substitute.isSelf = substitute.intent.getBooleanExtra("isSelf", substitute.isSelf)
    }
}
