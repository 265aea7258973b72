// Stand-in for the WeChat OpenSDK's WXAPIFactory: WeChat sign-in, share, pay and mini programs, not rebuilt here
// (every call needs the WeChat app and Tencent's servers). The IWXAPI it makes plays the WeChat app:
// - isWXAppInstalled() is true, so the app's WeChat paths run, unless the system property
//   "goplay.wechat.installed" is "false" (a phone without WeChat);
// - sendReq answers, on the main thread, by starting the app's own <packageName>.wxapi.WXEntryActivity
//   (<packageName>.wxapi.WXPayEntryActivity for a PayReq) with an Intent whose extras carry the response, as
//   WeChat does: SendAuth.Req -> SendAuth.Resp, ERR_OK, code "wx-code-" + req.state; SendMessageToWX.Req ->
//   ERR_OK; WXLaunchMiniProgram.Req -> ERR_OK; PayReq -> PayResp, ERR_USER_CANCEL: it never pays.
//   The response's transaction is the request's. Other requests are refused (false).
// - handleIntent(intent, handler) turns such extras into handler.onResp(resp); extras of a request from WeChat
//   (wxapi_is_response false, e.g. COMMAND_SHOWMESSAGE_FROM_WX with wxapi_message_ext) into handler.onReq(req).
// - openFromWeChat(context, messageExt) plays a person opening the app's card in WeChat: it starts WXEntryActivity
//   with a ShowMessageFromWX request carrying the card's messageExt.
// Extras: wxapi_command_type (int, ConstantsAPI), wxapi_is_response (boolean), then those written by
// BaseResp.toBundle and its subclasses.
package com.tencent.mm.opensdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {
    private static final String TAG = "WXAPIFactory";
    private static final String KEY_TYPE = "wxapi_command_type";
    private static final String KEY_IS_RESPONSE = "wxapi_is_response";
    public static final String INSTALLED_PROPERTY = "goplay.wechat.installed";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInWeChat(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /** A person taps the app's card (its messageExt) in WeChat: WeChat hands it to the app's WXEntryActivity. */
    public static void openFromWeChat(Context context, String messageExt) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
        intent.putExtra(KEY_TYPE, ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX);
        intent.putExtra(KEY_IS_RESPONSE, false);
        intent.putExtra("wxapi_message_ext", messageExt);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static final class StandInWeChat implements IWXAPI {
        private final Context context;
        private final Handler main = new Handler(Looper.getMainLooper());

        StandInWeChat(Context context) {
            this.context = context;
        }

        @Override
        public boolean isWXAppInstalled() {
            return !"false".equals(System.getProperty(INSTALLED_PROPERTY));
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null) {
                return false;
            }
            BaseResp resp;
            String entry = ".wxapi.WXEntryActivity";
            switch (req.getType()) {
                case ConstantsAPI.COMMAND_SENDAUTH: {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.state = ((SendAuth.Req) req).state;
                    auth.code = "wx-code-" + auth.state;
                    auth.errCode = BaseResp.ErrCode.ERR_OK;
                    resp = auth;
                    break;
                }
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    resp = new SendMessageToWX.Resp();
                    resp.errCode = BaseResp.ErrCode.ERR_OK;
                    break;
                case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                    resp = new WXLaunchMiniProgram.Resp();
                    resp.errCode = BaseResp.ErrCode.ERR_OK;
                    break;
                case ConstantsAPI.COMMAND_PAY_BY_WX: {
                    PayResp pay = new PayResp();
                    pay.prepayId = ((PayReq) req).prepayId;
                    pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                    resp = pay;
                    entry = ".wxapi.WXPayEntryActivity";
                    break;
                }
                default:
                    return false;
            }
            resp.transaction = req.transaction;
            Bundle extras = new Bundle();
            extras.putInt(KEY_TYPE, resp.getType());
            extras.putBoolean(KEY_IS_RESPONSE, true);
            resp.toBundle(extras);
            final Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), context.getPackageName() + entry);
            intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            main.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.w(TAG, "no " + intent.getComponent() + " to answer WeChat's request", e);
                    }
                }
            });
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || handler == null || !extras.containsKey(KEY_TYPE)) {
                return false;
            }
            int type = extras.getInt(KEY_TYPE);
            if (extras.getBoolean(KEY_IS_RESPONSE)) {
                BaseResp resp;
                switch (type) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        resp = new SendAuth.Resp();
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        resp = new SendMessageToWX.Resp();
                        break;
                    case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                        resp = new WXLaunchMiniProgram.Resp();
                        break;
                    case ConstantsAPI.COMMAND_PAY_BY_WX:
                        resp = new PayResp();
                        break;
                    default:
                        return false;
                }
                resp.fromBundle(extras);
                handler.onResp(resp);
                return true;
            }
            if (type == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
                BaseReq req = new ShowMessageFromWX.Req();
                req.fromBundle(extras);
                handler.onReq(req);
                return true;
            }
            return false;
        }
    }
}
