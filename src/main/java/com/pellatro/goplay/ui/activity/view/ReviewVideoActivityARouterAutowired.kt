/*
 * Fills ReviewVideoActivity.reviewId from the intent's "reviewId" extra. It keeps the field's
 * current value when there are no extras or the key is absent.
 */
package com.pellatro.goplay.ui.activity.view

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ReviewVideoActivity$$ARouter$$Autowired` : ISyringe {
    private var  serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as ReviewVideoActivity
        substitute.reviewId = if (substitute.intent.extras == null) substitute.reviewId else substitute.intent.extras!!.getString("reviewId", substitute.reviewId)
    }
}
