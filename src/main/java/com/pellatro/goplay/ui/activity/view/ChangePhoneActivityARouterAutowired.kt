/*
 * Reads the "type" int extra into ChangePhoneActivity.type, keeping the field's current value (0
 * by default) when the extra is absent.
 */
package com.pellatro.goplay.ui.activity.view

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ChangePhoneActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ChangePhoneActivity
        substitute.type = substitute.intent.getIntExtra("type",
            substitute.type)
    }
}
