/*
 * Reads the integer "roomId" extra from the target activity's launching intent into its roomId
 * field, keeping the field's current value when the extra is absent.
 */
package com.pellatro.goplay.ui.activity.view;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RoomActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    
    // The target must be a RoomActivity; any other object makes this cast throw.
    com.pellatro.goplay.ui.activity.view.RoomActivity substitute = (com.pellatro.goplay.ui.activity.view.RoomActivity)target;
    substitute.roomId = substitute.getIntent().getIntExtra("roomId", substitute.roomId);
  }
}
