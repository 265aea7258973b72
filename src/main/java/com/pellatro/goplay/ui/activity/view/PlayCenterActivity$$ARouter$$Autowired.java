/*
 * Copies the boolean "protect" intent extra into PlayCenterActivity.protect when inject receives
 * that activity.
 */
package com.pellatro.goplay.ui.activity.view;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PlayCenterActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PlayCenterActivity substitute = (PlayCenterActivity)target;
    // If the extra is absent, the field keeps its current value, which starts as false.
    substitute.protect = substitute.getIntent().getBooleanExtra("protect", substitute.protect);

  }
}
