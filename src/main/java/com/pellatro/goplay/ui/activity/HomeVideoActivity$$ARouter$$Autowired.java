/*
 * Copies the url intent extra into HomeVideoActivity's url field when ARouter injects it; with no
 * extras or no url key, the field keeps its current value. The target must be a HomeVideoActivity
 * or the cast throws.
 */
package com.pellatro.goplay.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class HomeVideoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    HomeVideoActivity substitute = (HomeVideoActivity)target;
    substitute.url = substitute.getIntent().getExtras() == null ? substitute.url : substitute.getIntent().getExtras().getString("url", substitute.url);
  }
}
