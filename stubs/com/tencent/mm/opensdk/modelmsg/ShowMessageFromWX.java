// Stand-in for the WeChat OpenSDK's ShowMessageFromWX: WeChat asking the app to show a message (opened from a
// shared card); its messageExt travels as the Intent extra "wxapi_message_ext".
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class ShowMessageFromWX {
    private ShowMessageFromWX() {
    }

    public static class Req extends BaseReq {
        public WXMediaMessage message;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX;
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            message = new WXMediaMessage();
            message.messageExt = bundle.getString("wxapi_message_ext");
        }
    }
}
