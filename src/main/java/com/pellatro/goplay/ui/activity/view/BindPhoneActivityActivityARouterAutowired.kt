package com.pellatro.goplay.ui.activity.view

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.pellatro.goplay.bean.WechatLoginBean

/**
 * Fills BindPhoneActivityActivity's WeChat account from the route's extras.
 */
class `BindPhoneActivityActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as BindPhoneActivityActivity
        // The cast is nullable, so a missing extra yields null.
        substitute.wechatLoginBean = substitute.intent.getSerializableExtra("wechatLoginBean") as WechatLoginBean?
    }
}
