/*
 * Copies the "enrollId" and "history" intent extras into the activity's fields, keeping a field's
 * current value when its extra is absent.
 */
package com.pellatro.goplay.ui.activity.view

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Fills GameChallengeActivity's fields from the intent extras.
 */
class `GameChallengeActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService ?=null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as GameChallengeActivity

        // Extras need an explicit null check here because getString is called on the bundle, while
        // getBooleanExtra handles missing extras itself.
        substitute.enrollId = if (substitute.intent.extras == null) substitute.enrollId else substitute.intent.extras!!.getString("enrollId", substitute.enrollId)
        substitute.history = substitute.intent.getBooleanExtra("history",substitute.history)
    }
}
