/*
 * Copies the intent extras "levelDetailBean", "areaId" and "outDuan" into the
 * UpdateLevelConfirmActivity given to inject. Each int falls back to the field's current value
 * when its extra is missing, so the -1 defaults survive.
 */
package com.pellatro.goplay.ui.activity.view

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.pellatro.goplay.bean.LevelDetailBean

class `UpdateLevelConfirmActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if inject is handed any other type.
        val target = `object` as UpdateLevelConfirmActivity
        target.levelDetailBean = target.intent.getSerializableExtra("levelDetailBean") as LevelDetailBean?
        target.areaId = target.intent.getIntExtra("areaId", target.areaId)
        target.outDuan = target.intent.getIntExtra("outDuan", target.outDuan)
    }
}
