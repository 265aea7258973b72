/*
 * Copies the courseId intent extra into a MyClassItemActivity when ARouter injects it.
 */
package com.pellatro.goplay.ui.activity.view

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by its class name
class `MyClassItemActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as MyClassItemActivity
        // getIntExtra falls back to the field's current value, so a missing extra leaves courseId
        // at its initial 0.
        substitute.courseId = substitute.intent.getIntExtra("courseId", substitute.courseId)
    }
}
