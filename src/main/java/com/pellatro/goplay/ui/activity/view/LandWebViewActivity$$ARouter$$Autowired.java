/*
 * Copies launch extras into a LandWebViewActivity's fields when inject runs on it, using each
 * field's current value as the default so a missing extra leaves that field unchanged.
 */
package com.pellatro.goplay.ui.activity.view;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LandWebViewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LandWebViewActivity substitute = (LandWebViewActivity)target;
    // String extras are read from the extras bundle, which is null when the intent has no extras
    // at all; in that case the field keeps its value.
    substitute.url = substitute.getIntent().getExtras() == null ? substitute.url : substitute.getIntent().getExtras().getString("url", substitute.url);
    substitute.title = substitute.getIntent().getExtras() == null ? substitute.title : substitute.getIntent().getExtras().getString("title", substitute.title);
    substitute.noTitle = substitute.getIntent().getBooleanExtra("noTitle", substitute.noTitle);
    substitute.isLandscape = substitute.getIntent().getBooleanExtra("isLandscape", substitute.isLandscape);
  }
}
